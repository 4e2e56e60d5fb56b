package com.gmail.olexorus.themis;

// A key and value with the time it was last touched.
class StoredEntry {
    final Object key;
    final Object value;
    long lastAccess;

    StoredEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
        this.refresh();
    }

    void refresh() {
        this.lastAccess = System.currentTimeMillis();
    }
}
