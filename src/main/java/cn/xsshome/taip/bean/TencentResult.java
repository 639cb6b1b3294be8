package cn.xsshome.taip.bean;

/**
 * Common part of every Tencent AI answer: ret is 0 on success, msg tells the error otherwise.
 */
public class TencentResult {
    public int ret;
    public String msg;
}
