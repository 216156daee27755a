// Stand-in for AppMetrica's YandexMetrica (not served on Maven Central): its reporter writes each event
// and its attributes to android.util.Log and sends nothing.
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

public final class YandexMetrica {

    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static IReporter getReporter(Context context, String apiKey) {
        return (eventName, attributes) -> Log.i(TAG, eventName + " " + attributes);
    }
}
