/*
 * Stores lists of DataInfo as Java-serialized files under the app's private files directory, each
 * file named by a path suffix supplied by the caller. addToHistory is the usual entry point: it
 * loads the current list with loadDirectoryData, drops an entry with the same document title, puts
 * the new entry first, optionally keeps only the newest ten, and writes the list back with
 * saveDirectoryData. migrateHistoryFiles runs on a background executor and rewrites the raw bytes
 * of the current language's cache files so that class names recorded in the serialized streams
 * point at renamed packages. I/O failures are logged rather than thrown, except in readFileBytes,
 * whose callers catch and log.
 */
package com.huawei.hwebgappstore.control.core.productsolution.history;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 历史记录
 */
public class ProductSolutionHistory {

    /**
     * load
     *
     * @param context       app
     * @param cacheFilePath string
     * @return arraylist
     */
    public static List<DataInfo> loadDirectoryData(Context context,
            String cacheFilePath) {
        // cacheFilePath is appended directly to the files directory, so it must start with its own
        // separator, as the paths in migrateHistoryFiles do.
        File file = new File(context.getFilesDir().getAbsolutePath()
                + cacheFilePath);
        // Only the list's initial capacity; nothing here limits the list to this size.
        int cacheSize = 15;
        List<DataInfo> historys = new ArrayList<>(cacheSize);
        if (file.exists()) {
            InputStream input = null;
            SafeObjectInputStream ois = null;
            try {
                input = new FileInputStream(file);
                ois = new SafeObjectInputStream(input);
                historys.clear();
                // The object is cast to a raw List and its elements are added only after
                // readObject completes, so a failed read leaves the list empty.
                historys.addAll((List) ois.readObject());
            } catch (Exception e) {
                // Any failure, such as a corrupt stream, an unknown class or an I/O error, is
                // logged and an empty list is returned.
                LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                        + e.getMessage());
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                                + e.getMessage());
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                                + e.getMessage());
                    }
                }
            }
        }
        // Never null; the list is empty when the file is absent or unreadable.
        return historys;
    }

    /**
     * 将序列化文件中的旧模型包名替换为新包名
     */
    private static void migrateModelPackage(Context context, String changePath) {
        // Same path rule as loadDirectoryData; a missing file is silently skipped.
        File file = new File(context.getFilesDir().getAbsolutePath() + changePath);
        if (file.exists()) {
            byte[] fileByteArray;
            try {
                fileByteArray = ProductSolutionHistory.readFileBytes(file);
                // Each match grows by 4 bytes ("DO" becomes "entity"), and replaceStringInBytes
                // raises the length prefix before it by the same amount.
                fileByteArray = replaceStringInBytes(fileByteArray, "com.huawei.hwebgappstore.model.DO", "com.huawei.hwebgappstore.model.entity");
                // The whole buffer is written back even when nothing matched.
                writeFileBytes(context, changePath, fileByteArray);
            } catch (IOException e) {
                LogUtil2.logError("changePathInSerializedData-->error: " + e.getMessage());
            }
        }
    }

    /**
     * 将序列化文件中的旧数据中心包名替换为新包名
     */
    private static void migrateDataCenterBeans(Context context, String changePath) {
        File file = new File(context.getFilesDir().getAbsolutePath() + changePath);
        if (file.exists()) {
            byte[] fileByteArray;
            try {
                fileByteArray = ProductSolutionHistory.readFileBytes(file);
                // Here each match shrinks by 1 byte ("data_center" becomes "datacenter"), so the
                // length prefix is lowered by one.
                fileByteArray = replaceStringInBytes(fileByteArray, "com.huawei.hwebgappstore.control.core.data_center.beans", "com.huawei.hwebgappstore.control.core.datacenter.beans");
                writeFileBytes(context, changePath, fileByteArray);
            } catch (IOException e) {
                LogUtil2.logError("changePathInSerializedData-->error: " + e.getMessage());
            }
        }
    }

    /**
     * 在后台迁移各历史缓存文件中的包名
     */
    public static void  migrateHistoryFiles(Context context) {

        // Runs asynchronously, so this method returns before any file has been rewritten.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String changePath;
                // Language index 0 selects the _cn files and any other index selects the _en
                // files, so only the current language's files are migrated.
                if (SCTApplication.getLanguageIndex() == 0) {//中文
                    changePath = "/local_types_product_solution_history_cn";
                } else {//英文
                    changePath = "/local_types_product_solution_history_en";
                }
                ProductSolutionHistory.migrateModelPackage(context, changePath);

                if (SCTApplication.getLanguageIndex() == 0) {//中文
                    changePath = "/local_types_product_solution_record_history_cn";
                } else {//英文
                    changePath = "/local_types_product_solution_record_history_en";
                }
                ProductSolutionHistory.migrateModelPackage(context, changePath);

                if (SCTApplication.getLanguageIndex() == 0) {//中文
                    changePath = "/local_types_data_center_record_history_cn";
                } else {//英文
                    changePath = "/local_types_data_center_record_history_en";
                }
                ProductSolutionHistory.migrateModelPackage(context, changePath);

                if (SCTApplication.getLanguageIndex() == 0) {//中文
                    changePath = "/local_types_product_solution_direc_cn";
                } else {//英文
                    changePath = "/local_types_product_solution_direc_en";
                }
                // The directory cache gets the bean-package rename, while the three history files
                // above get the model-package rename.
                ProductSolutionHistory.migrateDataCenterBeans(context, changePath);
            }
        });
    }

    /**
     * save
     *
     * @param context       app
     * @param datas         list
     * @param cacheFilePath string
     */
    public static void saveDirectoryData(Context context,
            List<DataInfo> datas, String cacheFilePath) {
        File file = new File(context.getFilesDir().getAbsolutePath()
                + cacheFilePath);
        OutputStream output = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates an existing file, so each save replaces the whole stored
            // list.
            output = new FileOutputStream(file);
            oos = new ObjectOutputStream(output);
            // The list is written as one object, matching the single readObject call in
            // loadDirectoryData.
            oos.writeObject(datas);
            oos.flush();
        } catch (IOException e) {
            LogUtil2.logError("saveDirectoryDataToFile-->error: "
                    + e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                            + e.getMessage());
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                            + e.getMessage());
                }
            }
        }
    }

    /**
     * 添加到缓存中
     */
    public static void addToHistory(Context context, DataInfo dataInfo,
            String filePath, boolean isLastTenData) {
        int cacheSize = 15;
        List<DataInfo> histroys = new ArrayList<>(cacheSize);
        // Works on a fresh copy of the stored list and saves it back at the end.
        histroys.addAll(loadDirectoryData(context, filePath));

        Iterator<DataInfo> iterator = histroys.iterator();
        while (iterator.hasNext()) {
            DataInfo holder = iterator.next();
            // Entries are matched by document title; the break removes only the first match.
            if (StringUtil.isSame(holder.getDocTitle(),
                    dataInfo.getDocTitle())) {
                iterator.remove();
                break;
            }
        }

        // Newest entry goes first. Example: ten stored entries and a new title give eleven, which
        // the check below trims to ten, dropping the oldest; a repeated title stays at ten, so
        // nothing is trimmed.
        histroys.add(0, dataInfo);
        // Without isLastTenData the list is never trimmed and can keep growing.
        if (isLastTenData && histroys.size() > 10) {
            List<DataInfo> tenData = new ArrayList<>(cacheSize);
            tenData.addAll(histroys.subList(0, 10));
            histroys.clear();
            histroys.addAll(tenData);
        }
        // Saved even when the list is unchanged except for the new entry's position.
        saveDirectoryData(context, histroys, filePath);

    }

    /**
     * 在序列化字节流中替换带两字节长度前缀的字符串，并修正长度前缀
     */
    private static byte[] replaceStringInBytes(byte[] bytes, String searchStr, String replaceStr) throws IOException {
        // Serialized class names are written in modified UTF-8, which is the same as UTF-8 for
        // ASCII names like these.
        byte[] searchByteArray = searchStr.getBytes("UTF-8");
        byte[] replaceByteArray = replaceStr.getBytes("UTF-8");

        int length = bytes.length;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 0; i < length; i++) {
            // 跳过当前两字节长度前缀后比较是否匹配
            boolean isFind = false;
            // A match needs room for two prefix bytes plus the whole search string before the end
            // of the array.
            if (i + 2 + searchByteArray.length <= length) {
                isFind = true;
                // Comparison starts two bytes after i; the two bytes at i and i+1 are always
                // treated as the length prefix of the string that follows.
                for (int j = i + 2; j < i + 2 + searchByteArray.length; j++) {
                    if (searchByteArray[j - i - 2] != bytes[j]) {
                        isFind = false;
                        break;
                    }
                }
            }

            if (isFind) {
                // Reads the prefix as an unsigned big-endian 16-bit length.
                int head = ((bytes[i] & 0xFF) << 8) + (bytes[i + 1] & 0xFF);

                // Example: with the +4 rename, a 40-byte name with prefix 0x00 0x28 becomes 44
                // bytes, with prefix 0x00 0x2C.
                head += (replaceByteArray.length - searchByteArray.length);

                // The adjusted prefix is written in place of the original two bytes, high byte
                // first.
                output.write((head >> 8) & 0xFF);
                output.write(head & 0xFF);

                output.write(replaceByteArray);
                // Skips past the prefix and the matched text; the rest of the class name after the
                // matched prefix is copied unchanged by later iterations.
                i = i + 2 + searchByteArray.length - 1;
            } else {
                // Bytes outside a match are copied one at a time, so the output differs from the
                // input only where a match was found.
                output.write(bytes[i]);
            }
        }
        output.flush();
        output.close();
        return output.toByteArray();
    }


    /**
     * 读取文件全部字节
     *
     * @param file
     * @return byte []
     */
    public static byte[] readFileBytes(File file) throws IOException {
        // Throws instead of returning an empty array, so the migration methods log the error and
        // leave the file untouched.
        if (!file.exists()) {
            throw new FileNotFoundException("file not exists");
        }
        // Pre-sized to the file length, cast to int, to avoid growing the buffer while reading.
        ByteArrayOutputStream output = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int size = 0;
            // Copies 1024-byte chunks until read returns -1 at end of file.
            while ((size = in.read(buffer, 0, bufferSize)) != -1) {
                output.write(buffer, 0, size);
            }
            return output.toByteArray();
        } catch (IOException e) {
            // Rethrown after the finally block closes the streams; the caller's catch does the
            // logging.
            throw e;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil2.logError("toByteArray-->error: " + e.getMessage());
                }
            try {
                output.close();
            } catch (IOException e) {
                LogUtil2.logError("toByteArray-->error: " + e.getMessage());
            }
        }
    }

    /**
     * 用给定字节重新写入文件
     */
    private static void writeFileBytes(Context context, String filePath, byte[] fileBytes) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Builds the same path as the reader, so the file read in the migration methods is the
            // file replaced here.
            File file = new File(context.getFilesDir().getAbsolutePath() + filePath);
            if (file.exists()) {
                // The old file is deleted and recreated before the new bytes are copied in.
                file.delete();
            }
            file.createNewFile();

            out = new FileOutputStream(file);
            in = new ByteArrayInputStream(fileBytes);

            int len = 0;
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            // Copies the in-memory bytes to the file in 1024-byte chunks.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil2.logError("loadDirectoryDataFromFile-->error: "
                    + e.getMessage());
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil2.logError("toByteArray-->error: " + e.getMessage());
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil2.logError("toByteArray-->error: " + e.getMessage());
                }
        }
    }
}
