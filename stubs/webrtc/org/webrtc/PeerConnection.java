// Stand-in for the native WebRTC library (org.webrtc), which cannot run on this JVM: same names
// and signatures as the members the project calls, no media and no network.
package org.webrtc;

public class PeerConnection {
    public static class IceServer {
    }

    /** With no media engine there is no remote offer to answer. */
    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateFailure("No remote description");
    }

    public void close() {
    }
}
