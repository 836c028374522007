/*
 * Holds a point of interest's name, address, phone, distance and coordinates, and lets it travel
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds objects through that constructor.
 */
package com.fenrinor.voicemanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiInfo implements Parcelable{

	public String id;
	public String poiName;
	public String address;
	public int	  distance;
	/**
	 * Coordinates stay at -1 when only the no-argument constructor is used.
	 */
	public double longitude = -1;
	public double latitude = -1;
	public String phoneNumber;//电话
	
	public PoiInfo(){
		
	}
	
	public PoiInfo(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Reads must follow writeToParcel's order; changing one side alone shifts every later field.
	 */
	protected PoiInfo(Parcel in) {
        id = in.readString();
        poiName = in.readString();
        address = in.readString();
        distance = in.readInt();
        // Longitude comes before latitude here, unlike the two-argument constructor's order.
        longitude = in.readDouble();
        latitude = in.readDouble();
        phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(poiName);
        dest.writeString(address);
        dest.writeInt(distance);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(phoneNumber);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
	
	
}
