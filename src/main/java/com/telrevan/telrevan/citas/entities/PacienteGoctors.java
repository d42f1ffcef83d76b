/*
 * Carries a patient or dependent record, with identity, family link, status, policy flag and
 * related ids, between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, because a Parcel keeps no field names. A field
 * added to one of the two methods must go into the other at the same position, or every later read
 * gets the wrong value. The public no-argument constructor builds an empty record that the setters
 * then fill in.
 */
package com.telrevan.telrevan.citas.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PacienteGoctors implements Parcelable {
    private int userTutorId;
    private String userDependentName;
    private String familyBondName;
    private String userDependentIdentity;
    private String profile;
    private String status;
    private boolean hasActivePolicy;
    private int userId;
    private int tutorId;
    private int familyBondId;
    private String typeOfLink;
    private String channel;
    private boolean isSelected;

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's implicit default
     * constructor.
     */
    public PacienteGoctors() {

    }

    /**
     * Example: userTutorId is the first int written and the first int read; reading a string first
     * would shift every field after it.
     */
    protected PacienteGoctors(Parcel in) {
        userTutorId = in.readInt();
        userDependentName = in.readString();
        familyBondName = in.readString();
        userDependentIdentity = in.readString();
        profile = in.readString();
        status = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads as
        // true.
        hasActivePolicy = in.readByte() != 0;
        userId = in.readInt();
        tutorId = in.readInt();
        familyBondId = in.readInt();
        typeOfLink = in.readString();
        channel = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<PacienteGoctors> CREATOR = new Creator<PacienteGoctors>() {
        @Override
        public PacienteGoctors createFromParcel(Parcel in) {
            return new PacienteGoctors(in);
        }

        @Override
        public PacienteGoctors[] newArray(int size) {
            // The returned array holds only nulls; Android fills it when unmarshalling arrays.
            return new PacienteGoctors[size];
        }
    };

    public int getUserTutorId() {
        return userTutorId;
    }

    public void setUserTutorId(int userTutorId) {
        this.userTutorId = userTutorId;
    }

    public String getUserDependentName() {
        return userDependentName;
    }

    public void setUserDependentName(String userDependentName) {
        this.userDependentName = userDependentName;
    }

    public String getFamilyBondName() {
        return familyBondName;
    }

    public void setFamilyBondName(String familyBondName) {
        this.familyBondName = familyBondName;
    }

    public String getUserDependentIdentity() {
        return userDependentIdentity;
    }

    public void setUserDependentIdentity(String userDependentIdentity) {
        this.userDependentIdentity = userDependentIdentity;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHasActivePolicy() {
        return hasActivePolicy;
    }

    public void setHasActivePolicy(boolean hasActivePolicy) {
        this.hasActivePolicy = hasActivePolicy;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTutorId() {
        return tutorId;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    public int getFamilyBondId() {
        return familyBondId;
    }

    public void setFamilyBondId(int familyBondId) {
        this.familyBondId = familyBondId;
    }

    public String getTypeOfLink() {
        return typeOfLink;
    }

    public void setTypeOfLink(String typeOfLink) {
        this.typeOfLink = typeOfLink;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userTutorId);
        parcel.writeString(userDependentName);
        parcel.writeString(familyBondName);
        parcel.writeString(userDependentIdentity);
        parcel.writeString(profile);
        parcel.writeString(status);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        parcel.writeByte((byte) (hasActivePolicy ? 1 : 0));
        parcel.writeInt(userId);
        parcel.writeInt(tutorId);
        parcel.writeInt(familyBondId);
        parcel.writeString(typeOfLink);
        parcel.writeString(channel);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}
