/*
 * Holds typed references to the nine child views of the fragment_traceroute layout, plus its
 * LinearLayout root. A caller either calls inflate, which builds R.layout.fragment_traceroute and
 * passes the new root to bind, or calls bind on a root it already has. bind resolves each child id
 * in a fixed order and passes every view to the private constructor, so an instance exists only
 * once all children are found. getRoot returns the top-level LinearLayout for the caller to place
 * on screen.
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

public final class FragmentTracerouteBinding implements ViewBinding {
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
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final RecyclerView rvTracedHops;

  @NonNull
  public final TitleBarHostEntryView titleBarHostEntryView;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvIpAddress;

  private FragmentTracerouteBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxFavHost, @NonNull TextView infoDescription,
      @NonNull LinearLayout infoLayout, @NonNull LinearLayout layoutDisplayHost,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView rvTracedHops,
      @NonNull TitleBarHostEntryView titleBarHostEntryView, @NonNull TextView tvHostName,
      @NonNull TextView tvIpAddress) {
    this.rootView = rootView;
    this.checkBoxFavHost = checkBoxFavHost;
    this.infoDescription = infoDescription;
    this.infoLayout = infoLayout;
    this.layoutDisplayHost = layoutDisplayHost;
    this.progressHorizontal = progressHorizontal;
    this.rvTracedHops = rvTracedHops;
    this.titleBarHostEntryView = titleBarHostEntryView;
    this.tvHostName = tvHostName;
    this.tvIpAddress = tvIpAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is never
   * attached.
   */
  @NonNull
  public static FragmentTracerouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTracerouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done separately because inflating with attach set to true would return the parent instead of
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_traceroute, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTracerouteBinding bind(@NonNull View rootView) {
    // Any missing child breaks out to the error below, reporting the last looked-up id.
    int id;
    missingId: {
      id = R.id.checkBox_favHost;
      // findChildViewById searches beneath rootView for the id and yields null when the layout has
      // no such view, which here means the binding cannot be built.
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

      id = R.id.progress_horizontal;
      LinearProgressIndicator progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.rv_traced_hops;
      RecyclerView rvTracedHops = ViewBindings.findChildViewById(rootView, id);
      if (rvTracedHops == null) {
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

      // Lookup order decides which id is reported: if both tv_host_name and tv_ip_address were
      // absent, the error would name tv_host_name because it is checked first.
      id = R.id.tv_ip_address;
      TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvIpAddress == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type ends in a
      // ClassCastException rather than the missing-view error.
      return new FragmentTracerouteBinding((LinearLayout) rootView, checkBoxFavHost, infoDescription,
          infoLayout, layoutDisplayHost, progressHorizontal, rvTracedHops, titleBarHostEntryView,
          tvHostName, tvIpAddress);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
