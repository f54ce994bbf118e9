/*
 * Named constants for the scale counts 1, 2, 5, 7 and 10.
 */
package com.velrano.draw.View;

public final class ScaleConfig {

    public final static int SCALE_1 = 1,SCALE_2 =2,SCALE_5= 5,SCALE_7= 7,SCALE_10 = 10;

}
