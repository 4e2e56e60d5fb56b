/*
 * Empty package-private subclass of BaseEntityHandler that adds no members.
 */
package com.gmail.olexorus.themis;

class EntityHandler extends BaseEntityHandler {
}
