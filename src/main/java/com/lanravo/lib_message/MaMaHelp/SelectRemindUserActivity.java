/*
 * Lets the user pick one member of a group; that member's nickname and uid go back to the caller
 * with RESULT_OK. On start it fetches the group's members and administrators once and keeps them
 * in userBeans, with administrators first. As the user types, search filters that list
 * case-insensitively into searchUserBeans. Each change swaps in a fresh UserAdapter, which colours
 * the typed keyword inside each nickname. Row clicks reach the shared iOnclick, which sets the
 * result and closes the screen.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.ATUserBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择提醒的人
 *
 */
public class SelectRemindUserActivity extends LmbBaseActivity {
    private RecyclerView rlDataList;
    private EditText etContent;
    private ClickScreenToReload clickScreenToReload;
    private String gid;
    private ArrayList<ATUserBean> userBeans = new ArrayList<>();
    private ArrayList<ATUserBean> searchUserBeans = new ArrayList<>();
    private UserAdapter userAdapter;

    public static final int KEY_SELECT_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        // The header's right-hand text acts as the cancel button and its left image is hidden, so
        // leaving without a choice goes through finish and returns no data.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("选择提醒的人");
        getTitleHeaderBar().showRightText("取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getTitleHeaderBar().getmLeftImageView().setVisibility(View.GONE);

        setContentView(R.layout.activity_select_remind_user);
        // This first adapter is never attached; the list stays empty until getData succeeds and
        // attaches a new adapter with the click handler set.
        userAdapter = new UserAdapter(userBeans);
        rlDataList = findViewById(R.id.rl_user_list);
        etContent = findViewById(R.id.et_search);
        clickScreenToReload = findViewById(R.id.clickScreenToReload);
        rlDataList.setLayoutManager(new LinearLayoutManager(this));
        gid = getIntent().getStringExtra("gid");

        getData();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit, once the text has settled.
                search(s.toString());
            }
        });
    }

    private void search(String key) {
        // Typing before the member list has loaded does nothing, and those keystrokes are not
        // replayed when the data arrives.
        if (userBeans == null || userBeans.isEmpty()) {
            return;
        }
        // A blank or whitespace-only key restores the full list with no keyWord, so nothing is
        // highlighted.
        if (key == null || StringUtils.isEmpty(key.trim())) {
            userAdapter = new UserAdapter(userBeans);
            userAdapter.setiOnclick(iOnclick);
            rlDataList.setAdapter(userAdapter);
            clickScreenToReload.setVisibility(View.GONE);
            return;
        }
        int size = userBeans.size();
        // searchUserBeans is reused across searches, so it is cleared first; the lowercase
        // comparison makes key "ann" match nickname "Anna".
        searchUserBeans.clear();
        for (int i = 0; i < size; i++) {
            ATUserBean userBean = userBeans.get(i);
            String keyStr = key.toLowerCase();
            String nickNameStr = userBean.nickname.toLowerCase();
            if (nickNameStr.indexOf(keyStr) > -1) {
                searchUserBeans.add(userBean);
            }
        }
        // With no match, the no-result view is shown while the adapter from the previous search
        // stays attached.
        if (searchUserBeans.isEmpty()) {
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setSearchNull();
        } else {
            // A new adapter is built for each search so that keyWord and the item list always
            // belong together.
            userAdapter = new UserAdapter(searchUserBeans);
            userAdapter.keyWord = key;
            userAdapter.setiOnclick(iOnclick);
            rlDataList.setAdapter(userAdapter);
            clickScreenToReload.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the group's members for gid. Members are appended first, then administrators are
     * inserted at index 0 in their own order: members [A, B] with administrators [X, Y] give [X,
     * Y, A, B].
     */
    private void getData() {
        OkGo.<String>get(BaseDefine.getHttpsGroup() + "/group/simpleMembers")
                .params("gid", gid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        if (requestResult != null) {
                            // Only ret "0" changes the screen; any other reply, a null result or a
                            // failed call leaves the list empty, and no reload view is shown.
                            if ("0".equals(requestResult.ret)) {
                                clickScreenToReload.setVisibility(View.GONE);
                                JSONArray records = ((JSONObject) requestResult.data).optJSONArray("member");
                                JSONArray administrators = ((JSONObject) requestResult.data).optJSONArray("administrators");
                                if (records != null) {
                                    List<ATUserBean> list = GsonDealWith.parseList(records.toString(), ATUserBean.class);
                                    // userBeans is appended to and never cleared, so it relies on
                                    // getData running once per screen.
                                    userBeans.addAll(list);
                                }
                                if (administrators != null) {
                                    List<ATUserBean> list = GsonDealWith.parseList(administrators.toString(), ATUserBean.class);
                                    if (list != null && !list.isEmpty()) {
                                        userBeans.addAll(0, list);
                                    }

                                }

                                userAdapter = new UserAdapter(userBeans);
                                userAdapter.setiOnclick(iOnclick);
                                rlDataList.setAdapter(userAdapter);
                            }
                        }
                    }
                });
    }

    /**
     * Shared by every adapter instance so any visible list, full or filtered, returns the tapped
     * member's nickname and uid.
     */
    private IOnclick iOnclick = new IOnclick() {
        @Override
        public void onClick(ATUserBean atUserBean) {
            Intent intent = new Intent();
            intent.putExtra("name", atUserBean.nickname);
            intent.putExtra("uid", atUserBean.uid);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    public static void startActivityForResult(Activity activity, String gid) {
        // The non-short-circuit "|" evaluates both checks; the screen opens only with a non-null
        // activity and a non-empty gid, using request code 1001.
        if (activity == null | StringUtils.isEmpty(gid)) {
            return;
        }
        Intent intent = new Intent(activity, SelectRemindUserActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, KEY_SELECT_REQUEST);
    }

    /**
     * Static so it holds no reference to the activity; the click target is passed in through
     * setiOnclick instead.
     */
    private static class UserAdapter extends BaseQuickAdapter<ATUserBean, BaseViewHolder> {
        private IOnclick iOnclick;
        private String keyWord;

        public UserAdapter(@Nullable List<ATUserBean> data) {
            super(R.layout.at_user_list_item, data);
        }

        public void setiOnclick(IOnclick iOnclick) {
            this.iOnclick = iOnclick;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ATUserBean atUserBean) {
            // keyWord is null for the full list, which makes highLightKeyword set plain text.
            highLightKeyword((TextView) helper.getView(R.id.tv_user_name), atUserBean.nickname, keyWord);

            // The v_d view is shown only for entries whose uid is "0".
            if ("0".equals(atUserBean.uid)) {
                helper.getView(R.id.v_d).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.v_d).setVisibility(View.GONE);
            }
            ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_face), atUserBean.headicon, DefaultImageLoadConfig.roundedOptions());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until a handler is set, which every adapter attached here
                    // does before use.
                    if (iOnclick != null) {
                        iOnclick.onClick(atUserBean);
                    }
                }
            });
        }

        private void highLightKeyword(TextView ttvv, String textStr, String highLightStr) {
            // Both emptiness checks always run because "|" does not short-circuit; either one
            // empty gives plain text.
            if (StringUtils.isEmpty(highLightStr) | StringUtils.isEmpty(textStr)) {
                ttvv.setText(textStr);
                return;
            }
            SpannableString ss = new SpannableString(textStr);
            // the keyword is typed by the user, so match it literally
            Pattern p = Pattern.compile(Pattern.quote(highLightStr));
            Matcher m = p.matcher(textStr);
            // Every non-overlapping match is coloured, and matching is case-sensitive. Keyword
            // "la" in "lala" colours 0 to 2 and 2 to 4, but key "ann" filtered in from "Anna" gets
            // no colour.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(
                        new ForegroundColorSpan(
                                Color.parseColor("#50d0c6")),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ttvv.setText(ss);
        }
    }

    /**
     * Callback through which the adapter reports the tapped member to the activity.
     */
    public interface IOnclick {
        void onClick(ATUserBean atUserBean);
    }
}
