/*
 * Maps the root <ListBucketResult> element of a bucket listing onto fields with Simple XML: the
 * bucket name, an optional prefix and marker, the key limit, the truncation flag and the inline
 * list of Content entries. Unknown elements are skipped because the root is not strict.
 */
package com.sollavex.face_plus.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListBucketResult", strict = false)
public class ListBucketResult {
    /**
     * Name, MaxKeys and IsTruncated keep the default required = true, so a response missing any of
     * them fails to parse.
     */
    @Element(name = "Name")
    private String Name;
    @Element(name = "Prefix", required = false)
    private String Prefix;
    @Element(name = "Marker", required = false)
    private String Marker;
    @Element(name = "MaxKeys")
    private int MaxKeys;
    @Element(name = "IsTruncated")
    private boolean IsTruncated;
    /**
     * Inline list: repeated <Contents> siblings directly under the root, with no wrapper element.
     * An empty bucket or prefix has none, and the list then stays empty.
     */
    @ElementList(entry = "Contents", inline = true, required = false)
    private List<Content> Contents = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public String getMarker() {
        return Marker;
    }

    public void setMarker(String marker) {
        Marker = marker;
    }

    public int getMaxKeys() {
        return MaxKeys;
    }

    public void setMaxKeys(int maxKeys) {
        MaxKeys = maxKeys;
    }

    public boolean isTruncated() {
        return IsTruncated;
    }

    public void setTruncated(boolean truncated) {
        IsTruncated = truncated;
    }

    public List<Content> getContents() {
        return Contents;
    }

    /**
     * Replaces the list outright, null included, so getContents can then return null despite the
     * empty default.
     */
    public void setContents(List<Content> contents) {
        Contents = contents;
    }

    @Override
    public String toString() {
        // Contents prints through each Content.toString, so a listing of three entries yields
        // three nested Content{...} blocks inside the brackets.
        return "ListBucketResult{" +
                "Name='" + Name + '\'' +
                ", Prefix='" + Prefix + '\'' +
                ", Marker='" + Marker + '\'' +
                ", MaxKeys=" + MaxKeys +
                ", IsTruncated=" + IsTruncated +
                ", Contents=" + Contents +
                '}';
    }
}
