/*
 * Unpacks a zip archive entry by entry under a target folder, streaming each file through one
 * reused 8 KB buffer.
 */
package com.lanravo.skin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded skin package.
 */
public class ZIP {
    /** Unpacks the zip file into the folder outPath, keeping its folders. */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        File outDir = new File(outPath);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are treated as paths relative to outDir.
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // The parent folders are created because a file entry can arrive before its folder
                // entry, or with no folder entry at all.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read returns -1 at the end of the current entry only, not at the end of the
                    // archive.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            // The archive is closed even when an entry fails; the exception still reaches the
            // caller.
            in.close();
        }
    }
}
