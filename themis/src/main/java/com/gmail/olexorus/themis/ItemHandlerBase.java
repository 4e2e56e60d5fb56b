/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gmail.olexorus.themis;

class ItemHandlerBase {
}
