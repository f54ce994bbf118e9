/*
 * Food card data: a food's id, name, description and image, its nutrition rows, and best-partner
 * foods, each listing recommended cookbook entries. Lists start empty. The nested classes are
 * inner, not static, so creating one needs a WeightFoodCard instance.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

public class WeightFoodCard {


    public String food_id;
    public String name;
    public String desc;
    public String imgUrl;
    public List<WeightFoodNutrition> nutritionList = new ArrayList<>();
    public List<WeightFoodPartner> bestPartnerList = new ArrayList<>();

    public class WeightFoodNutrition {
        public String nutrition_id;
        public String name;
        public String weight;
    }

    public class WeightFoodPartner {
        public String food_id;
        public String name;
        public String imgUrl;
        public List<WeightFoodPartnerDetails> recommendCookBook = new ArrayList<>();
    }

    public class WeightFoodPartnerDetails {
        public String cookBook_id;
        public String name;
    }


}
