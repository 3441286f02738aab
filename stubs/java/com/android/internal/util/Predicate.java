// Stands in for the hidden platform interface com.android.internal.util.Predicate, which Fresco 0.9
// calls and android-all (the Robolectric host runtime) lacks. A plain stand-in: the interface only.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
