/*
 * Binds a single-line text row under a LinearLayout root that is also exposed as
 * layoutTracerouteError. inflate builds the row from its layout and passes it to bind. bind casts
 * the root and looks up the one TextView, throwing a NullPointerException with the resource name
 * if it is absent.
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

public final class ListitemTracerouteSingletextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, since bind fills it by casting the root rather than searching for
   * a child.
   */
  @NonNull
  public final LinearLayout layoutTracerouteError;

  @NonNull
  public final TextView tvTracertSingleLine;

  private ListitemTracerouteSingletextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTracerouteError, @NonNull TextView tvTracertSingleLine) {
    this.rootView = rootView;
    this.layoutTracerouteError = layoutTracerouteError;
    this.tvTracertSingleLine = tvTracertSingleLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTracerouteSingletextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root has no parent and no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTracerouteSingletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_traceroute_singletext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTracerouteSingletextBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The cast comes before the lookup. A non-LinearLayout root therefore ends with
      // ClassCastException, never with the missing-view message.
      LinearLayout layoutTracerouteError = (LinearLayout) rootView;

      id = R.id.tv_tracert_single_line;
      TextView tvTracertSingleLine = ViewBindings.findChildViewById(rootView, id);
      if (tvTracertSingleLine == null) {
        break missingId;
      }

      return new ListitemTracerouteSingletextBinding((LinearLayout) rootView, layoutTracerouteError,
          tvTracertSingleLine);
    }
    // Only a break reaches this point, and id then holds R.id.tv_tracert_single_line, the one
    // lookup this method makes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
