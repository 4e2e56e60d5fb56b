/*
 * Abstract serializable base that holds a fixed int index set at construction and renders itself
 * through ObjectRenderer.render.
 */
package com.gmail.olexorus.themis;

import java.io.Serializable;

public abstract class IndexedObject implements Sized, Serializable {
    private final int index;

    public IndexedObject(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return ObjectRenderer.render(this);
    }
}
