package com.alvelor.live;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.base.jninative.CMCache;
import com.base.jninative.NativeAgent;
import com.base.utils.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Captures mono 16-bit PCM from the microphone on a background thread and hands each chunk to
 * NativeAgent for the current device.
 */
public class MicAudioProcess {

    boolean isRecording = false;


    int FREQUENCY = 16000;
    static final int CHANNELCONFIGURATION = AudioFormat.CHANNEL_IN_MONO;//单声道
    static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT; //量化位数

    int recBufSize;

    AudioRecord audioRecord;

    private String deviceId;

    private int sendBufSize;


    public void initMicAudio(int frequency){
        // The capture rate and buffer sizes are replaced each time a recording starts.
        FREQUENCY = frequency;

        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNELCONFIGURATION, AUDIOENCODING);
        if(FREQUENCY == 16000) {
            // Chunks are counted in shorts, but recBufSize is in bytes, so each read takes a
            // fraction of the minimum buffer; 16000 Hz uses smaller chunks than 8000 Hz.
            sendBufSize = recBufSize / 8;
        }else {
            sendBufSize = recBufSize / 4;
        }

        Log.e("MicAudioProcess", "MicAudioProcess recBufSize:" + recBufSize);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNELCONFIGURATION, AUDIOENCODING, recBufSize);
        Log.e("MicAudioProcess", "MicAudioProcess recBufSize:");

    }

    public void startMicAudio(String id){
        // A second start while recording is ignored, so only one capture thread runs.
        if(isRecording){
            return;
        }
        int frequency = 0;
        // Any cached rate other than "16000" selects 8000 Hz; a missing entry makes equals throw.
        String rate = CMCache.getMemoryCache().get(id+"a_o_rt");
        if(rate.equals("16000")) {
            frequency = 16000;
        }else {
            frequency = 8000;
        }

        initMicAudio(frequency);
        this.deviceId = id;
        // The flag is set before the thread starts so its loop does not exit on its first check.
        isRecording = true;
        NativeAgent.getInstance().micJavaAudioStart(frequency);
        new RecordPlayThread().start();

    }

    public void stopMicAudio(){
        // Only clears the flag; the thread finishes its current read, then stops the recorder and
        // tells the native side.
        isRecording = false;

    }

    class RecordPlayThread extends Thread {
        @Override
        public void run() {
            try {
                short[] pcmBuffer = new short[sendBufSize];
                audioRecord.startRecording();//开始录制
                while (isRecording) {
                    //从MIC保存数据到缓冲区
                    int bufferReadResult = audioRecord.read(pcmBuffer, 0, sendBufSize);
                    // A negative read result makes this allocation throw, which ends the thread
                    // through the catch, where the recorder is released.
                    short[] tmpBuf = new short[bufferReadResult];
                    System.arraycopy(pcmBuffer, 0, tmpBuf, 0, bufferReadResult);

                    if(bufferReadResult > 0){
                        processShortData(tmpBuf,bufferReadResult);
                    }

                }
                audioRecord.stop();
                NativeAgent.getInstance().micJavaAudioStop();
            } catch (Exception e) {
                e.printStackTrace();
                audioRecord.release();
            }

        }
    }
    private void processShortData(short[] data,int length){

        // A null deviceId drops the samples.
        if(deviceId != null){
            NativeAgent.getInstance().micJavaAudioData(deviceId,data,length);
        }

    }


    public void processByteData(byte[] data){

        if(data == null){
            return;
        }

        int sampleNum = data.length / 2;
        // An odd trailing byte becomes a sample whose high byte is 0.
        if((data.length % 2) == 1)
            ++sampleNum;
        short[] samples = new short[sampleNum];

        for(int i = 0; i< sampleNum; i++) {
            int indexlow = i * 2;
            int indexhigh = i * 2 + 1;
            byte b1 = (indexlow < data.length)? data[indexlow]  :0;
            byte b2 = (indexhigh < data.length)? data[indexhigh]:0;
            // Bytes are little-endian: low byte first, then high; masking keeps sign extension of
            // b1 out of the high byte.
            short st = (short) (0xFF00 & (b2 << 8)) ;
            st |= (0x00FF & b1);
            samples[i] = st;
        }

    }

    private byte[] shortArr2byteArr(short[] src, int length){
        // The result is sized by length, but the whole src array is written, so length must equal
        // src.length.
        byte[] bytes = new byte[length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .put(src);
        return bytes;
    }
}
