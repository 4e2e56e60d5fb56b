package com.gmail.olexorus.themis;

/** Defers a move's condition until a check asks for it. */
final class Scheduler {

    static Condition schedule(MoveTask task) {
        return new Condition(task);
    }
}
