// Stand-in for Bonsai (com.anthonycr.bonsai): a piece of work run on a chosen scheduler when subscribed.
package com.anthonycr.bonsai;

public class Observable<T> {
    private final OnSubscribe<T> onSubscribe;
    private Scheduler scheduler;

    private Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    /** Runs the work on the scheduler given to subscribeOn, or on this thread when none was given. */
    public void subscribe() {
        final Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onComplete() {
            }
        };
        Runnable work = new Runnable() {
            @Override
            public void run() {
                onSubscribe.onSubscribe(subscriber);
            }
        };
        if (scheduler == null) {
            work.run();
        } else {
            scheduler.execute(work);
        }
    }
}
