/*
 * Adds a 15 dp gap below every list row except the last, converting dp to pixels from the screen
 * density each time offsets are asked for.
 */
package com.zoho.zanalytics.crosspromotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AppItemDivider extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The final adapter position gets no bottom offset, so no spacing is left after the last
        // item.
        if (position != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = convertDpToPixel(15, view.getContext());
        }
    }

     private int convertDpToPixel(int dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, e.g. 320 / 160 = 2.0, so 15 dp becomes
        // 30 px; the int cast drops any fraction.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

}
