/*
 * Holds one entry of a bucket listing, filled by Simple XML from a <Contents> element, plus three
 * app-side fields (name, imageUrl, isSelect) that parsing never sets. It implements Parcelable so
 * entries can travel in a Bundle or Intent. writeToParcel and the Parcel constructor must handle
 * all eight fields in the same order.
 */
package com.sollavex.face_plus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Contents", strict = false)
public class Content implements Parcelable {
    @Element(name = "Key")
    private String Key;
    @Element(name = "LastModified")
    private String LastModified;
    @Element(name = "ETag")
    private String ETag;
    /**
     * Parsed as a long, so sizes above the int range fit.
     */
    @Element(name = "Size")
    private long Size;
    @Element(name = "StorageClass")
    private String StorageClass;

    //扩展属性
    private String name;
    private String imageUrl;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String lastModified) {
        LastModified = lastModified;
    }

    public String getETag() {
        return ETag;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public String getStorageClass() {
        return StorageClass;
    }

    public void setStorageClass(String storageClass) {
        StorageClass = storageClass;
    }

    @Override
    public String toString() {
        return "Content{" +
                "Key='" + Key + '\'' +
                ", LastModified='" + LastModified + '\'' +
                ", ETag='" + ETag + '\'' +
                ", Size=" + Size +
                ", StorageClass='" + StorageClass + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in Content(Parcel): Key, LastModified, ETag, Size,
        // StorageClass, name, imageUrl, isSelect; swapping two strings would put values in the
        // wrong fields without any error.
        dest.writeString(this.Key);
        dest.writeString(this.LastModified);
        dest.writeString(this.ETag);
        dest.writeLong(this.Size);
        dest.writeString(this.StorageClass);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        // isSelect is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor for instances created by XML parsing or by hand.
     */
    public Content() {
    }

    protected Content(Parcel in) {
        this.Key = in.readString();
        this.LastModified = in.readString();
        this.ETag = in.readString();
        this.Size = in.readLong();
        this.StorageClass = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Content objects from a Parcel;
     * newArray only allocates, so the array is filled with nulls.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
