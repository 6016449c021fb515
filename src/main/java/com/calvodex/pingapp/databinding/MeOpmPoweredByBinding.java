/*
 * Binds a small layout made of a LinearLayout root and one ImageView. bind looks up only the image
 * by id and stores the root twice, as rootView and as poweredByLayout. inflate creates the view
 * and delegates to bind, and a missing image leads to a NullPointerException naming its id.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class MeOpmPoweredByBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id below the root. It is the only required child, so it is the only source of the
   * missing-view error.
   */
  @NonNull
  public final ImageView opmanagerLink;

  @NonNull
  public final LinearLayout poweredByLayout;

  private MeOpmPoweredByBinding(@NonNull LinearLayout rootView, @NonNull ImageView opmanagerLink,
      @NonNull LinearLayout poweredByLayout) {
    this.rootView = rootView;
    this.opmanagerLink = opmanagerLink;
    this.poweredByLayout = poweredByLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeOpmPoweredByBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeOpmPoweredByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added to parent after inflation, so parent must not
    // be null in that case.
    View root = inflater.inflate(R.layout.me_opm_powered_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeOpmPoweredByBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.opmanager_link;
      ImageView opmanagerLink = ViewBindings.findChildViewById(rootView, id);
      if (opmanagerLink == null) {
        break missingId;
      }

      // This field comes from casting the root, not from a lookup, so it cannot be absent and
      // needs no break check. Because the image is checked first, a missing image is reported
      // before the root's type is ever tested.
      LinearLayout poweredByLayout = (LinearLayout) rootView;

      return new MeOpmPoweredByBinding((LinearLayout) rootView, opmanagerLink, poweredByLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
