/*
 * Holds the single data-binding id, _all, numbered zero.
 */
package com.lorsalor.patient;

public class BR {
    public static final int _all = 0;
}
