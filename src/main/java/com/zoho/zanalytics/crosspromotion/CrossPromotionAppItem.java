/*
 * Fills one promoted-app row with the app's name and description. Its button reads open or
 * install, depending on whether the package exists on the device. The icon comes from the
 * activity's memory cache when present; otherwise a background fetch posts it to a
 * CrossPromotionImageFetchHandler bound to the row's ImageView. The view tag, derived from the
 * package name, lets a recycled row ignore icons fetched for an earlier app. The activity is held
 * weakly and checked again before each use.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.AppticsCrossPromotionActivity;
import com.zoho.zanalytics.R;

import java.lang.ref.WeakReference;

class CrossPromotionAppItem extends RecyclerView.ViewHolder {
    View contentView;
    CrossPromotionImageFetchHandler handler;
    Runnable imageFetchRunnable;
    WeakReference<AppticsCrossPromotionActivity> weakActivity;

    public CrossPromotionAppItem(@NonNull View itemView, AppticsCrossPromotionActivity activity) {
        super(itemView);
        contentView = itemView;
        weakActivity = new WeakReference<>(activity);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops any queued message with code 1 and the fetch runnable from the most recent
                // handler. Handlers from earlier binds are not tracked and are not cleared here.
                if (handler != null) {
                    handler.removeMessages(1);
                    handler.removeCallbacks(imageFetchRunnable);
                }
            }
        });
    }

    public void bindToItem(AppItemData data) {
        TextView txtAppName = contentView.findViewById(R.id.app_name);
        TextView txtAppDesc = contentView.findViewById(R.id.app_desc);
        Button btnAction = contentView.findViewById(R.id.action);
        ImageView imgView = contentView.findViewById(R.id.app_icon);

        // Set before the fetch is submitted so the handler can compare tags, e.g.
        // "com.example.app" becomes "comexampleapp".
        imgView.setTag(getTag(data.getPackageName()));

        txtAppName.setText(data.getAppName());
        txtAppDesc.setText(data.getAppDesc());

        if (isAppInstalled(data.getPackageName())) {
            btnAction.setText(R.string.cross_promotion_open_app);
            // Stores the state seen at bind time so the click listener reports the same state the
            // button label showed.
            data.setInstalled(true);
        } else {
            btnAction.setText(R.string.cross_promotion_install_app);
            data.setInstalled(false);
        }

        AppticsCrossPromotionActivity activity = weakActivity.get();
        // Text and button label are already set, so only the icon and the click listener are
        // skipped once the activity is gone.
        if (activity == null) return;

        Bitmap cachedIcon = activity.getBitmapFromMemCache(data.getAppIcon());
        if (cachedIcon == null) {
            // Blanks the recycled view so another app's icon is not shown while this one loads.
            imgView.setImageDrawable(null);
            handler = new CrossPromotionImageFetchHandler(imgView);
            imageFetchRunnable = activity.getImageFetchRunnable(
                    data.getAppIcon(),
                    getTag(data.getPackageName()), handler
            );
            activity.submitTask(imageFetchRunnable);
        } else {
            imgView.setImageBitmap(cachedIcon);
        }

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppticsCrossPromotionActivity activity = weakActivity.get();
                if (activity != null) {
                    activity.onAppItemClicked(data.getAppticsId(), data.getPackageName(), data.isInstalled());
                }
            }
        });
    }

    private String getTag(String pkgName) {
        return pkgName.replace(".", "").toLowerCase();
    }

    private boolean isAppInstalled(String pkgName) {
        try {
            // getApplicationInfo throws for an unknown package; any exception is treated as not
            // installed.
            contentView.getContext().getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (Exception exp) {
            return false;
        }
    }
}
