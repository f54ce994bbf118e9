// Stand-in for Glide 4's load.engine.DiskCacheStrategy: whether a picture is kept in the disk cache (NONE: not).
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE
}
