/*
 * True only for a non-null, non-empty path that names an existing file or directory.
 */
package com.dravevel.android.emergentpro.common;

import java.io.File;

/**
 * 文件判断
 */
public class FileUtils {

    /**
     * 文件是否存在
     */
    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
