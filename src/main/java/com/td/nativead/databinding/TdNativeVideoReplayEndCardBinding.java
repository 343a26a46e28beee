/*
 * Binds the replay end-card layout, whose root is itself a single ImageView, so bind needs no
 * child lookup and only casts the given view.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.td.pack.R;

public final class TdNativeVideoReplayEndCardBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView tdIconReplay;

  private TdNativeVideoReplayEndCardBinding(@NonNull ImageView rootView,
      @NonNull ImageView tdIconReplay) {
    this.rootView = rootView;
    this.tdIconReplay = tdIconReplay;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.td_native_video_replay_end_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdNativeVideoReplayEndCardBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the one failure bind checks for itself; a root that is
    // not an ImageView instead throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView tdIconReplay = (ImageView) rootView;

    // rootView and tdIconReplay hold the same object, so either one gives the replay icon.
    return new TdNativeVideoReplayEndCardBinding((ImageView) rootView, tdIconReplay);
  }
}
