/*
 * Gives typed access to the native template layout: a FrameLayout root with six child views, two
 * ImageViews, three TextViews and one FrameLayout container. Both inflate methods inflate the
 * layout and pass the root to bind, and bind also accepts a root inflated elsewhere. All six
 * children are resolved once in bind and kept in final public fields, so callers read them with no
 * further lookups. A layout missing any of them is rejected with a NullPointerException naming the
 * view.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdNativeTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdBtnCloseNativeTemplate;

  @NonNull
  public final TextView tdBtnCtaNativeTemplate;

  @NonNull
  public final FrameLayout tdContainerMediaNativeTemplate;

  @NonNull
  public final ImageView tdIvIconNativeTemplate;

  @NonNull
  public final TextView tdTvDescNativeTemplate;

  @NonNull
  public final TextView tdTvTitleNativeTemplate;

  private TdNativeTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdBtnCloseNativeTemplate, @NonNull TextView tdBtnCtaNativeTemplate,
      @NonNull FrameLayout tdContainerMediaNativeTemplate, @NonNull ImageView tdIvIconNativeTemplate,
      @NonNull TextView tdTvDescNativeTemplate, @NonNull TextView tdTvTitleNativeTemplate) {
    this.rootView = rootView;
    this.tdBtnCloseNativeTemplate = tdBtnCloseNativeTemplate;
    this.tdBtnCtaNativeTemplate = tdBtnCtaNativeTemplate;
    this.tdContainerMediaNativeTemplate = tdContainerMediaNativeTemplate;
    this.tdIvIconNativeTemplate = tdIvIconNativeTemplate;
    this.tdTvDescNativeTemplate = tdTvDescNativeTemplate;
    this.tdTvTitleNativeTemplate = tdTvTitleNativeTemplate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added by hand afterwards so the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.td_native_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdNativeTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in a fixed order: close, cta, media container, icon, desc, title. The
    // first one not found ends the search, and id still holds its resource id for the message.
    missingId: {
      id = R.id.td_btn_close_native_template;
      ImageView tdBtnCloseNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnCloseNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_btn_cta_native_template;
      TextView tdBtnCtaNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnCtaNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_container_media_native_template;
      FrameLayout tdContainerMediaNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerMediaNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_iv_icon_native_template;
      ImageView tdIvIconNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdIvIconNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_tv_desc_native_template;
      TextView tdTvDescNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdTvDescNativeTemplate == null) {
        break missingId;
      }

      id = R.id.td_tv_title_native_template;
      TextView tdTvTitleNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tdTvTitleNativeTemplate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when all six
      // children were found.
      return new TdNativeTemplateBinding((FrameLayout) rootView, tdBtnCloseNativeTemplate,
          tdBtnCtaNativeTemplate, tdContainerMediaNativeTemplate, tdIvIconNativeTemplate,
          tdTvDescNativeTemplate, tdTvTitleNativeTemplate);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
