/*
 * Declares the typed handle for the report_bug_layout view tree. It holds public final references
 * to the image buttons, the card container, the toolkit frame and the TouchView, plus one bindable
 * SupportModel slot. Callers get an instance from the static inflate or bind factories, which pass
 * the layout resource to ViewDataBinding and cast the result to this type. The caller then
 * supplies the model through setDefaultImpl, which a subclass implements. getDefaultImpl only
 * reads back the stored field.
 */
package com.zoho.zanalytics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.TouchView;

public abstract class ReportBugLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bArrow;
    @NonNull
    public final ImageView bBlur;
    @NonNull
    public final ImageView bScribble;
    @NonNull
    public final LinearLayout cardFace;
    @NonNull
    public final ImageView ivBin;
    @NonNull
    public final ImageView ivMask;
    /**
     * Model behind every icon and click listener in the layout. It is written only by the
     * subclass's setDefaultImpl, so the getter returns null until that runs.
     */
    @Bindable
    protected SupportModel mDefaultImpl;
    @NonNull
    public final FrameLayout toolkit;
    @NonNull
    public final TouchView touchview;

    /**
     * The view arguments come already resolved from the inflated tree, and each is stored once.
     * Callers can therefore read them directly without findViewById.
     */
    protected ReportBugLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView bArrow,
            ImageView bBlur, ImageView bScribble, LinearLayout cardFace, ImageView ivBin, ImageView ivMask,
            FrameLayout toolkit, TouchView touchview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bArrow = bArrow;
        this.bBlur = bBlur;
        this.bScribble = bScribble;
        this.cardFace = cardFace;
        this.ivBin = ivBin;
        this.ivMask = ivMask;
        this.toolkit = toolkit;
        this.touchview = touchview;
    }

    /**
     * Abstract so the subclass can register for the model's property changes and schedule a rebind
     * along with storing the field.
     */
    public abstract void setDefaultImpl(@Nullable SupportModel defaultImpl);

    @Nullable
    public SupportModel getDefaultImpl() {
        return mDefaultImpl;
    }

    @NonNull
    public static ReportBugLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the process-wide default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReportBugLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflation and binding creation happen together here, keyed by the report_bug_layout
        // resource. The root and attachToRoot arguments keep their usual LayoutInflater meaning.
        return ViewDataBinding.<ReportBugLayoutBinding>inflateInternal(inflater, com.zoho.zanalytics.R.layout.report_bug_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ReportBugLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReportBugLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null root and false means the new tree is not attached anywhere. The caller
        // must add binding.getRoot() to a parent itself.
        return ViewDataBinding.<ReportBugLayoutBinding>inflateInternal(inflater, com.zoho.zanalytics.R.layout.report_bug_layout, null, false, component);
    }

    public static ReportBugLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ReportBugLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that was already inflated from report_bug_layout instead of inflating a new
        // one, then casts the result to this type.
        return (ReportBugLayoutBinding)bind(component, view, com.zoho.zanalytics.R.layout.report_bug_layout);
    }
}
