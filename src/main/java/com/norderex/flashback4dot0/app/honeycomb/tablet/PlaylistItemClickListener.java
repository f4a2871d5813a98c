/*
 * Opens the playlist tapped in the channel's playlist grid. The position is looked up in the same
 * adapter the grid shows, and the playlist's content URI goes to the owning controller's
 * navigator, with false as the second argument.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.adapter.PlaylistAdapter;
import com.norderex.flashback4dot0.core.model.Playlist;

final class PlaylistItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChannelController controller;
  final PlaylistAdapter adapter;

  PlaylistItemClickListener(ChannelController owner, PlaylistAdapter playlistAdapter)
  {
    controller = owner;
    adapter = playlistAdapter;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Playlist playlist = (Playlist)adapter.getItem(position);
    controller.navigator.goToPlaylist(playlist.contentUri, false);
  }
}
