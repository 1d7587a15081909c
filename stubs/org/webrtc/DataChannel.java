// Stand-in for WebRTC's DataChannel: the two ends of a channel between peers of this process, joined in memory;
// each buffer sent arrives, copied, at the other end's observer.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private final int id;
    private volatile State state = State.CONNECTING;
    private DataChannel other;
    private Observer observer;

    DataChannel(String label, int id) {
        this.label = label;
        this.id = id;
    }

    static void link(DataChannel a, DataChannel b) {
        synchronized (DataChannel.class) {
            a.other = b;
            b.other = a;
        }
        a.setState(State.OPEN);
        b.setState(State.OPEN);
    }

    public void registerObserver(Observer observer) {
        boolean open;
        synchronized (this) {
            this.observer = observer;
            open = state == State.OPEN;
        }
        if (open) {
            PeerConnection.SIGNALING.execute(observer::onStateChange);
        }
    }

    public synchronized void unregisterObserver() {
        observer = null;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    /**
     * This is always 0 here, so onBufferedAmountChange is never called. In WebRTC it is the number
     * of bytes queued but not yet sent.
     */
    public long bufferedAmount() {
        return 0;
    }

    public boolean send(Buffer buffer) {
        DataChannel target;
        synchronized (DataChannel.class) {
            target = other;
        }
        if (state != State.OPEN || target == null) {
            return false;
        }
        ByteBuffer source = buffer.data.duplicate();
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source);
        copy.flip();
        final Buffer received = new Buffer(copy, buffer.binary);
        final DataChannel to = target;
        PeerConnection.SIGNALING.execute(() -> {
            Observer o;
            synchronized (to) {
                o = to.observer;
            }
            if (o != null && to.state == State.OPEN) {
                o.onMessage(received);
            }
        });
        return true;
    }

    public void close() {
        DataChannel target;
        synchronized (DataChannel.class) {
            target = other;
            other = null;
            if (target != null) {
                target.other = null;
            }
        }
        // Both ends go straight to CLOSED at once, with none of the CLOSING state that WebRTC
        // reports first.
        setState(State.CLOSED);
        if (target != null) {
            target.setState(State.CLOSED);
        }
    }

    public void dispose() {
        close();
    }

    /** The observer registered at the change hears it; one registered later hears an open channel from registerObserver. */
    private void setState(State newState) {
        final Observer o;
        synchronized (this) {
            if (state == newState) {
                return;
            }
            state = newState;
            o = observer;
        }
        if (o != null) {
            PeerConnection.SIGNALING.execute(o::onStateChange);
        }
    }
}
