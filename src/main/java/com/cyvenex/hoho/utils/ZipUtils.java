/*
 * Extracts a zip archive into dirPath, checking each entry's canonical target against that
 * directory before writing. unzip walks the entries, creating directory entries directly and
 * sending file entries through createEntryFile, which builds nested parents; both paths use
 * isInsideDir. The first failure returns false at once, leaving any files already extracted in
 * place.
 */
package com.cyvenex.hoho.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static boolean unzip(File file, String dirPath) {
        boolean result = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        ZipEntry zipEntry = null;
        InputStream in = null;
        OutputStream out = null;

        byte[] buffer = new byte[1024];
        int length = -1;
        while (entries.hasMoreElements()) {
            zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.isDirectory()) {
                // Joined by plain concatenation, so dirPath needs a trailing separator: "out" plus
                // "a/" gives "outa/", which fails the inside check. mkdir makes only the last
                // level.
                String dir = dirPath + zipEntry.getName();
                dir.trim();
                File dirFile = new File(dir);
                if (!isInsideDir(dirPath, dirFile)) {
                    return false;
                }
                dirFile.mkdir();
                continue;
            }

            File entryFile = createEntryFile(dirPath, zipEntry.getName());
            if (entryFile == null) {
                return false;
            }
            try {
                out = new FileOutputStream(entryFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            out = new BufferedOutputStream(out);
            try {
                in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                // Copies in 1024-byte chunks until read returns -1.
                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            if(zipFile != null) {
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    private static File createEntryFile(String dirPath, String entryName) {
        // E.g. "a/b/c.txt" resolves to dirPath/a/b/c.txt; the inside check runs before mkdirs, so
        // no folder is created for an entry that would leave dirPath.
        String[] paths = entryName.split("/");
        File temp = new File(dirPath);
        File result = null;
        if (paths.length > 1) {
            for (int i = 0; i < paths.length - 1; i++) {
                temp = new File(temp, paths[i]);
            }
            result = new File(temp, paths[paths.length - 1]);
            if (!isInsideDir(dirPath, result)) {
                return null;
            }
            if (!temp.exists()) {
                temp.mkdirs();
            }
        } else {
            result = new File(temp, entryName);
            if (!isInsideDir(dirPath, result)) {
                return null;
            }
        }
        return result;
    }

    private static boolean isInsideDir(String dirPath, File target) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String path = target.getCanonicalPath();
            // Canonical paths resolve .. and symbolic links. The separator on the prefix keeps a
            // sibling like /data/out2 from passing for base /data/out, and equality accepts the
            // base itself.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
}
