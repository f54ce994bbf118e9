// Stand-in for Glide 4's Priority (accepted by RequestOptions; Universal Image Loader, which does the loading, has none).
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
