package com.google.mlkit.vision.text;

public class TextRecognition {
    public static TextRecognizer getClient() {
        // Always throws in this stub, unlike ML Kit, which returns a text recognizer client.
        throw new UnsupportedOperationException("compile-only");
    }
}
