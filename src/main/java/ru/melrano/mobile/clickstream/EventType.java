/*
 * Source-retained annotation that groups the string constants used as event type names. It is not
 * kept in class files, so it can only serve as a marker for source-level tools.
 */
package ru.melrano.mobile.clickstream;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

    String SHOW = "show";
    String FOCUS = "focus";
    String UNFOCUS = "unfocus";
    String CLICK = "click";
    String COPY = "copy";
    String PASTE = "paste";
    String INPUT = "input";
    String DELETE = "delete";
    String START_DRAGGING = "start dragging";
    String STOP_DRAGGING = "stop dragging";
    String UNKNOWN = "unknown";
}
