package com.alsalin.updatesdk;

import java.io.File;

public class DeleteFileUtil {
    /**
     * Deletes the folder and everything in it. Returns false when it is not a folder or something
     * could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean result = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result &= deleteDirectory(file.getAbsolutePath());
                } else {
                    result &= file.delete();
                }
            }
        }
        return dir.delete() && result;
    }
}
