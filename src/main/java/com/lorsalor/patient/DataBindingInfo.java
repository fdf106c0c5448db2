/*
 * Empty class with no members; nothing in it runs.
 */
package com.lorsalor.patient;

public class DataBindingInfo {
}
