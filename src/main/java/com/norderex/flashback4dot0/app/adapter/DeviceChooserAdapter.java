package com.norderex.flashback4dot0.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.remote.ConnectedScreen;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for choosing between the phone and remote screens.
 */
public final class DeviceChooserAdapter
    extends BaseListAdapter {

    /**
     * Create DeviceChooserAdapter given an activity which will be used to get the layout inflater.
     */
    public static DeviceChooserAdapter create(Activity activity) {
        return new DeviceChooserAdapter(activity);
    }

    private final LayoutInflater inflater;

    /**
     * Never null, since it starts as an empty list. Element i is shown at list position i + 1.
     */
    private List devices;

    /**
     * Null means the phone itself is the selected device.
     */
    private ConnectedScreen selectedDevice;

    private DeviceChooserAdapter(Activity activity) {
        Preconditions.checkNotNull(activity, "activity can not be null");
        this.inflater = activity.getLayoutInflater();
        this.devices = Collections.emptyList();
    }

    /**
     * Get the total number of items that can be shown, including both phone and connected screens.
     */
    @Override
    public int getCount() {
        // One extra row for the phone at position 0, so with two screens the count is 3.
        return devices.size() + 1;
    }

    /**
     * Get the screen for a given position in the listView.
     * @param position in the listView, starting from 0. If position is 0, this is
     *        the phone screen, represented as null.
     * @return the screen or null if position is invalid.
     */
    @Override
    public Object getItem(int position) {
        // Position 0 (the phone) and any position past the last screen both return null, so null
        // alone does not tell them apart.
        if (position <= 0 || position > devices.size()) {
            return null;
        } else {
            return devices.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemHolder deviceItemHolder;
        // Holders are created only for freshly inflated rows and kept as the tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.screen_chooser_item,
                    parent, false);
            deviceItemHolder = new DeviceItemHolder(this, convertView);
            convertView.setTag(deviceItemHolder);
        } else {
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }

        final TextView name = deviceItemHolder.nameView;
        final ImageView icon = deviceItemHolder.iconView;
        final ImageView active = deviceItemHolder.selectedView;

        // If for any reason the list item could not be properly initialized,
        // just return the convert view.
        if (name == null || icon == null || active == null) {
            return convertView;
        }
        // Position 0 is the phone, and its check mark shows only while no screen is selected.
        if (position == 0) {
            name.setText(R.string.this_phone);
            icon.setImageResource(R.drawable.ic_device_list);
            active.setVisibility(selectedDevice == null ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (position <= devices.size()) {
                final ConnectedScreen screen = (ConnectedScreen) devices.get(position - 1);
                name.setText(screen.getName());
                icon.setImageResource(R.drawable.ic_screen_list);
                // Uses equals, so a screen equal to the selected one is marked even when it is a
                // different instance.
                active.setVisibility(screen.equals(selectedDevice)
                        ? View.VISIBLE : View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference and does not notify observers.
     */
    public void setDevices(List devices) {
        this.devices = devices;
    }

    public void setSelectedDevice(ConnectedScreen device) {
        this.selectedDevice = device;
    }

}
