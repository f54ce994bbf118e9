/*
 * Holds an expert author's picture, position, real name and user id as public serializable string
 * fields.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;

public class PregTempArtDetailAuthorItem implements Serializable {
    public String expert_picture;
    public String expert_position;
    public String expert_truename;
    public String expert_uid;
}
