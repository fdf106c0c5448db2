package com.lorsalor.patient.utils.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;

public class Utils {

    // A decorative separator line for printUnicode.
    public static final byte[] UNICODE_TEXT = "* * * * * * * * * * * * * * * * * * * *".getBytes(StandardCharsets.US_ASCII);

    /**
     * ESC/POS raster bit image (GS v 0, normal density): one bit per pixel, 1 = dark, each row
     * padded to whole bytes, most significant bit leftmost.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1d;
        data[1] = 'v';
        data[2] = '0';
        data[3] = 0;
        data[4] = (byte) (bytesPerRow & 0xff);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xff);
        data[6] = (byte) (height & 0xff);
        data[7] = (byte) ((height >> 8) & 0xff);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
