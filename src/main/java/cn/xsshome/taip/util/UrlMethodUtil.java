package cn.xsshome.taip.util;

import java.io.IOException;

/**
 * Reads a local image file into the bytes the face calls send.
 */
public class UrlMethodUtil {

    public static byte[] local2byte(String path) throws IOException {
        return FileUtil.readFileByBytes(path);
    }
}
