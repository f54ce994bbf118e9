// Stand-in for uCrop's (PictureSelector fork) entity.EventEntity: an event posted on RxBus, told apart by its code.
package com.yalantis.ucrop.entity;

public class EventEntity {
    public int what;

    public EventEntity(int what) {
        this.what = what;
    }
}
