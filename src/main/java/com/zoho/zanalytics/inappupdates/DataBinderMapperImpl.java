/*
 * Resolves data-binding classes for this module's single bound layout, version_alert: the layout
 * resource ID is mapped to a small internal ID, and the root view's tag confirms which binding to
 * build. It also maps tag strings back to layout IDs and binding-variable IDs to names, and lists
 * the mappers of libraries whose bindings must resolve alongside this one.
 */
package com.zoho.zanalytics.inappupdates;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.inappupdates.databinding.VersionAlertBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal IDs start at 1 because SparseIntArray.get returns 0 for missing keys, which the
     * lookups below treat as a layout that is not this module's.
     */
    private static final int LAYOUT_VERSIONALERT = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.version_alert, LAYOUT_VERSIONALERT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_VERSIONALERT: {
                    // The root tag must be exactly "layout/version_alert_0"; a tagged view with
                    // any other tag raises IllegalArgumentException rather than falling through to
                    // null.
                    if ("layout/version_alert_0".equals(tag)) {
                        return new VersionAlertBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for version_alert is invalid. Received: " + tag);
                }
            }
        }
        // Null for any layout ID not in the table, such as one from another module.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For a known layout the tag is still required, but the multi-root form builds no binding
        // and always returns null.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A null or unknown tag yields 0, the same no-match value the SparseIntArray lookup gives.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an ID outside 0 to 17.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper and the com.zoho.zanalytics mapper are returned so bindings
        // from those libraries can be resolved too.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.zoho.zanalytics.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(18);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "arrowIcon");
            sKeys.put(2, "attachVar");
            sKeys.put(3, "attachmentsTitle");
            sKeys.put(4, "backgroundRes");
            sKeys.put(5, "blurIcon");
            sKeys.put(6, "buttonColor");
            sKeys.put(7, "defaultImpl");
            sKeys.put(8, "diagnosisVar");
            sKeys.put(9, "dialogVar");
            sKeys.put(10, "fileSize");
            sKeys.put(11, "maskIcon");
            sKeys.put(12, "scribbleIcon");
            sKeys.put(13, "separatorColor");
            sKeys.put(14, "textColor");
            sKeys.put(15, "title");
            sKeys.put(16, "ui");
            sKeys.put(17, "url");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/version_alert_0", R.layout.version_alert);
        }
    }
}
