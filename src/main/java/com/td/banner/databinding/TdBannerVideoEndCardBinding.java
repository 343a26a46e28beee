/*
 * Binds the video end card layout, a LinearLayout holding "learn more" and "replay" text views.
 * The inflate overloads build the layout and optionally add it to a parent, then hand the root to
 * bind. bind looks up both children by id and throws, naming the first one absent, when either is
 * missing.
 */
package com.td.banner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdBannerVideoEndCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdLearnMore;

  @NonNull
  public final TextView tdReplay;

  private TdBannerVideoEndCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tdLearnMore,
      @NonNull TextView tdReplay) {
    this.rootView = rootView;
    this.tdLearnMore = tdLearnMore;
    this.tdReplay = tdReplay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdBannerVideoEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is neither attached nor given the parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdBannerVideoEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here so that this method, not the inflater, decides
    // whether to add the view.
    View root = inflater.inflate(R.layout.td_banner_video_end_card, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdBannerVideoEndCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.td_learn_more;
      TextView tdLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tdLearnMore == null) {
        break missingId;
      }

      id = R.id.td_replay;
      TextView tdReplay = ViewBindings.findChildViewById(rootView, id);
      if (tdReplay == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other view type fails this cast with
      // ClassCastException.
      return new TdBannerVideoEndCardBinding((LinearLayout) rootView, tdLearnMore, tdReplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
