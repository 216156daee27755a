// Stand-in for AppMetrica's IReporter (not served on Maven Central): only the member the library calls.
package com.yandex.metrica;

import java.util.Map;

public interface IReporter {

    void reportEvent(String eventName, Map<String, Object> attributes);
}
