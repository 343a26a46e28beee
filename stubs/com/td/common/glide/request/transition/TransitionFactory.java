// Stand-in for Glide's TransitionFactory, taken by TransitionOptions.
package com.td.common.glide.request.transition;

public interface TransitionFactory<R> {
}
