/*
 * Marker interface with no methods; implementors become Serializable through it.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public interface IDialogItem extends Serializable{
}
