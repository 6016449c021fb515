/*
 * View holder for the single status row that shows an error or no-data message in the promotion
 * list.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.R;

public class CrossPromotionNoData extends RecyclerView.ViewHolder {
    View itemView;
    public CrossPromotionNoData(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * Looks up the status text view on each bind and replaces its text with the given message.
     */
    public void bind(String msg) {
        ((TextView) itemView.findViewById(R.id.status_txt)).setText(msg);
    }
}
