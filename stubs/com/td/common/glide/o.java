// Stand-in for Glide's TransitionOptions (obfuscated name): keeps the transition chosen for a request.
package com.td.common.glide;

import com.td.common.glide.request.transition.g;
import com.td.common.glide.request.transition.j;

public abstract class o<CHILD extends o<CHILD, TranscodeType>, TranscodeType> {
    Object transition;

    public final CHILD a() {
        return set(null);
    }

    public final CHILD a(int viewAnimationId) {
        return set(viewAnimationId);
    }

    public final CHILD a(j.a animator) {
        return set(animator);
    }

    public final CHILD a(g<? super TranscodeType> transitionFactory) {
        return set(transitionFactory);
    }

    @SuppressWarnings("unchecked")
    private CHILD set(Object transition) {
        this.transition = transition;
        return (CHILD) this;
    }
}
