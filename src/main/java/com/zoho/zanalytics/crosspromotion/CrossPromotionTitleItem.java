/*
 * View holder for a section heading row, setting the heading text each time it is bound.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.R;

class CrossPromotionTitleItem extends RecyclerView.ViewHolder {
    View contentView;

    public CrossPromotionTitleItem(@NonNull View itemView) {
        super(itemView);
        contentView = itemView;
    }

    /**
     * Looks up the title view on each bind rather than caching it.
     */
    public void bindToItem(String data) {
        TextView title = contentView.findViewById(R.id.section_title);
        title.setText(data);
    }
}
