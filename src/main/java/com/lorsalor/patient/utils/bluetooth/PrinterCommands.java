package com.lorsalor.patient.utils.bluetooth;

/**
 * ESC/POS command bytes for the Bluetooth receipt printer.
 */
public class PrinterCommands {
    // ESC a n: 0 left, 1 centre, 2 right
    public static final byte[] ESC_ALIGN_LEFT = {0x1b, 'a', 0x00};
    public static final byte[] ESC_ALIGN_CENTER = {0x1b, 'a', 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = {0x1b, 'a', 0x02};
    // LF: print the buffer and feed one line
    public static final byte[] FEED_LINE = {10};
}
