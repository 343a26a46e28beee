/*
 * View binding for the video banner layout, a LinearLayout holding an icon image, title and
 * description texts and a button text. bind looks up each child by ID and builds the binding only
 * when all four exist; otherwise it throws, naming the first ID not found.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdVideoBannerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdBtnVideoBanner;

  @NonNull
  public final ImageView tdIvVideoBannerIcon;

  @NonNull
  public final TextView tdTvVideoBannerDesc;

  @NonNull
  public final TextView tdTvVideoBannerTitle;

  private TdVideoBannerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tdBtnVideoBanner, @NonNull ImageView tdIvVideoBannerIcon,
      @NonNull TextView tdTvVideoBannerDesc, @NonNull TextView tdTvVideoBannerTitle) {
    this.rootView = rootView;
    this.tdBtnVideoBanner = tdBtnVideoBanner;
    this.tdIvVideoBannerIcon = tdIvVideoBannerIcon;
    this.tdTvVideoBannerDesc = tdTvVideoBannerDesc;
    this.tdTvVideoBannerTitle = tdTvVideoBannerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdVideoBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added by hand, so the returned binding always wraps
    // the banner root rather than parent; attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.td_video_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdVideoBannerViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in a fixed order (button, icon, description, title), and the first miss stops
      // the search, so a layout lacking both the title and the icon reports the icon.
      id = R.id.td_btn_video_banner;
      TextView tdBtnVideoBanner = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoBanner == null) {
        break missingId;
      }

      id = R.id.td_iv_video_banner_icon;
      ImageView tdIvVideoBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdIvVideoBannerIcon == null) {
        break missingId;
      }

      id = R.id.td_tv_video_banner_desc;
      TextView tdTvVideoBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoBannerDesc == null) {
        break missingId;
      }

      id = R.id.td_tv_video_banner_title;
      TextView tdTvVideoBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoBannerTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is handed a root of any other
      // type.
      return new TdVideoBannerViewBinding((LinearLayout) rootView, tdBtnVideoBanner,
          tdIvVideoBannerIcon, tdTvVideoBannerDesc, tdTvVideoBannerTitle);
    }
    // id was last set by the failed lookup, so getResourceName yields that view's full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
