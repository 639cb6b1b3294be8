/*
 * Holds one result for a pair of signs: a validity flag, sign ids, a rating and a description. It
 * flattens into an Android Parcel so it can pass between components, and CREATOR rebuilds it on
 * the other side.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

public class HoroDetail implements Parcelable {
    public boolean valid;
    public int signId;
    public int leftSignId;
    public int rightSignId;
    public int rating;
    public String description;

    public HoroDetail() {}

    /**
     * Leaves signId and rating at zero and description null; a null description still parcels and
     * reads back as null.
     */
    public HoroDetail(boolean valid, int leftSignId, int rightSignId) {
        this.valid = valid;
        this.leftSignId = leftSignId;
        this.rightSignId = rightSignId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since the parcel stores no
     * field names.
     */
    protected HoroDetail(Parcel in) {
        valid = in.readByte() != 0;
        signId = in.readInt();
        leftSignId = in.readInt();
        rightSignId = in.readInt();
        rating = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(signId);
        dest.writeInt(leftSignId);
        dest.writeInt(rightSignId);
        dest.writeInt(rating);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HoroDetail> CREATOR = new Creator<HoroDetail>() {
        @Override
        public HoroDetail createFromParcel(Parcel in) {
            return new HoroDetail(in);
        }

        @Override
        public HoroDetail[] newArray(int size) {
            return new HoroDetail[size];
        }
    };
}
