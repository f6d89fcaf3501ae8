/*
 * Declares a single check that reports whether an object is a friend.
 */
package ru.valvofen.timemessagement.model;

public interface Friend {
    boolean isFriend();
}
