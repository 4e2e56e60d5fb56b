package com.gmail.olexorus.themis;

public interface IteratorMarker {
}
