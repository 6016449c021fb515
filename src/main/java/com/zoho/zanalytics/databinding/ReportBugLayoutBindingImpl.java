/*
 * Ties one SupportModel to the report_bug_layout views: its drawable getters feed five image views
 * and its tap handlers become their click listeners. Every change is recorded as a bit in
 * mDirtyFlags. Bits are set by setDefaultImpl, by model property notifications routed through
 * onFieldChange, and by invalidateAll, and each of these leads to a rebind request.
 * executeBindings later takes and clears all pending bits under the object lock, rereads only the
 * model values whose masks match, and pushes them to the views. Five small listener classes each
 * hold the current model and forward a click to one model method.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.zoho.zanalytics.BR;

public class ReportBugLayoutBindingImpl extends ReportBugLayoutBinding {

    /**
     * Null because the layout has no included sub-layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Touchview and toolkit have no bindings of their own. They still need fixed slots, 6 and
        // 7, in the array mapBindings fills, so the constructor can hand them to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zoho.zanalytics.R.id.touchview, 6);
        sViewsWithIds.put(com.zoho.zanalytics.R.id.toolkit, 7);
    }
    @Nullable
    private OnClickListenerImpl arrowListener;
    @Nullable
    private OnClickListenerImpl1 blurListener;
    @Nullable
    private OnClickListenerImpl2 clearListener;
    @Nullable
    private OnClickListenerImpl3 scribbleListener;
    @Nullable
    private OnClickListenerImpl4 maskListener;
    /**
     * Starts with all bits set so a pending state exists even before the constructor's
     * invalidateAll. Bit meanings are listed in the flag mapping at the end of the class.
     */
    private long mDirtyFlags = -1L;

    public ReportBugLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, numbered 0 to 7, are scanned out of the root's view tree before the private
        // constructor picks them apart by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReportBugLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves one observable slot, index 0. setDefaultImpl registers the model
        // there, and onFieldChange routes its notifications by that index.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (com.zoho.zanalytics.TouchView) bindings[6]
            );
        // These string tags replace whatever tags the views carried during mapping. ivBin and
        // ivMask end up with the same "delete" value, and cardFace is cleared.
        this.bArrow.setTag("arrow");
        this.bBlur.setTag("blur");
        this.bScribble.setTag("scribble");
        this.cardFace.setTag(null);
        this.ivBin.setTag("delete");
        this.ivMask.setTag("delete");
        // Marks the root view so a later bind on the same view can find this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by 0x20 alone. Every
                // test mask in executeBindings contains 0x20, so the next pass refreshes all icons
                // and listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one for a single icon, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.defaultImpl is accepted. Any other id leaves state untouched and returns false
        // so the caller knows the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.SupportModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDefaultImpl(@Nullable com.zoho.zanalytics.SupportModel DefaultImpl) {
        // Moves the property-change registration in slot 0 from the previous model to this one, so
        // icon notifications now arrive for the new model. A null model simply removes the
        // registration.
        updateRegistration(0, DefaultImpl);
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            // Bit 0x1 appears in every model-dependent mask, so a new model causes every icon and
            // listener to be recomputed on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that defaultImpl changed, separate from
        // scheduling the view update that follows.
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. Any other index is ignored with false, which asks for no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDefaultImpl((com.zoho.zanalytics.SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDefaultImpl(com.zoho.zanalytics.SupportModel DefaultImpl, int fieldId) {
        // BR._all means the whole model changed, so it is treated like assigning a new model (bit
        // 0x1) rather than as four separate icon bits.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.maskIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.arrowIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.blurIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.scribbleIcon) {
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
            // The bits are copied and cleared in one locked step. A change that arrives while
            // views are being updated sets fresh bits and is handled by the next pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every getter in this pass uses the same model even if setDefaultImpl runs
        // meanwhile.
        com.zoho.zanalytics.SupportModel defaultImpl = mDefaultImpl;
        // All values start as null. With a null model they stay null, so the views below lose
        // their drawables and listeners instead of keeping old ones.
        android.graphics.drawable.Drawable defaultImplScribbleIcon = null;
        android.graphics.drawable.Drawable defaultImplBinIcon = null;
        android.graphics.drawable.Drawable defaultImplBlurIcon = null;
        android.graphics.drawable.Drawable defaultImplArrowIcon = null;
        android.graphics.drawable.Drawable defaultImplMaskIcon = null;
        OnClickListenerImpl defaultImplArrowClickWithDependencies = null;
        OnClickListenerImpl4 defaultImplMaskClickWithDependencies = null;
        OnClickListenerImpl3 defaultImplScribbleClickWithDependencies = null;
        OnClickListenerImpl1 defaultImplBlurClickWithDependencies = null;
        OnClickListenerImpl2 defaultImplClearClickWithDependencies = null;

        // 0x3f is the union of all six bits, so this skips every getter call when nothing is
        // pending.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 combines scribbleIcon (0x10), a new model (0x1) and invalidateAll (0x20). For
            // example, pending 0x10 alone rereads only the scribble drawable.
            if ((dirtyFlags & 0x31L) != 0) {
                if (defaultImpl != null) {
                    defaultImplScribbleIcon = defaultImpl.getScribbleIcon();
                }
            }
            // Listeners and the bin icon have no property bit of their own. They are refreshed
            // only for a new model or invalidateAll, mask 0x21, so a change to the bin icon alone
            // is not picked up.
            if ((dirtyFlags & 0x21L) != 0) {
                if (defaultImpl != null) {
                    // listener stubs are created once and reused, only their target is updated
                    if (arrowListener == null) {
                        arrowListener = new OnClickListenerImpl();
                    }
                    // setValue returns the stub itself only when the model is non-null, and this
                    // branch has already checked that.
                    defaultImplArrowClickWithDependencies = arrowListener.setValue(defaultImpl);
                    if (blurListener == null) {
                        blurListener = new OnClickListenerImpl1();
                    }
                    defaultImplBlurClickWithDependencies = blurListener.setValue(defaultImpl);
                    if (clearListener == null) {
                        clearListener = new OnClickListenerImpl2();
                    }
                    defaultImplClearClickWithDependencies = clearListener.setValue(defaultImpl);
                    if (scribbleListener == null) {
                        scribbleListener = new OnClickListenerImpl3();
                    }
                    defaultImplScribbleClickWithDependencies = scribbleListener.setValue(defaultImpl);
                    defaultImplBinIcon = defaultImpl.getBinIcon();
                    if (maskListener == null) {
                        maskListener = new OnClickListenerImpl4();
                    }
                    defaultImplMaskClickWithDependencies = maskListener.setValue(defaultImpl);
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (defaultImpl != null) {
                    defaultImplBlurIcon = defaultImpl.getBlurIcon();
                }
            }
            // Example: a maskIcon notification leaves 0x2 pending. 0x2 & 0x23 is non-zero here,
            // but 0x2 matches none of 0x31, 0x21, 0x29 or 0x25, so only the mask drawable is
            // reread and listeners stay as they are.
            if ((dirtyFlags & 0x23L) != 0) {
                if (defaultImpl != null) {
                    defaultImplMaskIcon = defaultImpl.getMaskIcon();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (defaultImpl != null) {
                    defaultImplArrowIcon = defaultImpl.getArrowIcon();
                }
            }
        }
        // View writes repeat the same masks as the reads above. A view is touched only when its
        // value was recomputed, which avoids overwriting it with the null default.
        if ((dirtyFlags & 0x21L) != 0) {
            this.bArrow.setOnClickListener(defaultImplArrowClickWithDependencies);
            this.bBlur.setOnClickListener(defaultImplBlurClickWithDependencies);
            this.bScribble.setOnClickListener(defaultImplScribbleClickWithDependencies);
            this.ivBin.setOnClickListener(defaultImplClearClickWithDependencies);
            // The bin drawable is applied together with the listeners because it shares their 0x21
            // mask.
            ImageViewBindingAdapter.setImageDrawable(this.ivBin, defaultImplBinIcon);
            this.ivMask.setOnClickListener(defaultImplMaskClickWithDependencies);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.bArrow, defaultImplArrowIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.bBlur, defaultImplBlurIcon);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.bScribble, defaultImplScribbleIcon);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivMask, defaultImplMaskIcon);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            // A null model yields a null listener, so passing the result to setOnClickListener
            // clears the view's click handling.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The tapped view is passed through so the model can tell which button triggered arrow
            // mode.
            this.value.touchArrowMode(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a tap on bBlur to the model's blur-mode handler, passing the tapped view.
            this.value.touchBlurMode(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Bound to ivBin, so tapping the bin calls the model's onClear.
            this.value.onClear(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Bound to bScribble and forwards the tap to the model's scribble-mode handler.
            this.value.touchScribbleMode(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl4 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Bound to ivMask, which shares the "delete" tag with ivBin but calls onMaskClick
            // instead.
            this.value.onMaskClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): defaultImpl
        flag 1 (0x2L): defaultImpl.maskIcon
        flag 2 (0x4L): defaultImpl.arrowIcon
        flag 3 (0x8L): defaultImpl.blurIcon
        flag 4 (0x10L): defaultImpl.scribbleIcon
        flag 5 (0x20L): null
    flag mapping end*/
}
