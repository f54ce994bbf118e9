// Stands in for AndroidUtilCode's FileUtils: existence, delete and copy of files and folders.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;

public final class FileUtils {

    public interface OnReplaceListener {
        /** true: a file already at the target is replaced. */
        boolean onReplace();
    }

    private FileUtils() {
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /** Deletes the file or folder with all it holds. */
    public static boolean delete(String filePath) {
        return filePath != null && delete(new File(filePath));
    }

    private static boolean delete(File file) {
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) for (File c : children) if (!delete(c)) return false;
        return file.delete();
    }

    public static boolean copyFile(File srcFile, File destFile) {
        return copyFile(srcFile, destFile, null);
    }

    private static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        if (srcFile == null || destFile == null || !srcFile.isFile()) return false;
        if (srcFile.equals(destFile)) return false;
        if (destFile.exists()) {
            if (listener != null && !listener.onReplace()) return true;
            if (!destFile.delete()) return false;
        }
        try {
            return FileIOUtils.writeFileFromIS(destFile, new FileInputStream(srcFile));
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies the folder's content into destDirPath; the listener decides on files already there. */
    public static boolean copyDir(String srcDirPath, String destDirPath, OnReplaceListener listener) {
        if (srcDirPath == null || destDirPath == null) return false;
        return copyDir(new File(srcDirPath), new File(destDirPath), listener);
    }

    private static boolean copyDir(File src, File dest, OnReplaceListener listener) {
        if (!src.isDirectory() || dest.getPath().startsWith(src.getPath() + File.separator)) return false;
        if (!dest.exists() && !dest.mkdirs()) return false;
        File[] files = src.listFiles();
        if (files == null) return true;
        for (File f : files) {
            File target = new File(dest, f.getName());
            boolean ok = f.isDirectory() ? copyDir(f, target, listener) : copyFile(f, target, listener);
            if (!ok) return false;
        }
        return true;
    }
}
