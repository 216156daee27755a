package ru.melrano.mobile.clickstream.handler;

/**
 * Handle for the send timer, shown only by its restart method.
 */
public interface ITimerHandler {

    /**
     * Перезапускает таймер отправки.
     */
    void startTimer();
}
