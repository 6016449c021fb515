/*
 * Gives typed access to the buttons, texts, frame and icon of the support_dialog layout and holds
 * one bindable SupportDialogModel, on top of ViewDataBinding. The inflate overloads inflate
 * support_dialog and return the binding, either under a given parent or detached. bind wraps a
 * view that was already inflated from that layout. Overloads without a component use
 * DataBindingUtil's default. SupportDialogBindingImpl implements setDialogVar and observes the
 * model, so the dialog's colours, background and click handlers follow its property changes.
 */
package com.zoho.zanalytics.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportDialogModel;

public abstract class SupportDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button janalyticsBugReport;

  @NonNull
  public final Button janalyticsDisableDismiss;

  @NonNull
  public final Button janalyticsDismiss;

  @NonNull
  public final Button janalyticsFeedback;

  @NonNull
  public final TextView janalyticsFeedbackMessage;

  @NonNull
  public final TextView janalyticsFeedbackTitle;

  @NonNull
  public final LinearLayout sentimentFrame;

  @NonNull
  public final ImageView shakeDialogIcon;

  /**
   * Read by getDialogVar and by executeBindings in the subclass, and written by setDialogVar
   * there, which also observes it for changes.
   */
  @Bindable
  protected SupportDialogModel mDialogVar;

  /**
   * The subclass fills these parameters from its bindings array by index. Swapping two views of
   * the same type would compile but wire the wrong widget.
   */
  protected SupportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button janalyticsBugReport, Button janalyticsDisableDismiss, Button janalyticsDismiss,
      Button janalyticsFeedback, TextView janalyticsFeedbackMessage,
      TextView janalyticsFeedbackTitle, LinearLayout sentimentFrame, ImageView shakeDialogIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.janalyticsBugReport = janalyticsBugReport;
    this.janalyticsDisableDismiss = janalyticsDisableDismiss;
    this.janalyticsDismiss = janalyticsDismiss;
    this.janalyticsFeedback = janalyticsFeedback;
    this.janalyticsFeedbackMessage = janalyticsFeedbackMessage;
    this.janalyticsFeedbackTitle = janalyticsFeedbackTitle;
    this.sentimentFrame = sentimentFrame;
    this.shakeDialogIcon = shakeDialogIcon;
  }

  /**
   * The implementation also registers for the model's property changes, so later changes refresh
   * the views without a new call.
   */
  public abstract void setDialogVar(@Nullable SupportDialogModel dialogVar);

  @Nullable
  public SupportDialogModel getDialogVar() {
    return mDialogVar;
  }

  @NonNull
  public static SupportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so no custom binding adapters are involved.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters to the inflated dialog
    // view.
    return ViewDataBinding.<SupportDialogBinding>inflateInternal(inflater, R.layout.support_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SupportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root view, for example to a
    // dialog.
    return ViewDataBinding.<SupportDialogBinding>inflateInternal(inflater, R.layout.support_dialog, null, false, component);
  }

  public static SupportDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupportDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind returns a ViewDataBinding, so view must come
    // from support_dialog.
    return (SupportDialogBinding)bind(component, view, R.layout.support_dialog);
  }
}
