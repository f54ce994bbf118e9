/*
 * Top-level diet record holding meal and ingredient lists, advice strings, a long date value and a
 * nested WeightNutritionTrip.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

public class WeightDietMain {
    public String adviceDesc;
    public String mealType;     //餐目类型
    public int ingredientTotal; //总食物数
    public long conceivedDate; //怀孕日期
    public String calorieExtractAdvice;
    public List<WeightDietAll.WeightDietAllMeal> mealList;
    public List<WeightDietIngredient> ingredientList;
    public WeightNutritionTrip nutritionKnowledge;

    /**
     * Both lists start empty so callers can add to them at once; nutritionKnowledge stays null
     * until assigned.
     */
    public WeightDietMain(){
        ingredientList = new ArrayList<>();
        mealList = new ArrayList<>();
    }
    /**
     * An inner class, not a static one, so an instance needs an enclosing WeightDietMain.
     */
    public class WeightNutritionTrip{
        public String expert_icon;
        public String expert_speaking;
        public String food_icon;
        public String food_speaking;
    }
}
