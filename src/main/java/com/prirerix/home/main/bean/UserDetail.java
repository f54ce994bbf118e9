package com.prirerix.home.main.bean;

/**
 * The user's details as PregHomeTools keeps them in a file on the SD card; the same content as
 * MineUserDetail, which the user centre parses.
 */
public class UserDetail extends MineUserDetail {
}
