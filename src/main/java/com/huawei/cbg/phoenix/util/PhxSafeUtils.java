/*
 * Decides whether the device looks rooted by running a chain of independent checks: the build
 * tags, known su and Superuser file paths, shell commands whose output is captured, and a probe
 * file under the data directory. isRooted calls the checks in a fixed order and stops at the first
 * one that reports true. executeCommand joins an argument array with spaces, refuses strings that
 * contain shell metacharacters, runs the result and returns its standard output lines.
 * checkRootWhichSU and checkBusybox use executeCommand and treat any output line as a hit. In
 * every check, exceptions are logged and count as "not rooted".
 */
package com.huawei.cbg.phoenix.util;

import android.os.Build;
import android.os.Environment;

import com.huawei.cbg.phoenix.PhX;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhxSafeUtils {
    private static final String TAG = PhxSafeUtils.class.getSimpleName();

    /**
     * checkAccessRootData compares the probe file's entire decoded content with this text, so a
     * file holding "test_ok" followed by a newline does not match.
     */
    private static final String FILE_CONTENT = "test_ok";

    /**
     * 依次通过多种方式判断手机是否ROOT，如查看系统是否已经安装有Superuser.apk、是否存在su、busybox等。
     * @return true：root；false：not root
     */
    public static boolean isRooted() {
        // Each check short-circuits, so the checks after the first one that returns true are never
        // run; reordering the lines changes which checks spawn processes on a rooted device.
        if (checkDeviceDebuggable()) return true;
        if (checkSuperuserApk()) return true;
        if (checkRootPathSU()) return true;
        if (checkRootWhichSU()) return true;
        if (checkBusybox()) return true;
        if (checkAccessRootData()) return true;
        return false;
    }

    public static boolean checkDeviceDebuggable() {
        String buildTags = Build.TAGS;
        // A null tag string counts as not matching instead of throwing.
        return buildTags != null && buildTags.contains("test-keys");
    }

    public static boolean checkSuperuserApk() {
        try {
            // Only this one path is probed; an exception thrown by exists() is logged and treated
            // as the file being absent.
            File file = new File("/system/app/" + "Superuser.apk");
            if (file.exists()) {
                PhX.log().i(TAG, "/system/app/Superuser.apk exist");
                return true;
            }
        } catch (Exception e) {
            PhX.log().i(TAG, e.toString());
        }
        return false;
    }

    public static boolean checkRootPathSU() {
        // Each directory gets "su" appended, for example "/system/xbin/su"; the first path that
        // exists is logged and ends the search.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] + "su";
                if (new File(path).exists()) {
                    PhX.log().i(TAG, paths[i]);
                    return true;
                }
            }
        } catch (Exception e) {
            PhX.log().i(TAG, e.toString());
        }
        return false;
    }

    public static boolean checkRootWhichSU() {
        String[] params = new String[]{"/system/xbin/which", "su"};
        // This runs "/system/xbin/which su", and any output line means which found su. If the
        // command cannot be run, executeCommand returns an empty list and the result is false.
        return !PhxSafeUtils.isArrayListEmpty(PhxSafeUtils.executeCommand(params));
    }

    public static synchronized boolean checkBusybox() {
        try {
            String[] cmdExit = new String[]{"busybox", "df"};
            // rootExitExist is true when "busybox df" printed nothing, so the method reports root
            // exactly when the command produced at least one line.
            boolean rootExitExist = isArrayListEmpty(executeCommand(cmdExit));
            if (!rootExitExist) {
                return true;
            }
            return false;
        } catch (Exception e) {
            PhX.log().i(TAG, e.toString());
        }
        return false;
    }

    public static synchronized boolean checkAccessRootData() {
        try {
            // The data directory is canonicalised before "/su_test" is appended. readFile returns
            // null on any failure, and equals on the constant turns that null into false.
            String path = Environment.getDataDirectory().getCanonicalPath() + "/su_test";
            String content = readFile(path);
            return FILE_CONTENT.equals(content);
        } catch (Exception e) {
            PhX.log().i(TAG, e.toString());
        }
        return false;
    }

    /**
     * Reads the whole file in 1024-byte chunks and decodes it as UTF-8. It returns "" for an empty
     * file and null when the file cannot be opened or read; both streams are closed in finally
     * whichever way the method exits.
     */
    public static String readFile(String fileName) {
        File file = new File(fileName);
        FileInputStream stream = null;
        ByteArrayOutputStream bos = null;
        try {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            bos = new ByteArrayOutputStream();
            int n;
            while ((n = stream.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } catch (RuntimeException e) {
            PhX.log().i(TAG, e.toString());
        } catch (Exception e) {
            PhX.log().i(TAG, e.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    PhX.log().e(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * A null list and an empty list both mean "no output".
     */
    private static boolean isArrayListEmpty(ArrayList<String> list){
        if (list == null) {
            return true;
        } else if (list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isInvaild(String command){
        // The bracket class matches any one of & ; | > < ` $ (the repeated | is just another
        // literal), and a single occurrence anywhere in the joined command is enough to reject it.
        Pattern p = Pattern.compile("[&|\\;|\\||\\>|\\<|\\`|\\$]");
        Matcher m = p.matcher(command);
        return m.find();
    }

    public static ArrayList<String> executeCommand(String[] command){

        ArrayList<String> resultArray = new ArrayList<String>();

        Process process = null;

        try {
            StringBuilder cmdStr = new StringBuilder();
            for(int i = 0;i < command.length;i++){
                // Every element is followed by a space, so {"busybox", "df"} becomes "busybox df
                // ". The string is checked and then passed to exec as one string.
                cmdStr.append(command[i]).append(" ");
            }
            String commandLog = cmdStr.toString();
            PhX.log().i(TAG,"executeCommand command = "+commandLog);

            if(isInvaild(commandLog)){
                PhX.log().e(TAG,"Command is illegal!!");
                return resultArray;
            }

            // Runtime.exec(String) splits on whitespace without a shell, so an argument that
            // contains a space becomes two arguments.
            process = Runtime.getRuntime().exec(commandLog);
        } catch (RuntimeException e) {
            PhX.log().e(TAG,"RuntimeException is " + e.getMessage());
            return resultArray;
        } catch (Exception e) {
            PhX.log().e(TAG,"Exception is " + e.getMessage());
            PhX.log().e(TAG, e.getMessage());
            return resultArray;
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // Only standard output is collected; anything the command writes to standard error
            // never reaches the result list.
            inputStreamReader = new InputStreamReader(process.getInputStream(),"UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
        }catch (UnsupportedEncodingException e) {
            PhX.log().e(TAG, e.getMessage());
            return resultArray;
        }

        if (bufferedReader != null) {
            try {
                String line;
                // Reading blocks until the process closes its output. Lines gathered before an
                // exception are still returned.
                while ((line = bufferedReader.readLine()) != null) {
                    resultArray.add(line);
                }
            } catch (Exception e) {
                PhX.log().i(TAG, e.toString());
            } finally {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    PhX.log().w(TAG, "", e);
                }
            }
        }

        return resultArray;
    }
}
