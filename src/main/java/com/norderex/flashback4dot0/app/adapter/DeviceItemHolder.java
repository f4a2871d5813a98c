/*
 * Caches the name, icon and selection-marker views of one device chooser row, looked up once by id
 * so a recycled row, stored via setTag, can be rebound without further lookups.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

final class DeviceItemHolder {

	final DeviceChooserAdapter owner;
	
	final TextView nameView;
	final ImageView iconView;
	final ImageView selectedView;
	
	public DeviceItemHolder(DeviceChooserAdapter owner, View view) {
		this.owner = owner;
		nameView = (TextView) view.findViewById(R.id.device_name);
	    iconView = (ImageView) view.findViewById(R.id.device_icon);
	    selectedView = (ImageView) view.findViewById(R.id.selected);
	}
	
}
