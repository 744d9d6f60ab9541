/*
 * Runs the system ping command against one target and turns its text output into a PingNetEntity.
 * ping reads the process output line by line, copies each line into the entity's result buffer and
 * hands it to convertEntity. convertEntity pulls out the reply time, the average delay and the
 * packet loss rate. The exit code then sets the success flag, and the process and streams are
 * released in every case.
 */
package com.huawei.hms.framework.netdiag.tools;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PingNet {
    private static final String TAG = PingNet.class.getSimpleName();

    /**
     * A null buffer is allowed and just turns off the text log.
     */
    private static void append(StringBuffer resultBuffer, String line) {
        if (resultBuffer != null) {
            resultBuffer.append(line);
            resultBuffer.append("\n");
        }
    }

    /**
     * Builds a command such as "ping -c 4 -w 10 <ip>": -c caps the echo requests sent and -w caps
     * the run time in seconds.
     */
    private static String getCmd(PingNetEntity pingNetEntity) {
        return "ping -c " + pingNetEntity.getPingCount() + " -w " + pingNetEntity.getPingWtime() + " "
            + pingNetEntity.getIp();
    }

    public PingNetEntity ping(String url, int count, int wtime, StringBuffer buffer) {
        PingNetEntity pingNetEntity = new PingNetEntity(url, count, wtime, buffer);
        String cmd = getCmd(pingNetEntity);
        Process pingProcess = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            pingProcess = Runtime.getRuntime().exec(cmd);
            inputStream = pingProcess.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream, Charset.forName("utf-8"));
            String line;
            bufferedReader = new BufferedReader(inputStreamReader);
            // Later lines overwrite earlier values, so the entity keeps the last reply time seen.
            while ((line = bufferedReader.readLine()) != null) {
                append(pingNetEntity.getResultBuffer(), line);
                pingNetEntity = convertEntity(line, pingNetEntity);
            }
            if (pingProcess.waitFor() == 0) {
                Logger.d(TAG, "exec cmd success.");
                append(pingNetEntity.getResultBuffer(), "exec cmd success:" + cmd);
                pingNetEntity.setPingSuccess(true);
            } else {
                Logger.i(TAG, "exec cmd fail.");
                append(pingNetEntity.getResultBuffer(), "exec cmd fail.");
                // A nonzero exit clears the reply time taken from earlier lines, while the average
                // and loss rate stay as parsed.
                pingNetEntity.setPingTime(null);
                pingNetEntity.setPingSuccess(false);
            }
            append(pingNetEntity.getResultBuffer(), "exec finished.");
        } catch (IOException ioe) {
            Logger.w(TAG, String.valueOf(ioe));
        } catch (InterruptedException e) {
            Logger.w(TAG, String.valueOf(e));
        } finally {
            Logger.i(TAG, "ping exit.");
            if (pingProcess != null) {
                pingProcess.destroy();
            }
            IoUtils.closeSecure(inputStream);
            IoUtils.closeSecure(inputStreamReader);
            IoUtils.closeSecure(bufferedReader);
        }
        return pingNetEntity;
    }

    public static PingNetEntity convertEntity(String pingResult, PingNetEntity pingNetEntity) {
        String pingTime = getTime(pingResult);
        if (pingTime != null) {
            pingNetEntity.setPingTime(pingTime);
            Logger.d(TAG, "ping time:" + pingTime);
        }
        // Only the summary line holds "avg". For "rtt min/avg/max/mdev = 10.1/20.2/30.3/1.0 ms"
        // the first slash at or after index 20 is at 27 and the next dot is at 30. That keeps
        // "20", so "20ms" is stored as the integer part of the average.
        if (pingResult.contains("avg")) {
            int firstElement = pingResult.indexOf("/", 20);
            int valueElement = pingResult.indexOf(".", firstElement);
            Logger.d(TAG, "ping avg time:" + pingResult.substring(firstElement + 1, valueElement) + "ms");
            pingNetEntity.setAvgDelayTime(pingResult.substring(firstElement + 1, valueElement) + "ms");
        }
        if (pingResult.contains("packet loss")) {
            // Keeps the number just before the first "%"; "25% packet loss" yields "25".
            int valueElement = pingResult.indexOf("%");
            int startElement = pingResult.lastIndexOf(" ", valueElement) + 1;
            Logger.i(TAG, "packet loss rate:" + pingResult.substring(startElement, valueElement));
            pingNetEntity.setPackLossRate(pingResult.substring(startElement, valueElement));
        }
        return pingNetEntity;
    }

    /**
     * Returns the text after the last "time=" found, or null if there is none; "icmp_seq=1 ttl=64
     * time=12.3 ms" gives "12.3 ms". Lines from readLine hold no newline, so the split yields one
     * piece.
     */
    private static String getTime(String output) {
        String[] pingResult = output.split("\n");
        String pingTime = null;
        for (String ping : pingResult) {
            if (ping.contains("time=")) {
                int indexFirst = ping.indexOf("time=");
                pingTime = ping.substring(indexFirst + 5);
                Logger.v(TAG, pingTime);
            }
        }
        return pingTime;
    }
}
