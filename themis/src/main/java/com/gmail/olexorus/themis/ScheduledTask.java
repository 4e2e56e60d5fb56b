package com.gmail.olexorus.themis;

/** Work handed to the server's main thread. */
public interface ScheduledTask {

    void execute();
}
