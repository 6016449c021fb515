/*
 * Gives typed access to the six views of the fragment_network_discovery layout under a
 * LinearLayout root: a button, a progress bar, a RecyclerView and three TextViews. The inflate
 * overloads create the view tree and end in bind. bind resolves each view by id and returns an
 * immutable holder, or throws for the first view it cannot find.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

/**
 * Instances come only from bind, through the private constructor, so each public field is set once
 * with a view that bind found.
 */
public final class FragmentNetworkDiscoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bStartDiscovery;

  @NonNull
  public final ProgressBar pbHostsDiscovered;

  @NonNull
  public final RecyclerView rvHostsDiscovered;

  @NonNull
  public final TextView tvNetworkRange;

  @NonNull
  public final TextView tvNumActiveHosts;

  @NonNull
  public final TextView tvWifiSsid;

  private FragmentNetworkDiscoveryBinding(@NonNull LinearLayout rootView,
      @NonNull Button bStartDiscovery, @NonNull ProgressBar pbHostsDiscovered,
      @NonNull RecyclerView rvHostsDiscovered, @NonNull TextView tvNetworkRange,
      @NonNull TextView tvNumActiveHosts, @NonNull TextView tvWifiSsid) {
    this.rootView = rootView;
    this.bStartDiscovery = bStartDiscovery;
    this.pbHostsDiscovered = pbHostsDiscovered;
    this.rvHostsDiscovered = rvHostsDiscovered;
    this.tvNetworkRange = tvNetworkRange;
    this.tvNumActiveHosts = tvNumActiveHosts;
    this.tvWifiSsid = tvWifiSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it while the view stays detached.
    // Attaching happens only through the addView below, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.fragment_network_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkDiscoveryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and each one assigns id before searching. On a break, id
    // identifies exactly the view that was not found, and views after it are not searched.
    missingId: {
      id = R.id.b_start_discovery;
      // findChildViewById is generic, so a view that has this id but is not a Button fails with
      // ClassCastException at this assignment instead of being reported as missing.
      Button bStartDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (bStartDiscovery == null) {
        break missingId;
      }

      id = R.id.pb_hosts_discovered;
      ProgressBar pbHostsDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (pbHostsDiscovered == null) {
        break missingId;
      }

      id = R.id.rv_hosts_discovered;
      RecyclerView rvHostsDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (rvHostsDiscovered == null) {
        break missingId;
      }

      id = R.id.tv_network_range;
      TextView tvNetworkRange = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkRange == null) {
        break missingId;
      }

      id = R.id.tv_num_active_hosts;
      TextView tvNumActiveHosts = ViewBindings.findChildViewById(rootView, id);
      if (tvNumActiveHosts == null) {
        break missingId;
      }

      id = R.id.tv_wifi_ssid;
      TextView tvWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSsid == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new FragmentNetworkDiscoveryBinding((LinearLayout) rootView, bStartDiscovery,
          pbHostsDiscovered, rvHostsDiscovered, tvNetworkRange, tvNumActiveHosts, tvWifiSsid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
