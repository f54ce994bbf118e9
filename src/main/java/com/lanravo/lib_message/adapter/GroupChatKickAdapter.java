/*
 * Lists group members, each a map with "uid", "nickname", "role" and "headicon", for an admin
 * screen that can remove them. A horizontal drag on a row slides a delete panel open or shut, and
 * a tap closes it when it is open. The delete button posts a kick request on a new thread through
 * adminkickMember. On success the row is dropped on the UI thread and the list refreshed. The
 * touch coordinates and the closeOnclick/isOpen flags are fields shared by every row. The order
 * within one gesture matters: ACTION_DOWN resets the flags, ACTION_MOVE toggles the panel at most
 * once, and ACTION_UP reports whether the tap should be swallowed.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_message.MaMaHelp.GroupChatKickMember;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickAdapter extends BaseAdapter {

    private LayoutInflater myinflater;
    /**
     * Replaced by the caller's list in the constructor; rows are removed from it by index after a
     * successful kick.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

    GroupChatKickMember mActivity;
    private String gid = "";

    /**
     * Shared by all rows, so only the row currently being touched should be relying on these
     * values.
     */
    private float down_x;
    private float move_x;
    private float up_x;
    /**
     * closeOnclick becomes true once a swipe or tap has started a panel animation; ACTION_UP
     * returns it so the click listener doesn't also fire. isOpen stays true from ACTION_DOWN until
     * the first toggle, which limits a single drag to one open or close.
     */
    private boolean closeOnclick = false;
    private boolean isOpen = true;

    public GroupChatKickAdapter(Context context,
                                ArrayList<HashMap<String, Object>> al, GroupChatKickMember mActivity,
                                String gid) {
        this.al = al;
        this.context = context;
        this.mActivity = mActivity;
        this.gid = gid;
        myinflater = LayoutInflater.from(context);

    }

    /**
     * Used for inflating, reading colors, loading animations and the network check.
     */
    private Context context;

    public int getCount() {
        return al.size();
    }

    /**
     * Returns null for every position (and getItemId returns 0), so the map list passed in is the
     * only access to member data.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and cache the child views only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = myinflater.inflate(R.layout.groupchat_member_kick_list_item, null);
            holder = new ViewHolder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
            holder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
            holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
            holder.animLy = (LinearLayout) convertView.findViewById(R.id.anim_ly);
            holder.deleteLy = (LinearLayout) convertView.findViewById(R.id.delete_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up and given a new listener on every bind so the listener captures this call's
        // position and holder.
        holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // adminkickMember blocks on an HTTP POST, so it runs off the main thread. The list
                // removal and notifyDataSetChanged are posted back to the UI thread because
                // adapter data must change there.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The uid is read from the map at the position this row was bound to; the
                        // map value is turned into a String with toString.
                        Boolean res = adminkickMember(gid, al.get(position).get("uid").toString());
                        if (res) {
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Removes by the bound index, so the list must not have been
                                    // reordered between binding and the kick finishing.
                                    al.remove(position);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        holder.nicknameTv.setText(al.get(position).get("nickname").toString());
        // "0" hides the role label, "1" shows the admin label in font_color6 and "2" shows the
        // owner label in pink. Any other value leaves the label as the recycled row had it.
        String role = al.get(position).get("role").toString();
        if (role.equals("0")) {
            holder.roleTv.setVisibility(View.GONE);
        } else if (role.equals("1")) {
            holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
            holder.roleTv.setVisibility(View.VISIBLE);
            holder.roleTv.setText("管理员");
        } else if (role.equals("2")) {
            holder.roleTv.setTextColor(context.getResources().getColor(R.color.pink));
            holder.roleTv.setVisibility(View.VISIBLE);
            holder.roleTv.setText("群主");
        }

        // An empty value or one equal to the bare host shows default_user_head at once. Any other
        // value is loaded asynchronously and the tag is set to the URL in both cases.
        String headicon = al.get(position).get("headicon").toString();
        if (headicon == null || "".equals(headicon)
                || headicon.equals(BaseDefine.host)) {
            holder.headIv.setTag(headicon);
            holder.headIv.setImageResource(R.drawable.default_user_head);
        } else {
            holder.headIv.setTag(headicon);
            // 头像
            imageLoader.loadImage(headicon,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view,
                                    loadedImage);
                            // A load that completes with no bitmap falls back to the default head
                            // so the row never keeps a stale image.
                            if (loadedImage != null) {
                                holder.headIv
                                        .setImageBitmap(loadedImage);
                            } else {
                                holder.headIv
                                        .setImageResource(R.drawable.default_user_head);
                            }
                        }
                    });
        }

        // A tap only acts while the delete panel is visible. It plays closeanim over animLy and
        // hides both layouts when the animation ends. It also marks the gesture as handled.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.deleteLy.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(
                            context, R.anim.closeanim);
                    holder.animLy.setAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder.deleteLy.setVisibility(View.INVISIBLE);
                            holder.animLy.setVisibility(View.INVISIBLE);
                        }
                    });
                    holder.animLy.setVisibility(View.VISIBLE);
                    closeOnclick = true;
                    isOpen = false;
                }
            }
        });

        // Swipe detection; the listener returns false except on ACTION_UP so the view's own
        // handling still runs during the drag.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Each new gesture resets the flags, so a previous swipe does not suppress
                    // this tap.
                    case MotionEvent.ACTION_DOWN:
                        down_x = event.getX();
                        closeOnclick = false;
                        isOpen = true;
                        break;
                    // Returning true here consumes the release, which stops the view from
                    // performing a click after a swipe; returning false lets a plain tap through.
                    case MotionEvent.ACTION_UP:
                        up_x = event.getX();
                        return closeOnclick;
                    case MotionEvent.ACTION_MOVE:
                        move_x = event.getX();
                        // Horizontal distance in pixels from the press point. Pressing at x=100
                        // and moving to 125 gives 25 and toggles the panel; moving to 115 gives 15
                        // and does nothing.
                        if (Math.abs(move_x - down_x) > 20) {
                            if (isOpen) {
                                // Hidden panel: play openanim and show deleteLy right away, and
                                // hide only the animation layer when it ends. Visible panel: play
                                // closeanim and hide both at the end.
                                if (holder.deleteLy.getVisibility() == View.INVISIBLE) {
                                    Animation anim = AnimationUtils
                                            .loadAnimation(context,
                                                    R.anim.openanim);
                                    holder.animLy.setAnimation(anim);
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            holder.animLy.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    holder.animLy.setVisibility(View.VISIBLE);
                                    holder.deleteLy.setVisibility(View.VISIBLE);
                                    closeOnclick = true;
                                    isOpen = false;
                                } else {
                                    Animation anim = AnimationUtils
                                            .loadAnimation(context,
                                                    R.anim.closeanim);
                                    holder.animLy.setAnimation(anim);
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            holder.deleteLy.setVisibility(View.INVISIBLE);
                                            holder.animLy.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    holder.animLy.setVisibility(View.VISIBLE);
                                    closeOnclick = true;
                                    isOpen = false;
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        return convertView;
    }


    /**
     * Runs on the worker thread and returns true only when the server's "ret" is "0". It first
     * checks connectivity and returns false with a toast when offline; an exception from that
     * check is only logged and the request still goes out. It then POSTs gid and uid to the group
     * chat host's /admin/kick. Every toast is posted through runOnUiThread, and every failure path
     * ends in false.
     */
    private Boolean adminkickMember(String gid, String uid) {
        try {
            if (!BaseTools.isNetworkAvailable(context)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(mActivity, R.string.network_no_available, 0).show();
                    }
                });
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String url = BaseDefine.group_chat_host + "/admin/kick";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", gid);
        params.put("uid", uid);
        try {
            String result = HttpRequest.sendPostRequest(context, url, params);
            JSONObject json = null;
            try {
                // A reply that is not valid JSON gets a busy-network toast and false.
                json = new JSONObject(result);
            } catch (JSONException e) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LmbToast.makeText(mActivity, "网络繁忙,请稍后再试!", 0).show();

                    }
                });
                return false;
            }
            // Missing "ret" or "msg" keys throw JSONException, which falls to the generic catch
            // below and is shown by its message.
            String ret = json.getString("ret");
            final String msg = json.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                return true;
            } else if (ret.equals("100001")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(mActivity, R.string.network_not_log_or_log_timeout, 1).show();
                    }
                });
                mActivity.finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(mActivity, msg, 1).show();
                    }
                });

            }
        } catch (ConnectTimeoutException ex) {
            ex.printStackTrace();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(mActivity, "请求超时", 1).show();
                }
            });
        } catch (final Exception ex) {
            ex.printStackTrace();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ex.getMessage() != null && ex.getMessage().toString() != null) {
                        LmbToast.makeText(mActivity, ex.getMessage().toString(), 1).show();
                    } else {
                        LmbToast.makeText(mActivity, R.string.network_request_faild, 1).show();
                    }
                }
            });

        }
        return false;
    }

    /**
     * Cached child views of one member row, stored as the row's tag; deleteBtn is refreshed on
     * every bind.
     */
    class ViewHolder {
        Button deleteBtn;

        // group_touXiang_iv
        ImageView headIv;
        // nickname
        TextView nicknameTv;
        TextView roleTv;
        LinearLayout animLy;
        LinearLayout deleteLy;

    }


}
