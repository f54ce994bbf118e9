/*
 * Base for the home page view holders; it keeps the row view so subclasses can look up their child
 * views from it.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.View;

public abstract class BaseHolder {
    View contentView;

    public BaseHolder(View contentView) {
        this.contentView = contentView;
    }
}
