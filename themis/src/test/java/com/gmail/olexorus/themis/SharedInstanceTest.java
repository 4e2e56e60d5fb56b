/*
 * Checks that repeated SharedInstance.getInstance calls return the very same object, and that this
 * object reports itself enabled.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SharedInstanceTest {
    @Test
    void givesTheOneEnabledInstance() {
        SharedInstance first = SharedInstance.getInstance();
        SharedInstance second = SharedInstance.getInstance();
        assertSame(first, second);
        assertTrue(first.isEnabled());
    }
}
