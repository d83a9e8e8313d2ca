/*
 * Throws a NullPointerException naming the argument when a required reference is null, and
 * otherwise returns it so the check can wrap an assignment.
 */
package com.fennotix.user.net;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " should not be null!");
        }
        return reference;
    }
}
