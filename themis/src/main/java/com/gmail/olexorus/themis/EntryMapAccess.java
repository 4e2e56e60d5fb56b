/*
 * Declares a package-private interface with no members; only types in this package can name or
 * implement it.
 */
package com.gmail.olexorus.themis;

interface EntryMapAccess {
}
