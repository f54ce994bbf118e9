// Stand-in for PictureSelector's utlis.FileSizeUtli: the size of a file or a folder's files.
package com.luck.picture.lib.utlis;

import java.io.File;

public class FileSizeUtli {
    /** The size in bytes (1), KB (2), MB (3) or GB (4); 0 when nothing is there. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long bytes = filePath == null ? 0 : sizeOf(new File(filePath));
        switch (sizeType) {
            case 2:
                return bytes / 1024d;
            case 3:
                return bytes / 1048576d;
            case 4:
                return bytes / 1073741824d;
            default:
                return bytes;
        }
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                sum += sizeOf(c);
            }
        }
        return sum;
    }
}
