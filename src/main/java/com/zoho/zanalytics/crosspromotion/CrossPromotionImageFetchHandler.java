/*
 * Delivers a fetched icon bitmap to an ImageView on the main thread, applying it only when the
 * message's "tag" extra still matches the view's tag.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class CrossPromotionImageFetchHandler extends Handler {
    ImageView appIcon;

    public CrossPromotionImageFetchHandler(ImageView appIcon) {
        super(Looper.getMainLooper());
        this.appIcon = appIcon;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String thisTag = msg.getData().getString("tag");
            // A mismatch means the row was rebound to another app after the fetch began, so the
            // bitmap is dropped; a null view tag throws and is caught and logged.
            if (appIcon.getTag().equals(thisTag) && msg.obj != null) {
                appIcon.setImageBitmap((Bitmap) msg.obj);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
