/*
 * Records microphone audio as 16-bit stereo PCM at 11025 Hz into a cache file, sends a decibel
 * estimate for each buffer to a DecibelListener, and when recording ends writes the PCM data into
 * a WAV file. start() blocks in its read loop until another thread calls stop(). stop() clears the
 * shared volatile recording flag, then stops and releases the AudioRecord that start() stored in
 * recorder. getWavFile() rebuilds the path of the WAV file that start() wrote.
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
 * 声音转换类
 * 
 */
public class AudioRecorder
{
    /**
     * 是否录音
     */
    private volatile boolean recording  = false;

    /**
     * 录音对象
     */
    private AudioRecord     recorder;

    /**
     * 最小缓冲区
     */
    private int             bufferSize = 0;

    /**
     * 缓存目录
     */
    private String          cacheDir;

    /**
     * 监听器
     */
    private DecibelListener listener;
    
    private Context context;

    /**
     * The cache directory path is read once here, so every file this instance creates or returns
     * is built from that one path.
     */
    public AudioRecorder(Context context, DecibelListener listener) throws IOException
    {
        this.context=context;
        this.listener = listener;
        this.cacheDir = context.getCacheDir().getPath();
    }

    /**
     * Runs on the calling thread until stop() is called from elsewhere. Each pass reads up to 1024
     * bytes, sends a volume to the listener and writes the buffer to the PCM file.
     */
    public void start()
    {
        int frequency = 11025;
        int channelConfiguration = AudioFormat.CHANNEL_IN_STEREO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

        // The minimum size the platform reports for these settings becomes the recorder's internal
        // buffer; reads below use their own 1024-byte array.
        bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                frequency,
                channelConfiguration,
                audioEncoding,
                bufferSize);
        // Stored before recording starts so that stop() on another thread can reach this instance
        // to stop and release it.
        recorder = audioRecord;

        // 缓存数据
        byte[] cacheData = new byte[1024];

        // 输出流
        FileOutputStream pcmStream = null;
        try
        {
            audioRecord.startRecording();
            // Set only after startRecording returns; if that call throws, the loop never runs and
            // the catch below logs the error.
            recording = true;

            // 新建pcm源文件
            File pcmFile = createCacheFile("AudioRecord.pcm");
            File wavFile = createCacheFile("AudioRecord.wav");
            
            // createCacheFile has just recreated this file empty, so each start() replaces the
            // previous recording instead of appending to it.
            pcmStream = new FileOutputStream(FileUtils2.getCanonicalPathOrEmpty(pcmFile));

            while (recording)
            {
                int read = audioRecord.read(cacheData, 0, cacheData.length);
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < cacheData.length; i++)
                {
                    v += cacheData[i] * cacheData[i];
                }
                // 读取长度为0时跳过本次循环
                if (read == 0)
                {
                    continue;
                }
                // 平方和除以读取长度（整数除法），得到音量大小。
                double mean = (double) (v / read);
                // Example: a mean of 100 gives 10 * log10(100) = 20, while a buffer of all zero
                // bytes gives a mean of 0 and a volume of negative infinity.
                double volume = 10 * Math.log10(mean);
                // The listener runs on the recording thread, once per read that returned a
                // non-zero length.
                listener.onDecibelChanged(volume);

                try
                {
                    pcmStream.write(cacheData);
                }
                catch (IOException e)
                {
                    // A failed write is only logged, so recording and volume callbacks carry on.
                    LogUtil2.logError(e.getMessage());
                }
            }

            // 转换为wav文件
            this.convertToWav(FileUtils2.getCanonicalPathOrEmpty(pcmFile),
                    FileUtils2.getCanonicalPathOrEmpty(wavFile));
        }
        catch (Exception e)
        {
            // Any exception thrown in the try block, including one from startRecording or the
            // listener, ends start() with only a log entry, and the WAV conversion is then
            // skipped.
            LogUtil2.logError(e.getMessage());
        }
        finally
        {
            // 关闭输出流
            if (pcmStream != null)
            {
                try
                {
                    pcmStream.close();
                }
                catch (IOException e)
                {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * 创建缓存文件
     * 
     * @param filename 缓存文件名
     * @return 新建的缓存文件
     */
    private File createCacheFile(String filename)
    {
        // 判断文件夹是否存在
        File cDir = new File(cacheDir);
        // A missing cache directory is created; if that fails it is only logged, and file creation
        // below still goes ahead.
        if (!cDir.exists())
        {
            if(!cDir.mkdirs())
            {
                LogUtil2.logInfo("mkdirs failed");
            }
        }
        String path = cacheDir + filename;

        // 判断文件是否存在，存在删除文件重新创建
        File file = new File(path);
        // Any earlier file with this name is removed so the returned file starts empty. Each
        // failure here is only logged, and the File object is returned regardless.
        if (file.exists())
        {
            if(!file.delete())
            {
                LogUtil2.logInfo("delete failed");
            }
        }
        try
        {
            if(!file.createNewFile())
            {
                LogUtil2.logInfo("createNewFile failed");
            }
        }
        catch (IOException e)
        {
            LogUtil2.logError(e.getMessage());
        }

        return file;
    }

    public void stop()
    {
        // Cleared first so the loop in start() ends after its current pass, even when recorder is
        // already null.
        recording = false;

        if (recorder == null)
        {
            return;
        }

        // If recorder.stop() throws IllegalStateException, release() is skipped and recorder keeps
        // its reference, so a later stop() will try again.
        try
        {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        catch (IllegalStateException e)
        {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 将录制的pcm文件转换为wav格式
     * 
     * @param sourcePcmFilePath 录取的声音文件
     * @param destWavFilePath 转换后的wav文件
     */
    private void convertToWav(String sourcePcmFilePath, String destWavFilePath)
    {
        FileInputStream pcmInput = null;
        FileOutputStream wavOut = null;

        // 采样率
        long sampleRate = 11025;
        int channels = 2;
        int bitsPersample = 16;
        // With 11025 Hz, 2 channels and 16 bits this is 11025 * 2 * 16 / 8 = 44100 bytes per
        // second.
        long byteRate = sampleRate * channels * bitsPersample / 8;

        byte[] bBuffer = new byte[1024];

        try
        {
            // 打开输入输出流
            pcmInput = new FileInputStream(sourcePcmFilePath);
            // Opening the output truncates any WAV left by an earlier run.
            wavOut = new FileOutputStream(destWavFilePath);

            // pcm文件长度
            long pcmSize = pcmInput.getChannel().size();
            // wav文件大小 = pcm文件大小 + header（不包含前8个字节）
            long wavSize = pcmSize + 36;

            // 写wav文件头
            this.writeWavHeader(wavOut, pcmSize, wavSize, sampleRate, channels, byteRate);

            // 写文件数据
            while (pcmInput.read(bBuffer) != -1)
            {
                wavOut.write(bBuffer);
            }
        }
        catch (FileNotFoundException e)
        {
            // A missing PCM file or an I/O error is only logged, so the WAV file may be left empty
            // or partial.
            LogUtil2.logError(e.getMessage());
        }
        catch (IOException e)
        {
            LogUtil2.logError(e.getMessage());
        }
        finally
        {
            // 关闭文件流
            if (pcmInput != null)
            {
                try
                {
                    pcmInput.close();
                }
                catch (IOException e)
                {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (wavOut != null)
            {
                try
                {
                    wavOut.close();
                }
                catch (IOException e)
                {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * 写wav文件头 其实就是按照wav格式往头部填写相关信息
     * 
     * @param fos
     * @param pcmSize
     * @param wavSize
     * @param sampleRate
     * @param channels
     * @param byteRate
     */
    private void writeWavHeader(FileOutputStream fos, long pcmSize, long wavSize,
            long sampleRate, int channels, long byteRate)
    {
        // The 44-byte header is written before any PCM data, so the data chunk starts at byte
        // offset 44 of the WAV file.
        byte[] wavByte = new byte[44];
        this.fillWavHeader(pcmSize, wavSize, sampleRate, channels, byteRate, wavByte);

        try
        {
            fos.write(wavByte, 0, 44);
        }
        catch (IOException e)
        {
            // A failed header write is only logged; convertToWav still copies the PCM data after
            // it.
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * 将输入参数根据wav格式转化为自己的byte[]
     * 
     * @param pcmSize
     * @param wavSize
     * @param sampleRate
     * @param channels
     * @param byteRate
     * @param wavByte
     */
    private void fillWavHeader(long pcmSize, long wavSize, long sampleRate, int channels,
            long byteRate, byte[] wavByte)
    {
        // Bits per sample are fixed at 16, so with 2 channels blockAlign is 2 * 16 / 8 = 4 bytes
        // per sample frame.
        int blockAlign = channels * 16 / 8;

        // RIFF chunk descriptor，4 bytes
        wavByte[0] = 'R';
        wavByte[1] = 'I';
        wavByte[2] = 'F';
        wavByte[3] = 'F';

        // ChunkSize 4 bytes
        wavByte[4] = (byte) (wavSize & 0xff);
        wavByte[5] = (byte) (wavSize >> 8 & 0xff);
        wavByte[6] = (byte) (wavSize >> 16 & 0xff);
        wavByte[7] = (byte) (wavSize >> 24 & 0xff);

        // WAVE identify, 4 bytes
        wavByte[8] = 'W';
        wavByte[9] = 'A';
        wavByte[10] = 'V';
        wavByte[11] = 'E';

        // SubChunk1ID，4 bytes
        wavByte[12] = 'f';
        wavByte[13] = 'm';
        wavByte[14] = 't';
        wavByte[15] = ' ';

        // SubChunk1Size，4 bytes。为pcm数据，所以等于0x10,即16
        wavByte[16] = 16;
        wavByte[17] = 0;
        wavByte[18] = 0;
        wavByte[19] = 0;

        // AudioFormat, 2 bytes, 线性pcm编码等于0x01，否则是 压缩格式
        wavByte[20] = 1;
        wavByte[21] = 0;

        // Number of Channels,2 bytes
        wavByte[22] = (byte) channels;
        wavByte[23] = 0;

        // SampleRate, 4 bytes
        wavByte[24] = (byte) (sampleRate & 0xff);
        wavByte[25] = (byte) (sampleRate >> 8 & 0xff);
        wavByte[26] = (byte) (sampleRate >> 16 & 0xff);
        wavByte[27] = (byte) (sampleRate >> 24 & 0xff);

        // ByteRate, 4 bytes，ByteRate = SampleRate * NumChannels * BitsPerSample / 8
        wavByte[28] = (byte) (byteRate & 0xff);
        wavByte[29] = (byte) (byteRate >> 8 & 0xff);
        wavByte[30] = (byte) (byteRate >> 16 & 0xff);
        wavByte[31] = (byte) (byteRate >> 24 & 0xff);

        // BlockAlign,2 bytes，BlockAlign = NumChannels * BitsPerSample / 8
        wavByte[32] = (byte) blockAlign;
        wavByte[33] = 0;

        // BitsPerSample，2 Bytes
        wavByte[34] = 16;
        wavByte[35] = 0;

        // SubChunk2ID，4 bytes
        wavByte[36] = 'd';
        wavByte[37] = 'a';
        wavByte[38] = 't';
        wavByte[39] = 'a';

        // SubChunk2Size，4 bytes
        wavByte[40] = (byte) (pcmSize & 0xff);
        wavByte[41] = (byte) (pcmSize >> 8 & 0xff);
        wavByte[42] = (byte) (pcmSize >> 16 & 0xff);
        wavByte[43] = (byte) (pcmSize >> 24 & 0xff);
    }
    
    /**
     * 获取录音后文件
     * @return 录音后的wav文件
     */
    public File getWavFile()
    {
        // Uses the same cacheDir + name concatenation as createCacheFile, so it points at the file
        // start() produces. That file may not exist if start() has not yet finished a conversion.
        return new File(cacheDir + "AudioRecord.wav");
    }
}
