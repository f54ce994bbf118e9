// Stand-in for Glide 4's load.DataSource: where a loaded picture came from.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE
}
