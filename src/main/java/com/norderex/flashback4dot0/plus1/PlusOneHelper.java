package com.norderex.flashback4dot0.plus1;

import android.content.Context;
import android.net.Uri;

import com.google.android.plus1.PersonInfo;
import com.google.android.plus1.PlusOneData;
import com.google.android.plus1.PlusOneLabels;
import com.google.android.plus1.PlusOneStringIds;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * Helper class for +1 functionality.
 */
public final class PlusOneHelper {
    // Well-known URI constants.
    private static final Uri marketUri = Uri.parse("https://market.android.com/details");
    private static final Uri youtubeUri = Uri.parse("http://www.youtube.com/watch");

    /**
     * String resources used to format +1 counts in the +1 button.
     */
    private static final PlusOneStringIds labelFormat = new PlusOneStringIds(
            R.string.no_plus_ones, R.string.one_plus_one,
            R.string.more_plus_ones);

    /**
     * Gets the label to set as the +1 button's text.
     */
    public static CharSequence buildLabel(final Context context, final PlusOneData data) {
        return PlusOneLabels.format(context, labelFormat, data);
    }

    /**
     * Builds the summary text describing who has +1'd the content.
     *
     * @param context the activity context
     * @param data the +1 data to summarize
     */
    public static CharSequence buildSummary(final Context context, final PlusOneData data) {
        // A null list counts as zero friends.
        int count = data.people == null ? 0 : data.people.size();
        String summary = null;

        // With zero friends and no self +1, the result is null, not empty text.
        if (count == 0) {
            // data.plusOned is unboxed in every branch that can be reached and must be non-null.
            if (data.plusOned.booleanValue()) {
                summary = context.getString(R.string.self_plus_one);
            }
        } else if (count == 1) {
            // An array of length 1 holds the single entry.
            PersonInfo[] personInfosArray = (PersonInfo[]) data.people.toArray(new PersonInfo[1]);
            // The self flag chooses the format. The single entry's displayName is its only argument.
            summary = context.getString(data.plusOned.booleanValue() ?
                    R.string.self_and_one_friend_plus_ones : R.string.self_plus_one_with_name,
                    personInfosArray[0].displayName);
        } else {
            int resId = data.plusOned.booleanValue() ?
                    R.string.self_and_count_friend_plus_ones : R.string.count_friend_plus_ones;
            summary = context.getString(resId, Integer.valueOf(count));
        }

        return summary;
    }

    public static Uri buildVideoUri(final Video video) {
        return video.isMovie() ?
                marketUri.buildUpon()
                        .appendQueryParameter("id", "movie-" + video.id)
                        .build() :
                youtubeUri.buildUpon()
                        .appendQueryParameter("v", video.id)
                        .build();
    }
}
