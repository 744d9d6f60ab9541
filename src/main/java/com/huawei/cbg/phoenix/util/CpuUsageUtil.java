/*
 * Reports this app's CPU usage as a percentage string and picks its source by platform level. On
 * Android O and later it runs top once and reads this process's row. Earlier versions sample the
 * cumulative tick counters in /proc/stat and /proc/<pid>/stat and compare them with the previous
 * sample. That path keeps the open files and the last counters in static fields, so it measures
 * the interval between consecutive calls and yields 0 on the first call. The top path keeps no
 * state and yields -1 when it finds no reading.
 */
package com.huawei.cbg.phoenix.util;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.cbg.phoenix.PhX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class CpuUsageUtil {

    private static final String logTag = "a";

    /*
     * refers to "total" line in /proc/stat
     */
    private static RandomAccessFile procStatFile;

    /**
     * Handle on this process's own stat file; it is reopened together with procStatFile when
     * either is null, and otherwise rewound before each read.
     */
    private static RandomAccessFile processStatFile;

    /**
     * System-wide tick total from the previous sample, null until the first successful read.
     */
    private static Long lastTotalCpuTime;

    /**
     * Ticks used by this process at the previous sample, always set together with
     * lastTotalCpuTime.
     */
    private static Long lastProcessCpuTime;

    public static String getCpuUsageText() {
        float usage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            usage = readTopCpuUsage();
        } else {
            usage = readProcStatUsage();
        }
        // Formats with one decimal in the default locale, e.g. 12.345 becomes "12.3%" and the top
        // path's -1 becomes "-1.0%".
        return String.format("%.1f%%", usage);
    }

    /**
     * Synchronized because it reads and rewrites the shared handles and last-sample counters.
     */
    private static synchronized float readProcStatUsage() {
        float ratio = 0;
        try {
            if (procStatFile == null || processStatFile == null) {
                procStatFile = new RandomAccessFile("/proc/stat", "r");
                processStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                procStatFile.seek(0L);
                processStatFile.seek(0L);
            }

            String cpuInfo = procStatFile.readLine();
            // The aggregate line starts with "cpu" and two spaces, so splitting on one space
            // leaves an empty token at index 1 and the counters begin at index 2.
            String[] cpuInfoArray = cpuInfo.split(" ");

            String processInfo = processStatFile.readLine();
            String[] processInfoArray = processInfo.split(" ");

            long totalCpuTime = Long.parseLong(cpuInfoArray[2]) + Long.parseLong(cpuInfoArray[3])
                    + Long.parseLong(cpuInfoArray[4]) + Long.parseLong(cpuInfoArray[5])
                    + Long.parseLong(cpuInfoArray[6]) + Long.parseLong(cpuInfoArray[7])
                    + Long.parseLong(cpuInfoArray[8]);

            // Fields 14 and 15 of the process stat line (user and system ticks), at zero-based
            // indices 13 and 14.
            long processCpuTime = Long.parseLong(processInfoArray[13]) + Long.parseLong(processInfoArray[14]);

            // The first sample only records a baseline, since a rate needs two samples.
            if (lastTotalCpuTime == null && lastProcessCpuTime == null) {
                // first time call
                lastTotalCpuTime = totalCpuTime;
                lastProcessCpuTime = processCpuTime;
                return ratio;
            }

            if (lastTotalCpuTime != null && lastProcessCpuTime != null) {
                // Example: process ticks rising from 500 to 530 while total ticks rise from 10000
                // to 10400 give 30/400 = 0.075, which the next line turns into 7.5.
                ratio = (float) (processCpuTime - lastProcessCpuTime) / (totalCpuTime - lastTotalCpuTime);
            }
            ratio = ratio * 100;

            lastTotalCpuTime = totalCpuTime;
            lastProcessCpuTime = processCpuTime;
        } catch(RuntimeException e) {
            PhX.log().e(logTag, "", e);
        } catch (Exception e) {
            PhX.log().e(logTag, "", e);
        }
        return ratio;
    }

    /**
     * @return -1f on failure
     */
    private static float readTopCpuUsage() {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("top -n 1");
            reader = new InputStreamReader(process.getInputStream(), "utf-8");
            bufferedReader = new BufferedReader(reader);
            int cpuUsageIndex = -1;
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // A header line only records where the CPU column sits and is never parsed as a
                // data row.
                int index = findCpuColumnIndex(line);
                if (index != -1) {
                    cpuUsageIndex = index;
                    continue;
                }

                // Only rows that begin with this process's id and follow a header are read.
                if (line.startsWith("" + android.os.Process.myPid()) && cpuUsageIndex != -1) {
                    String[] parts = line.split("\\s+");
                    if (parts.length > cpuUsageIndex) {
                        String cpuUsageStr = parts[cpuUsageIndex];
                        if (cpuUsageStr.endsWith("%")) {
                            cpuUsageStr = cpuUsageStr.substring(0, cpuUsageStr.lastIndexOf("%"));
                        }
                        float usage = Float.valueOf(String.valueOf(cpuUsageStr));
                        // Divides by the processor count, e.g. a reading of 200 on 8 processors
                        // gives 25.
                        float ratio = usage / Runtime.getRuntime().availableProcessors();
                        return ratio;
                    }
                }
            }
        } catch (RuntimeException e) {
            PhX.log().e(logTag, "", e);
        } catch (Exception e) {
            PhX.log().e(logTag, "", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    PhX.log().e(logTag, "", e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    PhX.log().e(logTag, "", e);
                }
            }
        }

        // Reached when no matching row was printed or an exception was logged.
        return -1f;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", e.g. 8 for "PID
     * USER PR NI VIRT RES SHR S %CPU %MEM", or -1 if there is none; lines are trimmed first, so
     * header and row indices line up.
     */
    private static int findCpuColumnIndex(String line) {
        if (line.contains("CPU")) {
            String[] parts = line.split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].contains("CPU")) {
                    return i;
                }
            }
        }

        return -1;
    }
}
