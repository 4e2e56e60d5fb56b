package com.gmail.olexorus.themis;

/** A condition worked out the first time it is asked for, then kept. */
final class Condition {

    private MoveTask task;
    private Boolean result;

    Condition(MoveTask task) {
        this.task = task;
    }

    Object evaluate() {
        if (result == null) {
            result = task.call();
            task = null;
        }
        return result;
    }
}
