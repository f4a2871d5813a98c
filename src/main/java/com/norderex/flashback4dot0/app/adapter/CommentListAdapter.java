/*
 * Shows comments as rows that cannot be selected. Each row is inflated from comment_item and
 * filled with the author, the formatted published time and the content. Inflated rows are reused
 * by keeping their CommentViewHolder in the view's tag.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.model.Comment;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;

public final class CommentListAdapter extends BaseListAdapter
{
  private final Resources resources;
  private final LayoutInflater inflater;

  public CommentListAdapter(Context context)
  {
    this.resources = context.getResources();
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Together with isEnabled returning false, this tells the list that no row is clickable or
   * selectable.
   */
  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    CommentViewHolder holder;
    // A new row is inflated and tagged with its holder only when no recycled view is given. A
    // recycled view already carries its holder in the tag.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.comment_item, parent, false);
      holder = new CommentViewHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (CommentViewHolder)convertView.getTag();
    }
    Comment comment = (Comment)getItem(position);
    holder.author.setText(comment.author);
    // The time text is derived from publishedDate using the context's resources.
    String time = TimeFormatter.format(comment.publishedDate, this.resources);
    holder.time.setText(time);
    holder.comment.setText(comment.content);
    return convertView;
  }

  @Override
  public final boolean isEnabled(int position)
  {
    return false;
  }
}
