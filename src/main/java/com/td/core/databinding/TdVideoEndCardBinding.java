/*
 * View binding for the end card layout, whose FrameLayout root doubles as the end card container
 * and holds a close image. bind looks up only the close image by ID and throws, naming it, when it
 * is absent.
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

public final class TdVideoEndCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tdEndcardContainer;

  @NonNull
  public final ImageView tdIvEndcardClose;

  private TdVideoEndCardBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tdEndcardContainer, @NonNull ImageView tdIvEndcardClose) {
    this.rootView = rootView;
    // tdEndcardContainer and rootView are the same FrameLayout object, so views added to the
    // container land directly in the root.
    this.tdEndcardContainer = tdEndcardContainer;
    this.tdIvEndcardClose = tdIvEndcardClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdVideoEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added by hand so bind receives the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.td_video_end_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdVideoEndCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    FrameLayout _rootView = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.td_iv_endcard_close;
      ImageView tdIvEndcardClose = ViewBindings.findChildViewById(rootView, id);
      if (tdIvEndcardClose == null) {
        break missingId;
      }

      return new TdVideoEndCardBinding((FrameLayout) rootView, _rootView, tdIvEndcardClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
