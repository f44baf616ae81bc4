// Stand-in for Bonsai (com.anthonycr.bonsai): what the work reports its end to.
package com.anthonycr.bonsai;

public interface Subscriber<T> {

    void onComplete();
}
