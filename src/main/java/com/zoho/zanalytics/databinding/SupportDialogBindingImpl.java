/*
 * Concrete binding that applies a SupportDialogModel to the support_dialog views. setDialogVar
 * registers the model as local field 0, and onChangeDialogVar turns its property-change events
 * into bits of mDirtyFlags. invalidateAll sets 0x20 to force a full refresh. executeBindings takes
 * and clears the bits under the lock and calls only the getters whose bit, or the model or refresh
 * bit, is set. It then writes click listeners, the frame background, text and tint colours, inner
 * layout backgrounds and button text colours. Four small listener classes each hold the model and
 * forward a click to one of its methods.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;

public class SupportDialogBindingImpl extends SupportDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, every view used here comes from mapBindings by index.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    /**
     * Each of these four listeners is created on the first bind with a non-null model and then
     * reused, with only its model replaced.
     */
    @Nullable
    private OnClickListenerImpl1 mDialogVarDisableAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mDialogVarDismissAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mDialogVarCallReportActivityAndroidViewViewOnClickListener;

    public SupportDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of slots mapBindings fills, and the constructor below reads indices 0
        // to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SupportDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field gives the single observable slot, id 0, that setDialogVar uses for the
        // model.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.janalyticsBugReport.setTag(null);
        this.janalyticsDisableDismiss.setTag(null);
        this.janalyticsDismiss.setTag(null);
        this.janalyticsFeedback.setTag(null);
        this.janalyticsFeedbackMessage.setTag(null);
        this.janalyticsFeedbackTitle.setTag(null);
        // Indices 4, 6 and 8 are plain layouts, kept only so that their backgrounds can take the
        // separator colour.
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.sentimentFrame.setTag(null);
        this.shakeDialogIcon.setTag(null);
        setRootTag(root);
        // Sets 0x20 so the first bind writes every view, using null and 0 when no model has been
        // set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask that executeBindings tests, so this bit alone refreshes
                // all views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dialogVar == variableId) {
            // A value for BR.dialogVar that is not a SupportDialogModel fails this cast; unknown
            // ids return false.
            setDialogVar((com.zoho.zanalytics.SupportDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogVar(@Nullable com.zoho.zanalytics.SupportDialogModel DialogVar) {
        // Moves field 0's observation to the new model before storing it, so only the current
        // model's changes mark bits; null just stops observing.
        updateRegistration(0, DialogVar);
        this.mDialogVar = DialogVar;
        synchronized(this) {
            // 0x1 stands for a change to every property, because each mask in executeBindings
            // includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is registered, so any other id returns false and reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogVar((com.zoho.zanalytics.SupportDialogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogVar(com.zoho.zanalytics.SupportDialogModel DialogVar, int fieldId) {
        // BR._all sets the same bit as a new model. Each named property sets its own bit. For
        // example, a textColor event sets 0x4 and then passes only the 0x25 mask, so the other
        // getters are skipped. Property ids not listed here return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.backgroundRes) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.textColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.separatorColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.buttonColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits under the lock lets a change made during this bind set
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SupportDialogModel dialogVar = mDialogVar;
        // These defaults are what the views get when the model is null: listeners cleared, frame
        // background removed, and colours 0, which is fully transparent.
        android.view.View.OnClickListener dialogVarDisableAndroidViewViewOnClickListener = null;
        int dialogVarSeparatorColor = 0;
        android.view.View.OnClickListener dialogVarCallReportActivityAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener dialogVarDismissAndroidViewViewOnClickListener = null;
        int dialogVarButtonColor = 0;
        android.view.View.OnClickListener dialogVarCallFeedbackActivityAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable dialogVarBackgroundRes = null;
        int dialogVarTextColor = 0;

        // 0x3f is the union of all six bits, so nothing is read when none is set.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x21 means a new model or a full refresh. Only then are the listeners pointed at the
            // current model.
            if (((dirtyFlags & 0x21L) != 0)) {

                if (dialogVar != null) {
                    if (mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener == null) {
                        mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // For a non-null model, setValue returns the listener itself, which is then
                    // installed below.
                    dialogVarCallFeedbackActivityAndroidViewViewOnClickListener = mDialogVarCallFeedbackActivityAndroidViewViewOnClickListener.setValue(dialogVar);
                if (mDialogVarDisableAndroidViewViewOnClickListener == null) {
                    mDialogVarDisableAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                dialogVarDisableAndroidViewViewOnClickListener = mDialogVarDisableAndroidViewViewOnClickListener.setValue(dialogVar);
                if (mDialogVarDismissAndroidViewViewOnClickListener == null) {
                    mDialogVarDismissAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                dialogVarDismissAndroidViewViewOnClickListener = mDialogVarDismissAndroidViewViewOnClickListener.setValue(dialogVar);
                if (mDialogVarCallReportActivityAndroidViewViewOnClickListener == null) {
                    mDialogVarCallReportActivityAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                }
                dialogVarCallReportActivityAndroidViewViewOnClickListener = mDialogVarCallReportActivityAndroidViewViewOnClickListener.setValue(dialogVar);
                }
            }
            // Each property mask is its own bit plus 0x1 and 0x20. For example, 0x23 = 0x20 | 0x2
            // | 0x1 for backgroundRes.
            if (((dirtyFlags & 0x23L) != 0)) {

                if (dialogVar != null) {
                    // read dialogVar.backgroundRes
                    dialogVarBackgroundRes = dialogVar.getBackgroundRes();
                }
            }
            if (((dirtyFlags & 0x25L) != 0)) {

                if (dialogVar != null) {
                    // read dialogVar.textColor
                    dialogVarTextColor = dialogVar.getTextColor();
                }
            }
            if (((dirtyFlags & 0x29L) != 0)) {

                if (dialogVar != null) {
                    // read dialogVar.separatorColor
                    dialogVarSeparatorColor = dialogVar.getSeparatorColor();
                }
            }
            if (((dirtyFlags & 0x31L) != 0)) {

                if (dialogVar != null) {
                    // read dialogVar.buttonColor
                    dialogVarButtonColor = dialogVar.getButtonColor();
                }
            }
        }
        // The writes repeat the read masks, so a view is touched only when the value read for it
        // may have changed.
        if ((dirtyFlags & 0x21L) != 0) {

            this.janalyticsBugReport.setOnClickListener(dialogVarCallReportActivityAndroidViewViewOnClickListener);
            this.janalyticsDisableDismiss.setOnClickListener(dialogVarDisableAndroidViewViewOnClickListener);
            this.janalyticsDismiss.setOnClickListener(dialogVarDismissAndroidViewViewOnClickListener);
            this.janalyticsFeedback.setOnClickListener(dialogVarCallFeedbackActivityAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // backgroundRes is already a Drawable, and a null value removes the frame's
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.sentimentFrame, dialogVarBackgroundRes);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.janalyticsBugReport.setTextColor(dialogVarTextColor);
            this.janalyticsFeedback.setTextColor(dialogVarTextColor);
            this.janalyticsFeedbackMessage.setTextColor(dialogVarTextColor);
            this.janalyticsFeedbackTitle.setTextColor(dialogVarTextColor);
            // setImageTintList exists only from API 21, so on older devices the icon keeps its own
            // colours.
            if(getBuildSdkInt() >= 21) {
                this.shakeDialogIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dialogVarTextColor));
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // The separator colour int is wrapped in a drawable for each of the three inner
            // layouts.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.databinding.adapters.Converters.convertColorToDrawable(dialogVarSeparatorColor));
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Only these two buttons use buttonColor; the other two buttons take textColor above.
            this.janalyticsDisableDismiss.setTextColor(dialogVarButtonColor);
            this.janalyticsDismiss.setTextColor(dialogVarButtonColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Handles clicks on janalyticsFeedback by calling callFeedbackActivity on the stored model
         * with the clicked view.
         */
        private com.zoho.zanalytics.SupportDialogModel value;
        public OnClickListenerImpl setValue(com.zoho.zanalytics.SupportDialogModel value) {
            this.value = value;
            // Returning null for a null model lets the binding clear the view's listener instead
            // of installing one with no model to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            value.callFeedbackActivity(view); 
        }
    }
    /**
     * Same pattern for janalyticsDisableDismiss, forwarding the click to disable.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportDialogModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            value.disable(view); 
        }
    }
    /**
     * Same pattern for janalyticsDismiss, forwarding the click to dismiss.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportDialogModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            value.dismiss(view); 
        }
    }
    /**
     * Same pattern for janalyticsBugReport, forwarding the click to callReportActivity.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportDialogModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            value.callReportActivity(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogVar
        flag 1 (0x2L): dialogVar.backgroundRes
        flag 2 (0x4L): dialogVar.textColor
        flag 3 (0x8L): dialogVar.separatorColor
        flag 4 (0x10L): dialogVar.buttonColor
        flag 5 (0x20L): null
    flag mapping end*/
}
