/*
 * Declares a package-private, non-final class with no members, so it has only an implicit
 * constructor and Object's methods.
 */
package com.gmail.olexorus.themis;

class HandlerBase {
}
