/*
 * Reads an input stream to its end in 1024-byte chunks and decodes all the bytes as UTF-8,
 * returning null if reading fails.
 */
package com.jalvara.cloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述:将输入流读取为UTF-8字符串,读取失败返回null
 */
public class StreamTools {
    public static String readStream(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = -1;
        byte[] buffer = new byte[1024];
        try {
            // read returns -1 only at end of stream. The stream is not closed here, so closing it
            // stays with the caller.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
