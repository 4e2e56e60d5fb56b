/*
 * Empty package-private subclass of ItemHandlerBase that adds no members.
 */
package com.gmail.olexorus.themis;

class ItemHandler extends ItemHandlerBase {
}
