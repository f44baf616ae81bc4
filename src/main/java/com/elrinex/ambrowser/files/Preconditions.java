/*
 * Throws a RuntimeException when the reference is null and otherwise has no effect.
 */
package com.elrinex.ambrowser.files;

public class Preconditions {
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new RuntimeException("Object must not be null");
        }
    }
}
