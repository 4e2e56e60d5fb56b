/*
 * Marker interface extending kotlin.Function with no members of its own.
 */
package com.gmail.olexorus.themis;

import kotlin.Function;

public interface Sized extends Function {
}
