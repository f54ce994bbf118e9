/*
 * Hosts two tabs in content_fl, a food fragment and a recipe fragment, switched by two header
 * buttons. The week, flag and jumpType extras are read once in onCreate. A flag of "recipes" opens
 * the recipe tab first; anything else opens the food tab. Each fragment is created on its first
 * selection and is then hidden or shown rather than replaced, so it keeps its state across tab
 * switches. Only the recipe fragment gets week and jumpType. An analytics event with a week and a
 * baby/fetus code is recorded on creation.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

public class EatWhatAct extends BaseActivity {

    private Button food_btn;
    private Button recipes_btn; // 切换食谱
    /**
     * Puts no extras, so the empty defaults apply: the food tab opens first and the event uses the
     * cached week counts.
     */
    public static void startEatWhatAct(Context context) {
        Intent i = new Intent(context, EatWhatAct.class);
        context.startActivity(i);
    }
    private FoodFragment foodFragment;
    private RecipesFragment recipesFragment;

    FragmentManager fm;
    FragmentTransaction transaction;
    /**
     * These default to "" so the equals and isEmpty checks work when an extra is absent.
     */
    String flag = "";
    String week = "";

    String jumpType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eat_what_act);
        initView();
        // Must be set before setBtnBackground below, which begins a transaction on it.
        fm = getSupportFragmentManager();
        if (getIntent().hasExtra("week")) {
            week = getIntent().getStringExtra("week");
        }
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        if (getIntent().hasExtra("jumpType")) {
            jumpType = getIntent().getStringExtra("jumpType");
        }

        if ("recipes".equals(flag)) {

            setBtnBackground(2);
        } else {
            setBtnBackground(1);
        }

        // A bbtype of "0" selects code 3 with babyWeeks. Any other value, including the ""
        // default, selects 2 with fetusWeeks. A week extra replaces the cached count; for example,
        // week "12" with bbtype "1" sends "12|2| | | ".
        String bbtype = preferenceUtil.getString("loginUser_bbtype", "");
        if(StringUtils.isEmpty(week)){
            if(bbtype.equals("0")){
                ToolCollecteData.collectStringData(this, "21840", CommonCache.babyWeeks + "|3| | | ");
            }else{
                ToolCollecteData.collectStringData(this, "21840", CommonCache.fetusWeeks + "|2| | | ");
            }
        }else{
            ToolCollecteData.collectStringData(this, "21840", week + "|"+(bbtype.equals("0")?"3":"2")+"| | | ");
        }
    }

    private void initView() {

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("吃什么");

        food_btn = (Button) findViewById(R.id.food_btn);
        recipes_btn = (Button) findViewById(R.id.recipes_btn);
        food_btn.setOnClickListener(this);
        recipes_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == food_btn) {
            setBtnBackground(1);
        } else if (v == recipes_btn) {
            setBtnBackground(2);
        }
    }

    /**
     * The parameter shadows the field flag: 1 means food and 2 means recipes. Any other value only
     * hides the existing fragments and leaves the button styles unchanged.
     */
    private void setBtnBackground(int flag) {
        transaction = fm.beginTransaction();
        // Everything is hidden first so that only the selected fragment ends up visible. A
        // fragment added here is visible without a show call.
        hideFragments(transaction);
        switch (flag) {
            case 1:
                food_btn.setBackgroundResource(R.drawable.top_btn_select);
                recipes_btn.setBackgroundResource(R.drawable.item_bottom_background);
                food_btn.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                recipes_btn.setTextColor(getResources().getColor(R.color.text_color_mid));

                if (foodFragment == null) {
                    foodFragment = new FoodFragment();
                    transaction.add(R.id.content_fl, foodFragment);
                } else {
                    transaction.show(foodFragment);
                }

                break;
            case 2:
                recipes_btn.setBackgroundResource(R.drawable.top_btn_select);
                food_btn.setBackgroundResource(R.drawable.item_bottom_background);
                recipes_btn.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                food_btn.setTextColor(getResources().getColor(R.color.text_color_mid));

                if (recipesFragment == null) {
                    recipesFragment = new RecipesFragment();

                    // Arguments are captured once at creation; later selections reuse the same
                    // instance.
                    Bundle bundle = new Bundle();
                    bundle.putString("week", week);
                    bundle.putString("jumpType", jumpType);
                    recipesFragment.setArguments(bundle);

                    transaction.add(R.id.content_fl, recipesFragment);
                } else {
                    transaction.show(recipesFragment);
                }
                break;
            default:
                break;
        }
        // Each call commits its own transaction, which is why the field is reassigned at the
        // start.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // A fragment that has never been selected is still null and is skipped.
        if (foodFragment != null) {
            transaction.hide(foodFragment);
        }
        if (recipesFragment != null) {

            transaction.hide(recipesFragment);
        }
    }
}
