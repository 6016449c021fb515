/*
 * Holds typed references to a row made of a LinearLayout root and one required TextView. Either
 * inflate overload builds the view tree and passes it to bind, which finds the text view by id and
 * creates the holder. A caller that already has the row view can call bind directly.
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

public final class ListitemDnsrecordSingletextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDnsrecordSingletext;

  private ListitemDnsrecordSingletextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDnsrecordSingletext) {
    this.rootView = rootView;
    this.tvDnsrecordSingletext = tvDnsrecordSingletext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDnsrecordSingletextBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent: the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDnsrecordSingletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root from the parent's
    // layout params without adding it. Attaching is a separate step, so parent must not be null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_dnsrecord_singletext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDnsrecordSingletextBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.tv_dnsrecord_singletext;
      TextView tvDnsrecordSingletext = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsrecordSingletext == null) {
        break missingId;
      }

      return new ListitemDnsrecordSingletextBinding((LinearLayout) rootView,
          tvDnsrecordSingletext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
