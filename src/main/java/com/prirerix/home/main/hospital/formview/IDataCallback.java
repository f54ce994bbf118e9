/*
 * Listener a form row calls after a picker changes its value.
 */
package com.prirerix.home.main.hospital.formview;

public interface IDataCallback {
    void onInputStatusChange();
}
