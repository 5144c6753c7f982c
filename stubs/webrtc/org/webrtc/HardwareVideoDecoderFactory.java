// Stand-in for the native WebRTC library (org.webrtc), which cannot run on this JVM: same names
// and signatures as the members the project calls, no media and no network.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Offers the codecs of the device's hardware video decoders that the predicate allows. */
public class HardwareVideoDecoderFactory implements VideoDecoderFactory {
    private static final Map<String, String> CODECS = Map.of(
            "video/x-vnd.on2.vp8", "VP8", "video/x-vnd.on2.vp9", "VP9",
            "video/avc", "H264", "video/hevc", "H265", "video/av01", "AV1");

    private final Predicate<MediaCodecInfo> codecAllowedPredicate;

    public HardwareVideoDecoderFactory(EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !info.isHardwareAccelerated() || !codecAllowedPredicate.test(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                String name = CODECS.get(type);
                if (name != null) {
                    codecs.add(new VideoCodecInfo(name));
                }
            }
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }
}
