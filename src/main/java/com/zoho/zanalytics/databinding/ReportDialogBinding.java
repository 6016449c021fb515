/*
 * Declares the typed view fields and the dialogVar variable for the report_dialog layout, along
 * with static factories that inflate or bind that layout and return this binding type. A subclass
 * fills the view fields through the protected constructor and implements setDialogVar, while
 * getDialogVar only returns the model last stored in mDialogVar.
 */
package com.zoho.zanalytics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.ReportDialogModel;

public abstract class ReportDialogBinding extends ViewDataBinding {


    // variables
    @Bindable
    protected ReportDialogModel mDialogVar;

    /**
     * These final view references are assigned once, in the constructor, from the views the
     * subclass mapped.
     */
    @NonNull
    public final android.widget.Button negativeButton;
    @NonNull
    public final android.widget.Button neutralButton;
    @NonNull
    public final android.widget.Button positiveButton;
    @NonNull
    public final android.widget.TextView reportBugTitle;
    @NonNull
    public final android.widget.LinearLayout reportDialogFrame;

    /**
     * _localFieldCount tells the base class how many observable slots to reserve for property
     * callbacks.
     */
    protected ReportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button negativeButton
        , android.widget.Button neutralButton
        , android.widget.Button positiveButton
        , android.widget.TextView reportBugTitle
        , android.widget.LinearLayout reportDialogFrame
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
        this.reportBugTitle = reportBugTitle;
        this.reportDialogFrame = reportDialogFrame;
    }
    public abstract void setDialogVar(@Nullable com.zoho.zanalytics.ReportDialogModel DialogVar);
    @Nullable
    public com.zoho.zanalytics.ReportDialogModel getDialogVar() {
        return mDialogVar;
    }
    @NonNull
    public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the binding built for report_dialog is a ReportDialogBinding or a
        // subclass of it.
        return (ReportDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.report_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attaching, so the caller must add the returned root view
        // itself.
        return (ReportDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.report_dialog, null, false, bindingComponent);
    }
    @Nullable
    public static ReportDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @Nullable
    public static ReportDialogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ReportDialogBinding)bind(bindingComponent, view, R.layout.report_dialog);
    }
}
