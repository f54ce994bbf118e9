/*
 * Empty bodies for all three LoaderListener callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.bratenix;

public abstract class SimpleLoaderListener implements LoaderListener{
    @Override
    public void onStart(Object source) {

    }

    @Override
    public void onSuccess(Object source, Object result) {

    }

    @Override
    public void onError(Object source) {

    }
}
