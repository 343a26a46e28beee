/*
 * View binding for the pause control overlay, a FrameLayout holding one pause image. Inflating
 * goes through bind, which resolves that image by ID and throws with its resource name when it is
 * absent.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdVideoPauseControlOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdPause;

  private TdVideoPauseControlOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdPause) {
    this.rootView = rootView;
    this.tdPause = tdPause;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the overlay comes back detached and the caller decides where to add
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater so bind always gets the overlay
    // root; a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.td_video_pause_control_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdVideoPauseControlOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.td_pause;
      ImageView tdPause = ViewBindings.findChildViewById(rootView, id);
      if (tdPause == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a FrameLayout.
      return new TdVideoPauseControlOverlayBinding((FrameLayout) rootView, tdPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
