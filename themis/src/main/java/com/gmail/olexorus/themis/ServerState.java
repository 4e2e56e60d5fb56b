package com.gmail.olexorus.themis;

/** A counter the version comparison keeps when its switch is set. */
final class ServerState {
    static int counter;
}
