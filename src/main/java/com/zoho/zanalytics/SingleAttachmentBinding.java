/*
 * Data-binding base for the single_attachment layout: public final references to the name and size
 * labels, the attachment image, the remove button and the root RelativeLayout, plus one bindable
 * Attachment variable. The static inflate and bind factories all delegate to ViewDataBinding using
 * the single_attachment layout id. The two-argument overloads without a component use
 * DataBindingUtil's default component, and the subclass implements the setter and the change
 * tracking.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SingleAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachImageName;

  @NonNull
  public final TextView attachImageSize;

  @NonNull
  public final ImageView attachment;

  @NonNull
  public final RelativeLayout attachmentLayout;

  @NonNull
  public final ImageView removeAttachment;

  /**
   * Written only by the subclass setter, which also registers it for change notifications.
   */
  @Bindable
  protected Attachment mAttachVar;

  protected SingleAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachImageName, TextView attachImageSize, ImageView attachment,
      RelativeLayout attachmentLayout, ImageView removeAttachment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachImageName = attachImageName;
    this.attachImageSize = attachImageSize;
    this.attachment = attachment;
    this.attachmentLayout = attachmentLayout;
    this.removeAttachment = removeAttachment;
  }

  /**
   * Implementations must register the value for change tracking and schedule a rebind, not just
   * store it.
   */
  public abstract void setAttachVar(@Nullable Attachment attachVar);

  @Nullable
  public Attachment getAttachVar() {
    return mAttachVar;
  }

  /**
   * Passing attachToRoot false with a non-null root uses the root only for layout parameters.
   */
  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SingleAttachmentBinding>inflateInternal(inflater, R.layout.single_attachment, root, attachToRoot, component);
  }

  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, through the deprecated overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SingleAttachmentBinding>inflateInternal(inflater, R.layout.single_attachment, null, false, component);
  }

  @NonNull
  public static SingleAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleAttachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from single_attachment.
    return (SingleAttachmentBinding)bind(component, view, R.layout.single_attachment);
  }
}
