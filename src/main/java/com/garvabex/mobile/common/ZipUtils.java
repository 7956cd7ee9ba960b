/*
 * Extracts every entry of a zip archive beneath a target folder, creating directories as needed
 * and overwriting existing files.
 */
package com.garvabex.mobile.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 zip 包。
 */
public class ZipUtils {

    /**
     * 把 zipFile 解压到 folderPath 下，已有的文件被覆盖。
     */
    public static void unZipFiles(File zipFile, String folderPath) throws IOException {
        File dest = new File(folderPath);
        // Canonical paths resolve .. segments and links, so the containment check below compares
        // real locations.
        String destPath = dest.getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[4096];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                // Appending the separator keeps a sibling such as /data/out2 from passing as a
                // child of /data/out. An entry like ../x stops extraction with an IOException and
                // leaves already extracted files in place.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Files may be listed without their directory entries, so parents are created here
                // too.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
