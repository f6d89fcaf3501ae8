/*
 * Declares a single check that reports whether an object is a task.
 */
package ru.valvofen.timemessagement.model;

public interface Item {
    boolean isTask();
}
