// Stand-in for Glide's ObjectKey: a Key made of a model object.
package com.td.common.glide.signature;

import com.td.common.glide.load.Key;
import java.security.MessageDigest;

/**
 * Unlike Glide's ObjectKey, equals and hashCode are not overridden, so keys compare by identity.
 */
public final class ModelKey implements Key {
    private final Object model;

    public ModelKey(Object model) {
        this.model = model;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(model.toString().getBytes(CHARSET));
    }
}
