/*
 * inflate creates the badge layout without attaching it, adds it to parent only when
 * attachToParent is true, and wraps the root, cast to ImageView, in the binding that getRoot
 * returns.
 */
package com.td.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.td.pack.R;

/**
 * View binding whose root is the ad badge image, with no children to look up.
 */
public final class TdViewBadgeIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private TdViewBadgeIconBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TdViewBadgeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while the add
    // itself stays under this method's control; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.td_view_badge_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TdViewBadgeIconBinding((ImageView) root);
  }
}
