/*
 * View binding for the skip-and-close overlay layout: it inflates the layout and resolves the
 * close image and the skip text by ID into final fields, failing at once if either child is
 * absent. Both inflate overloads lead into bind, which needs the layout's FrameLayout root.
 */
package com.td.core.databinding;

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

public final class TdSkipAndCloseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdBtnVideoClose;

  @NonNull
  public final TextView tdTvVideoSkip;

  private TdSkipAndCloseBinding(@NonNull FrameLayout rootView, @NonNull ImageView tdBtnVideoClose,
      @NonNull TextView tdTvVideoSkip) {
    this.rootView = rootView;
    this.tdBtnVideoClose = tdBtnVideoClose;
    this.tdTvVideoSkip = tdTvVideoSkip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdSkipAndCloseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view comes back detached and the caller must add getRoot to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdSkipAndCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand so that bind receives the layout root, not
    // the parent that an attaching inflate would return; attachToParent true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.td_skip_and_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdSkipAndCloseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.td_btn_video_close;
      ImageView tdBtnVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoClose == null) {
        break missingId;
      }

      id = R.id.td_tv_video_skip;
      TextView tdTvVideoSkip = ViewBindings.findChildViewById(rootView, id);
      if (tdTvVideoSkip == null) {
        break missingId;
      }

      return new TdSkipAndCloseBinding((FrameLayout) rootView, tdBtnVideoClose, tdTvVideoSkip);
    }
    // id still holds the lookup that failed, so the message names that exact view, for example
    // td_tv_video_skip when only the close button exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
