/*
 * Carries one snapshot of the live tracking values across a Parcel, such as when it is put into a
 * broadcast Intent extra. writeToParcel writes the fields and the Parcel constructor reads them
 * back in the same fixed sequence. That sequence follows neither the field declarations nor any
 * grouping, so both methods must change together.
 */
package com.norvitia.fitness.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class FitnessActivityParcelable implements Parcelable {
    /**
     * The Parcelable framework uses this creator to rebuild instances, delegating to the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<FitnessActivityParcelable> CREATOR = new Parcelable.Creator<FitnessActivityParcelable>() {
        @Override
        public FitnessActivityParcelable createFromParcel(Parcel source) {
            return new FitnessActivityParcelable(source);
        }

        @Override
        public FitnessActivityParcelable[] newArray(int size) {
            return new FitnessActivityParcelable[size];
        }
    };
    public float currentSpeed;
    public float totalDistance;
    public float currentAltitude;
    public float maxAltitude;
    public float minAltitude;
    public float initialAltitude;
    public float averageSpeed;
    public String elapsedTime;
    public float maxSpeed;
    public double totalCalories;
    public double powerWatts;
    public boolean isPaused;
    public Location currentLocation;
    public boolean isAutoPaused;

    public FitnessActivityParcelable(){}

    protected FitnessActivityParcelable(Parcel in) {
        // Reads must mirror writeToParcel exactly: location, six floats, the elapsed-time string,
        // isPaused, maxSpeed, powerWatts then totalCalories, and isAutoPaused. A null location
        // written before the first fix comes back as null.
        this.currentLocation = in.readParcelable(Location.class.getClassLoader());
        this.currentSpeed = in.readFloat();
        this.totalDistance = in.readFloat();
        this.currentAltitude = in.readFloat();
        this.maxAltitude = in.readFloat();
        this.minAltitude = in.readFloat();
        this.initialAltitude = in.readFloat();
        this.averageSpeed = in.readFloat();
        this.elapsedTime = in.readString();
        // Booleans travel as a single byte, 1 or 0, and any non-zero byte reads back as true.
        this.isPaused = in.readByte() != 0;
        this.maxSpeed = in.readFloat();
        this.powerWatts = in.readDouble();
        this.totalCalories = in.readDouble();
        this.isAutoPaused = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentLocation, flags);
        dest.writeFloat(this.currentSpeed);
        dest.writeFloat(this.totalDistance);
        dest.writeFloat(this.currentAltitude);
        dest.writeFloat(this.maxAltitude);
        dest.writeFloat(this.minAltitude);
        dest.writeFloat(this.initialAltitude);
        dest.writeFloat(this.averageSpeed);
        dest.writeString(this.elapsedTime);
        dest.writeByte(this.isPaused ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.maxSpeed);
        dest.writeDouble(this.powerWatts);
        dest.writeDouble(this.totalCalories);
        dest.writeByte(this.isAutoPaused ? (byte) 1 : (byte) 0);
    }
}
