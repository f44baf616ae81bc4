// Stand-in for Bonsai (com.anthonycr.bonsai): runs work on some thread.
package com.anthonycr.bonsai;

public interface Scheduler {

    void execute(Runnable command);
}
