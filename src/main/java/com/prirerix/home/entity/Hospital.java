/*
 * Groups the hospitals of one area under that area's name.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;

public class Hospital {
    private String area;
    private ArrayList<SelectHospital> hospital_list;

    /**
     * Stores the given list itself, not a copy, so later changes made through getHospital_list or
     * through the caller's reference are shared.
     */
    public Hospital(String area, ArrayList<SelectHospital> hospital_list) {
        this.area = area;
        this.hospital_list = hospital_list;
    }



    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ArrayList<SelectHospital> getHospital_list() {
        return hospital_list;
    }

    public void setHospital_list(ArrayList<SelectHospital> hospital_list) {
        this.hospital_list = hospital_list;
    }
}
