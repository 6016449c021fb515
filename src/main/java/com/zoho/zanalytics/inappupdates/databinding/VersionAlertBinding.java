/*
 * Abstract data-binding contract for the R.layout.version_alert dialog layout. It exposes the
 * layout's views as final fields and holds the AppUpdateAlertUI variable that supplies colours and
 * the icon. Its static inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * bind with that layout id. The data-binding library returns the concrete subclass, which
 * implements setUi and applies values to the views.
 */
package com.zoho.zanalytics.inappupdates.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.inappupdates.AppUpdateAlertUI;
import com.zoho.zanalytics.inappupdates.R;

@SuppressWarnings("unchecked")
public abstract class VersionAlertBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ScrollView alertDesc;

  @NonNull
  public final TextView ignore;

  @NonNull
  public final TextView remindLater;

  @NonNull
  public final TextView update;

  @NonNull
  public final TextView versionAlertDesc;

  @NonNull
  public final ImageView versionAlertIcon;

  @NonNull
  public final TextView versionAlertTitle;

  @Bindable
  protected AppUpdateAlertUI mUi;

  /**
   * The views arrive already located by the subclass, so every field is fixed after construction;
   * _localFieldCount is the number of observable fields the binding watches.
   */
  protected VersionAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actions, ScrollView alertDesc, TextView ignore, TextView remindLater,
      TextView update, TextView versionAlertDesc, ImageView versionAlertIcon,
      TextView versionAlertTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actions = actions;
    this.alertDesc = alertDesc;
    this.ignore = ignore;
    this.remindLater = remindLater;
    this.update = update;
    this.versionAlertDesc = versionAlertDesc;
    this.versionAlertIcon = versionAlertIcon;
    this.versionAlertTitle = versionAlertTitle;
  }

  /**
   * Implementations store the value and schedule a rebind; null is allowed.
   */
  public abstract void setUi(@Nullable AppUpdateAlertUI ui);

  @Nullable
  public AppUpdateAlertUI getUi() {
    return mUi;
  }

  @NonNull
  public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<VersionAlertBinding>inflateInternal(inflater, R.layout.version_alert, root, attachToRoot, component);
  }

  @NonNull
  public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static VersionAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so layout parameters from a parent are not applied to the root view.
    return ViewDataBinding.<VersionAlertBinding>inflateInternal(inflater, R.layout.version_alert, null, false, component);
  }

  @NonNull
  public static VersionAlertBinding bind(@NonNull View view) {
    // The view must be the root of an inflated version_alert layout for the cast in the overload
    // below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent.
   */
  @Deprecated
  public static VersionAlertBinding bind(@NonNull View view, @Nullable Object component) {
    return (VersionAlertBinding)bind(component, view, R.layout.version_alert);
  }
}
