/*
 * Static factories that each create a new GenericTransitionOptions and apply one transition
 * setting to it. Because the class passes itself as the base's self type, each call returns
 * GenericTransitionOptions, and further settings can be chained on it. The type parameter comes
 * from the call site, so one factory serves any transcode type.
 */
package com.td.common.glide;

import androidx.annotation.NonNull;

public final class GenericTransitionOptions<TranscodeType> extends TransitionOptions<GenericTransitionOptions<TranscodeType>, TranscodeType> {

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> withNoTransition(){
        // Applies dontTransition to a new instance.
        return new GenericTransitionOptions<TranscodeType>().dontTransition();
    }

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(int resourceId){
        // The int is passed to transition as a resource id, as the parameter name states.
        return new GenericTransitionOptions<TranscodeType>().transition(resourceId);
    }

    /**
     * The animator and factory overloads differ only in the argument they forward to the matching
     * transition method.
     */
    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(@NonNull com.td.common.glide.request.transition.ViewPropertyTransition.Animator animator) {
        return new GenericTransitionOptions<TranscodeType>().transition(animator);
    }

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(@NonNull com.td.common.glide.request.transition.TransitionFactory<? super TranscodeType> transitionFactory) {
        return new GenericTransitionOptions<TranscodeType>().transition(transitionFactory);
    }
}
