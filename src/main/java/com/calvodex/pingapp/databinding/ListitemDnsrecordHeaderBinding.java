/*
 * Holds the single header TextView of the listitem_dnsrecord_header layout. inflate builds the
 * layout and delegates to bind, which resolves tv_dnsrecord_header beneath the LinearLayout root
 * and throws naming that id if it is absent.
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

public final class ListitemDnsrecordHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDnsrecordHeader;

  private ListitemDnsrecordHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDnsrecordHeader) {
    this.rootView = rootView;
    this.tvDnsrecordHeader = tvDnsrecordHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDnsrecordHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDnsrecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is separate so bind receives the inflated
    // LinearLayout, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_dnsrecord_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDnsrecordHeaderBinding bind(@NonNull View rootView) {
    // Only one id is checked, so a failure always names tv_dnsrecord_header.
    int id;
    missingId: {
      id = R.id.tv_dnsrecord_header;
      TextView tvDnsrecordHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDnsrecordHeader == null) {
        break missingId;
      }

      // The cast fails if the top element of the layout is not a LinearLayout.
      return new ListitemDnsrecordHeaderBinding((LinearLayout) rootView, tvDnsrecordHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
