/*
 * Returns true when the path already exists or mkdirs creates it with missing parents.
 */
package com.telvorix.educationinformation.util;

import java.io.File;

public class DirUtils {

    /**
     * 检测指定的目录是否存在，如果不存在则创建
     */
    public static boolean ensureDirectory(String dir) {
        File f = new File(dir);
        if (f.exists()) return true;
        return f.mkdirs();
    }
}
