package com.zalvovel.main;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.base.jninative.NativeAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Captures 8 kHz mono 16-bit microphone audio on a background thread and passes each chunk to the
 * native layer under a device id.
 */
public class MicAudioProcess {

    public MicAudioProcess() {

    }

    static final int FREQUENCY = 8000;
    static final int CHANNELCONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    int recBufSize, playBufSize;
    AudioRecord audioRecord;
    boolean isRecording = false;
    private String deviceId;

    public void initMicAudio() {
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELCONFIGURATION, AUDIOENCODING);
        playBufSize = AudioTrack.getMinBufferSize(FREQUENCY,
                CHANNELCONFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
                CHANNELCONFIGURATION, AUDIOENCODING, recBufSize);
    }

    /**
     * A second call while recording is ignored, so only one capture thread runs at a time.
     */
    public void startMicAudio(String deviceId) {
        if (isRecording) {
            return;
        }
        initMicAudio();
        this.deviceId = deviceId;
        isRecording = true;
        new RecordPlayThread().start();
    }

    public void stopMicAudio() {
        // Only clears the flag; the thread finishes its current read, then stops the recorder.
        isRecording = false;
    }

    private void processShortData(short[] datas, int size) {
        if (deviceId != null)
            NativeAgent.getInstance().micJavaAudioData(deviceId, datas, size);
    }

    // 将byte数组转换为short数组，结果未被使用
    public void processByteData(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        // An odd byte count gets one extra short whose high byte is zero.
        short[] shortArray = new short[buffer.length / 2 + (buffer.length % 2 == 1 ? 1 : 0)];

        for (int i = 0; i < shortArray.length; i++) {
            // 小端模式
            byte low = i * 2 < buffer.length ? buffer[i * 2] : 0;
            byte high = i * 2 + 1 < buffer.length ? buffer[i * 2 + 1] : 0;
            shortArray[i] = (short) (((high << 8) & 0xff00) | (low & 0x00ff));
        }

    }

    private byte[] shortArr2byteArr(short[] shortArr, int shorArrLen) {
        byte[] datas = new byte[shorArrLen * 2];

        ByteBuffer.wrap(datas).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortArr);

        return datas;
    }

    class RecordPlayThread extends Thread {
        public void run() {
            try {
                // A quarter of the minimum buffer size in bytes, so each read covers about half
                // the buffer's samples.
                short[] buffer = new short[recBufSize / 4];
                int bytesIsRead;

                audioRecord.startRecording();// 开始录音

                while (isRecording) {
                    bytesIsRead = audioRecord.read(buffer, 0,
                            recBufSize / 4);// 从mic读取数据
                    if (bytesIsRead > 0) {
                        // Copied into an array of exactly the samples read, so the native side
                        // never sees stale samples from an earlier read.
                        short[] tmpArray = new short[bytesIsRead];
                        System.arraycopy(buffer, 0, tmpArray, 0, bytesIsRead);
                        processShortData(tmpArray, bytesIsRead);
                    }
                }

                audioRecord.stop();

            } catch (Exception e) {
                e.printStackTrace();
                audioRecord.release();
            }
        }
    }

}
