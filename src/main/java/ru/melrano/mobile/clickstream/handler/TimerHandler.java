/*
 * Runs the given Runnable on the handler's looper after a fixed delay; each startTimer call
 * cancels any pending run and schedules a new one.
 */
package ru.melrano.mobile.clickstream.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TimerHandler extends Handler implements ITimerHandler {
    private static final int MSG_HANDLER_TIMER = 0;

    private final Runnable mRunnable;
    private final long mTimeDelay;

    /**
     * Constructor some handler on some looper
     *
     * @param looper looper what handler use
     */
    public TimerHandler(Looper looper, Runnable runnable, long timeDelay) {
        super(looper);
        mRunnable = runnable;
        mTimeDelay = timeDelay;
    }

    @Override
    public void startTimer() {
        // Dropping the queued message first keeps at most one run pending, so calls closer
        // together than the delay keep postponing it.
        removeMessages(MSG_HANDLER_TIMER);
        sendEmptyMessageDelayed(MSG_HANDLER_TIMER, mTimeDelay);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HANDLER_TIMER) {
            mRunnable.run();
        } else {
            super.handleMessage(msg);
        }
    }
}
