/*
 * Plain holder for one top user of a board, with name, face and score strings.
 */
package com.lanravo.domain;

public class TopUser {
    public String bid;
    public String username;
    public String nickname;
    public String face;
    public String bscores;
    public String uid;
}
