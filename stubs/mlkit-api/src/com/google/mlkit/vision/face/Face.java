package com.google.mlkit.vision.face;

import android.graphics.Rect;

public abstract class Face {
    /**
     * Only the bounding box is declared here, while ML Kit's Face also offers landmarks, contours
     * and tracking IDs.
     */
    public abstract Rect getBoundingBox();
}
