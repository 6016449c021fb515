/*
 * Gives typed access to the two TextViews of the item_portlist layout. inflate builds the layout
 * and delegates to bind, which looks up tv_port_desc and then tv_port_number under the root. It
 * constructs the binding only when both exist; otherwise it throws, naming the first id not found.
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

public final class ItemPortlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPortDesc;

  @NonNull
  public final TextView tvPortNumber;

  private ItemPortlistBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPortDesc,
      @NonNull TextView tvPortNumber) {
    this.rootView = rootView;
    this.tvPortDesc = tvPortDesc;
    this.tvPortNumber = tvPortNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPortlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPortlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below so that bind receives the
    // inflated LinearLayout rather than the parent.
    View root = inflater.inflate(R.layout.item_portlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPortlistBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      id = R.id.tv_port_desc;
      TextView tvPortDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPortDesc == null) {
        break missingId;
      }

      id = R.id.tv_port_number;
      TextView tvPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPortNumber == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root must be a LinearLayout or the cast
      // fails.
      return new ItemPortlistBinding((LinearLayout) rootView, tvPortDesc, tvPortNumber);
    }
    // For example, a layout lacking tv_port_desc yields a message ending in that id's resource
    // name, of the form package:id/tv_port_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
