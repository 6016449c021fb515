/*
 * Binds the report dialog's frame, title and three buttons to a ReportDialogModel. Background,
 * text colors and click handlers come from the model and are reapplied only for the parts marked
 * dirty. setDialogVar, or setVariable, stores the model and registers for its property changes,
 * and onChangeDialogVar maps each changed property to one bit. executeBindings snapshots and
 * clears those bits under the instance lock, then updates only the matching views. The constructor
 * ends with invalidateAll so the first pass applies everything.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;

public class ReportDialogBindingImpl extends ReportDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both are null, so mapBindings fills every slot from the views the layout marks for binding
     * and looks none up by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // variables
    private com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl mDialogVarCallReportActivityAndroidViewViewOnClickListener;
    /**
     * Each listener is created on the first pass that has a model and reused after that, with
     * setValue pointing it at the current model.
     */
    private com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl1 mDialogVarDisableDialogAndroidViewViewOnClickListener;
    private com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl2 mDialogVarOpenShareAndroidViewViewOnClickListener;

    public ReportDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 5 view slots: 0 frame, 1 title, 2 positive, 3 negative and 4 neutral, as the
        // casts below show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ReportDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field: the dialog model at slot 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the binding markers from the views once mapBindings has used them.
        this.negativeButton.setTag(null);
        this.neutralButton.setTag(null);
        this.positiveButton.setTag(null);
        this.reportBugTitle.setTag(null);
        this.reportDialogFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x10 bit alone matches every mask in executeBindings (0x1f, 0x11, 0x13,
                // 0x15, 0x19), so it forces a full pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.dialogVar is accepted; any other id returns false, and a value of another type
        // fails the cast.
        if (BR.dialogVar == variableId) {
            setDialogVar((com.zoho.zanalytics.ReportDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogVar(@Nullable com.zoho.zanalytics.ReportDialogModel DialogVar) {
        // Registers the model at slot 0 so that its property changes arrive in onFieldChange.
        updateRegistration(0, DialogVar);
        this.mDialogVar = DialogVar;
        synchronized(this) {
            // 0x1 is part of every mask, so a new model refreshes the background, both colors and
            // all listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDialogVar((com.zoho.zanalytics.ReportDialogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogVar(com.zoho.zanalytics.ReportDialogModel DialogVar, int fieldId) {
        // BR._all sets the same bit as a model swap. backgroundRes, textColor and buttonColor each
        // set one bit so that only their views are touched. Any other field id returns false and
        // triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == BR.backgroundRes) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == BR.textColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        else if (fieldId == BR.buttonColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock, so changes made during the pass set bits for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable dialogVarBackgroundRes = null;
        // With a null model the colors stay 0, which as an ARGB color int is fully transparent,
        // while the background and listeners stay null.
        int dialogVarTextColor = 0;
        int dialogVarButtonColor = 0;
        com.zoho.zanalytics.ReportDialogModel dialogVar = mDialogVar;
        com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl dialogVarCallReportActivityAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl1 dialogVarDisableDialogAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl2 dialogVarOpenShareAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: a buttonColor change alone gives 0x8. That matches only 0x19, so
            // getButtonColor is the only read and only the three button text colors are reset.
            if (((dirtyFlags & 0x13L) != 0)) {
                    if (dialogVar != null) {
                        // read dialogVar.backgroundRes
                        dialogVarBackgroundRes = dialogVar.getBackgroundRes();
                    }
            }


            if (((dirtyFlags & 0x15L) != 0)) {

                    if (dialogVar != null) {
                        // read dialogVar.textColor
                        dialogVarTextColor = dialogVar.getTextColor();
                    }
            }


            if (((dirtyFlags & 0x19L) != 0)) {

                    if (dialogVar != null) {
                        // read dialogVar.buttonColor
                        dialogVarButtonColor = dialogVar.getButtonColor();
                    }
            }


            // The listeners have no bit of their own, so they refresh only on a model swap,
            // BR._all or invalidateAll.
            if (((dirtyFlags & 0x11L) != 0)) {

                    // Inside this null check the model is non-null, so setValue returns the
                    // listener and never null.
                    if (dialogVar != null) {
                        // read (mDialogVarCallReportActivityAndroidViewViewOnClickListener, created on first use).setValue(dialogVar)
                        dialogVarCallReportActivityAndroidViewViewOnClickListener = ((((mDialogVarCallReportActivityAndroidViewViewOnClickListener == null) ? (mDialogVarCallReportActivityAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl()) : mDialogVarCallReportActivityAndroidViewViewOnClickListener)).setValue(dialogVar));
                        // read (mDialogVarDisableDialogAndroidViewViewOnClickListener, created on first use).setValue(dialogVar)
                        dialogVarDisableDialogAndroidViewViewOnClickListener = ((((mDialogVarDisableDialogAndroidViewViewOnClickListener == null) ? (mDialogVarDisableDialogAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl1()) : mDialogVarDisableDialogAndroidViewViewOnClickListener)).setValue(dialogVar));
                        // read (mDialogVarOpenShareAndroidViewViewOnClickListener, created on first use).setValue(dialogVar)
                        dialogVarOpenShareAndroidViewViewOnClickListener = ((((mDialogVarOpenShareAndroidViewViewOnClickListener == null) ? (mDialogVarOpenShareAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportDialogBindingImpl.OnClickListenerImpl2()) : mDialogVarOpenShareAndroidViewViewOnClickListener)).setValue(dialogVar));
                    }
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The negative button calls callReportActivity, the neutral button calls disableDialog
            // and the positive button calls openShare.
            this.negativeButton.setOnClickListener(dialogVarCallReportActivityAndroidViewViewOnClickListener);
            this.neutralButton.setOnClickListener(dialogVarDisableDialogAndroidViewViewOnClickListener);
            this.positiveButton.setOnClickListener(dialogVarOpenShareAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // All three buttons share the one buttonColor value.
            this.negativeButton.setTextColor(dialogVarButtonColor);
            this.neutralButton.setTextColor(dialogVarButtonColor);
            this.positiveButton.setTextColor(dialogVarButtonColor);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.reportBugTitle.setTextColor(dialogVarTextColor);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Applies the drawable as the frame's background; a null drawable removes the
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.reportDialogFrame, dialogVarBackgroundRes);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        /**
         * Returns null for a null model, so that no listener is attached in that case. The two
         * classes below follow the same pattern.
         */
        public OnClickListenerImpl setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight through to the model.
            this.value.callReportActivity(arg0); 
        }
    }
    /**
     * Forwards clicks to disableDialog on the held model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.disableDialog(arg0); 
        }
    }
    /**
     * Forwards clicks to openShare on the held model.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.ReportDialogModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openShare(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogVar
        flag 1 (0x2L): dialogVar.backgroundRes
        flag 2 (0x4L): dialogVar.textColor
        flag 3 (0x8L): dialogVar.buttonColor
        flag 4 (0x10L): null
    flag mapping end*/
}
