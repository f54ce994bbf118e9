/*
 * Pairs a float weight with a long time value, both set by the constructor and publicly writable
 * afterwards.
 */
package com.prirerix.home.main.bean;

public class PPWeightProcessData {
    public PPWeightProcessData(float weight,long time) {
        this.weight=weight;
        this.time=time;
    }
    public long time;
    public float weight;

}
