// Stands in for the cropper library's CropImageOptions: how a crop screen shows and saves.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    /**
     * OFF by default here, where the library defaults to ON_TOUCH.
     */
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;

    public CropImageOptions() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only two options are parcelled; the library parcels many more.
        dest.writeString(guidelines.name());
        dest.writeString(outputCompressFormat.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.valueOf(in.readString());
            options.outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
