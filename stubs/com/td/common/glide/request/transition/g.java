// Stand-in for Glide's TransitionFactory (obfuscated name), taken by TransitionOptions.
package com.td.common.glide.request.transition;

public interface g<R> {
}
