// Stand-in for Glide's ViewPropertyTransition (obfuscated name); `a` is its Animator.
package com.td.common.glide.request.transition;

public final class j {
    public interface a {
    }
}
