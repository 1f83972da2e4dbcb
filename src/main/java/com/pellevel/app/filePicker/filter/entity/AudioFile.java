/*
 * Holds a picked audio file's path and lets it travel between components as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in step field by field. CREATOR rebuilds
 * instances from a Parcel.
 */
package com.pellevel.app.filePicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked audio file; the audio picker returns a Parcelable list of these.
 */
public class AudioFile implements Parcelable {

    /**
     * No setter exists, so a path is set only when the object is read from a Parcel; new
     * AudioFile() leaves it null.
     */
    private String path;

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    public AudioFile() {
    }

    protected AudioFile(Parcel in) {
        // Reads back in the same order writeToParcel wrote.
        this.path = in.readString();
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel source) {
            return new AudioFile(source);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
