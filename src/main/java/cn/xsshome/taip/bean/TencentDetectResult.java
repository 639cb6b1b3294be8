package cn.xsshome.taip.bean;

import java.util.List;

/**
 * Answer of face_detectface; position is set by the app to tell which image it belongs to.
 */
public class TencentDetectResult extends TencentResult {
    public Data data;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class Data {
        public List<Face> face_list;
    }

    @Override
    public String toString() {
        return "TencentDetectResult{ret=" + ret + ", msg='" + msg + "', position=" + position + "}";
    }
}
