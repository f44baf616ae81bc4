// Stand-in for Bonsai (com.anthonycr.bonsai): the work an Observable does for a subscriber.
package com.anthonycr.bonsai;

public interface OnSubscribe<T> {

    void onSubscribe(Subscriber<T> subscriber);
}
