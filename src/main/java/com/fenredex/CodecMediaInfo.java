/*
 * Holds the pieces one video decoding session needs: the output Surface, the MediaCodec, its
 * MediaFormat, a BufferInfo, a device id and the WlGLSurfaceView that renders frames. It only
 * stores and returns references. Nothing here creates, configures or releases the codec, so the
 * owner must set these up and tear them down. Setters use a capitalized Set prefix while getters
 * use get, and the device id has no getter.
 */
package com.fenredex;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

public class CodecMediaInfo {

    private Surface surface;
    private MediaCodec mediaCodec;
    private MediaFormat mediaFormat;
    private MediaCodec.BufferInfo info;

    private WlGLSurfaceView glsurface ;

    private String deviceId;

    public void SetWlGLSurfaceView(WlGLSurfaceView glsurface)
    {
        this.glsurface =glsurface;
    }
    public WlGLSurfaceView getWlGLSurfaceView() {
        return glsurface;
    }

    public void SetDeviceId(String deviceId)
    {
        this.deviceId=deviceId;
    }

    public void SetSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    public void SetMediaCodec(MediaCodec mediaCodec) {
        this.mediaCodec = mediaCodec;
    }

    public MediaCodec getMediaCodec() {
        return mediaCodec;
    }

    public void SetMediaFormat(MediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public void SetBufferInfo(MediaCodec.BufferInfo info) {
        this.info = info;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return info;
    }
}
