// Stand-in for uCrop's (PictureSelector fork) rxbus2.Subscribe: marks a method that RxBus calls with a posted event.
package com.yalantis.ucrop.rxbus2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.MAIN;
}
