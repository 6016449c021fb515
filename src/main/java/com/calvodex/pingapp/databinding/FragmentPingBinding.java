/*
 * Gives typed access to the views of the fragment_ping layout: a host entry title bar, a favourite
 * checkbox, a progress indicator, a RecyclerView for packets, and TextViews and LinearLayout
 * sections for host details and timing statistics. Both inflate overloads finish in bind. bind
 * resolves each child by id, reuses the root itself as pingLayout and builds the immutable holder.
 * If any required child is absent, bind throws instead of returning a partly filled binding and
 * names the first absent id.
 */
package com.calvodex.pingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.calvodex.pingapp.R;
import com.calvodex.pingapp.views.TitleBarHostEntryView;

/**
 * The only way to get an instance is bind, through the private constructor, so every public field
 * is assigned once with a non-null view.
 */
public final class FragmentPingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxFavHost;

  @NonNull
  public final TextView infoDescription;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout layoutDisplayHost;

  @NonNull
  public final LinearLayout layoutPingStatistics;

  @NonNull
  public final LinearLayout packetListHeader;

  /**
   * pingLayout is not a separate child. bind fills it with the root, so this field and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout pingLayout;

  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final RecyclerView rvPingPackets;

  /**
   * bind only checks that a view with this id exists and can be cast to TitleBarHostEntryView, the
   * app's own view class.
   */
  @NonNull
  public final TitleBarHostEntryView titleBarHostEntryView;

  @NonNull
  public final TextView tvAvgTime;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvIpAddress;

  @NonNull
  public final TextView tvJitter;

  @NonNull
  public final TextView tvMaxTime;

  @NonNull
  public final TextView tvMedian;

  @NonNull
  public final TextView tvMinTime;

  @NonNull
  public final TextView tvPacketLoss;

  @NonNull
  public final TextView tvPacketTime;

  @NonNull
  public final TextView tvPacketTtl;

  @NonNull
  public final TextView tvPacketsReceived;

  @NonNull
  public final TextView tvPacketsSent;

  @NonNull
  public final TextView tvStdDev;

  /**
   * Parameter order must match the argument order in bind. Fourteen parameters are TextViews and
   * six are LinearLayouts, so a swap among them would compile but wire the wrong views.
   */
  private FragmentPingBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBoxFavHost,
      @NonNull TextView infoDescription, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout layoutDisplayHost, @NonNull LinearLayout layoutPingStatistics,
      @NonNull LinearLayout packetListHeader, @NonNull LinearLayout pingLayout,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView rvPingPackets,
      @NonNull TitleBarHostEntryView titleBarHostEntryView, @NonNull TextView tvAvgTime,
      @NonNull TextView tvHostName, @NonNull TextView tvIpAddress, @NonNull TextView tvJitter,
      @NonNull TextView tvMaxTime, @NonNull TextView tvMedian, @NonNull TextView tvMinTime,
      @NonNull TextView tvPacketLoss, @NonNull TextView tvPacketTime, @NonNull TextView tvPacketTtl,
      @NonNull TextView tvPacketsReceived, @NonNull TextView tvPacketsSent,
      @NonNull TextView tvStdDev) {
    this.rootView = rootView;
    this.checkBoxFavHost = checkBoxFavHost;
    this.infoDescription = infoDescription;
    this.infoLayout = infoLayout;
    this.layoutDisplayHost = layoutDisplayHost;
    this.layoutPingStatistics = layoutPingStatistics;
    this.packetListHeader = packetListHeader;
    this.pingLayout = pingLayout;
    this.progressHorizontal = progressHorizontal;
    this.rvPingPackets = rvPingPackets;
    this.titleBarHostEntryView = titleBarHostEntryView;
    this.tvAvgTime = tvAvgTime;
    this.tvHostName = tvHostName;
    this.tvIpAddress = tvIpAddress;
    this.tvJitter = tvJitter;
    this.tvMaxTime = tvMaxTime;
    this.tvMedian = tvMedian;
    this.tvMinTime = tvMinTime;
    this.tvPacketLoss = tvPacketLoss;
    this.tvPacketTime = tvPacketTime;
    this.tvPacketTtl = tvPacketTtl;
    this.tvPacketsReceived = tvPacketsReceived;
    this.tvPacketsSent = tvPacketsSent;
    this.tvStdDev = tvStdDev;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller places getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params during inflation. Attaching is left to the
    // addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_ping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so when bind throws, the root may already be a
    // child of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step below assigns id first and breaks out on a null result. The return at the end of
    // this block is reached only when all twenty-two lookups succeed.
    missingId: {
      id = R.id.checkBox_favHost;
      // The generic lookup result is cast to the declared type at this assignment, so a view with
      // this id of another class throws ClassCastException instead of counting as missing.
      CheckBox checkBoxFavHost = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFavHost == null) {
        break missingId;
      }

      id = R.id.info_description;
      TextView infoDescription = ViewBindings.findChildViewById(rootView, id);
      if (infoDescription == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_display_host;
      LinearLayout layoutDisplayHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisplayHost == null) {
        break missingId;
      }

      id = R.id.layout_ping_statistics;
      LinearLayout layoutPingStatistics = ViewBindings.findChildViewById(rootView, id);
      if (layoutPingStatistics == null) {
        break missingId;
      }

      id = R.id.packet_list_header;
      LinearLayout packetListHeader = ViewBindings.findChildViewById(rootView, id);
      if (packetListHeader == null) {
        break missingId;
      }

      // Taken from the root with no lookup and no null check, so it cannot trigger the missing-id
      // path. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout pingLayout = (LinearLayout) rootView;

      id = R.id.progress_horizontal;
      LinearProgressIndicator progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.rv_ping_packets;
      RecyclerView rvPingPackets = ViewBindings.findChildViewById(rootView, id);
      if (rvPingPackets == null) {
        break missingId;
      }

      id = R.id.title_bar_host_entry_view;
      TitleBarHostEntryView titleBarHostEntryView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarHostEntryView == null) {
        break missingId;
      }

      id = R.id.tv_avg_time;
      TextView tvAvgTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgTime == null) {
        break missingId;
      }

      id = R.id.tv_host_name;
      TextView tvHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tv_ip_address;
      TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvIpAddress == null) {
        break missingId;
      }

      id = R.id.tv_jitter;
      TextView tvJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvJitter == null) {
        break missingId;
      }

      id = R.id.tv_max_time;
      TextView tvMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTime == null) {
        break missingId;
      }

      id = R.id.tv_median;
      TextView tvMedian = ViewBindings.findChildViewById(rootView, id);
      if (tvMedian == null) {
        break missingId;
      }

      id = R.id.tv_min_time;
      TextView tvMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTime == null) {
        break missingId;
      }

      id = R.id.tv_packet_loss;
      TextView tvPacketLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketLoss == null) {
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

      id = R.id.tv_packets_received;
      TextView tvPacketsReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketsReceived == null) {
        break missingId;
      }

      id = R.id.tv_packets_sent;
      TextView tvPacketsSent = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketsSent == null) {
        break missingId;
      }

      id = R.id.tv_std_dev;
      TextView tvStdDev = ViewBindings.findChildViewById(rootView, id);
      if (tvStdDev == null) {
        break missingId;
      }

      // rootView and pingLayout are passed as the same object, which fills both the private root
      // field and the public pingLayout field.
      return new FragmentPingBinding((LinearLayout) rootView, checkBoxFavHost, infoDescription,
          infoLayout, layoutDisplayHost, layoutPingStatistics, packetListHeader,
          pingLayout, progressHorizontal, rvPingPackets, titleBarHostEntryView,
          tvAvgTime, tvHostName, tvIpAddress, tvJitter, tvMaxTime, tvMedian, tvMinTime, tvPacketLoss,
          tvPacketTime, tvPacketTtl, tvPacketsReceived, tvPacketsSent, tvStdDev);
    }
    // id holds the identifier of the first lookup that returned null. For example, if only
    // tv_jitter is absent, every earlier lookup succeeds and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
