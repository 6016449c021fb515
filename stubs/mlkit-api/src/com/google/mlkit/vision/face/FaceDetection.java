package com.google.mlkit.vision.face;

public class FaceDetection {
    public static FaceDetector getClient() {
        // Always throws in this stub, unlike ML Kit, which returns a face detector client.
        throw new UnsupportedOperationException("compile-only");
    }
}
