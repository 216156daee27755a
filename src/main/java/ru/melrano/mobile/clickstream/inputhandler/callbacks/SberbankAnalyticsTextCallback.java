/*
 * Supplies the current text on demand, read lazily at call time.
 */
package ru.melrano.mobile.clickstream.inputhandler.callbacks;

public interface SberbankAnalyticsTextCallback {
	String getText();
}
