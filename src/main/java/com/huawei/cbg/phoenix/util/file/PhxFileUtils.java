/*
 * Static helpers for file work: deleting a plain file, building a File from path segments, hashing
 * a file with SHA-256, gzip-compressing one file into another, rejecting path strings with
 * parent-directory or encoded-null markers, creating parent directories, and reading or writing a
 * whole UTF-8 string through Okio. Most methods catch their own failures, log them through
 * PhX.log() and return null or false rather than throwing; the getFile overloads and
 * openOutputStream do throw. gzipCompress relies on newFile to prepare the destination folder, and
 * openOutputStream runs the one-argument isFilePathRight on an existing file's canonical path. No
 * state is kept, and the private constructor prevents instances.
 */
package com.huawei.cbg.phoenix.util.file;

import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * the file util
 */
public class PhxFileUtils {

    private static final String TAG = PhxFileUtils.class.getSimpleName();

    private PhxFileUtils() {
    }

    /**
     * Safely delete file
     *
     * @param file file
     * @return isDeleted
     */
    public static boolean deleteFile(File file) {
        // A null file counts as a failed delete.
        if (file == null) {
            return false;
        }
        // An existing directory is never removed and yields false, while a file that does not
        // exist yields true because the wanted end state already holds.
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * Splice into a new file
     * 
     * @param directory directory
     * @param names names
     * @return File
     */
    public static File getFile(final File directory, final String... names) {
        if (directory == null) {
            throw new NullPointerException("directory must not be null");
        }
        if (names == null) {
            throw new NullPointerException("names must not be null");
        }
        File file = directory;
        // Each name is resolved against the File built so far, so directory /d with names ("a",
        // "b") gives /d/a/b; an empty names array returns the directory itself.
        for (final String name : names) {
            // File是不可变对象
            file = new File(file, name);
        }
        return file;
    }

    /**
     * Splice into a new file
     * 
     * @param names names
     * @return File
     */
    public static File getFile(final String... names) {
        if (names == null) {
            PhX.log().e(TAG, "names is null");
            throw new NullPointerException("names must not be null");
        }
        // The first name becomes the root of the path; with zero names the loop never runs and
        // null is returned.
        File file = null;
        for (String name : names) {
            if (file == null) {
                file = new File(name);
            } else {
                // File是不可变对象
                file = new File(file, name);
            }
        }
        return file;
    }

    /**
     * 通过Filegets文件 SHA256
     *
     * @param file 文件
     * @return 文件 SHA256
     */
    public static String getSHA256ByFile(File file) {
        // Stays null when the file cannot be opened, mapped or hashed, so null is the failure
        // signal to callers.
        String returnValue = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // The whole file is memory-mapped read-only, with its length taken from file.length().
            MappedByteBuffer byteBuffer = is.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(byteBuffer);
            // Hex from BigInteger is zero-padded, so the hash is always 64 characters.
            BigInteger bigInt = new BigInteger(1, sha256.digest());
            returnValue = String.format("%064x", bigInt);
        } catch (RuntimeException exception) {
            PhX.log().e(TAG, "", exception);
        } catch (Exception exception) {
            PhX.log().e(TAG, exception.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioException) {
                    PhX.log().e(TAG, ioException.getMessage());
                }
            }
        }
        return returnValue;
    }

    /**
     * 文件compress
     *
     * @param tarFile    目标文件
     * @param desFile 输出文件
     * @return 压compress包
     */
    public static File gzipCompress(File tarFile, File desFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            // Only the parent folders are created here, with the last "/"-separated segment passed
            // as the name; the FileOutputStream opened below creates the file itself.
            if (!desFile.exists()) {
                String[] path = desFile.getAbsolutePath().split("/");
                newFile(desFile.getParent(), path[path.length - 1]);
            }

            is = new FileInputStream(tarFile);
            fos = new FileOutputStream(desFile);

            gzipOutputStream = new GZIPOutputStream(fos);

            // Data is copied in 2048-byte chunks until read returns -1 at end of input.
            byte[] bytes = new byte[2048];

            int len = 0;

            while ((len = is.read(bytes)) != -1) {
                gzipOutputStream.write(bytes, 0, len);
            }

            // The finally block still runs after this return value is chosen, so the gzip stream
            // is finished and closed before the caller gets the file.
            return desFile;
        } catch (RuntimeException exception) {
            PhX.log().e(TAG, "", exception);
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
            // The gzip stream must be finished before the underlying file stream is closed
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
        }
        // Reached only after an exception was caught, so null means the compression failed.
        return null;
    }

    /**
     * 判断路径是否合法，以及是创建不做处理，文件操作时使用的。
     * 
     * @param file file
     * @param estimateFilePath estimateFilePath
     * @return boolean
     */
    public static boolean isFilePathRight(final File file, final String estimateFilePath) {
        try {
            // 判断是否包含其他目录,../都属于其他目录
            // 或者tomcat编码，表现为%00xx
            return !(estimateFilePath.contains("..") || estimateFilePath.contains("./")
                || estimateFilePath.contains(".\\.\\") || estimateFilePath.contains("%00"))
                && (file.getCanonicalPath().startsWith(estimateFilePath));
        } catch (IOException exception) {
            // A failure to resolve the canonical path makes the check return false.
            PhX.log().e(TAG, "isFilePathRight exception", exception);
        }
        return false;
    }

    /**
     * 判断路径是否合法,用户传入的参数不要包含文件分隔符.
     *
     * @param estimateFileName estimateFileName
     * @return boolean
     */
    public static boolean isFilePathRight(final String estimateFileName) {
        // Null or empty names are rejected; for example "img.png" passes, while "../img.png" and
        // "a%00b" fail.
        return !TextUtils.isEmpty(estimateFileName) && !(estimateFileName.contains("..")
            || estimateFileName.contains("./") || estimateFileName.contains(".\\.\\")
            || estimateFileName.contains("%00"));
    }

    /**
     * Create a new file
     *
     * @param parentPath parentPath
     * @param fileName fileName
     * @return File
     */
    public static File newFile(String parentPath, String fileName) {
        File parentFile = new File(parentPath);
        // A failed mkdirs is only logged, and the File object is returned regardless.
        if (!parentFile.exists()) {
            boolean result = parentFile.mkdirs();
            if (!result) {
                PhX.log().e(TAG, "mkdirs file failed");
            }
        }
        return new File(parentFile, fileName);
    }

    /**
     * Opens an output stream for the file, creating parent directories if needed
     *
     * @param file file
     * @return FileOutputStream
     * @throws IOException IOException
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (file.exists()) {
            // The check runs only for files that already exist; since canonical paths have ".."
            // segments resolved, it mainly rejects names that hold these markers literally, such
            // as "v1..2.txt".
            if (!PhxFileUtils.isFilePathRight(file.getCanonicalPath())) {
                throw new IOException("File path '" + file.getCanonicalPath() + "' is not safe");
            }

            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // mkdirs also returns false when the folders already exist, so isDirectory separates
            // that case from a real creation failure.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }

        // Append is false, so any existing content is truncated.
        return new FileOutputStream(file, false);
    }

    /**
     * Read the file contents
     *
     * @param file file
     * @return string
     */
    public static String readString(File file) {
        String value = null;
        // A missing file returns null without opening anything; read failures also leave null.
        if (file.exists()) {
            BufferedSource source = null;
            try {
                source = Okio.buffer(Okio.source(file));
                value = source.readUtf8();
            } catch (IOException ex) {
                PhX.log().e(TAG, ex.getMessage());
            } finally {
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException ex) {
                        PhX.log().e(TAG, ex.getMessage());
                    }
                }
            }
        }

        return value;
    }

    /**
     * The string is written to the file
     *
     * @param content content
     * @param file file
     */
    public static void writeString(String content, File file) {
        BufferedSink sink = null;
        try {
            // The file is created or truncated; I/O failures are only logged, so callers cannot
            // tell whether the write happened.
            sink = Okio.buffer(Okio.sink(file));
            // Flushing pushes the buffered bytes to the file before close in the finally block.
            sink.writeUtf8(content).flush();
        } catch (IOException ex) {
            PhX.log().e(TAG, ex.getMessage());
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException exception) {
                    PhX.log().e(TAG, exception.getMessage());
                }
            }
        }
    }
}
