/*
 * Wraps a row with two TextViews, a label and a value, under a LinearLayout root. inflate builds
 * the row from its layout and hands it to bind. bind looks up both children by id in a fixed order
 * and throws if either is absent, so a holder it returns always has both fields set.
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

public final class ListitemDnsrecordSoaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSoarecordLabel;

  @NonNull
  public final TextView tvSoarecordValue;

  private ListitemDnsrecordSoaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSoarecordLabel, @NonNull TextView tvSoarecordValue) {
    this.rootView = rootView;
    this.tvSoarecordLabel = tvSoarecordLabel;
    this.tvSoarecordValue = tvSoarecordValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDnsrecordSoaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDnsrecordSoaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_dnsrecord_soa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDnsrecordSoaBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that failed.
    // If both views are absent, only the label id is reported, because the label is checked first.
    missingId: {
      id = R.id.tv_soarecord_label;
      TextView tvSoarecordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSoarecordLabel == null) {
        break missingId;
      }

      id = R.id.tv_soarecord_value;
      TextView tvSoarecordValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSoarecordValue == null) {
        break missingId;
      }

      return new ListitemDnsrecordSoaBinding((LinearLayout) rootView, tvSoarecordLabel,
          tvSoarecordValue);
    }
    // getResourceName turns the numeric id into its package:type/name form, for example
    // com.calvodex.pingapp:id/tv_soarecord_value, so the exception names the layout entry instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
