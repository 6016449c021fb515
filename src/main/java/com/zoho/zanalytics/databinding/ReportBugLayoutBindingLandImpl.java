/*
 * Binds a layout of tool buttons and image views to a SupportModel. Icons are copied from the
 * model into the image views, and click listeners are attached that call model methods, but only
 * for the parts a dirty bit mask marks as changed. setDefaultImpl, or setVariable, stores the
 * model and registers for its property changes. onFieldChange turns each reported property into
 * one bit, and executeBindings later reads and clears the bits to choose which views to update.
 * The mask is the only state shared between these paths, and every access to it holds the instance
 * lock. The constructor ends with invalidateAll so that the first binding pass applies everything.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class ReportBugLayoutBindingLandImpl extends ReportBugLayoutBinding  {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the two views that mapBindings finds by id rather than by binding marker, with their
     * slots in the bindings array. Slot 6 becomes the TouchView and slot 7 the FrameLayout passed
     * to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.touchview, 6);
        sViewsWithIds.put(R.id.toolkit, 7);
    }
    // variables
    private com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl mDefaultImplTouchArrowModeAndroidViewViewOnClickListener;
    /**
     * Each cached listener is created on the first pass that has a non-null model and reused after
     * that. setValue points it at the current model instead of allocating a new listener.
     */
    private com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl1 mDefaultImplTouchBlurModeAndroidViewViewOnClickListener;
    private com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl2 mDefaultImplOnClearAndroidViewViewOnClickListener;
    private com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl3 mDefaultImplTouchScribbleModeAndroidViewViewOnClickListener;
    private com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl4 mDefaultImplOnMaskClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root and fills an array of 8 view slots, which the private constructor
     * casts into the typed view fields; slot 0 is the root LinearLayout.
     */
    public ReportBugLayoutBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReportBugLayoutBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only slot 0, the SupportModel, is ever
        // registered through updateRegistration.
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
        // Replaces the binding markers on these views with plain string tags that other code can
        // read through getTag. ivBin and ivMask both carry "delete", and cardFace is left
        // untagged.
        this.bArrow.setTag("arrow");
        this.bBlur.setTag("blur");
        this.bScribble.setTag("scribble");
        this.cardFace.setTag(null);
        this.ivBin.setTag("delete");
        this.ivMask.setTag("delete");
        // setRootTag links this binding to root. invalidateAll comes last so the first scheduled
        // pass sees the 0x20 bit.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The 0x20 bit alone matches every mask in
                // executeBindings (0x3f, 0x21, 0x23, 0x25, 0x29, 0x31), so it forces a full rebind
                // without the other bits.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones value the field starts with, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.defaultImpl returns false, so the caller can tell the variable does
        // not belong to this layout. A value of another type fails the cast with
        // ClassCastException.
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.SupportModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDefaultImpl(@Nullable com.zoho.zanalytics.SupportModel DefaultImpl) {
        // Registers the model at local slot 0 so its property changes arrive in onFieldChange with
        // localFieldId 0.
        updateRegistration(0, DefaultImpl);
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new model re-reads all icons
            // and rebuilds all listeners.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that defaultImpl changed, then schedules a binding pass
        // instead of running it now.
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDefaultImpl((com.zoho.zanalytics.SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDefaultImpl(com.zoho.zanalytics.SupportModel DefaultImpl, int fieldId) {
        // BR._all means the whole model may have changed, so it sets the same 0x1 bit as a model
        // swap. Each named icon property sets one narrower bit so that only its image view is
        // refreshed. An unrecognised field id returns false and nothing is redrawn.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == BR.maskIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == BR.arrowIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        else if (fieldId == BR.blurIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                return true;
            }
        }
        else if (fieldId == BR.scribbleIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock, so a change that arrives while views are being
        // updated sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SupportModel defaultImpl = mDefaultImpl;
        // Locals start as null. With no model, every refreshed view gets a null drawable and a
        // null listener, which clears what it had.
        android.graphics.drawable.Drawable defaultImplGetArrowIcon = null;
        com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl defaultImplTouchArrowModeAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl1 defaultImplTouchBlurModeAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplGetScribbleIcon = null;
        com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl2 defaultImplOnClearAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl3 defaultImplTouchScribbleModeAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplGetBinIcon = null;
        com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl4 defaultImplOnMaskClickAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplGetBlurIcon = null;
        android.graphics.drawable.Drawable defaultImplGetMaskIcon = null;

        // 0x3f is the union of all six bits; when none of them is set, nothing is read from the
        // model.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: if only scribbleIcon changed, dirtyFlags is 0x10. That matches 0x31 here
            // but not 0x21, 0x23, 0x25 or 0x29, so only getScribbleIcon is called and only
            // bScribble is refreshed below.
            if (((dirtyFlags & 0x31L) != 0)) {
                    if (defaultImpl != null) {
                        // read defaultImpl.getScribbleIcon()
                        defaultImplGetScribbleIcon = defaultImpl.getScribbleIcon();
                    }
            }


            // The listeners and the bin icon have no bit of their own, so they refresh only on a
            // model swap, BR._all or invalidateAll (0x21).
            if (((dirtyFlags & 0x21L) != 0)) {



                    // Inside this null check the model is non-null, so each setValue call returns
                    // the reused listener now holding the current model.
                    if (defaultImpl != null) {
                        // read (mDefaultImplTouchArrowModeAndroidViewViewOnClickListener, created on first use).setValue(defaultImpl)
                        defaultImplTouchArrowModeAndroidViewViewOnClickListener = ((((mDefaultImplTouchArrowModeAndroidViewViewOnClickListener == null) ? (mDefaultImplTouchArrowModeAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl()) : mDefaultImplTouchArrowModeAndroidViewViewOnClickListener)).setValue(defaultImpl));
                        // read (mDefaultImplTouchBlurModeAndroidViewViewOnClickListener, created on first use).setValue(defaultImpl)
                        defaultImplTouchBlurModeAndroidViewViewOnClickListener = ((((mDefaultImplTouchBlurModeAndroidViewViewOnClickListener == null) ? (mDefaultImplTouchBlurModeAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl1()) : mDefaultImplTouchBlurModeAndroidViewViewOnClickListener)).setValue(defaultImpl));
                        // read (mDefaultImplOnClearAndroidViewViewOnClickListener, created on first use).setValue(defaultImpl)
                        defaultImplOnClearAndroidViewViewOnClickListener = ((((mDefaultImplOnClearAndroidViewViewOnClickListener == null) ? (mDefaultImplOnClearAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl2()) : mDefaultImplOnClearAndroidViewViewOnClickListener)).setValue(defaultImpl));
                        // read (mDefaultImplTouchScribbleModeAndroidViewViewOnClickListener, created on first use).setValue(defaultImpl)
                        defaultImplTouchScribbleModeAndroidViewViewOnClickListener = ((((mDefaultImplTouchScribbleModeAndroidViewViewOnClickListener == null) ? (mDefaultImplTouchScribbleModeAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl3()) : mDefaultImplTouchScribbleModeAndroidViewViewOnClickListener)).setValue(defaultImpl));
                        // read defaultImpl.getBinIcon()
                        defaultImplGetBinIcon = defaultImpl.getBinIcon();
                        // read (mDefaultImplOnMaskClickAndroidViewViewOnClickListener, created on first use).setValue(defaultImpl)
                        defaultImplOnMaskClickAndroidViewViewOnClickListener = ((((mDefaultImplOnMaskClickAndroidViewViewOnClickListener == null) ? (mDefaultImplOnMaskClickAndroidViewViewOnClickListener = new com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl.OnClickListenerImpl4()) : mDefaultImplOnMaskClickAndroidViewViewOnClickListener)).setValue(defaultImpl));
                    }
            }


            // 0x29 is the blur bit 0x8 plus 0x1 and 0x20.
            if (((dirtyFlags & 0x29L) != 0)) {

                    if (defaultImpl != null) {
                        // read defaultImpl.getBlurIcon()
                        defaultImplGetBlurIcon = defaultImpl.getBlurIcon();
                    }
            }


            // 0x23 is the mask bit 0x2 plus 0x1 and 0x20.
            if (((dirtyFlags & 0x23L) != 0)) {

                    if (defaultImpl != null) {
                        // read defaultImpl.getMaskIcon()
                        defaultImplGetMaskIcon = defaultImpl.getMaskIcon();
                    }
            }


            // 0x25 is the arrow bit 0x4 plus 0x1 and 0x20.
            if (((dirtyFlags & 0x25L) != 0)) {

                    if (defaultImpl != null) {
                        // read defaultImpl.getArrowIcon()
                        defaultImplGetArrowIcon = defaultImpl.getArrowIcon();
                    }
            }
        }
        // Each write block uses the same mask as its read block, so a view is set only when its
        // value was read in this same pass.
        if ((dirtyFlags & 0x21L) != 0) {

            this.bArrow.setOnClickListener(defaultImplTouchArrowModeAndroidViewViewOnClickListener);
            this.bBlur.setOnClickListener(defaultImplTouchBlurModeAndroidViewViewOnClickListener);
            this.bScribble.setOnClickListener(defaultImplTouchScribbleModeAndroidViewViewOnClickListener);
            this.ivBin.setOnClickListener(defaultImplOnClearAndroidViewViewOnClickListener);
            // ImageView.setImageDrawable is reached through the adapter; a null drawable clears
            // the image.
            ImageViewBindingAdapter.setImageDrawable(this.ivBin, defaultImplGetBinIcon);
            this.ivMask.setOnClickListener(defaultImplOnMaskClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.bArrow, defaultImplGetArrowIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.bBlur, defaultImplGetBlurIcon);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.bScribble, defaultImplGetScribbleIcon);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivMask, defaultImplGetMaskIcon);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model whose touchArrowMode runs on click. All five listener classes below
         * follow this pattern.
         */
        private com.zoho.zanalytics.SupportModel value;
        /**
         * Returns null for a null model, so that executeBindings attaches no listener in that
         * case.
         */
        public OnClickListenerImpl setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight through to the model.
            this.value.touchArrowMode(arg0); 
        }
    }
    /**
     * Forwards clicks to touchBlurMode on the held model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.touchBlurMode(arg0); 
        }
    }
    /**
     * Forwards clicks to onClear on the held model; attached to ivBin.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClear(arg0); 
        }
    }
    /**
     * Forwards clicks to touchScribbleMode on the held model.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.touchScribbleMode(arg0); 
        }
    }
    /**
     * Forwards clicks to onMaskClick on the held model; attached to ivMask.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.SupportModel value;
        public OnClickListenerImpl4 setValue(com.zoho.zanalytics.SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMaskClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): defaultImpl
        flag 1 (0x2L): defaultImpl.maskIcon
        flag 2 (0x4L): defaultImpl.arrowIcon
        flag 3 (0x8L): defaultImpl.blurIcon
        flag 4 (0x10L): defaultImpl.scribbleIcon
        flag 5 (0x20L): null
    flag mapping end*/
}
