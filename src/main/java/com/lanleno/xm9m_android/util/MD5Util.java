/*
 * Computes MD5 digests of files or of UTF-8 strings and renders them as lowercase hex through
 * toHex. Both public methods return null on any failure instead of throwing.
 */
package com.lanleno.xm9m_android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5，小写十六进制
 */
public class MD5Util {

    // 文件的MD5，读取失败返回null
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so large files are never loaded into memory whole.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    digest.update(buf, 0, len);
                }
            } finally {
                in.close();
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    // 字符串（UTF-8）的MD5
    public static String getStringMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null str throws inside the try, so it also returns null.
            return toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte print as two digits, so byte -1 gives "ff".
            // A 16-byte digest therefore always yields 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
