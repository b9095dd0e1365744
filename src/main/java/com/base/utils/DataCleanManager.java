package com.base.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理: size of a folder, shown as B/KB/MB/GB, and deleting it.
 */
public class DataCleanManager {

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) return file.isFile() ? file.length() : 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** e.g. 0 gives "0KB", 1536 gives "1.50KB". */
    public static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) return size == 0 ? "0KB" : size + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /** Deletes what is under filePath, and filePath itself when deleteThisPath is set. */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) deleteFolderFile(f.getAbsolutePath(), true);
        }
        if (deleteThisPath) file.delete();
    }
}
