// Stand-in for Bonsai (com.anthonycr.bonsai): the schedulers callers pick from.
package com.anthonycr.bonsai;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Schedulers {
    private static Scheduler worker;
    private static Scheduler main;

    private Schedulers() {
    }

    /** One background thread, shared by all callers. */
    public static synchronized Scheduler worker() {
        if (worker == null) {
            final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "bonsai-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            worker = new Scheduler() {
                @Override
                public void execute(Runnable command) {
                    executor.execute(command);
                }
            };
        }
        return worker;
    }

    /** The main thread, through a Handler on the main looper. */
    public static synchronized Scheduler main() {
        if (main == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            main = new Scheduler() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }
        return main;
    }
}
