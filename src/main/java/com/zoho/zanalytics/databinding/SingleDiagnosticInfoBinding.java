/*
 * Gives typed access to the three views of the single_diagnostic_info layout and holds one
 * bindable SpannableString, on top of the Android data binding library's ViewDataBinding. The
 * inflate overloads inflate that layout and return the binding, either under a given parent or
 * detached. bind wraps a view that was already inflated from it. Overloads without a component
 * pass DataBindingUtil's default component. SingleDiagnosticInfoBindingImpl supplies
 * setDiagnosisVar, which stores the text in mDiagnosisVar and schedules the rebind that shows it
 * in diagnosticInfo.
 */
package com.zoho.zanalytics.databinding;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;

public abstract class SingleDiagnosticInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView diagnosticInfo;

  @NonNull
  public final RelativeLayout diagnosticLayout;

  @NonNull
  public final View divider;

  /**
   * Read by getDiagnosisVar and by executeBindings in the subclass, and written only by
   * setDiagnosisVar there.
   */
  @Bindable
  protected SpannableString mDiagnosisVar;

  /**
   * The subclass locates the views before this runs, and _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected SingleDiagnosticInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView diagnosticInfo, RelativeLayout diagnosticLayout, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diagnosticInfo = diagnosticInfo;
    this.diagnosticLayout = diagnosticLayout;
    this.divider = divider;
  }

  public abstract void setDiagnosisVar(@Nullable SpannableString diagnosisVar);

  @Nullable
  public SpannableString getDiagnosisVar() {
    return mDiagnosisVar;
  }

  @NonNull
  public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned view stays
    // unattached.
    return ViewDataBinding.<SingleDiagnosticInfoBinding>inflateInternal(inflater, R.layout.single_diagnostic_info, root, attachToRoot, component);
  }

  @NonNull
  public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no parent layout parameters and is not attached anywhere.
    return ViewDataBinding.<SingleDiagnosticInfoBinding>inflateInternal(inflater, R.layout.single_diagnostic_info, null, false, component);
  }

  public static SingleDiagnosticInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleDiagnosticInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a plain ViewDataBinding, so view must
    // come from single_diagnostic_info.
    return (SingleDiagnosticInfoBinding)bind(component, view, R.layout.single_diagnostic_info);
  }
}
