/*
 * Binds an error row whose LinearLayout root is also exposed as a named container, plus one
 * message TextView. inflate builds the row and passes it to bind. bind casts the root and looks up
 * the message view; if that view is absent it throws a NullPointerException that names the id.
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

public final class ListitemPingResultErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root into this field. A change
   * through one reference, such as visibility, shows through the other.
   */
  @NonNull
  public final LinearLayout layoutPingResultError;

  @NonNull
  public final TextView tvPingErrorMessage;

  private ListitemPingResultErrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPingResultError, @NonNull TextView tvPingErrorMessage) {
    this.rootView = rootView;
    this.layoutPingResultError = layoutPingResultError;
    this.tvPingErrorMessage = tvPingErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPingResultErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPingResultErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_ping_result_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPingResultErrorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a LinearLayout therefore fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout layoutPingResultError = (LinearLayout) rootView;

      id = R.id.tv_ping_error_message;
      TextView tvPingErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPingErrorMessage == null) {
        break missingId;
      }

      return new ListitemPingResultErrorBinding((LinearLayout) rootView, layoutPingResultError,
          tvPingErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
