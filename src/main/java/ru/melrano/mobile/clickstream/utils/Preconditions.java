/*
 * Null checks that return their argument, so a value can be checked and stored in one expression;
 * the second form puts a message on the exception.
 */
package ru.melrano.mobile.clickstream.utils;

/**
 * Проверки аргументов.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
