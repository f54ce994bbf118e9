/*
 * Contract letting each search model report its type through a factory.
 */
package com.lanravo.allsearch.model;

import com.lanravo.allsearch.type.AllTypeVisitorFactory;

public interface Visitable {


    int type(AllTypeVisitorFactory typeFactory);
}
