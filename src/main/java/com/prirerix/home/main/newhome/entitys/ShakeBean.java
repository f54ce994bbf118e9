/*
 * Adds no fields or behaviour to ColumnListBean; it only gives that base class a distinct type.
 */
package com.prirerix.home.main.newhome.entitys;

public class ShakeBean extends ColumnListBean{
}
