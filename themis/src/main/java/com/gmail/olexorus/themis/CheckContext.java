/*
 * Holds no state; the public constructor accepts a Config but ignores it.
 */
package com.gmail.olexorus.themis;

public final class CheckContext {

    private CheckContext() {}

    public CheckContext(Config config) {
        this();
    }
}
