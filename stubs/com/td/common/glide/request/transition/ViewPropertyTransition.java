// Stand-in for Glide's ViewPropertyTransition and its Animator.
package com.td.common.glide.request.transition;

public final class ViewPropertyTransition {
    public interface Animator {
    }
}
