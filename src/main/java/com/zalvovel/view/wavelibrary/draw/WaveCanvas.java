package com.zalvovel.view.wavelibrary.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zalvovel.view.wavelibrary.view.WaveSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Records into a .wav file and draws its level as a scrolling wave. */
public class WaveCanvas {
    public int baseLine = 0;
    private volatile boolean running;
    private volatile boolean paused;
    private final List<Integer> levels = new ArrayList<>();

    public void Start(final AudioRecord audioRecord, final int recBufSize, final WaveSurfaceView sfv, final int color,
                      final String fileName, final String dirPath, final Handler.Callback callback) {
        if (audioRecord == null || running) return;
        running = true;
        new Thread(() -> {
            File file = new File(dirPath, fileName + ".wav");
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            short[] buf = new short[Math.max(recBufSize / 2, 256)];
            long dataBytes = 0;
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[44]);
                audioRecord.startRecording();
                while (running) {
                    int n = audioRecord.read(buf, 0, buf.length);
                    if (n <= 0 || paused) continue;
                    byte[] bytes = new byte[n * 2];
                    int peak = 0;
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buf[i];
                        bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                        peak = Math.max(peak, Math.abs((int) buf[i]));
                    }
                    out.write(bytes);
                    dataBytes += bytes.length;
                    levels.add(peak);
                    draw(sfv, paint);
                }
                int rate = audioRecord.getSampleRate();
                int channels = audioRecord.getChannelCount() > 0 ? audioRecord.getChannelCount() : 1;
                audioRecord.stop();
                audioRecord.release();
                out.seek(0);
                out.write(wavHeader(dataBytes, rate, channels));
            } catch (IOException | RuntimeException e) {
                audioRecord.release();
                file.delete();
            }
            new Handler(Looper.getMainLooper(), callback).obtainMessage(0, 1, 0).sendToTarget();
        }, "WaveCanvas").start();
    }

    public void Pause() {
        paused = true;
    }

    public void Resume() {
        paused = false;
    }

    public void Stop() {
        running = false;
    }

    private void draw(WaveSurfaceView sfv, Paint paint) {
        SurfaceHolder holder = sfv.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int step = sfv.getLine_off();
        int base = baseLine > 0 ? baseLine : sfv.getHeight() / 2;
        int shown = Math.min(levels.size(), sfv.getWidth() / step + 1);
        for (int i = 0; i < shown; i++) {
            float x = sfv.getWidth() - i * step;
            float h = levels.get(levels.size() - 1 - i) / 32768f * base;
            canvas.drawLine(x, base - h, x, base + h, paint);
        }
        canvas.drawLine(0, base, sfv.getWidth(), base, paint);
        holder.unlockCanvasAndPost(canvas);
    }

    private static byte[] wavHeader(long dataBytes, int rate, int channels) {
        long byteRate = (long) rate * channels * 2;
        long[][] fields = {{dataBytes + 36, 4}, {16, 4}, {1, 2}, {channels, 2}, {rate, 4}, {byteRate, 4}, {channels * 2, 2}, {16, 2}};
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        int[] at = {4, 16, 20, 22, 24, 28, 32, 34};
        for (int f = 0; f < fields.length; f++) {
            for (int b = 0; b < fields[f][1]; b++) h[at[f] + b] = (byte) (fields[f][0] >> (8 * b));
        }
        for (int b = 0; b < 4; b++) h[40 + b] = (byte) (dataBytes >> (8 * b));
        return h;
    }
}
