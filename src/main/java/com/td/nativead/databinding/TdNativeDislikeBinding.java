/*
 * Wraps the dislike layout, a FrameLayout root holding two LinearLayout buttons, and gives typed
 * access to them. Both inflate methods end in bind, and bind can also take a root inflated
 * elsewhere. bind looks up each child once and fails at once if one is absent.
 */
package com.td.nativead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.td.pack.R;

public final class TdNativeDislikeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout tdBtnDislikeCancel;

  @NonNull
  public final LinearLayout tdBtnDislikeConfirm;

  private TdNativeDislikeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout tdBtnDislikeCancel, @NonNull LinearLayout tdBtnDislikeConfirm) {
    this.rootView = rootView;
    this.tdBtnDislikeCancel = tdBtnDislikeCancel;
    this.tdBtnDislikeConfirm = tdBtnDislikeConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdNativeDislikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdNativeDislikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the parent supply layout params, yet returns the
    // inflated root for bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.td_native_dislike, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdNativeDislikeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break reports the first missing child, cancel before
    // confirm.
    missingId: {
      id = R.id.td_btn_dislike_cancel;
      LinearLayout tdBtnDislikeCancel = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnDislikeCancel == null) {
        break missingId;
      }

      id = R.id.td_btn_dislike_confirm;
      LinearLayout tdBtnDislikeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tdBtnDislikeConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new TdNativeDislikeBinding((FrameLayout) rootView, tdBtnDislikeCancel,
          tdBtnDislikeConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
