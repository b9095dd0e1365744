// Stand-in for the YUV/MediaCodec renderer library: small working replacement, members the app calls only.
package com.fenredex;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLES 2 renderer of a video frame. Render type 1 draws I420 planes given by setYUVRenderData;
 * type 0 draws what a MediaCodec renders into the Surface handed out by OnSurfaceCreateListener.
 * Zoom, pan, rotation (90 degree steps) and a horizontal shift apply to both.
 */
public class WlRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; uniform mat4 uMvp; varying vec2 vTex;"
            + " void main(){ gl_Position = uMvp * aPos; vTex = aTex; }";
    private static final String YUV = "precision mediump float; varying vec2 vTex; uniform sampler2D sY, sU, sV;"
            + " void main(){ float y = texture2D(sY, vTex).r; float u = texture2D(sU, vTex).r - 0.5;"
            + " float v = texture2D(sV, vTex).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }";
    private static final String OES = "#extension GL_OES_EGL_image_external : require\n precision mediump float;"
            + " varying vec2 vTex; uniform samplerExternalOES sTex; void main(){ gl_FragColor = texture2D(sTex, vTex); }";

    private final FloatBuffer vertices = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private final FloatBuffer texCoords = floats(0, 1, 1, 1, 0, 0, 1, 0);
    private final float[] mvp = new float[16];
    private int yuvProgram, oesProgram, oesTexture;
    private final int[] yuvTextures = new int[3];
    private SurfaceTexture surfaceTexture;

    private int renderType = 1;
    private int width, height;
    private ByteBuffer y, u, v;
    private float zoom = 1f, transX, transY, move;
    private int rotate;

    private OnRenderListener onRenderListener;
    private OnSurfaceCreateListener onSurfaceCreateListener;

    public WlRender(Context context) {
    }

    private static FloatBuffer floats(float... f) {
        FloatBuffer b = ByteBuffer.allocateDirect(f.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(f).position(0);
        return b;
    }

    public void setOnRenderListener(OnRenderListener l) { onRenderListener = l; }
    public void setOnSurfaceCreateListener(OnSurfaceCreateListener l) { onSurfaceCreateListener = l; }
    public void setRenderType(int type) { renderType = type; }

    public synchronized void setYUVRenderData(int w, int h, byte[] yData, byte[] uData, byte[] vData) {
        width = w;
        height = h;
        y = ByteBuffer.wrap(yData);
        u = ByteBuffer.wrap(uData);
        v = ByteBuffer.wrap(vData);
    }

    public void setYUVzoom(float ratio, float tx, float ty) {
        zoom = ratio;
        transX = tx;
        transY = ty;
        requestRender();
    }

    public void setRotate() {
        rotate = (rotate + 90) % 360;
        requestRender();
    }

    public void setMove(float x) {
        move = x;
        requestRender();
    }

    private void requestRender() {
        if (onRenderListener != null) onRenderListener.onRender();
    }

    private static int program(String vs, String fs) {
        int p = GLES20.glCreateProgram();
        int[] types = {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        String[] sources = {vs, fs};
        for (int i = 0; i < 2; i++) {
            int s = GLES20.glCreateShader(types[i]);
            GLES20.glShaderSource(s, sources[i]);
            GLES20.glCompileShader(s);
            GLES20.glAttachShader(p, s);
        }
        GLES20.glLinkProgram(p);
        return p;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        yuvProgram = program(VERTEX, YUV);
        oesProgram = program(VERTEX, OES);
        GLES20.glGenTextures(3, yuvTextures, 0);
        for (int t : yuvTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        int[] oes = new int[1];
        GLES20.glGenTextures(1, oes, 0);
        oesTexture = oes[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        if (onSurfaceCreateListener != null) onSurfaceCreateListener.onSurfaceCreate(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        requestRender();
    }

    private void bindCommon(int p) {
        GLES20.glUseProgram(p);
        Matrix.setIdentityM(mvp, 0);
        Matrix.translateM(mvp, 0, transX + move, transY, 0);
        Matrix.scaleM(mvp, 0, zoom, zoom, 1);
        Matrix.rotateM(mvp, 0, -rotate, 0, 0, 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(p, "uMvp"), 1, false, mvp, 0);
        int pos = GLES20.glGetAttribLocation(p, "aPos"), tex = GLES20.glGetAttribLocation(p, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (renderType == 1) {
            if (y == null || width <= 0 || height <= 0) return;
            bindCommon(yuvProgram);
            ByteBuffer[] planes = {y, u, v};
            String[] names = {"sY", "sU", "sV"};
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            for (int i = 0; i < 3; i++) {
                int w = i == 0 ? width : width / 2, h = i == 0 ? height : height / 2;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, names[i]), i);
            }
        } else {
            if (surfaceTexture == null) return;
            surfaceTexture.updateTexImage();
            bindCommon(oesProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(oesProgram, "sTex"), 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public interface OnRenderListener {
        void onRender();
    }

    public interface OnSurfaceCreateListener {
        void onSurfaceCreate(Surface surface);
    }
}
