/*
 * Subtitle track choice (video, language, track name) that is sent to the player with
 * PlayerRemote.setSubtitleTrack. Like AtHomePlayerState, it has one RpcData encoding that is
 * reused for Parcels. writeToParcel serializes it to bytes, and CREATOR decodes those bytes
 * through RPC_CREATOR, which reads the fields back with SubtitleTrackRpcCreator.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

/**
 * Information about a subtitle track to enable on a particular YouTube video
 */
public class AtHomeSubtitleTrack implements Parcelable, Flattenable {
    public final String videoId;
    public final String languageCode;
    public final String trackName;

    /**
     * Declared before CREATOR, and CREATOR only uses it when a Parcel is read, so it is already
     * set by then.
     */
    public static Flattenable.Creator RPC_CREATOR = new SubtitleTrackRpcCreator();

    /**
     * Reads back the RpcData bytes that writeToParcel wrote, through RPC_CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return RPC_CREATOR.createFromRpcData(new RpcData(in));
        }

        @Override
        public Object[] newArray(int size) {
            return new AtHomeSubtitleTrack[size];
        }
    };

    private static final String KEY_VIDEO_ID = "videoId";
    private static final String KEY_LANGUAGE_CODE = "languageCode";
    private static final String KEY_TRACK_NAME = "trackName";

    /**
     * Package-private, so outside code builds tracks with SubtitleTrackBuilder.
     */
    AtHomeSubtitleTrack(String videoId, String languageCode, String trackName) {
        this.videoId = videoId;
        this.languageCode = languageCode;
        this.trackName = trackName;
    }

    @Override
    public void writeToRpcData(RpcData data) {
        // These key strings must stay in step with the literals in SubtitleTrackRpcCreator.
        data.putString(KEY_VIDEO_ID, videoId);
        data.putString(KEY_LANGUAGE_CODE, languageCode);
        data.putString(KEY_TRACK_NAME, trackName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        RpcData rpcData = new RpcData();
        writeToRpcData(rpcData);
        byte[] bytes = rpcData.serialize();
        out.writeInt(bytes.length);
        out.writeByteArray(bytes);
    }
}
