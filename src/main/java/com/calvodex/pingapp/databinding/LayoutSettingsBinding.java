/*
 * Binds the layout_settings screen, whose root is a ScrollView, exposing three SwitchCompat
 * toggles, three plain text views, a hint text and a LinearLayout section. bind resolves eight ids
 * in a fixed order and stops at the first absent one, throwing with its resource name. Otherwise
 * it passes all eight views plus the root to the private constructor. getRoot returns the
 * ScrollView so a caller can add the whole scrolling page at once.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class LayoutSettingsBinding implements ViewBinding {
  /**
   * Typed as ScrollView, unlike the LinearLayout roots of the other bindings here, so getRoot and
   * the cast in bind both depend on the layout's top element being a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat crashSwitch;

  @NonNull
  public final TextView shake2FeedbackHint;

  @NonNull
  public final LinearLayout shake2FeedbackSection;

  @NonNull
  public final SwitchCompat shakeOn;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final SwitchCompat usageSwitch;

  private LayoutSettingsBinding(@NonNull ScrollView rootView, @NonNull SwitchCompat crashSwitch,
      @NonNull TextView shake2FeedbackHint, @NonNull LinearLayout shake2FeedbackSection,
      @NonNull SwitchCompat shakeOn, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull SwitchCompat usageSwitch) {
    this.rootView = rootView;
    this.crashSwitch = crashSwitch;
    this.shake2FeedbackHint = shake2FeedbackHint;
    this.shake2FeedbackSection = shake2FeedbackSection;
    this.shakeOn = shakeOn;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.usageSwitch = usageSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand rather than through the inflater, because inflating attached
    // would return the parent instead of the ScrollView root that bind casts.
    View root = inflater.inflate(R.layout.layout_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      id = R.id.crash_switch;
      SwitchCompat crashSwitch = ViewBindings.findChildViewById(rootView, id);
      if (crashSwitch == null) {
        break missingId;
      }

      id = R.id.shake2FeedbackHint;
      TextView shake2FeedbackHint = ViewBindings.findChildViewById(rootView, id);
      if (shake2FeedbackHint == null) {
        break missingId;
      }

      id = R.id.shake2FeedbackSection;
      LinearLayout shake2FeedbackSection = ViewBindings.findChildViewById(rootView, id);
      if (shake2FeedbackSection == null) {
        break missingId;
      }

      // The ids mix naming styles, such as shake2FeedbackSection and shake_on. Each must match the
      // layout exactly, or the lookup returns null and the error names it.
      id = R.id.shake_on;
      SwitchCompat shakeOn = ViewBindings.findChildViewById(rootView, id);
      if (shakeOn == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.usage_switch;
      SwitchCompat usageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (usageSwitch == null) {
        break missingId;
      }

      // Reached only when all eight lookups return views; a root that is not a ScrollView would
      // throw ClassCastException here instead of the missing-view error.
      return new LayoutSettingsBinding((ScrollView) rootView, crashSwitch, shake2FeedbackHint,
          shake2FeedbackSection, shakeOn, textView, textView2, textView3, usageSwitch);
    }
    // For instance, if only usage_switch were absent, every earlier lookup passes and the message
    // ends with the resource name for usage_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
