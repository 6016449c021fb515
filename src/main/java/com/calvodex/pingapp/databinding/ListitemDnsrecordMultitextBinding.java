/*
 * Gives typed access to the three numbered TextViews in the listitem_dnsrecord_multitext layout.
 * Callers either inflate the layout or bind an existing root. bind looks up the three ids in
 * ascending order and builds the binding only when all are present; otherwise it throws with the
 * resource name of the first missing one.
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

public final class ListitemDnsrecordMultitextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDnsrecordMultilineText1;

  @NonNull
  public final TextView tvDnsrecordMultilineText2;

  @NonNull
  public final TextView tvDnsrecordMultilineText3;

  private ListitemDnsrecordMultitextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDnsrecordMultilineText1, @NonNull TextView tvDnsrecordMultilineText2,
      @NonNull TextView tvDnsrecordMultilineText3) {
    this.rootView = rootView;
    this.tvDnsrecordMultilineText1 = tvDnsrecordMultilineText1;
    this.tvDnsrecordMultilineText2 = tvDnsrecordMultilineText2;
    this.tvDnsrecordMultilineText3 = tvDnsrecordMultilineText3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDnsrecordMultitextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDnsrecordMultitextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so the returned view is the LinearLayout root.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_dnsrecord_multitext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDnsrecordMultitextBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      id = R.id.tv_dnsrecord_multiline_text1;
      TextView tvDnsrecordMultilineText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsrecordMultilineText1 == null) {
        break missingId;
      }

      // If text1 resolves but text2 does not, id still holds tv_dnsrecord_multiline_text2 at the
      // break, so text2 is named even if text3 is also missing.
      id = R.id.tv_dnsrecord_multiline_text2;
      TextView tvDnsrecordMultilineText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsrecordMultilineText2 == null) {
        break missingId;
      }

      id = R.id.tv_dnsrecord_multiline_text3;
      TextView tvDnsrecordMultilineText3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsrecordMultilineText3 == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root of any type other than LinearLayout
      // fails at this cast.
      return new ListitemDnsrecordMultitextBinding((LinearLayout) rootView,
          tvDnsrecordMultilineText1, tvDnsrecordMultilineText2, tvDnsrecordMultilineText3);
    }
    // The resource name is built from the last id assigned before the break, in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
