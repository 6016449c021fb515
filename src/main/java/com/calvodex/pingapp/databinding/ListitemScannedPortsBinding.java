/*
 * Binds a row with one TextView under a LinearLayout root that is also exposed as
 * layoutScannedPorts. inflate creates the row from its layout and hands it to bind. bind casts the
 * root, looks up the text view by id, and throws a NullPointerException with the resource name
 * when that view is absent.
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

public final class ListitemScannedPortsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root itself, taken by a cast in bind, so it is never a separate child view.
   */
  @NonNull
  public final LinearLayout layoutScannedPorts;

  @NonNull
  public final TextView tvScannedport;

  private ListitemScannedPortsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutScannedPorts, @NonNull TextView tvScannedport) {
    this.rootView = rootView;
    this.layoutScannedPorts = layoutScannedPorts;
    this.tvScannedport = tvScannedport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemScannedPortsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemScannedPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row root itself rather than the parent.
    // The optional add follows.
    View root = inflater.inflate(R.layout.listitem_scanned_ports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemScannedPortsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The cast needs no null check. A root of another type throws ClassCastException before the
      // text view is searched.
      LinearLayout layoutScannedPorts = (LinearLayout) rootView;

      id = R.id.tv_scannedport;
      TextView tvScannedport = ViewBindings.findChildViewById(rootView, id);
      if (tvScannedport == null) {
        break missingId;
      }

      return new ListitemScannedPortsBinding((LinearLayout) rootView, layoutScannedPorts,
          tvScannedport);
    }
    // For example, an absent text view gives the message "Missing required view with ID:
    // com.calvodex.pingapp:id/tv_scannedport".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
