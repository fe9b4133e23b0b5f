/*
 * Parcelable holder. writeToParcel flattens an instance, the protected constructor rebuilds one
 * from a Parcel, and CREATOR is what the platform calls to do the rebuilding. Both must handle the
 * same nine values in the same order and type, so a new field needs a matching line in each. Only
 * path can be read back; the other values have setters only.
 */
package com.bellania.imagepickerutils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the media store knows of a photo that CameraActivity took; travels in its result's "image" extra.
 */
public class ImageProperties implements Parcelable {
    private String dateAdded, modifiedDate, dateTaken, fileName, mimeType, title, path;
    private double sizeInMB;
    private int orientationInDegrees;

    public ImageProperties() {
    }

    protected ImageProperties(Parcel in) {
        dateAdded = in.readString();
        modifiedDate = in.readString();
        dateTaken = in.readString();
        fileName = in.readString();
        mimeType = in.readString();
        title = in.readString();
        path = in.readString();
        sizeInMB = in.readDouble();
        // The last read must mirror the last write, a double then an int; swapping the order here
        // or in writeToParcel would misread both values.
        orientationInDegrees = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateAdded);
        dest.writeString(modifiedDate);
        dest.writeString(dateTaken);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeDouble(sizeInMB);
        dest.writeInt(orientationInDegrees);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The platform looks up a static field named exactly CREATOR when unparceling, so renaming it
     * stops the "image" extra from being read.
     */
    public static final Creator<ImageProperties> CREATOR = new Creator<ImageProperties>() {
        @Override
        public ImageProperties createFromParcel(Parcel in) {
            return new ImageProperties(in);
        }

        @Override
        public ImageProperties[] newArray(int size) {
            // Used when an array of these is unparceled; the slots start null and are filled
            // through createFromParcel.
            return new ImageProperties[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSizeInMB(double sizeInMB) {
        this.sizeInMB = sizeInMB;
    }

    public void setOrientationInDegrees(int orientationInDegrees) {
        this.orientationInDegrees = orientationInDegrees;
    }
}
