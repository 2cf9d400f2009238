/*
 * Adapts an Android Handler to the MessageHandler interface. Messages go out wrapped in
 * PooledMessage objects drawn from a static pool that every instance shares. Each obtain method
 * pulls a wrapper and fills it with a Handler message. send or sendAtFront delivers the message
 * and returns the wrapper to the pool. After sending, a wrapper must not be touched, because
 * another caller may already hold it. The remaining methods forward directly to the handler.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class PooledMessenger implements MessageHandler {
    /**
     * A pending message taken from the shared pool; it goes back to the pool once sent.
     */
    public static final class PooledMessage implements MessageHandler.PendingMessage {
        /**
         * Both fields are cleared when the wrapper is recycled.
         */
        public Message msg;
        public PooledMessenger owner;

        public PooledMessage() {
        }

        /**
         * Returns this so it can be chained after obtain().
         */
        public PooledMessage init(Message msg, PooledMessenger owner) {
            this.msg = msg;
            this.owner = owner;
            return this;
        }

        @Override
        public void send() {
            ((Message) Assertions.checkNotNull(msg)).sendToTarget();
            recycleSelf();
        }

        /**
         * The wrapper is recycled whether or not the handler accepted the message.
         */
        public boolean sendAtFront(Handler handler) {
            boolean sent = handler.sendMessageAtFrontOfQueue((Message) Assertions.checkNotNull(msg));
            recycleSelf();
            return sent;
        }

        public final void recycleSelf() {
            // The references are cleared before pooling, so idle wrappers keep no Message or
            // messenger alive.
            msg = null;
            owner = null;
            recycle(this);
        }
    }

    public final Handler handler;

    private static final int SIZE_OF_POOL = 50;
    /**
     * Every access is guarded by synchronizing on this list, so threads can obtain and recycle
     * wrappers concurrently.
     */
    public static final List<PooledMessage> messagePool =
            new ArrayList<>(SIZE_OF_POOL);

    public PooledMessenger(Handler handler) {
        this.handler = handler;
    }

    public static void addToPool(PooledMessage message) {
        synchronized (messagePool) {
            // Once 50 wrappers are pooled, extras are dropped and left to garbage collection.
            if (messagePool.size() < SIZE_OF_POOL) {
                messagePool.add(message);
            }
        }
    }

    public static PooledMessage obtain() {
        synchronized(messagePool) {
            // Takes from the tail, which is cheap to remove from an ArrayList. A new wrapper is
            // created when the pool is empty.
            return messagePool.isEmpty() ?
                    new PooledMessage() : messagePool.remove(messagePool.size()-1);
        }
    }

    public static void recycle(PooledMessage message) {
        addToPool(message);
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    @Override
    public MessageHandler.PendingMessage obtainMessageFull(int what, int arg1, int arg2, Object obj) {
        // The Message itself comes from the Handler's own obtain; only the wrapper is pooled here.
        return obtain().init(handler.obtainMessage(what, arg1, arg2, obj), this);
    }

    @Override
    public void removeCallbacks(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    @Override
    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long when) {
        return handler.sendEmptyMessageAtTime(what, when);
    }

    @Override
    public MessageHandler.PendingMessage obtainMessage(int what) {
        return obtain().init(handler.obtainMessage(what), this);
    }

    @Override
    public MessageHandler.PendingMessage obtainMessageWithObject(int what, Object obj) {
        return obtain().init(handler.obtainMessage(what, obj), this);
    }

    @Override
    public MessageHandler.PendingMessage obtainMessageWithArgs(int what, int arg1, int arg2) {
        return obtain().init(handler.obtainMessage(what, arg1, arg2), this);
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public boolean sendAtFront(MessageHandler.PendingMessage message) {
        // The cast requires a message produced by one of this class's obtain methods; any other
        // PendingMessage type throws ClassCastException.
        return ((PooledMessage) message).sendAtFront(handler);
    }
}
