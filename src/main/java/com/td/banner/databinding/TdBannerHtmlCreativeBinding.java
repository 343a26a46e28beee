/*
 * Binds the HTML banner creative layout: a web view, a close button and an ad logo inside a logo
 * container. inflate attaches the layout's views directly to the given parent and then binds that
 * parent, so the parent itself becomes the root. bind looks up each required child by id and
 * either builds the binding from all four views or throws, naming the first one absent.
 */
package com.td.banner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.common.view.ClickableWebView;
import com.td.pack.R;

public final class TdBannerHtmlCreativeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdAdLogo;

  @NonNull
  public final FrameLayout tdAdLogoContainer;

  @NonNull
  public final ImageView tdBtnClose;

  @NonNull
  public final ClickableWebView tdWebView;

  /**
   * Private, so bind is the only way in, and every field it sets has already been found.
   */
  private TdBannerHtmlCreativeBinding(@NonNull View rootView, @NonNull ImageView tdAdLogo,
      @NonNull FrameLayout tdAdLogoContainer, @NonNull ImageView tdBtnClose,
      @NonNull ClickableWebView tdWebView) {
    this.rootView = rootView;
    this.tdAdLogo = tdAdLogo;
    this.tdAdLogoContainer = tdAdLogoContainer;
    this.tdBtnClose = tdBtnClose;
    this.tdWebView = tdWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdBannerHtmlCreativeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated into parent and parent becomes the root, so a null parent has nothing
    // to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this call attaches the inflated views to parent; its returned view is
    // not needed.
    inflater.inflate(R.layout.td_banner_html_creative, parent);
    // The binding's root is therefore the caller's parent, not a newly inflated view.
    return bind(parent);
  }

  @NonNull
  public static TdBannerHtmlCreativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both td_ad_logo and td_web_view are missing,
      // the exception names td_ad_logo.
      id = R.id.td_ad_logo;
      ImageView tdAdLogo = ViewBindings.findChildViewById(rootView, id);
      if (tdAdLogo == null) {
        break missingId;
      }

      id = R.id.td_ad_logo_container;
      FrameLayout tdAdLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdAdLogoContainer == null) {
        break missingId;
      }

      id = R.id.td_btn_close;
      ImageView tdBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnClose == null) {
        break missingId;
      }

      id = R.id.td_web_view;
      ClickableWebView tdWebView = ViewBindings.findChildViewById(rootView, id);
      if (tdWebView == null) {
        break missingId;
      }

      return new TdBannerHtmlCreativeBinding(rootView, tdAdLogo, tdAdLogoContainer,
          tdBtnClose, tdWebView);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
