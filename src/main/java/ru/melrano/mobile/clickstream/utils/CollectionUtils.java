/*
 * Null-tolerant helpers for collections and maps: the emptiness checks treat null as empty, and
 * transform and wrapListSafe return new ArrayLists.
 */
package ru.melrano.mobile.clickstream.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable Map<?, ?> map) {
        return !isEmpty(map);
    }

    @Nullable
    public static <T> T lastOrNull(@Nullable List<T> list) {
        // For [a, b, c] this returns c. A null or empty list gives null, and so does a list whose
        // last element is null.
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    /**
     * The list is not null-checked: a null list throws at list.size(). Order and size are kept.
     */
    public static <T, R> List<R> transform(List<T> list, Function<T, R> function) {
        List<R> result = new ArrayList<>(list.size());
        for (T item : list) {
            result.add(function.apply(item));
        }
        return result;
    }

    /**
     * @return новый изменяемый список с элементами {@code list}.
     */
    public static <T> List<T> wrapListSafe(List<T> list) {
        return new ArrayList<>(list);
    }
}
