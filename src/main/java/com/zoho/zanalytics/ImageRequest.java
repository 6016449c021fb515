/*
 * Pairs a bitmap with the form field name used for its multipart upload.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

class ImageRequest {

    Bitmap bitmap;
    String name;

    ImageRequest(String name, Bitmap bitm) {
        this.name = name;
        bitmap = bitm;
    }
}
