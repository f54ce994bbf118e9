/*
 * Items implementing type() pass themselves to a visitor factory, which returns an int code for
 * that item.
 */
package com.obtetia.model;

import com.obtetia.type.IObtetiaVisitorFactory;

public interface IObtetiaType {

    int type(IObtetiaVisitorFactory visitor);
}
