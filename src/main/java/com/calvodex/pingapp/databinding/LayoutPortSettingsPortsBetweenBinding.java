/*
 * Holds the start port field, end port field and save button of the
 * layout_port_settings_ports_between layout. bind looks them up in the order save button, end
 * port, start port, and a missing view is reported in that same order. Only after all three are
 * found does it create the binding around the LinearLayout root.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class LayoutPortSettingsPortsBetweenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bSaveCustomRange;

  @NonNull
  public final EditText etEndPort;

  @NonNull
  public final EditText etStartPort;

  private LayoutPortSettingsPortsBetweenBinding(@NonNull LinearLayout rootView,
      @NonNull Button bSaveCustomRange, @NonNull EditText etEndPort,
      @NonNull EditText etStartPort) {
    this.rootView = rootView;
    this.bSaveCustomRange = bSaveCustomRange;
    this.etEndPort = etEndPort;
    this.etStartPort = etStartPort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPortSettingsPortsBetweenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPortSettingsPortsBetweenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. Attaching is separate so the returned view is
    // the inflated root that bind requires; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_port_settings_ports_between, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPortSettingsPortsBetweenBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      // The save button is checked first, so if it and both text fields were missing, the error
      // would name b_save_custom_range alone.
      id = R.id.b_save_custom_range;
      Button bSaveCustomRange = ViewBindings.findChildViewById(rootView, id);
      if (bSaveCustomRange == null) {
        break missingId;
      }

      id = R.id.et_end_port;
      EditText etEndPort = ViewBindings.findChildViewById(rootView, id);
      if (etEndPort == null) {
        break missingId;
      }

      id = R.id.et_start_port;
      EditText etStartPort = ViewBindings.findChildViewById(rootView, id);
      if (etStartPort == null) {
        break missingId;
      }

      // Only reached with all three views found; a root that is not a LinearLayout fails at this
      // cast.
      return new LayoutPortSettingsPortsBetweenBinding((LinearLayout) rootView, bSaveCustomRange,
          etEndPort, etStartPort);
    }
    // Converts the int id left by the last lookup into its package:id/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
