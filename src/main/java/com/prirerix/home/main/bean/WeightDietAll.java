/*
 * Nests four types: a meal entry holds a main meal and an extra meal, each meal holds a list of
 * foods, and each food holds a list of partner foods.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

public class WeightDietAll {
    /**
     * These are inner classes, not static ones, so each needs an enclosing WeightDietAll instance,
     * as in all.new WeightDietAllMeal().
     */
    public class WeightDietAllMeal {
        public int meal_id;
        public String meal_name;
        public WeightDietMeal main;
        public WeightDietMeal extra;

        /**
         * Creating both meals here means main and extra are never null after construction, and
         * each starts with an empty foodList.
         */
        public WeightDietAllMeal(){
            main = new WeightDietMeal();
            extra = new WeightDietMeal();
        }
    }

    public class WeightDietMeal {
        public int meal_id;
        public String name;
        public List<WeightDietMealFood> foodList;

        public  WeightDietMeal(){
            foodList = new ArrayList<>();
        }
    }

    public class WeightDietMealFood {
        public String food_id;
        public String name;
        public String imgUrl;
        public List<WeightDietMealFoodPartner> bestPartnerList;

        public WeightDietMealFood(){
            bestPartnerList = new ArrayList<>();
        }
    }

    public class WeightDietMealFoodPartner{
        public String food_id;
        public String name;
    }
}
