/*
 * Dispatches on the jump type string and builds the intent for that screen, putting the link into
 * the extra each screen reads. Unknown, null or empty types return without starting anything. Type
 * "1" starts its own intent and returns early. The other types share the final start step, which
 * adds NEW_TASK when the context is not an Activity.
 */
package com.lanravo.mallLib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.R;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

/**
 * Opens the mall screen that a server jump type names, with its link, by the same table as
 * SpecialSellingDataHolder.specialJump: "1" mall home, "2" special store, "3" goods list,
 * "4" goods detail, "5" special list, "6" web page. Other types open nothing.
 */
public class GotoPageUtil {

    /** title, when not null, is the title of the goods list or special list opened. */
    public static void mallGotoPage(Context context, String type, String link, String title) {
        // A null or empty type opens nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Intent intent = new Intent();
        switch (type) {
            case "1":
                intent.setClass(context, MallMainActivity.class);
                context.startActivity(intent);
                // Home replaces the current screen when the caller is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return;
            case "2": // 专区
                intent.setClass(context, MallSpecialStore.class);
                // Here the link is the special store's id.
                intent.putExtra("special_id", link);
                break;
            case "3": {
                intent.setClass(context, GoodsListActivity.class);
                Action action = new Action();
                action.put("id", link);
                // Without a title, the goods list shows the search-keyword hint string.
                intent.putExtra("android.intent.extra.TITLE_NAME", title != null ? title
                        : context.getResources().getString(R.string.goodslist_please_input_keyword));
                intent.putExtra("android.intent.extra.ACTION", action);
                break;
            }
            case "4": // 商品详情
                intent.setClass(context, GoodsDetailActivity.class);
                // Marks the goods detail as opened from an advert.
                intent.putExtra("mallrefer", "ad");
                intent.putExtra("goodsId", link);
                break;
            case "5": // 专题
                intent.setClass(context, SpecialListActivity.class);
                intent.putExtra("id", link);
                intent.putExtra("title", title);
                break;
            case "6": { // 网页
                intent.setClass(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Here the link is the page URL, passed in a Bundle as urlStr.
                bundle.putString("urlStr", link);
                intent.putExtras(bundle);
                break;
            }
            default:
                return;
        }
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
