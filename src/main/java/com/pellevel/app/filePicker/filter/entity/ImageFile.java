/*
 * Holds a picked image's path and its rotation in degrees, and carries them between activities as
 * a Parcelable. The picker fills both through setters. writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.pellevel.app.filePicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image file with its rotation in degrees; returned by the picker as a Parcelable list.
 */
public class ImageFile implements Parcelable {

    private String path;
    private int orientation;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is path then orientation. A new field must be added at the same spot in the
        // Parcel constructor.
        dest.writeString(this.path);
        dest.writeInt(this.orientation);
    }

    public ImageFile() {
    }

    protected ImageFile(Parcel in) {
        this.path = in.readString();
        // Reads in the order writeToParcel wrote: the path, then the int.
        this.orientation = in.readInt();
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel source) {
            return new ImageFile(source);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
