/*
 * Binds a list row for a port: a number, a description and an options ImageView under a
 * LinearLayout root. inflate builds the row and passes it to bind. bind fetches the three children
 * by id, options menu first, and creates the holder only if all are present. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class ListitemPortlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView. A view with this id of another type fails with ClassCastException at the
   * lookup assignment, not with the missing-view error.
   */
  @NonNull
  public final ImageView optionsMenu;

  @NonNull
  public final TextView tvPortDesc;

  @NonNull
  public final TextView tvPortNumber;

  private ListitemPortlistBinding(@NonNull LinearLayout rootView, @NonNull ImageView optionsMenu,
      @NonNull TextView tvPortDesc, @NonNull TextView tvPortNumber) {
    this.rootView = rootView;
    this.optionsMenu = optionsMenu;
    this.tvPortDesc = tvPortDesc;
    this.tvPortNumber = tvPortNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPortlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPortlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_portlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPortlistBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The options view is checked first. If all three are absent, the message names
      // options_menu.
      id = R.id.options_menu;
      ImageView optionsMenu = ViewBindings.findChildViewById(rootView, id);
      if (optionsMenu == null) {
        break missingId;
      }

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

      return new ListitemPortlistBinding((LinearLayout) rootView, optionsMenu, tvPortDesc,
          tvPortNumber);
    }
    // This point is reached only through a break, so id always holds the id of a view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
