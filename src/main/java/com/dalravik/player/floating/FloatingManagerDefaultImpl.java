/*
 * Fallback IFloatingManager that FloatingFactory returns when a strategy cannot be built; every
 * method is a no-op or returns a neutral value, so callers get an object they can call without any
 * floating content being created, shown or hidden.
 */
package com.dalravik.player.floating;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.widget.AudioFloatView;

public class FloatingManagerDefaultImpl implements IFloatingManager {

    @Override
    public String genre() {
        // Empty string rather than null, so callers may compare or log it without a null check.
        return "";
    }


    @Override
    public void createFloatingContent(AudioFloatView audioFloatContainer, MediaBrowserManager audioManager) {

    }

    @Override
    public boolean bindGesture(View contentView, AudioFloatView audioFloatContainer) {
        return false;
    }


    @Override
    public void show(AudioFloatView audioFloatContainer) {

    }

    @Override
    public void show(AudioFloatView audioFloatContainer, boolean bindGesture) {

    }


    @Override
    public void hide(AudioFloatView audioFloatContainer) {

    }

    @Override
    public void hide(AudioFloatView audioFloatContainer, boolean detach) {

    }

    @Override
    @SuppressWarnings("ResourceType")
    public int[] floatInitPosition(FragmentActivity activity) {
        // A new four-element array of zeros on each call, so a caller may modify it without
        // affecting later calls.
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public void traversalView(ViewGroup viewRoot, AudioFloatView audioFloatContainer) {

    }

}
