package com.td.common.glide;

import androidx.annotation.NonNull;

/**
 * Typed factory entry points, each creating a new instance and applying one setting to it.
 */
public final class b<TranscodeType> extends o<b<TranscodeType>, TranscodeType> {

    @NonNull
    public static <TranscodeType> b<TranscodeType> d(){
        // Applies the no-argument setting of a to a new instance.
        return new b<TranscodeType>().a();
    }

    @NonNull
    public static <TranscodeType> b<TranscodeType> b(int resourceId){
        // The int is passed to a as a resource id, as the parameter name states.
        return new b<TranscodeType>().a(resourceId);
    }

    @NonNull
    public static <TranscodeType> b<TranscodeType> b(@NonNull com.td.common.glide.request.transition.j.a factory) {
        return new b<TranscodeType>().a(factory);
    }

    @NonNull
    public static <TranscodeType> b<TranscodeType> b(@NonNull com.td.common.glide.request.transition.g<? super TranscodeType> transitionListener) {
        return new b<TranscodeType>().a(transitionListener);
    }
}
