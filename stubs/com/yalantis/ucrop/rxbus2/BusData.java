// Stand-in for uCrop's (PictureSelector fork) rxbus2.BusData: a small event with an id and a value.
package com.yalantis.ucrop.rxbus2;

public class BusData {
    private String id;
    private String value;

    public BusData() {
    }

    public BusData(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
