/*
 * View binding for the video view layout, whose children are inflated straight into a
 * caller-supplied parent that then serves as the root. bind resolves five children by ID (the
 * banner and overlay containers, the aspect-ratio content frame, the background image and the
 * TextureView) and throws, naming the first one absent. There is no detached inflate, so the
 * parent must already exist.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.core.video.AspectRatioFrameLayout;
import com.td.pack.R;

public final class TdVideoViewBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent the layout was inflated into, not a
   * view taken from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout tdContainerBanner;

  @NonNull
  public final FrameLayout tdContainerOverlay;

  @NonNull
  public final AspectRatioFrameLayout tdExoContentFrame;

  @NonNull
  public final ImageView tdIvVideoBackground;

  @NonNull
  public final TextureView tdSvVideo;

  private TdVideoViewBinding(@NonNull View rootView, @NonNull FrameLayout tdContainerBanner,
      @NonNull FrameLayout tdContainerOverlay, @NonNull AspectRatioFrameLayout tdExoContentFrame,
      @NonNull ImageView tdIvVideoBackground, @NonNull TextureView tdSvVideo) {
    this.rootView = rootView;
    this.tdContainerBanner = tdContainerBanner;
    this.tdContainerOverlay = tdContainerOverlay;
    this.tdExoContentFrame = tdExoContentFrame;
    this.tdIvVideoBackground = tdIvVideoBackground;
    this.tdSvVideo = tdSvVideo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException with the message parent
    // before the inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The attaching inflate adds the layout's views under parent, so bind runs on parent and finds
    // the children beneath it.
    inflater.inflate(R.layout.td_video_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TdVideoViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The order of lookups decides which ID is reported: with both td_container_banner and
      // td_sv_video absent, the banner container is named.
      id = R.id.td_container_banner;
      FrameLayout tdContainerBanner = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerBanner == null) {
        break missingId;
      }

      id = R.id.td_container_overlay;
      FrameLayout tdContainerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tdContainerOverlay == null) {
        break missingId;
      }

      id = R.id.td_exo_content_frame;
      AspectRatioFrameLayout tdExoContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (tdExoContentFrame == null) {
        break missingId;
      }

      id = R.id.td_iv_video_background;
      ImageView tdIvVideoBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdIvVideoBackground == null) {
        break missingId;
      }

      id = R.id.td_sv_video;
      TextureView tdSvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tdSvVideo == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any view holding these children can be bound.
      return new TdVideoViewBinding(rootView, tdContainerBanner, tdContainerOverlay,
          tdExoContentFrame, tdIvVideoBackground, tdSvVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
