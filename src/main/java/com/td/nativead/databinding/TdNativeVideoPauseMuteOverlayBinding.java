/*
 * Binds the pause-and-mute overlay layout, whose root is a LinearLayout holding two ImageView
 * buttons, and exposes them as final fields. Each inflation path ends in bind, which finds both
 * children and rejects a layout missing either.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdNativeVideoPauseMuteOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdBtnVideoMute;

  @NonNull
  public final ImageView tdBtnVideoPause;

  private TdNativeVideoPauseMuteOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tdBtnVideoMute, @NonNull ImageView tdBtnVideoPause) {
    this.rootView = rootView;
    this.tdBtnVideoMute = tdBtnVideoMute;
    this.tdBtnVideoPause = tdBtnVideoPause;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added by hand afterwards so bind gets
    // the inflated root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.td_native_video_pause_mute_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdNativeVideoPauseMuteOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Mute is checked before pause, so if both are absent the exception names the mute id.
      id = R.id.td_btn_video_mute;
      ImageView tdBtnVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoMute == null) {
        break missingId;
      }

      id = R.id.td_btn_video_pause;
      ImageView tdBtnVideoPause = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnVideoPause == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new TdNativeVideoPauseMuteOverlayBinding((LinearLayout) rootView, tdBtnVideoMute,
          tdBtnVideoPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
