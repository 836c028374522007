/*
 * Carries one UI event across processes in an Android Parcel: a screen number, a sub id, a type
 * string and a JSON payload string. CREATOR rebuilds an instance through the protected
 * constructor, which fills the fields with readFromParcel, the mirror of writeToParcel.
 */
package com.fenrinor.voice_engine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayUiInfo implements Parcelable {

    private int    DisplayUiScreen;
    private int    SubID;
    private String Type;
    private String DataJson; // JSON string

    public DisplayUiInfo(){

    }

    // Screen 显示幕
    public int getDisplayUiScreen() {
        return DisplayUiScreen;
    }

    public void setDisplayUiScreen(int mDisplayUiScreen){
        this.DisplayUiScreen = mDisplayUiScreen;
    }

    // SubID
    public int getSubID() {
        return SubID;
    }

    public void setSubID(int mSubID){
        this.SubID= mSubID;
    }

    // Type 信息种类
    public String getType(){
        return Type;
    }

    public void setType( String type ){
        this.Type = type;
    }

    // DataJson  信息内容。
    public String getDataJson(){
        return DataJson;
    }

    public void setDataJson(String mDataJson){
        this.DataJson = mDataJson;
    }


    protected DisplayUiInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing object can also be refilled from a Parcel. It reads two ints and then
     * two strings, and any field added later must sit at the same position here and in
     * writeToParcel.
     */
    public void readFromParcel( Parcel source ) {
        // 读取顺序须与 writeToParcel 的写入顺序一致
        DisplayUiScreen  = source.readInt();
        SubID   = source.readInt();
        Type    = source.readString();
        DataJson  = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt( DisplayUiScreen );
        dest.writeInt( SubID   );
        dest.writeString( Type    );
        dest.writeString( DataJson  );
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<DisplayUiInfo> CREATOR = new Parcelable.Creator<DisplayUiInfo>() {
        @Override
        public DisplayUiInfo createFromParcel(Parcel in) {
            return new DisplayUiInfo(in);
        }

        @Override
        public DisplayUiInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Parcel uses when it reads
            // arrays of this type.
            return new DisplayUiInfo[size];
        }
    };

}
