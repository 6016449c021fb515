/*
 * Gives typed access to the views of the fragment_libraries layout. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up three TextViews by id under a ScrollView
 * root and keeps them with the root in a new holder, or throws naming the first view it could not
 * find.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.pingapp.R;

public final class FragmentLibrariesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView Roboto;

  @NonNull
  public final TextView Roboto1;

  @NonNull
  public final TextView dns;

  private FragmentLibrariesBinding(@NonNull ScrollView rootView, @NonNull TextView Roboto,
      @NonNull TextView Roboto1, @NonNull TextView dns) {
    this.rootView = rootView;
    this.Roboto = Roboto;
    this.Roboto1 = Roboto1;
    this.dns = dns;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibrariesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflated root detached and without container layout params, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibrariesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent only supplies layout params, and the addView below
    // does the attaching, so it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_libraries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibrariesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.Roboto;
      TextView Roboto = ViewBindings.findChildViewById(rootView, id);
      if (Roboto == null) {
        break missingId;
      }

      id = R.id.Roboto1;
      TextView Roboto1 = ViewBindings.findChildViewById(rootView, id);
      if (Roboto1 == null) {
        break missingId;
      }

      id = R.id.dns;
      TextView dns = ViewBindings.findChildViewById(rootView, id);
      if (dns == null) {
        break missingId;
      }

      return new FragmentLibrariesBinding((ScrollView) rootView, Roboto, Roboto1, dns);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // missing view in lookup order, for example dns when both Roboto views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
