/*
 * Binds a row for one traced hop: a LinearLayout root, also exposed as layoutTracedHop, holding an
 * address TextView and a time TextView. inflate builds the row and defers to bind. bind casts the
 * root, then looks up the address view before the time view, and creates the holder only when both
 * exist. Otherwise it throws a NullPointerException naming the first absent id.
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

public final class ListitemTracedHopsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same reference as rootView, filled by casting the root in bind.
   */
  @NonNull
  public final LinearLayout layoutTracedHop;

  @NonNull
  public final TextView tvHopIp;

  @NonNull
  public final TextView tvHopTime;

  private ListitemTracedHopsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTracedHop, @NonNull TextView tvHopIp,
      @NonNull TextView tvHopTime) {
    this.rootView = rootView;
    this.layoutTracedHop = layoutTracedHop;
    this.tvHopIp = tvHopIp;
    this.tvHopTime = tvHopTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTracedHopsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTracedHopsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It receives the row only if attachToParent is
    // true, and must then be non-null.
    View root = inflater.inflate(R.layout.listitem_traced_hops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTracedHopsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      LinearLayout layoutTracedHop = (LinearLayout) rootView;

      // Lookup order decides the error message: if both views are absent, id still holds
      // R.id.tv_hop_ip when the block exits, so tv_hop_time is never named.
      id = R.id.tv_hop_ip;
      TextView tvHopIp = ViewBindings.findChildViewById(rootView, id);
      if (tvHopIp == null) {
        break missingId;
      }

      id = R.id.tv_hop_time;
      TextView tvHopTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHopTime == null) {
        break missingId;
      }

      // The root is cast again here. Both LinearLayout arguments are the same object.
      return new ListitemTracedHopsBinding((LinearLayout) rootView, layoutTracedHop, tvHopIp,
          tvHopTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
