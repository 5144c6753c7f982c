// Stand-in for the native WebRTC library (org.webrtc), which cannot run on this JVM: same names
// and signatures as the members the project calls, no media and no network.
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
