package com.gmail.olexorus.themis;

import java.util.Iterator;

// A store of entries kept in access order, oldest first.
interface EntryStore {
    StoredEntry first();

    void reinsert(StoredEntry entry);

    Iterator valueIterator();
}
