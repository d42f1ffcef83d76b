/*
 * Carries a provider record (id, legal name, legal address and profile image string) between
 * Android components as a Parcelable. The Parcel constructor reads the four fields in the same
 * order writeToParcel writes them: one int, then three strings. Both methods must change together.
 */
package com.telrevan.telrevan.citas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PrestadorGoctors implements Parcelable {
    private int id;
    private String baseLegalName;
    private String baseLegalAddress;
    private String imageProfile;

    /**
     * Kept explicit because the Parcel constructor below would otherwise leave no public
     * no-argument constructor.
     */
    public PrestadorGoctors() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBaseLegalName() {
        return baseLegalName;
    }

    public void setBaseLegalName(String baseLegalName) {
        this.baseLegalName = baseLegalName;
    }

    public String getBaseLegalAddress() {
        return baseLegalAddress;
    }

    public void setBaseLegalAddress(String baseLegalAddress) {
        this.baseLegalAddress = baseLegalAddress;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }


    /**
     * Reads id first, then the three strings in the order they are written.
     */
    protected PrestadorGoctors(Parcel in) {
        id = in.readInt();
        baseLegalName = in.readString();
        baseLegalAddress = in.readString();
        imageProfile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(baseLegalName);
        dest.writeString(baseLegalAddress);
        dest.writeString(imageProfile);
    }

    /**
     * Android finds this field by name, which is why nothing in the code refers to it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PrestadorGoctors> CREATOR = new Parcelable.Creator<PrestadorGoctors>() {
        @Override
        public PrestadorGoctors createFromParcel(Parcel in) {
            return new PrestadorGoctors(in);
        }

        @Override
        public PrestadorGoctors[] newArray(int size) {
            return new PrestadorGoctors[size];
        }
    };
}
