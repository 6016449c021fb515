/*
 * Gives typed access to the fragment_port_scanner layout: a host entry title bar, a favourite
 * checkbox, a progress indicator, a RecyclerView of scanned ports, a stats card with its text, and
 * TextViews for host name, IP address and the selected port range. The inflate overloads build the
 * tree and call bind. bind resolves the eleven children by id under a LinearLayout root and
 * returns an immutable holder, or throws naming the first child it cannot find.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.calvodex.pingapp.R;
import com.calvodex.pingapp.views.TitleBarHostEntryView;

/**
 * Built only by bind through the private constructor, so each public field refers to a found view
 * for the life of the binding.
 */
public final class FragmentPortScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxFavHost;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout layoutDisplayHost;

  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final RecyclerView rvPortsScanned;

  @NonNull
  public final TextView selectedPortRangeInfo;

  /**
   * stats and statsText are each resolved from the root, and bind does not check that the text
   * view sits inside the card.
   */
  @NonNull
  public final CardView stats;

  @NonNull
  public final TextView statsText;

  @NonNull
  public final TitleBarHostEntryView titleBarHostEntryView;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvIpAddress;

  /**
   * Parameter order must match bind's argument list. Four parameters are TextViews and two are
   * LinearLayouts, so reordering among them would compile but wire the wrong views.
   */
  private FragmentPortScannerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxFavHost, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout layoutDisplayHost,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView rvPortsScanned,
      @NonNull TextView selectedPortRangeInfo, @NonNull CardView stats, @NonNull TextView statsText,
      @NonNull TitleBarHostEntryView titleBarHostEntryView, @NonNull TextView tvHostName,
      @NonNull TextView tvIpAddress) {
    this.rootView = rootView;
    this.checkBoxFavHost = checkBoxFavHost;
    this.infoLayout = infoLayout;
    this.layoutDisplayHost = layoutDisplayHost;
    this.progressHorizontal = progressHorizontal;
    this.rvPortsScanned = rvPortsScanned;
    this.selectedPortRangeInfo = selectedPortRangeInfo;
    this.stats = stats;
    this.statsText = statsText;
    this.titleBarHostEntryView = titleBarHostEntryView;
    this.tvHostName = tvHostName;
    this.tvIpAddress = tvIpAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets inflation apply its layout params, but attaching happens only through
    // the addView below. So attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_port_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id on the view that was not
    // found. Views after it are never searched.
    missingId: {
      id = R.id.checkBox_favHost;
      CheckBox checkBoxFavHost = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFavHost == null) {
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

      id = R.id.progress_horizontal;
      // This assignment casts the generic result to LinearProgressIndicator, so a view with this
      // id of another type throws ClassCastException instead of reaching the missing-id path.
      LinearProgressIndicator progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.rv_ports_scanned;
      RecyclerView rvPortsScanned = ViewBindings.findChildViewById(rootView, id);
      if (rvPortsScanned == null) {
        break missingId;
      }

      id = R.id.selected_port_range_info;
      TextView selectedPortRangeInfo = ViewBindings.findChildViewById(rootView, id);
      if (selectedPortRangeInfo == null) {
        break missingId;
      }

      id = R.id.stats;
      CardView stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.stats_text;
      TextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.title_bar_host_entry_view;
      TitleBarHostEntryView titleBarHostEntryView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarHostEntryView == null) {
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

      // The root cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentPortScannerBinding((LinearLayout) rootView, checkBoxFavHost, infoLayout,
          layoutDisplayHost, progressHorizontal, rvPortsScanned, selectedPortRangeInfo, stats,
          statsText, titleBarHostEntryView, tvHostName, tvIpAddress);
    }
    // For example, if rv_ports_scanned is absent, the first four lookups succeed, id is left at
    // that id, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
