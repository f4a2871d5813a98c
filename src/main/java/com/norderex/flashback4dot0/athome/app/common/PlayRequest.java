/*
 * Request to play a video from a resume offset, carried as RpcData or in a Parcel. Both decode
 * paths meet in the RpcDataReader constructor. PlayRequestCreator goes through the Parcel
 * constructor, which wraps the parcel in RpcData and a reader, while PlayRequestRpcCreator passes
 * its reader straight in.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

import com.norderex.flashback4dot0.athome.common.RpcDataReader;

public class PlayRequest implements Parcelable, Flattenable {
    public final String videoId;
    
    /**
     * Milliseconds into the video to start at, and a request decoded without this key gets 0.
     */
    public final int resumeTimeMillis;
    
    /**
     * Unlike the other classes here, these keys are snake_case. The encoder and the decoder both
     * use these constants, so the two sides agree.
     */
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_RESUME_TIME_MILLIS = "resume_time_millis";
    
    public PlayRequest(String videoId, int resumeTimeMillis) {
        this.videoId = videoId;
        this.resumeTimeMillis = resumeTimeMillis;
    }
    
    public PlayRequest(RpcDataReader reader) {
        this(reader.getString(KEY_VIDEO_ID), reader.getInt(KEY_RESUME_TIME_MILLIS, 0));
    }
    
    public PlayRequest(Parcel p) {
        this(new RpcDataReader(new RpcData(p)));
    }

    /*
     * Parcelable implementation.
     */
    
    public static final Parcelable.Creator CREATOR = new PlayRequestCreator();

    @Override
    public int describeContents() {
        return 0;
    } 

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The byte count is written as an int before the array itself.
        RpcData rpcData = new RpcData();
        writeToRpcData(rpcData);
        byte[] bytes = rpcData.serialize();
        out.writeInt(bytes.length);
        out.writeByteArray(bytes);
    }
    
    /*
     * Flattenable implementation.
     */
    
    public static final Flattenable.Creator RPC_CREATOR = new PlayRequestRpcCreator();

    @Override
    public void writeToRpcData(RpcData data) {
        data.putString(KEY_VIDEO_ID, videoId);
        data.putInteger(KEY_RESUME_TIME_MILLIS, resumeTimeMillis);
    }

    /*
     * Object implementation.
     */
    
    @Override
    public String toString() {
        return "PlayRequest [videoId=" + videoId + ", resumeTimeMillis=" + resumeTimeMillis + "]";
    }
}
