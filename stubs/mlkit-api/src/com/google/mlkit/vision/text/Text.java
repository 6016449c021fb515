package com.google.mlkit.vision.text;

import android.graphics.Rect;
import java.util.List;

public abstract class Text {
    public abstract List<TextBlock> getTextBlocks();

    /**
     * Neither class here returns the recognized text, which ML Kit does, and blocks give only a
     * bounding box, with no lines or corner points.
     */
    public abstract static class TextBlock {
        public abstract Rect getBoundingBox();
    }
}
