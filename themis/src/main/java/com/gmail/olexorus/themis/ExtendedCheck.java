/*
 * Declares a package-private subclass of ExtensionBase that adds no members, so it inherits all
 * its behavior.
 */
package com.gmail.olexorus.themis;

class ExtendedCheck extends ExtensionBase {}
