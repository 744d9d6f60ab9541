/*
 * Records the microphone as 16-bit stereo PCM at 11025 Hz and reports a decibel level for each
 * read to NoiseLevelCallback. StartAudioData blocks its calling thread in the read loop until
 * stopRecord, called from another thread, clears the volatile isRecording flag. When the loop
 * ends, the raw PCM file is closed and rewritten as a WAV file with a 44-byte header in the cache
 * path. getVoiceMAV builds the same WAV path so callers can find the result.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 信号强度记录类
 */
public class MAudioRecord {

    // 缓冲区字节大小
    private int buffersize = 0;

    // AudioRecord对象
    private AudioRecord audioRecord;

    // 录音标记
    private volatile boolean isRecording = false;
    private Context context;
    private NoiseLevelCallback listener;
    // 文件路径
    private String DIR_PATH;

    /**
     * Base name shared by the PCM file, the WAV file and getVoiceMAV.
     */
    private static final String TMP_NAME = "AudioRecord";

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param listener 噪音回调
     * @throws IOException
     */
    public MAudioRecord(Context context, NoiseLevelCallback listener)
            throws IOException {
        this.context = context;
        this.listener = listener;
        DIR_PATH = context.getCacheDir().getPath();
    }


    /**
     * 开始记录
     */
    public void StartAudioData() {
        // These three settings must match the constants in pcmToWave (11025 Hz, 2 channels, 16
        // bits), or the WAV header will describe the data wrongly.
        int sampleRateInHz = 11025;
        int channelConfOutput = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The smallest buffer the device accepts for this format is used as the recorder buffer.
        buffersize = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfOutput, audioFormat);
        // 实例化AudioRecord
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRateInHz, channelConfOutput, audioFormat, buffersize);
        AudioRecord record = audioRecord;
        byte[] currentByte = new byte[1024];
        int n_size;
        try {
            // 开始录制
            audioRecord.startRecording();
            // Set only after recording has started; stopRecord clears it to end the loop below.
            isRecording = true;
            // 创建录音文件
            File tmpFile = createFile(TMP_NAME + ".pcm");
            File tmpOutFile = createFile(TMP_NAME + ".wav");
            FileOutputStream fos = new FileOutputStream(tmpFile.getAbsoluteFile());
            while (isRecording) {
                // Blocks until up to 1024 bytes are read; n_size is the count actually read.
                n_size = record.read(currentByte, 0, 1024);
                long v = 0;
                // Sums the squares of the buffer bytes, each taken as a signed value.
                for (int i = 0; i < currentByte.length; i++) {
                    v += currentByte[i] * currentByte[i];
                }
                if (n_size > 0) {
                    // v / n_size is whole-number division before the log; for example, v = 102400
                    // and n_size = 1024 give 100, which is 20 dB, and a result of 0 gives negative
                    // infinity.
                    double db = 10 * Math.log10(v / n_size);
                    listener.getNoiseLevel(db);
                    try {
                        fos.write(currentByte);
                    } catch (IOException e) {
                        Log.e(e.getMessage());
                    }
                }
            }
            fos.close();
            // Conversion runs only when the loop ends normally; any exception caught below skips
            // it and leaves only the PCM file.
            pcmToWave(tmpFile.getAbsolutePath(), tmpOutFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Log.e(e.getMessage());
        } catch (IOException e) {
            Log.e(e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 根据文件名创建文件
     *
     * @param name 文件名
     * @return File 有效文件
     */
    private File createFile(String name) {
        // 创建文件
        File dir = new File(DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        String path = DIR_PATH + name;
        file = new File(path);
        // Removes the previous recording so each run starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e(e.getMessage());
        }
        return file;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // The flag is cleared first so the loop in StartAudioData exits, and then the recorder is
        // stopped and released.
        isRecording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
                // Cleared so that a second stopRecord call skips stop and release.
                audioRecord = null;
            } catch (IllegalStateException e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * 将pcm转换成wav
     *
     * @param inFileName  pcm文件路径
     * @param outFileName wav文件路径
     */
    private void pcmToWave(String inFileName, String outFileName) {
        FileInputStream in;
        FileOutputStream out;
        long totalAudioLen = 0;
        // The RIFF size is the audio length plus 36: the 44-byte header minus the 8 bytes of the
        // "RIFF" tag and this size field.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = 11025;
        int channels = 2;
        // 16 bits × 11025 Hz × 2 channels / 8 = 44100 bytes per second.
        long byteRate = 16 * longSampleRate * channels / 8;
        byte[] data = new byte[1024];
        try {
            in = new FileInputStream(inFileName);
            out = new FileOutputStream(outFileName);
            // The PCM file has already been closed by the caller, so its full size is known here.
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36;
            writeWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
            while (in.read(data) != -1) {
                out.write(data);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(e.getMessage());
        } catch (IOException e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 写入wave文件头部
     *
     * @param out            FileOutputStream
     * @param totalAudioLen  音频数据长度
     * @param totalDataLen   数据总长度
     * @param longSampleRate 采样率
     * @param channels       信道
     * @param byteRate       字符速率
     */
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen,
                                     long totalDataLen, long longSampleRate, int channels, long byteRate) {
        // The standard 44-byte WAV header; every multi-byte field is little-endian, so a byteRate
        // of 44100 (0xAC44) is stored as 0x44, 0xAC, 0, 0.
        byte[] header = new byte[44];
        // RIFF
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // 数据大小
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        // WAVE
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // 'fmt chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // 4 bytes: size of 'fmt ' chunk
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // format = 1
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        // 采样率
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 字符速率
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // block align
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        // data
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // 数据长度
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        try {
            out.write(header, 0, 44);
        } catch (IOException e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 返回录音数据文件
     *
     * @return File文件对象
     */
    public File getVoiceMAV() {
        // Same path that createFile used for the WAV file; the file holds audio only after a
        // recording has finished.
        File voiceFile = new File(DIR_PATH + TMP_NAME + ".wav");
        return voiceFile;
    }
}
