/*
 * Binds one row of the listitem_discovered_hosts layout, exposing text views for a host name, IP
 * address and MAC address, plus a highlight view. bind treats the root LinearLayout itself as
 * layoutListitemParent, then looks up the four remaining children in order. It throws with the
 * resource name of the first child that is absent. rootView and layoutListitemParent therefore
 * refer to the same view object.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class ListitemDiscoveredHostsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutListitemParent;

  @NonNull
  public final TextView tvDiscoveredHostname;

  @NonNull
  public final TextView tvDiscoveredIpAddress;

  @NonNull
  public final TextView tvDiscoveredMacAddress;

  /**
   * Typed as plain View, so the lookup accepts any view class carrying v_highlight_host.
   */
  @NonNull
  public final View vHighlightHost;

  private ListitemDiscoveredHostsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutListitemParent, @NonNull TextView tvDiscoveredHostname,
      @NonNull TextView tvDiscoveredIpAddress, @NonNull TextView tvDiscoveredMacAddress,
      @NonNull View vHighlightHost) {
    this.rootView = rootView;
    this.layoutListitemParent = layoutListitemParent;
    this.tvDiscoveredHostname = tvDiscoveredHostname;
    this.tvDiscoveredIpAddress = tvDiscoveredIpAddress;
    this.tvDiscoveredMacAddress = tvDiscoveredMacAddress;
    this.vHighlightHost = vHighlightHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDiscoveredHostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDiscoveredHostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_discovered_hosts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDiscoveredHostsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      // The root is reused rather than looked up, so this view can never be reported missing. The
      // cast runs before any id check, so a root that is not a LinearLayout throws
      // ClassCastException before any lookup.
      LinearLayout layoutListitemParent = (LinearLayout) rootView;

      id = R.id.tv_discovered_hostname;
      TextView tvDiscoveredHostname = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoveredHostname == null) {
        break missingId;
      }

      id = R.id.tv_discovered_ip_address;
      TextView tvDiscoveredIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoveredIpAddress == null) {
        break missingId;
      }

      id = R.id.tv_discovered_mac_address;
      TextView tvDiscoveredMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoveredMacAddress == null) {
        break missingId;
      }

      id = R.id.v_highlight_host;
      // Resolved last, so it is reported missing only when the three text views were all found.
      View vHighlightHost = ViewBindings.findChildViewById(rootView, id);
      if (vHighlightHost == null) {
        break missingId;
      }

      // rootView is cast a second time and passed alongside layoutListitemParent, giving the
      // binding two fields for the same object.
      return new ListitemDiscoveredHostsBinding((LinearLayout) rootView, layoutListitemParent,
          tvDiscoveredHostname, tvDiscoveredIpAddress, tvDiscoveredMacAddress, vHighlightHost);
    }
    // getResourceName maps the id of the absent view to its package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
