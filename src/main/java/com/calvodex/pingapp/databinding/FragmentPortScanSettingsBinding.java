/*
 * Gives typed access to the fragment_port_scan_settings layout: two radio buttons in a radio
 * group, a ViewSwitcher, and two included sub-layouts exposed as their own binding objects rather
 * than as plain views. Inflation ends in bind. bind resolves each id in turn and binds the
 * included roots through the nested classes' bind methods. It returns an immutable holder, or
 * throws for the first missing view.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class FragmentPortScanSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbPortSettingsCustomPorts;

  @NonNull
  public final RadioButton rbPortSettingsPortsBetween;

  @NonNull
  public final RadioGroup rgPortSettings;

  /**
   * Holds a nested binding rather than a View. Its root is the view found under
   * vs_layout_port_settings_auto, and its own views are reached through it.
   */
  @NonNull
  public final LayoutPortSettingsCustomPortsBinding vsLayoutPortSettingsAuto;

  @NonNull
  public final LayoutPortSettingsPortsBetweenBinding vsLayoutPortSettingsCustom;

  @NonNull
  public final ViewSwitcher vsPortSettings;

  private FragmentPortScanSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbPortSettingsCustomPorts,
      @NonNull RadioButton rbPortSettingsPortsBetween, @NonNull RadioGroup rgPortSettings,
      @NonNull LayoutPortSettingsCustomPortsBinding vsLayoutPortSettingsAuto,
      @NonNull LayoutPortSettingsPortsBetweenBinding vsLayoutPortSettingsCustom,
      @NonNull ViewSwitcher vsPortSettings) {
    this.rootView = rootView;
    this.rbPortSettingsCustomPorts = rbPortSettingsCustomPorts;
    this.rbPortSettingsPortsBetween = rbPortSettingsPortsBetween;
    this.rgPortSettings = rgPortSettings;
    this.vsLayoutPortSettingsAuto = vsLayoutPortSettingsAuto;
    this.vsLayoutPortSettingsCustom = vsLayoutPortSettingsCustom;
    this.vsPortSettings = vsPortSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortScanSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortScanSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here. Attaching is left to the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_port_scan_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortScanSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rb_port_settings_custom_ports;
      RadioButton rbPortSettingsCustomPorts = ViewBindings.findChildViewById(rootView, id);
      if (rbPortSettingsCustomPorts == null) {
        break missingId;
      }

      id = R.id.rb_port_settings_ports_between;
      RadioButton rbPortSettingsPortsBetween = ViewBindings.findChildViewById(rootView, id);
      if (rbPortSettingsPortsBetween == null) {
        break missingId;
      }

      id = R.id.rg_port_settings;
      RadioGroup rgPortSettings = ViewBindings.findChildViewById(rootView, id);
      if (rgPortSettings == null) {
        break missingId;
      }

      id = R.id.vs_layout_port_settings_auto;
      // Looked up as a plain View because the nested binding resolves its children, not this
      // method.
      View vsLayoutPortSettingsAuto = ViewBindings.findChildViewById(rootView, id);
      if (vsLayoutPortSettingsAuto == null) {
        break missingId;
      }
      // The nested bind does its own lookups and may throw for an id inside the included layout.
      // That exception escapes directly and does not go through this method's missingId message.
      LayoutPortSettingsCustomPortsBinding binding_vsLayoutPortSettingsAuto = LayoutPortSettingsCustomPortsBinding.bind(vsLayoutPortSettingsAuto);

      id = R.id.vs_layout_port_settings_custom;
      View vsLayoutPortSettingsCustom = ViewBindings.findChildViewById(rootView, id);
      if (vsLayoutPortSettingsCustom == null) {
        break missingId;
      }
      LayoutPortSettingsPortsBetweenBinding binding_vsLayoutPortSettingsCustom = LayoutPortSettingsPortsBetweenBinding.bind(vsLayoutPortSettingsCustom);

      id = R.id.vs_port_settings;
      ViewSwitcher vsPortSettings = ViewBindings.findChildViewById(rootView, id);
      if (vsPortSettings == null) {
        break missingId;
      }

      // Argument order must match the constructor. The two RadioButton parameters share a type, so
      // swapping them would compile yet wire the wrong buttons.
      return new FragmentPortScanSettingsBinding((LinearLayout) rootView, rbPortSettingsCustomPorts,
          rbPortSettingsPortsBetween, rgPortSettings, binding_vsLayoutPortSettingsAuto,
          binding_vsLayoutPortSettingsCustom, vsPortSettings);
    }
    // Reached only from a break, with id still holding the last identifier assigned, which is the
    // one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
