/*
 * Declares a package-private class with no members, holding only Java's implicit default
 * constructor and Object's methods.
 */
package com.gmail.olexorus.themis;

class ExtensionBase {
}
