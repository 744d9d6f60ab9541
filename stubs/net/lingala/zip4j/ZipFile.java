/*
 * Stand-in for zip4j (net.lingala.zip4j, the maker's build with renamed methods, which no registry
 * serves): ZipFile, whose O000000o(destDir) extracts every entry, over java.util.zip. Entry names
 * are read as UTF-8, or as GBK when they are not valid UTF-8.
 */
package net.lingala.zip4j;

import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * A zip file on disk.
 */
public class ZipFile {

    private final File file;

    public ZipFile(String zipFilePath) throws ZipException {
        if (zipFilePath == null || zipFilePath.isEmpty()) {
            throw new ZipException("zip file path is empty");
        }
        this.file = new File(zipFilePath);
    }

    /**
     * Extracts every entry into destDir (extractAll), creating the folders on the way.
     *
     * @throws ZipException when the file is missing or not a zip, an entry would land outside
     *     destDir, or a file cannot be written
     */
    public void O000000o(String destDir) throws ZipException {
        if (!file.isFile()) {
            throw new ZipException("zip file does not exist: " + file);
        }
        try {
            extractAll(destDir, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException malformedName) {
            extractAll(destDir, Charset.forName("GBK"));
        }
    }

    private void extractAll(String destDir, Charset charset) throws ZipException {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file, charset)) {
            File root = new File(destDir).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    throw new ZipException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    makeDirs(target);
                    continue;
                }
                makeDirs(target.getParentFile());
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            throw new ZipException("cannot extract " + file + ": " + e.getMessage(), e);
        }
    }

    private static void makeDirs(File dir) throws ZipException {
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new ZipException("cannot create folder " + dir);
        }
    }
}
