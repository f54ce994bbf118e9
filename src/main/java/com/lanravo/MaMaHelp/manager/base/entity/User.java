/*
 * Minimal user reference holding id, nickname and avatar.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

public class User implements Serializable{
    public String uid;
    public String nickname;
    public String face;
}
