/*
 * Serializable pair of title and face strings for the user's own group entry.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class NewsChatMyGroupInfo implements Serializable{
    public String title;
    public String face;
}
