/*
 * Gives typed access to the eight views of the support_layout layout and holds one bindable
 * SupportModel named defaultImpl, on top of ViewDataBinding. The views are a toolbar and its
 * title, a progress bar, a frame and three image views. The inflate overloads inflate
 * support_layout, either under a given parent or detached. bind wraps a view that was already
 * inflated from that layout. Overloads without a component use DataBindingUtil's default.
 * Subclasses implement setDefaultImpl, and getDefaultImpl returns the model last stored in
 * mDefaultImpl, or null until one is stored.
 */
package com.zoho.zanalytics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;

public abstract class SupportLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAttach;

  @NonNull
  public final ImageView ivNavigateNext;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RelativeLayout mainToolbarLayout;

  @NonNull
  public final TextView mainToolbarTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout sentimentFrame;

  /**
   * Typed as the AndroidX appcompat Toolbar, so the view in the layout must be that class for the
   * subclass's cast to succeed.
   */
  @NonNull
  public final Toolbar sentimentToolbar;

  /**
   * Read by getDefaultImpl and protected so that the implementing subclass can store the model
   * here.
   */
  @Bindable
  protected SupportModel mDefaultImpl;

  /**
   * The subclass locates the views before this runs, and _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected SupportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAttach, ImageView ivNavigateNext, ImageView ivSend,
      RelativeLayout mainToolbarLayout, TextView mainToolbarTitle, ProgressBar progressBar,
      FrameLayout sentimentFrame, Toolbar sentimentToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAttach = ivAttach;
    this.ivNavigateNext = ivNavigateNext;
    this.ivSend = ivSend;
    this.mainToolbarLayout = mainToolbarLayout;
    this.mainToolbarTitle = mainToolbarTitle;
    this.progressBar = progressBar;
    this.sentimentFrame = sentimentFrame;
    this.sentimentToolbar = sentimentToolbar;
  }

  /**
   * Subclasses decide how the model is stored and which views it refreshes.
   */
  public abstract void setDefaultImpl(@Nullable SupportModel defaultImpl);

  @Nullable
  public SupportModel getDefaultImpl() {
    return mDefaultImpl;
  }

  @NonNull
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned view stays
    // unattached.
    return ViewDataBinding.<SupportLayoutBinding>inflateInternal(inflater, R.layout.support_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<SupportLayoutBinding>inflateInternal(inflater, R.layout.support_layout, null, false, component);
  }

  public static SupportLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupportLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a plain ViewDataBinding, so view must
    // come from support_layout.
    return (SupportLayoutBinding)bind(component, view, R.layout.support_layout);
  }
}
