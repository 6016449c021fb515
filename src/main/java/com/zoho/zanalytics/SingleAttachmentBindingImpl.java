/*
 * Concrete binding that keeps the two labels in sync with the bound Attachment. A dirty-flag long
 * records what changed: 0x1 for a new variable or an all-fields change, 0x2 for title, 0x4 for
 * fileSize, and 0x8 for a full invalidate. executeBindings consumes the flags and writes only the
 * affected labels. Changes arrive either from setAttachVar or, once the variable is registered in
 * slot 0, through onFieldChange.
 */
package com.zoho.zanalytics;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SingleAttachmentBindingImpl extends SingleAttachmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have ids but no expressions go to binding slots 3 and 4; slots 0 to 2 are the
        // tagged root and labels.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachment, 3);
        sViewsWithIds.put(R.id.remove_attachment, 4);
    }

    // Areas of change to track. Each bit in the long represents a different area.
    private long mDirtyFlags = -1L;

    public SingleAttachmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 5 binding slots from the inflated hierarchy before the private constructor reads
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SingleAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field (the Attachment); bindings[0] is the root layout.
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[4]
        );
        // Clears the tags that data binding used to find these views, then marks everything dirty
        // for the first bind.
        this.attachImageName.setTag(null);
        this.attachImageSize.setTag(null);
        this.attachmentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both masks used by executeBindings (0xb and 0xd), so both labels are
            // rewritten.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.attachVar == variableId) {
            setAttachVar((Attachment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAttachVar(@Nullable Attachment AttachVar) {
        // Slot 0 matches the localFieldId checked in onFieldChange.
        updateRegistration(0, AttachVar);
        this.mAttachVar = AttachVar;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attachVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAttachVar((Attachment) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAttachVar(Attachment AttachVar, int fieldId) {
        // Returning true tells the framework a rebind is needed; unknown field ids return false
        // and change nothing.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.title) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.fileSize) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a change arriving during binding
            // sets new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String attachImageNameTitle = null;
        Attachment attachVar = mAttachVar;
        String attachVarFileSize = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x8|0x2|0x1. Example: only a title change leaves flags 0x2, so 0x2&0xb is
            // nonzero while 0x2&0xd is zero, and only the name label is updated.
            if (((dirtyFlags & 0xbL) != 0)) {
                // With no attachment, both strings stay null and the labels are set from null.
                if (attachVar != null) {
                    // read attachVar.title
                    attachImageNameTitle = attachVar.getTitle();
                }
            }
            if (((dirtyFlags & 0xdL) != 0)) {
                if (attachVar != null) {
                    // read attachVar.fileSize
                    attachVarFileSize = attachVar.getFileSize();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.attachImageName, attachImageNameTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.attachImageSize, attachVarFileSize);
        }
    }
}
