/*
 * Renders one device's video through NativeAgent: onSurfaceChanged sets up the native renderer for
 * the new surface size, and each onDrawFrame asks it to draw with the current zoom and offsets.
 */
package com.base.jninative;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    private String mDeviceId;
    /**
     * Zoom state is static, so a zoom call changes what every renderer instance draws on its next
     * frame.
     */
    private static float zoom_ratio = 1.0f;//放大的比例
    private static float translationX = 0.0f;//x偏移比例
    private static float translationY = 0.0f;//y 偏移比例

    public GLRenderer(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        NativeAgent.getInstance().stepGlRender(mDeviceId, zoom_ratio, translationX, translationY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Without a device id the native setup is skipped, but the GL viewport is still resized.
        if (mDeviceId != null) {
            NativeAgent.getInstance().initGlRender(mDeviceId, 0, width, height);
        }
        gl.glViewport(0, 0, width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public static void zoom(float rate, float translation_x, float translation_y) {
        zoom_ratio = rate;
        translationX = translation_x;
        translationY = translation_y;
    }

    public void clear() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

}
