/*
 * Recipe details: id, name, description, image, ingredient rows with name and weight, and a list
 * of preparation steps. Both lists start empty.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

public class WeightFoodDetails {

    public String cookBook_id;
    public String name;
    public String desc;
    public String imgUrl;
    public List<WeightFoodBurdenight> burdeningList = new ArrayList<>();
    public List<String> practice = new ArrayList<>();

    public class WeightFoodBurdenight {
        public String burdening_id;
        public String name;
        public String weight;
    }
}
