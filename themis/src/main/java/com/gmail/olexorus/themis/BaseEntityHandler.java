/*
 * Declares an empty package-private subclass of HandlerBase with no members of its own.
 */
package com.gmail.olexorus.themis;

class BaseEntityHandler extends HandlerBase {
}
