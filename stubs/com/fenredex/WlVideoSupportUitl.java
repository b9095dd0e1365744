// Stand-in for the YUV/MediaCodec renderer library: small working replacement, members the app calls only.
package com.fenredex;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class WlVideoSupportUitl {
    /** True when some decoder on this device handles the mime type (e.g. "video/avc"). */
    public static boolean isSupportCodec(String mime) {
        if (mime == null) return false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) return true;
            }
        }
        return false;
    }
}
