/*
 * Measures one host by running the system ping command with three echo requests and averaging the
 * reply times it prints. getTime scans each stdout line for a time= value. Once the output ends,
 * the exit code decides the success flag, and a run with no timed reply is forced to failure with
 * a time of 0. All output and progress notes collect in a buffer that is logged at the end.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.ping;

import com.huawei.hae.mcloud.bundle.base.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtils {

    public static PingInfo ping(String host) throws Exception {
        PingInfo pi = new PingInfo();
        pi.setHost(host);
        Process p = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        String cmd = "ping -c 3 " + host;
        int totalTime = 0;
        int count = 0;
        try {
            p = Runtime.getRuntime().exec(cmd);
            if (p == null) {
                LogUtils.w("EDM", PingUtils.class, "ping", "ping fail:process is null.");
                append(sb, "ping fail:process is null.");
                pi.setPingSuccessTime(0);
                pi.setSuccess(false);
                return pi;
            }
            // 读取命令输出，累计每次回应的耗时
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Draining stdout before waitFor keeps the child process from stalling on a full
            // output pipe.
            while ((line = br.readLine()) != null) {
                append(sb, line);
                int replyTime = getTime(line);
                // Replies under 1 ms truncate to 0 and are not counted.
                if (replyTime != 0) {
                    count++;
                    totalTime += replyTime;
                }
            }
                if (p.waitFor() != 0) {
                    // 失败
                    br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    while ((line = br.readLine()) != null) {
                        append(sb, line);
                    }
                    LogUtils.w("EDM", PingUtils.class, "ping", "exec cmd fail.");
                    append(sb, "exec cmd fail.");
                    pi.setPingSuccessTime(0);
                    pi.setSuccess(false);
                } else {
                    // 成功
                    LogUtils.p("EDM", PingUtils.class, "ping",
                            "exec cmd success:", cmd);
                    append(sb, "exec cmd success:" + cmd);
                    pi.setSuccess(true);
                }
                LogUtils.p("EDM", PingUtils.class, "ping", "exec finished.");
                append(sb, "exec finished.");
        } catch (IOException e) {
            // I/O and interrupt errors are only logged, so success stays false and the count check
            // below still runs. Runtime exceptions from getTime escape ping after the finally
            // block, and PingManager.execute turns them into a failed result.
            LogUtils.w("EDM", PingUtils.class, "ping", e);
        } catch (InterruptedException e) {
            LogUtils.w("EDM", PingUtils.class, "ping", e);
        } finally {
            LogUtils.p("EDM", PingUtils.class, "ping", "ping exit.");
            if (p != null) {
                p.destroy();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtils.w("EDM", PingUtils.class, "ping", e);
                }
            }
        }
        pi.setPingSuccessCount(count);
        // Even a zero exit code is overridden to failure when no reply time was parsed.
        if (count == 0 || totalTime == 0) {
            LogUtils.p("EDM", PingUtils.class, "ping",
                    "exec cmd fail. totalTime == 0, count == 0");
            pi.setSuccess(false);
            pi.setPingSuccessTime(0);
        } else {
            // For example, replies of 23, 25 and 30 ms give count 3 and total 78, and integer
            // division gives an average of 26.
            pi.setPingSuccessTime(totalTime / count);
        }
        LogUtils.p("EDM", PingUtils.class, "ping", sb.toString());
        return pi;
    }

    /**
     * 记录Ping操作的详细执行流程
     */
    private static void append(StringBuilder sb, String line) {
        sb.append(line + "\n");
    }

    /**
     * readLine has already stripped line breaks, so the split yields just the line. For time=23.4
     * ms, removing ms leaves "23.4 ", which parseDouble trims and reads, and the cast then gives
     * 23. A line with time= but no ms, or with an unparsable number, throws.
     */
    private static int getTime(String line) throws Exception {
        String[] ping = line.split("\n");
        double time = 0;
        for (String s : ping) {
            if (s.contains("time=")) {
                String temp = s.substring(s.indexOf("time=") + 5);
                time = Double.parseDouble(temp.replace(temp.substring(temp.indexOf("ms")), ""));
            }
        }
        return (int) time;
    }
}
