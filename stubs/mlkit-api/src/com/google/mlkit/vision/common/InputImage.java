package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // Always throws in this stub, unlike ML Kit, which returns an image wrapping the bitmap.
        throw new UnsupportedOperationException("compile-only");
    }
}
