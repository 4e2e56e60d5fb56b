/*
 * Declares a package-private CheckBase subclass that adds no members.
 */
package com.gmail.olexorus.themis;

class DefaultCheck extends CheckBase {
}
