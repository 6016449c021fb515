/*
 * Binds the layout_port_settings_custom_ports layout, exposing its port input field, add icon,
 * port list and count label as typed fields. Either inflate path creates the view tree and funnels
 * into bind. bind resolves et_port, iv_add_port, lv_port_list and port_count in that order and
 * builds the binding only if every one is present. getRoot returns the root as a LinearLayout.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class LayoutPortSettingsCustomPortsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPort;

  @NonNull
  public final ImageView ivAddPort;

  /**
   * A ListView, so its rows come from an adapter that the caller sets; this binding only holds the
   * reference.
   */
  @NonNull
  public final ListView lvPortList;

  @NonNull
  public final TextView portCount;

  private LayoutPortSettingsCustomPortsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPort, @NonNull ImageView ivAddPort, @NonNull ListView lvPortList,
      @NonNull TextView portCount) {
    this.rootView = rootView;
    this.etPort = etPort;
    this.ivAddPort = ivAddPort;
    this.lvPortList = lvPortList;
    this.portCount = portCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPortSettingsCustomPortsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPortSettingsCustomPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. When
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.layout_port_settings_custom_ports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPortSettingsCustomPortsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      id = R.id.et_port;
      EditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.iv_add_port;
      ImageView ivAddPort = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPort == null) {
        break missingId;
      }

      // If et_port and iv_add_port resolve but lv_port_list does not, id still holds lv_port_list
      // when the break jumps to the error, so that name is reported.
      id = R.id.lv_port_list;
      ListView lvPortList = ViewBindings.findChildViewById(rootView, id);
      if (lvPortList == null) {
        break missingId;
      }

      id = R.id.port_count;
      TextView portCount = ViewBindings.findChildViewById(rootView, id);
      if (portCount == null) {
        break missingId;
      }

      return new LayoutPortSettingsCustomPortsBinding((LinearLayout) rootView, etPort, ivAddPort,
          lvPortList, portCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
