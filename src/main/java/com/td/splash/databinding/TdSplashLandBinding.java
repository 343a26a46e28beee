/*
 * Binds the landscape splash layout to typed view fields. The inflate methods build the view tree
 * and pass its root to bind, which looks up the skip-and-close include, the feedback button and
 * the main image by id. It stops at the first one it cannot find. The fields are set once, in the
 * private constructor, and never change.
 */
package com.td.splash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.common.view.BeautifulImageView;
import com.td.core.databinding.TdSkipAndCloseBinding;
import com.td.pack.R;

public final class TdSplashLandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TdSkipAndCloseBinding closeAndSkip;

  @NonNull
  public final ImageView tdBtnSplashFeedback;

  @NonNull
  public final BeautifulImageView tdIvSplashMain;

  /**
   * Private so that instances come only from bind, after every required child has been found.
   */
  private TdSplashLandBinding(@NonNull RelativeLayout rootView,
      @NonNull TdSkipAndCloseBinding closeAndSkip, @NonNull ImageView tdBtnSplashFeedback,
      @NonNull BeautifulImageView tdIvSplashMain) {
    this.rootView = rootView;
    this.closeAndSkip = closeAndSkip;
    this.tdBtnSplashFeedback = tdBtnSplashFeedback;
    this.tdIvSplashMain = tdIvSplashMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdSplashLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdSplashLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root; inflating attached would
    // return the parent instead, so attachment is done by hand below.
    View root = inflater.inflate(R.layout.td_splash_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdSplashLandBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path while id still
    // holds the id that was not found.
    missingId: {
      id = R.id.close_and_skip;
      View closeAndSkip = ViewBindings.findChildViewById(rootView, id);
      if (closeAndSkip == null) {
        break missingId;
      }
      // The included layout gets its own binding, so its children are reached through closeAndSkip
      // rather than through this class.
      TdSkipAndCloseBinding binding_closeAndSkip = TdSkipAndCloseBinding.bind(closeAndSkip);

      id = R.id.td_btn_splash_feedback;
      ImageView tdBtnSplashFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnSplashFeedback == null) {
        break missingId;
      }

      id = R.id.td_iv_splash_main;
      BeautifulImageView tdIvSplashMain = ViewBindings.findChildViewById(rootView, id);
      if (tdIvSplashMain == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another view type throws
      // ClassCastException here.
      return new TdSplashLandBinding((RelativeLayout) rootView, binding_closeAndSkip,
          tdBtnSplashFeedback, tdIvSplashMain);
    }
    // Reached only through a break; the numeric id becomes its full resource name, such as one
    // ending in ":id/td_iv_splash_main" when the main image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
