// Stand-in for the Newland UHF API tag (com.nlscan.android.uhf), a device SDK no registry serves.
// The UHF service sends tags as parcelables in its result broadcast.
package com.nlscan.android.uhf;

import android.os.Parcel;
import android.os.Parcelable;

public class TagInfo implements Parcelable {
    public byte[] EpcId;
    public int RSSI;

    public TagInfo() {}

    protected TagInfo(Parcel in) {
        EpcId = in.createByteArray();
        RSSI = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(EpcId);
        dest.writeInt(RSSI);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel in) { return new TagInfo(in); }

        @Override
        public TagInfo[] newArray(int size) { return new TagInfo[size]; }
    };
}
