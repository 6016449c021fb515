/*
 * Binds a success row for one ping packet: a LinearLayout root, also exposed as layoutPingResult,
 * holding three TextViews. inflate builds the row and passes it to bind. bind looks up the text
 * views in the order number, time, ttl, and creates the holder only when all three are found. The
 * holder keeps only these final references and has no other state.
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

public final class ListitemPingResultSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This refers to the same view as rootView, since bind takes it by casting the root rather than
   * by a lookup.
   */
  @NonNull
  public final LinearLayout layoutPingResult;

  @NonNull
  public final TextView tvPacketNumber;

  @NonNull
  public final TextView tvPacketTime;

  @NonNull
  public final TextView tvPacketTtl;

  private ListitemPingResultSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPingResult, @NonNull TextView tvPacketNumber,
      @NonNull TextView tvPacketTime, @NonNull TextView tvPacketTtl) {
    this.rootView = rootView;
    this.layoutPingResult = layoutPingResult;
    this.tvPacketNumber = tvPacketNumber;
    this.tvPacketTime = tvPacketTime;
    this.tvPacketTtl = tvPacketTtl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemPingResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemPingResultSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_ping_result_success, parent, false);
    if (attachToParent) {
      // The root is added as the last child of parent. When attachToParent is true, parent must
      // not be null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemPingResultSuccessBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      LinearLayout layoutPingResult = (LinearLayout) rootView;

      // The lookups run in order, and any null leaves the block with id still set to that view's
      // id. For example, if tv_packet_time is absent, id equals R.id.tv_packet_time at the break
      // and tv_packet_ttl is never searched.
      id = R.id.tv_packet_number;
      TextView tvPacketNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketNumber == null) {
        break missingId;
      }

      id = R.id.tv_packet_time;
      TextView tvPacketTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketTime == null) {
        break missingId;
      }

      id = R.id.tv_packet_ttl;
      TextView tvPacketTtl = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketTtl == null) {
        break missingId;
      }

      // rootView is cast again here, so layoutPingResult and the root field end up as one
      // reference.
      return new ListitemPingResultSuccessBinding((LinearLayout) rootView, layoutPingResult,
          tvPacketNumber, tvPacketTime, tvPacketTtl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
