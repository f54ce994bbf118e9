/*
 * Callback interface that reports bytes transferred so far against a total, plus a done flag.
 */
package com.bratenix.progress;

public interface ProgressListener {

    void progress(long currentBytes, long totalBytes, boolean done);

}
