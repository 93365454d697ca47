/*
 * Checks whether external storage is mounted, and reads or overwrites whole text files as UTF-8.
 * Failures come back as null or false instead of an exception.
 */
package com.dravevel.android.emergentpro.common;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileIOUtils {

    /**
     * SD卡（外部存储）是否挂载
     */
    public static boolean isSdcardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 读出整个文件（UTF-8），失败返回null
     */
    public static String readFile2String(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies 1024-byte chunks until read returns -1, so a file of any length is read
            // whole.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte character split across two chunks
            // is still decoded correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把字符串写入文件（覆盖），成功返回true
     */
    public static boolean writeFileFromString(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // Missing parent folders are created first; if mkdirs fails, the open below throws and
        // false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, which is what makes this write an
        // overwrite.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
