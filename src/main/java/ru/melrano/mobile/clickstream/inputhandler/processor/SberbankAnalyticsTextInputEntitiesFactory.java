/*
 * Hands out one text input storage for the whole process, built on the first getSingletonStorage
 * call through a nested holder class that the JVM initializes only once; the factory itself cannot
 * be instantiated.
 */
package ru.melrano.mobile.clickstream.inputhandler.processor;

public final class SberbankAnalyticsTextInputEntitiesFactory {

	private SberbankAnalyticsTextInputEntitiesFactory() {
		throw new IllegalStateException("Don't create new instance");
	}

	/**
	 * @return создаём объект класса, который будет хранить в себе состояние
	 */
	public static SberbankAnalyticsTextInputHandlerStorage getSingletonStorage() {
		return SingletonHolder.sInstance;
	}

	private static class SingletonHolder {
		public static final SberbankAnalyticsTextInputHandlerStorage sInstance =
				new SberbankAnalyticsTextInputHandlerStorage();
	}

}
