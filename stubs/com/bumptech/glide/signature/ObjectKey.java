// Stand-in for Glide 4's signature.ObjectKey: an object that tells versions of a cached picture apart (accepted
// by RequestOptions.signature; Universal Image Loader keys its caches by URI alone).
package com.bumptech.glide.signature;

public class ObjectKey {
    public ObjectKey(Object object) {
    }
}
