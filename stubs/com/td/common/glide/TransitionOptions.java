// Stand-in for Glide's TransitionOptions: keeps the transition chosen for a request.
package com.td.common.glide;

import com.td.common.glide.request.transition.TransitionFactory;
import com.td.common.glide.request.transition.ViewPropertyTransition;

public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
    Object transition;

    public final CHILD dontTransition() {
        return set(null);
    }

    public final CHILD transition(int viewAnimationId) {
        return set(viewAnimationId);
    }

    public final CHILD transition(ViewPropertyTransition.Animator animator) {
        return set(animator);
    }

    public final CHILD transition(TransitionFactory<? super TranscodeType> transitionFactory) {
        return set(transitionFactory);
    }

    @SuppressWarnings("unchecked")
    private CHILD set(Object transition) {
        this.transition = transition;
        return (CHILD) this;
    }
}
