/*
 * Concrete binding for the version alert layout. Its constructor maps the view tree into nine
 * slots, takes the views from those slots and queues a first bind. A 64-bit dirty mask records
 * what changed: 0x1 when setUi is called and 0x2 for a full invalidation. executeBindings
 * snapshots and clears that mask, reads colours and the icon resource from the AppUpdateAlertUI,
 * and applies them to the title, description, buttons, background and icon. A null
 * AppUpdateAlertUI binds 0 to every colour and icon value.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.BR;
import com.zoho.zanalytics.inappupdates.R;

public class VersionAlertBindingImpl extends VersionAlertBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views found by plain id: alert_desc goes to slot 7 and actions to slot 8. The other slots, 0
    // to 6, are filled from tagged views during mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.alert_desc, 7);
    sViewsWithIds.put(R.id.actions, 8);
  }
  // views
  @NonNull
  private final ScrollView mboundView0;

  public VersionAlertBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the size of the bindings array, slots 0 to 8, matching the highest index used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private VersionAlertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 means no observable fields are watched, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[8]
        , (ScrollView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    // Tags that marked bound views for mapBindings are cleared once the views are captured.
    this.ignore.setTag(null);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.remindLater.setTag(null);
    this.update.setTag(null);
    this.versionAlertDesc.setTag(null);
    this.versionAlertIcon.setTag(null);
    this.versionAlertTitle.setTag(null);
    // Links the binding to its root view so the library can find the binding from the view later.
    setRootTag(root);
    // Forces a first bind even if setUi is never called; the views then get the null-ui values.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment, not OR, so the all-ones starting mask collapses to 0x2.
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
    // Only BR.ui is handled; any other id returns false so the caller knows it was not set.
    if (BR.ui == variableId) {
      setUi((AppUpdateAlertUI) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUi(@Nullable AppUpdateAlertUI Ui) {
    this.mUi = Ui;
    synchronized(this) {
      // OR keeps any pending 0x2 bit, so an earlier invalidation is not lost.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.ui);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Taking and zeroing the mask under the lock means a setUi arriving mid-bind marks the mask
    // dirty again and causes another pass instead of being dropped.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int ui_inversedThemeColor = 0;
    int ui_themeColor = 0;
    int ui_backgroundColor = 0;
    int ui_versionAlertIconDrawableResource = 0;
    int ui_primaryTextColor = 0;
    int ui_secondaryTextColor = 0;
    AppUpdateAlertUI ui = mUi;

    // 0x3 covers both the ui-changed and the invalidate-all bits, so either one triggers the
    // reads.
    if ((dirtyFlags & 0x3L) != 0) {



        // When ui is null all six locals stay 0; a colour of 0 is fully transparent, so text and
        // background become invisible.
        if (ui != null) {
          // read ui.inversedThemeColor
          ui_inversedThemeColor = ui.getInversedThemeColor();
          // read ui.themeColor
          ui_themeColor = ui.getThemeColor();
          // read ui.backgroundColor
          ui_backgroundColor = ui.getBackgroundColor();
          // read ui.versionAlertIconDrawableResource
          ui_versionAlertIconDrawableResource = ui.getVersionAlertIconDrawableResource();
          // read ui.primaryTextColor
          ui_primaryTextColor = ui.getPrimaryTextColor();
          // read ui.secondaryTextColor
          ui_secondaryTextColor = ui.getSecondaryTextColor();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.ignore.setTextColor(ui_themeColor);
      // The background colour int becomes a ColorDrawable before it is set on the root ScrollView.
      ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(ui_backgroundColor));
      this.remindLater.setTextColor(ui_themeColor);
      // The update button uses the inversed theme colour, while ignore and remind-later use the
      // normal theme colour.
      this.update.setTextColor(ui_inversedThemeColor);
      this.versionAlertDesc.setTextColor(ui_secondaryTextColor);
      // The icon's drawable resource id goes through AppUpdateAlertUI's static setter together
      // with the target ImageView.
      AppUpdateAlertUI.setImageBitmap(this.versionAlertIcon, ui_versionAlertIconDrawableResource);
      this.versionAlertTitle.setTextColor(ui_primaryTextColor);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): ui
      flag 1 (0x2L): null
    flag mapping end*/
}
