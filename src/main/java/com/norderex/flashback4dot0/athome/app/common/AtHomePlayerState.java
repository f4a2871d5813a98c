/*
 * Snapshot of remote player status that travels two ways: as RpcData through writeToRpcData and
 * RPC_CREATOR, and in a Parcel. For a Parcel, writeToParcel serializes that same RpcData into
 * bytes, and CREATOR rebuilds the object from them through RPC_CREATOR. Both paths therefore share
 * one key set, which PlayerStateRpcCreator reads back with its own literal keys.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

public class AtHomePlayerState implements Parcelable, Flattenable {
    // Possible values for the state field.
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_ENDED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_BUFFERING = 5;
    public static final int STATE_PLAYING_AD = 6;
    public static final int STATE_UNKNOWN = -1;

    /**
     * A plain int that neither construction nor decoding checks against the STATE_ constants.
     */
    public final int state;
    public final String videoId;
    /**
     * Nested Flattenable written under the ad key and decoded with Ad.RPC_CREATOR.
     */
    public final Ad ad;
    public final boolean subtitlesEnabled;

    private static final String KEY_STATE = "state";
    private static final String KEY_VIDEO_ID = "videoId";
    private static final String KEY_AD = "ad";
    private static final String KEY_SUBTITLES_ENABLED = "subtitlesEnabled";
    
    /**
     * Package-private, and built through PlayerStateBuilder.
     */
    AtHomePlayerState(int state, String videoId, Ad ad, boolean subtitlesEnabled) {
        this.state = state;
        this.videoId = videoId;
        this.ad = ad;
        this.subtitlesEnabled = subtitlesEnabled;
    }

    public static Flattenable.Creator RPC_CREATOR = new PlayerStateRpcCreator();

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
            return new AtHomePlayerState[size];
        }
    };

    @Override
    public void writeToRpcData(RpcData data) {
        data.putInteger(KEY_STATE, state);
        data.putString(KEY_VIDEO_ID, videoId);
        data.putFlattenable(KEY_AD, ad);
        data.putBoolean(KEY_SUBTITLES_ENABLED, subtitlesEnabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Serializes through the RPC form so the Parcel and RPC encodings cannot drift apart, and
        // the byte count is written as an int ahead of the array.
        RpcData rpcData = new RpcData();
        writeToRpcData(rpcData);
        byte[] bytes = rpcData.serialize();
        out.writeInt(bytes.length);
        out.writeByteArray(bytes);
    }
}
