/*
 * Binds a list of comment beans to rows of the pgc_comment_list_item layout, showing avatar,
 * emoji-aware nickname, date, content, like label, like icon and an optional expert badge. Each
 * row wires three click targets: the user block opens an expert or user page, the whole row opens
 * the topic detail at the comment's floor, and the like icon calls doAddLike or doUnlike depending
 * on the bean's current is_like. Those two methods send a GET to the like endpoints and report
 * through PgcCommentLikeControllerCallBack. On ret "0" the row handler updates is_like and
 * like_num on the shared bean and calls notifyDataSetChanged, so getView redraws from the bean. A
 * non-empty indexSpot makes every click also log a statistics event.
 */
package com.prirerix.home.main.article;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PgcCommentItemAdapter extends BaseAdapter {

    /**
     * Used both for inflating and, cast to Activity, for the emoji tools, so the adapter must be
     * created with an Activity context.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference as passed in; the like handlers change its beans in place, and a null list
     * shows zero rows.
     */
    private List<PgcCommentListBean.PgcListBean> list;

    /**
     * 统计ID
     */
    private String indexSpot = "";

    /**
     * The inflater is created once here; an empty indexSpot turns off the statistics calls in all
     * three click handlers.
     */
    public PgcCommentItemAdapter(Context mContext, List<PgcCommentListBean.PgcListBean> list,String indexSpot) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.list = list;
        this.indexSpot = indexSpot;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public PgcCommentListBean.PgcListBean getItem(int position) {
        // Has no null guard, so it relies on positions staying below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the comment.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Inflates with a null parent and keeps the looked-up child views in a ViewHolder tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.pgc_comment_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listeners below capture this bean, and setOnClickListener replaces the ones a
        // recycled row had for its previous position.
        final PgcCommentListBean.PgcListBean listBean = list.get(position);

        //头像
        ImageLoader.getInstance().displayImage(listBean.face, viewHolder.mIv_pgc_header, PregImageOption.roundedBlueOptions);
        //名字
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(viewHolder.mTxt_user_names,listBean.nick_name);
        //日期
        viewHolder.mTxt_baby_days.setText(listBean.dateline_desc);

        // Content counts as a photo comment when its first four characters contain 图片; e.g.
        // "[图片]abc" gives the substring "[图片]" and isPhoto true, while content shorter than four
        // characters stays false and never reaches substring.
        boolean isPhoto = false;
        if (!ToolString.isEmpty(listBean.content) && listBean.content.length() >= 4) {
            String substring = listBean.content.substring(0, 4);
            isPhoto = substring.contains("图片");
        }
        // 内容
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextViewAndAhead(viewHolder.mTxt_pgc_comment_detials,listBean.content,isPhoto);
        //赞文本
        if ("0".equals(listBean.like_num)){
            // With a count of exactly "0" the label shows like_word, or 赞 when like_word is empty;
            // any other like_num is shown as it is.
            if (!TextUtils.isEmpty(listBean.like_word)){
                viewHolder.mTxt_pgc_dianzan.setText(listBean.like_word);
            } else {
                viewHolder.mTxt_pgc_dianzan.setText("赞");
            }
        } else {
            viewHolder.mTxt_pgc_dianzan.setText(listBean.like_num);
        }
        //赞状态
        if(listBean.is_like==0){
            // is_like 0 shows the not-liked icon and any other value the liked one, matching the
            // values the like handler writes.
            viewHolder.mIv_pgc_like_status.setImageResource(R.drawable.pp_v5020_article_detail_pgc_like);
        }else{
            viewHolder.mIv_pgc_like_status.setImageResource(R.drawable.pp_v5020_article_detail_pgc_liked);
        }
        // 是否是专家,并显示认证图标
        if (1 == listBean.is_expert && !TextUtils.isEmpty(listBean.auth_icon)) {
            // The badge shows only for is_expert 1 with a non-empty icon URL; otherwise it is set
            // GONE so a recycled row does not keep an earlier row's badge.
            viewHolder.iv_auth_icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(listBean.auth_icon, viewHolder.iv_auth_icon, PregImageOption.expertFaceOptions);
        } else {
            viewHolder.iv_auth_icon.setVisibility(View.GONE);
        }
        //跳转个人中心
        viewHolder.mRl_user_infos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                if (!TextUtils.isEmpty(indexSpot)) {
                    // The event data is indexSpot followed by four blank pipe-separated fields;
                    // the same shape is used by the other two handlers.
                    BaseTools.collectStringData(mContext, "21378", indexSpot + "| | | | ");
                }
                // is_expert 1 opens the expert index for the uid; any other value opens the user
                // page with a null second argument and -1.
                if (1 == listBean.is_expert) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, listBean.uid);
                } else {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, listBean.uid, -1);
                }
            }
        });

        //跳转至帖子详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                if (!TextUtils.isEmpty(indexSpot)) {
                    BaseTools.collectStringData(mContext, "21380", indexSpot + "| | | | ");
                }
                // The last startTopicDetail argument depends on the host activity: 85 from
                // VideoPlayerDetailActivity, 86 from TemplateArticleDetailActivity, -1 otherwise.
                // floornum must parse as an int, or parseInt throws NumberFormatException inside
                // the click.
                if (mContext instanceof VideoPlayerDetailActivity) {
                    // 从视频播放页面进去的, 打统计用
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, listBean.tid, Integer.parseInt(listBean.floornum), 85);
                } else if (mContext instanceof TemplateArticleDetailActivity) {
                    // 从文章进去的，打统计用
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, listBean.tid, Integer.parseInt(listBean.floornum), 86);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, listBean.tid, Integer.parseInt(listBean.floornum), -1);
                }
            }
        });
        //点赞
        viewHolder.mIv_pgc_like_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                if (!TextUtils.isEmpty(indexSpot)) {
                    BaseTools.collectStringData(mContext, "21379", indexSpot + "| | | | ");
                }
                // The bean's is_like at tap time, not at bind time, picks between adding and
                // removing the like.
                if (listBean.is_like == 0) {
                    doAddLike(listBean.bid, listBean.tid,listBean.id,listBean.floornum, new PgcCommentLikeControllerCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String ret, String likeNum) {
                            // Only ret "0" changes anything: the icon is set at once, and
                            // notifyDataSetChanged re-binds the rows from the updated bean, which
                            // refreshes the count label.
                            if ("0".equals(ret)) {
                                viewHolder.mIv_pgc_like_status.setImageResource(R.drawable.pp_v5020_article_detail_pgc_liked);
                                listBean.is_like = 1;
                                listBean.like_num = likeNum;
                                PgcCommentItemAdapter.this.notifyDataSetChanged();
                            }
                        }

                        // A failed request leaves the bean and the row as they were.
                        @Override
                        public void onFail(String msg) {

                        }
                    });
                } else {
                    doUnlike(listBean.bid, listBean.tid,listBean.id,listBean.floornum, new PgcCommentLikeControllerCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String ret, String likeNum) {
                            if ("0".equals(ret)) {
                                // Mirrors the add path: back to not liked, with the count the
                                // server returned.
                                viewHolder.mIv_pgc_like_status.setImageResource(R.drawable.pp_v5020_article_detail_pgc_like);
                                listBean.is_like = 0;
                                listBean.like_num = likeNum;
                                PgcCommentItemAdapter.this.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            }
        });


        return convertView;
    }

    /**
     * Holds one row's child views, looked up once per inflated row.
     */
    class ViewHolder {
        private TextView mTxt_baby_days, mTxt_user_names, mTxt_pgc_dianzan, mTxt_pgc_comment_detials;
        private ImageView mIv_pgc_header, mIv_pgc_like_status, iv_auth_icon;
        private RelativeLayout mRl_user_infos;

        public ViewHolder(View view) {
            mIv_pgc_header = (ImageView) view.findViewById(R.id.iv_pgc_header);
            mTxt_user_names = (TextView) view.findViewById(R.id.txt_user_names);
            mTxt_baby_days = (TextView) view.findViewById(R.id.txt_baby_days);
            mIv_pgc_like_status = (ImageView) view.findViewById(R.id.iv_pgc_dianzan);
            mTxt_pgc_dianzan = (TextView) view.findViewById(R.id.txt_pgc_dianzan);
            mTxt_pgc_comment_detials = (TextView) view.findViewById(R.id.txt_pgc_comment_detials);
            mRl_user_infos = (RelativeLayout) view.findViewById(R.id.rl_user_infos);
            iv_auth_icon = (ImageView) view.findViewById(R.id.iv_auth_icon);
        }
    }

    /**
     * 取消点赞
     */
    public void doUnlike(String bid, String pid, String cid, String floor, final PgcCommentLikeControllerCallBack<String> dataCallBack) {
        // Sends bid and pid every time, where "" + turns a null into the text "null"; cid and
        // floor are added only when non-empty.
        GetRequest request = OkGo.get(BaseDefine.host + "/like/unlike");
        request.params("bid", "" + bid, new boolean[0]);
        request.params("pid", "" + pid, new boolean[0]);
        if (!StringUtils.isEmpty(cid)) {
            request.params("cid", cid, new boolean[0]);
        }
        if (!StringUtils.isEmpty(floor)) {
            request.params("floor", floor, new boolean[0]);
        }
        // OkGo calls onBefore before sending, then onSuccess or onError; a null dataCallBack is
        // allowed on every path.
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A result with ret "0" passes likenum to onSuccess, read with optString so a
                    // missing key yields an empty string. Any other ret passes the server msg to
                    // onFail. A null result, or any exception including one thrown by the callback
                    // itself, gives onFail(null).
                    LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(s, JSONObject.class);
                    if (result != null) {
                        if ("0".equals(result.ret)) {
                            if (dataCallBack != null) {
                                dataCallBack.onSuccess(result.ret,result.data.optString("likenum"));
                            }
                        } else {
                            if (dataCallBack != null) {
                                dataCallBack.onFail(result.msg);
                            }
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(null);
                        }
                    }
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network and HTTP errors also end in onFail(null), so the caller gets no error
                // text.
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }


    /**
     * 添加点赞
     */
    public void doAddLike(String bid, String pid, String cid, String floor, final PgcCommentLikeControllerCallBack<String> dataCallBack) {
        // Builds the same request as doUnlike, but against /like/add.
        GetRequest request = OkGo.get(BaseDefine.host + "/like/add");
        request.params("bid", "" + bid, new boolean[0]);
        request.params("pid", "" + pid, new boolean[0]);
        if (!StringUtils.isEmpty(cid)) {
            request.params("cid", cid, new boolean[0]);
        }
        if (!StringUtils.isEmpty(floor)) {
            request.params("floor", floor, new boolean[0]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Handled as in doUnlike, except that likenum is read with getString, which
                    // throws when the key is missing; the catch turns that into onFail(null).
                    LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(s, JSONObject.class);
                    if (result != null) {
                        if ("0".equals(result.ret)) {
                            if (dataCallBack != null) {
                                dataCallBack.onSuccess(result.ret,result.data.getString("likenum"));
                            }
                        } else {
                            if (dataCallBack != null) {
                                dataCallBack.onFail(result.msg);
                            }
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(null);
                        }
                    }
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * Result channel for doAddLike and doUnlike: onStart before sending, then onSuccess with ret
     * and the new like count, or onFail with the server message or null.
     */
    public interface PgcCommentLikeControllerCallBack<T> {

        void onStart();

        void onSuccess(String ret, String likenum);

        void onFail(String desc);

    }

}
