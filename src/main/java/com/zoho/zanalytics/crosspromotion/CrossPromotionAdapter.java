/*
 * Turns a fetch result of promoted apps into one flat list of rows and shows each row with a view
 * holder chosen by the row's Java type. A row is a section title String, an app item, or a single
 * error object. processResult builds that list both at construction and in refreshData, which
 * diffs the old list against the new one and sends only the changes to the RecyclerView.
 * getItemViewType, onCreateViewHolder and onBindViewHolder share one mapping from type to holder,
 * so adding a new row kind means changing all three.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.AppticsCrossPromotion;
import com.zoho.zanalytics.AppticsCrossPromotionActivity;
import com.zoho.zanalytics.R;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class CrossPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int ITEM_TYPE_APP = 1;
    static final int ITEM_TYPE_TITLE = 0;
    static final int ITEM_TYPE_ERROR = 2;
    /**
     * Holds only String titles, AppItemData entries and ErrorValueObject rows, because each row's
     * view type is found with instanceof checks.
     */
    ArrayList<Object> promoList = new ArrayList<>();
    AppticsCrossPromotionActivity activity;

    public CrossPromotionAdapter(AppticsCrossPromotionActivity activity, AppticsCrossPromotion.AppsFetchResult result) {
        this.activity = activity;
        promoList.addAll(processResult(result));
    }

    /**
     * Apps with getAppType 0 go under the relevant-apps title and any other value under the
     * other-apps title, each group kept in input order. A title is added only when its group is
     * non-empty. Example: types [1, 0, 1] give [relevant title, app2, other title, app1, app3].
     * With no apps, exactly one error row is produced, so the returned list is never empty.
     */
    private ArrayList<Object> processResult(AppticsCrossPromotion.AppsFetchResult result) {
        ArrayList<Object> promoList = new ArrayList<>();
        if (result.getApps() != null && result.getApps().size() > 0) {
            ArrayList<AppItemData> relevantApps = new ArrayList<>();
            ArrayList<AppItemData> otherApps = new ArrayList<>();
            for (int i = 0; i < result.getApps().size(); i++) {
                AppItemData appItemData = result.getApps().get(i);
                if (appItemData.getAppType() == 0) {
                    relevantApps.add(appItemData);
                } else {
                    otherApps.add(appItemData);
                }
            }
            if (relevantApps.size() > 0) {
                promoList.add(activity.getString(R.string.cross_promotion_relevant_apps));
                promoList.addAll(relevantApps);
            }
            if (otherApps.size() > 0) {
                promoList.add(activity.getString(R.string.cross_promotion_other_apps));
                promoList.addAll(otherApps);
            }
        } else {
            if (!result.isNetworkFetchSuccessful()) {
                // A failed fetch caused by UnknownHostException or CrossPromotionFetchException
                // shows the no-internet text; a failure with any other exception, or none, shows
                // the generic error.
                if (result.getNetworkFetchException() != null &&
                        (result.getNetworkFetchException() instanceof UnknownHostException ||
                                result.getNetworkFetchException() instanceof AppticsCrossPromotion.CrossPromotionFetchException)) {
                    promoList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_no_internet_error)));
                } else {
                    promoList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_something_went_wrong)));
                }
            } else {
                // The fetch succeeded but returned no apps, so the no-data message is shown.
                promoList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_no_data)));
            }
        }
        return promoList;
    }

    public void refreshData(AppticsCrossPromotion.AppsFetchResult result) {
        ArrayList<Object> newList = processResult(result);
        // The diff has to be computed before promoList is cleared, because the callback reads
        // promoList as the old list. Dispatching only after the swap means rebinding reads the new
        // contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PromoListDiffUtils(newList));
        promoList.clear();
        promoList.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_APP:
                return new CrossPromotionAppItem(layoutInflater.inflate(R.layout.layout_apptics_cross_promo_app_item, parent, false), activity);
            case ITEM_TYPE_TITLE:
                return new CrossPromotionTitleItem(layoutInflater.inflate(R.layout.layout_apptics_cross_promo_title_item, parent, false));
            case ITEM_TYPE_ERROR:
                return new CrossPromotionNoData(layoutInflater.inflate(R.layout.layout_apptics_cross_promo_no_data, parent, false));
            default:
                // Only the three values returned by getItemViewType can reach this switch.
                throw new IllegalStateException("Item View Type not found");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CrossPromotionAppItem) {
            ((CrossPromotionAppItem) holder).bindToItem((AppItemData) promoList.get(position));
        } else if (holder instanceof CrossPromotionTitleItem) {
            ((CrossPromotionTitleItem) holder).bindToItem(promoList.get(position).toString());
        } else if (holder instanceof CrossPromotionNoData) {
            ((CrossPromotionNoData) holder).bind(((ErrorValueObject) (promoList.get(position))).getErrorMsg());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Pairs with getItemCount, which reports one row for an empty list, so that lone row is
        // typed as an error.
        if (promoList.size() == 0) {
            return ITEM_TYPE_ERROR;
        }
        if (promoList.get(position) instanceof AppItemData) {
            return ITEM_TYPE_APP;
        } else if (promoList.get(position) instanceof String) {
            return ITEM_TYPE_TITLE;
        } else {
            return ITEM_TYPE_ERROR;
        }
    }

    @Override
    public int getItemCount() {
        return promoList.size() == 0 ? 1 : promoList.size();
    }

    /**
     * Compares the outer promoList (old) with newList using equals both for identity and for
     * contents, so an equal pair counts as unchanged and anything else as a removal plus an
     * insertion. Titles compare by text. ErrorValueObject does not override equals, so a freshly
     * built error row always replaces the old one.
     */
    private class PromoListDiffUtils extends DiffUtil.Callback {

        ArrayList<Object> newList;

        public PromoListDiffUtils(ArrayList<Object> newList) {
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return promoList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return promoList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return promoList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    /**
     * Wraps an error message so getItemViewType can tell it apart from title rows, which are also
     * plain text.
     */
    static class ErrorValueObject {
        private String errorMsg = "";
        public ErrorValueObject(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }

}
