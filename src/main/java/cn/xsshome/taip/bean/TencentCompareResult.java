package cn.xsshome.taip.bean;

/**
 * Answer of face_facecompare: similarity 0 to 100, fail_flag 0 when both faces were found.
 */
public class TencentCompareResult extends TencentResult {
    public Data data;

    public static class Data {
        public double similarity;
        public int fail_flag;
    }

    @Override
    public String toString() {
        return "TencentCompareResult{ret=" + ret + ", msg='" + msg + "', similarity="
                + (data == null ? null : data.similarity) + "}";
    }
}
