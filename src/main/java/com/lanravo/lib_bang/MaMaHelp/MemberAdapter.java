/*
 * Binds BangMembers.Member rows into a list. When getView inflates a new row, it applies skin
 * colours, backgrounds and the position_1 icon once. It then rebinds each field for the row's
 * position: distance label, level image, truncated nickname, fan count, user-type badge or baby
 * text with its optional icon, avatar, authentication badge and a click target. The members list
 * comes from the caller and drives getCount and getItem. The showDistance flag controls whether
 * the distance label is filled and shown.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.BangMembers;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private LayoutInflater mlayoutInflater;
    private LMBPullToRefreshListView lv;
    /**
     * The constructor assigns the caller's list reference directly. Later changes the caller makes
     * to that list show up after notifyDataSetChanged.
     */
    private List<BangMembers.Member> members = new ArrayList<BangMembers.Member>();
    private final int myPostion;//我自己的位置
    private boolean showDistance = false;
    private String fromTab = null;
    private Context mContext;



    public MemberAdapter(Context context, List<BangMembers.Member> dataList, LMBPullToRefreshListView lv, int myPostion, String fromTab, boolean showDistance) {
        this.members = dataList;
        mContext = context;
        this.lv = lv;
        mlayoutInflater = LayoutInflater.from(mContext);
        this.myPostion = myPostion;
        this.fromTab = fromTab;
        this.showDistance = showDistance;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Skin styling runs only when a row is first inflated; recycled rows keep it. The
        // position_1 icon falls back to the bundled drawable when the skin has none.
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.member_list_item_bang, parent, false);
            SkinUtil.setBackground(convertView.findViewById(R.id.member_rl), "bg_white");
            SkinUtil.setTextColor(convertView.findViewById(R.id.title_tv), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.baobaoBirthday_tv), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.fans_count_tv), "gray_9");
            ImageView image = (ImageView) convertView.findViewById(R.id.circle_btn);
            Drawable drawableByName = SkinUtil.getdrawableByName("position_1");
            if (drawableByName != null) {
                image.setImageDrawable(drawableByName);
            } else {
                image.setImageResource(R.drawable.position_1);
            }
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
        }

        // Recycled rows still hold the previous member's values, so each field below is set again
        // for this position.
        final BangMembers.Member member = members.get(position);
        String nickName = member.nickname;
        final String uid = member.uid;
        final String fansnum = member.fansnum;
        String face = member.face;
        String authtype = member.authtype;        //用户认证类型
        String level = member.lv;
        final String usertype = member.usertype;            //3为专家
        final EmojiTextView title_tv = (EmojiTextView) convertView.findViewById(R.id.title_tv); //昵称
        final TextView fans_count_tv = (TextView) convertView.findViewById(R.id.fans_count_tv); //粉丝
        final TextView baobao_birthday_tv = (TextView) convertView.findViewById(R.id.baobaoBirthday_tv);        //宝宝生日
        ImageView lvImage = (ImageView) convertView.findViewById(R.id.lvl_image);
        ImageView usertypeImage = (ImageView) convertView.findViewById(R.id.usertype_iv);
        TextView juliTv = (TextView) convertView.findViewById(R.id.juli_tv);
        String distance = member.distance;
        // Distance is treated as kilometres and labelled only when the flag is on, the view exists
        // and the string is non-empty. An unparsable string leaves dis at 0 and gives "<100m".
        if (showDistance && juliTv != null && !TextUtils.isEmpty(distance)) {
            float dis = 0;
            try {
                dis = Float.parseFloat(distance);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Worked examples: "0.05" gives "<100m", "0.456" gives round(456.0) = "456m", and
            // "3.6" gives round(3.6) = "4km".
            if (dis < 1) {
                if (dis < 0.1)
                    juliTv.setText("<100m");
                else
                    juliTv.setText(Math.round(dis * 1000) + "m");
            } else
                juliTv.setText(Math.round(dis) + "km");

            // If the row is the logged-in user's own entry, the distance text is replaced with the
            // self label.
            String loginUid = AppManagerWrapper.getInstance().getAppManger().getUid(mContext);
            if (!TextUtils.isEmpty(loginUid) && loginUid.equals(uid))
                juliTv.setText("自己");

        }
        imageLoader.displayImage(level, lvImage, OptionsManager.optionsUserLv);
        // Names longer than 6 characters are cut to their first 6 plus "...". For example, an
        // 8-character name shows its first 6 characters and "...". Null or short names pass
        // through unchanged.
        title_tv.setText(ToolString.isEmpty(nickName) || nickName.length() <= 6 ? nickName : nickName.substring(0, 6) + "...");
        fans_count_tv.setText(fansnum + " 粉丝");
        // usertype "0" shows the baby description and hides the badge. Every other value, null
        // included, shows a badge loaded from a fixed address ending in the usertype value.
        if ("0".equals(usertype)) {
            usertypeImage.setVisibility(View.GONE);
            baobao_birthday_tv.setVisibility(View.VISIBLE);
        } else {
            usertypeImage.setVisibility(View.VISIBLE);
            baobao_birthday_tv.setVisibility(View.GONE);
            String usertypeUrl = "http://static.app.example/static/images/usertype/" + usertype + ".png";
            if (usertypeUrl.length() > 0 && !usertypeUrl.equals(BaseDefine.host))
                imageLoader.displayImage(usertypeUrl, usertypeImage);

        }


        // setCompoundDrawables needs bounds set explicitly, so each icon gets its minimum size
        // first. When is_bbaby is not 1, the drawables are cleared so a recycled row does not keep
        // the icon.
        if (1 == member.is_bbaby) {
            Drawable drawableByName = SkinUtil.getdrawableByName("more_baby");
            if (drawableByName != null) {
                drawableByName.setBounds(0, 0, drawableByName.getMinimumWidth(), drawableByName.getMinimumHeight());
                baobao_birthday_tv.setCompoundDrawables(null, null, drawableByName, null);
            } else {
                Drawable nowDrawable = mContext.getResources().getDrawable(R.drawable.more_baby);
                nowDrawable.setBounds(0, 0, nowDrawable.getMinimumWidth(), nowDrawable.getMinimumHeight());
                baobao_birthday_tv.setCompoundDrawables(null, null, nowDrawable, null);
            }


        } else {
            baobao_birthday_tv.setCompoundDrawables(null, null, null, null);
        }
        baobao_birthday_tv.setText(member.baby_desc);


        ImageView touXiang = (ImageView) convertView.findViewById(R.id.member_touXiang);   //头像
        // The avatar loads only when face is non-empty and differs from BaseDefine.host; otherwise
        // the default round head is shown. The tag is set to uid either way.
        if (face != null && face.length() > 0 && !face.equals(BaseDefine.host)) {
            touXiang.setTag(uid);
            imageLoader.displayImage(face, touXiang, OptionsManager.roundedOptions);
        } else {
            touXiang.setTag(uid);
            touXiang.setImageResource(R.drawable.default_user_head_round);
        }
        String authenticationUrl;   //用户认证图地址
        ImageView authenticationIv = (ImageView) convertView.findViewById(R.id.authentication_iv);
        // authtype "0" hides the badge, and "1" through "8" each select their own badge image and
        // show it. Any other value leaves the URL empty, so no image is loaded.
        if ("0".equals(authtype)) {
            authenticationIv.setVisibility(View.GONE);
            authenticationUrl = "";
        } else if ("1".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v1.png";
        } else if ("2".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v2.png";
        } else if ("3".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v3.png";
        } else if ("4".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v4.png";
        } else if ("5".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v5.png";
        } else if ("6".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v6.png";
        } else if ("7".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v7.png";
        } else if ("8".equals(authtype)) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationUrl = "http://img.community.example/images/comm/v8.png";
        } else {
            authenticationUrl = "";
        }

        // A badge image loads only when a non-empty URL other than BaseDefine.host was chosen; the
        // URL is stored as the view's tag.
        if (!"".equals(authenticationUrl) && authenticationUrl.length() > 0 && !authenticationUrl.equals(BaseDefine.host)) {
            authenticationIv.setTag(authenticationUrl);
            imageLoader.displayImage(authenticationUrl, authenticationIv);
        }


        // A new listener is set on each bind so it captures this row's uid and usertype. usertype
        // "3" opens the expert page; every other value opens the user page.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3".equals(usertype)) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, uid);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, uid, 22);
                }
            }
        });

        // Visibility is set on every bind so recycled rows follow the flag even when the distance
        // text was not filled.
        if (showDistance) {
            if (juliTv != null)
                juliTv.setVisibility(View.VISIBLE);
        } else {
            if (juliTv != null)
                juliTv.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
