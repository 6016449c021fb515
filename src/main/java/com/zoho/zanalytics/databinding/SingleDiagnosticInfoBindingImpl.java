/*
 * Concrete binding for single_diagnostic_info that copies the diagnosis text into diagnosticInfo.
 * Pending work is kept as bits in mDirtyFlags. setDiagnosisVar sets 0x1 and invalidateAll sets
 * 0x2, and each asks ViewDataBinding to schedule a rebind. executeBindings then takes and clears
 * the bits under the object lock and applies the text when either bit is set.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class SingleDiagnosticInfoBindingImpl extends SingleDiagnosticInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the divider is looked up by id and goes to index 2 of the bindings array;
        // mapBindings fills indices 0 and 1 another way.
        sViewsWithIds.put(R.id.divider, 2);
    }

    public SingleDiagnosticInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array, one slot for each mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SingleDiagnosticInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, so editing the same SpannableString after
        // it is set does not cause a rebind.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[2]
            );
        this.diagnosticInfo.setTag(null);
        this.diagnosticLayout.setTag(null);
        setRootTag(root);
        // Forces a first bind so diagnosticInfo is updated even if setDiagnosisVar is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x2 instead of OR-ing it in, because 0x2 alone passes the 0x3 mask
                // and refreshes the text.
                mDirtyFlags = 0x2L;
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
        // Any id other than BR.diagnosisVar returns false and leaves the binding unchanged; a
        // non-SpannableString value for that id fails the cast.
        if (BR.diagnosisVar == variableId) {
            setDiagnosisVar((android.text.SpannableString) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiagnosisVar(@Nullable android.text.SpannableString DiagnosisVar) {
        this.mDiagnosisVar = DiagnosisVar;
        synchronized(this) {
            // The bit is set before requestRebind so the pass it schedules sees this change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.diagnosisVar);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits under the lock means a setter that runs during the bind
            // sets fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.SpannableString diagnosisVar = mDiagnosisVar;

        // 0x3 covers a new value (0x1) and a full refresh (0x2), and a null value is passed to
        // setText as it is.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.diagnosticInfo, diagnosisVar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): diagnosisVar
        flag 1 (0x2L): null
    flag mapping end*/
}
