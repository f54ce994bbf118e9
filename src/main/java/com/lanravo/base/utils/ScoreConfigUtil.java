/*
 * Downloads a table of score-change prompt texts, one per user action, from the server and caches
 * it locally, so UI code can later read the text for an action without waiting on the network.
 * initConfigData builds the request and hands it to the supplied executor. On success,
 * respConfigData parses and checks the body and passes the score block to saveConfigInfoInSp,
 * which writes one string per action into a private SharedPreferences file. Each public getter
 * reads one key from that file and returns a hard-coded message when the key is absent, so getters
 * work before the first fetch or if it never succeeds.
 */
package com.lanravo.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ScoreConfigInfo;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 获取用户积分变动的提示语
 */
public final class ScoreConfigUtil {

    /**
     * Name of the private preferences file written by saveConfigInfoInSp and read by every getter.
     * If it is renamed, previously cached prompts are no longer found, and getters return their
     * defaults until the next successful fetch.
     */
    private static final String SP_NAME = "score_config_info";

    /**
     * 获取积分配置数据
     */
    public static void initConfigData(final Context context, ExecutorService threadPoolExecutor) {
        // With no connection, no request is queued and nothing is reported; the cache keeps
        // whatever an earlier run stored.
        if (!BaseTools.isNetworkAvailable(context)) {
            return;
        }
        String url = BaseDefine.host + "/user/score/config";
        // The endpoint is called with no parameters, so an empty map is passed.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LmbRequestRunabel runabel = new LmbRequestRunabel(context,
                1,
                url,
                params,
                new LmbRequestCallBack() {
                    @Override
                    public void onSuccess(int statusCode, String method, Map<String, String> headers, String body) {
                        // Only the response body is used; the status code and headers are ignored,
                        // and parsing and saving run on whichever thread delivers this callback.
                        respConfigData(context, body);
                    }

                    @Override
                    public void onStart(int statusCode) {

                    }

                    // Failures are ignored, so the previously cached prompts, or the getters'
                    // defaults, stay in effect.
                    @Override
                    public void onFault(int statusCode, String method, String msg) {

                    }
                });
        // Returns at once; the cache is updated later, so getters called right after this may
        // still return old values or defaults.
        threadPoolExecutor.execute(runabel);
    }


    /**
     * 获取积分对应事件成功后需要的 提示框内容
     */
    private static void respConfigData(Context context, String result) {
        // Any exception from parsing or saving is caught and printed here and goes no further,
        // including one thrown when a score entry is missing from the response.
        try {
            LmbRequestResult<ScoreConfigInfo> info = GsonDealWith.parseLmbResult(result, ScoreConfigInfo.class);
            if (info == null)
                return;
            // Comparing against the literal treats a null ret as a failure instead of throwing;
            // only a ret equal to "0" leads to a save.
            if (!"0".equals(info.ret))
                return;
            if (info.data == null)
                return;
            // If score itself is null, the first dereference in saveConfigInfoInSp throws, and the
            // catch below handles it.
            saveConfigInfoInSp(context, info.data.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes each action's msg under a key equal to the JSON field name, and every getter must use
     * the same key. All writes go through one editor and take effect together only at apply(). So
     * if any entry other than comment_sofa is null, the exception thrown part way through discards
     * the whole batch, and the old cache stays.
     */
    private static void saveConfigInfoInSp(Context context, ScoreConfigInfo.Score score) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Under SharedPreferences rules, putting a null msg is the same as removing the key, so
        // the matching getter then returns its default. For example, add_comment with a null msg
        // makes getAddComment return its built-in reply text.
        editor.putString("add_comment", score.add_comment.msg);
        editor.putString("add_comment_picture", score.add_comment_picture.msg);
        editor.putString("add_fav", score.add_fav.msg);
        editor.putString("add_group", score.add_group.msg);
        editor.putString("add_topic", score.add_topic.msg);
        editor.putString("add_topic_picture", score.add_topic_picture.msg);
        editor.putString("add_topic_tag", score.add_topic_tag.msg);
        editor.putString("add_topic_picture_tag", score.add_topic_picture_tag.msg);
        editor.putString("baby_type", score.baby_type.msg);
        editor.putString("bind_user", score.bind_user.msg);
        editor.putString("board_add", score.board_add.msg);
        editor.putString("board_comment", score.board_comment.msg);
        editor.putString("board_del", score.board_del.msg);
        editor.putString("cancel_fav", score.cancel_fav.msg);
        editor.putString("cancel_like", score.cancel_like.msg);
        editor.putString("constellation", score.constellation.msg);
        editor.putString("city", score.city.msg);
        // comment_sofa is the only entry checked for null. When it is missing it is stored as an
        // empty string, not removed.
        if (score.comment_sofa == null)
            editor.putString("comment_sofa", "");
        else
            editor.putString("comment_sofa", score.comment_sofa.msg);
        editor.putString("del_comment", score.del_comment.msg);
        editor.putString("del_topic", score.del_topic.msg);
        editor.putString("diary_add", score.diary_add.msg);
        editor.putString("diary_cancel_like", score.diary_cancel_like.msg);
        editor.putString("diary_comment", score.diary_comment.msg);
        editor.putString("diary_del", score.diary_del.msg);
        editor.putString("diary_del_picture", score.diary_del_picture.msg);
        editor.putString("dismiss_group", score.dismiss_group.msg);
        editor.putString("do_like", score.do_like.msg);
        editor.putString("face", score.face.msg);
        editor.putString("join_bang", score.join_bang.msg);
        editor.putString("join_group", score.join_group.msg);
        editor.putString("like_diary", score.like_diary.msg);
        editor.putString("nickname", score.nickname.msg);
        editor.putString("quit_bang", score.quit_bang.msg);
        editor.putString("quit_group", score.quit_group.msg);
        editor.putString("regedit", score.regedit.msg);
        editor.putString("signature", score.signature.msg);

        // apply() updates the in-memory values at once and writes to disk in the background, so
        // getters see the new values immediately.
        editor.apply();
    }


    /**
     * 发表回复
     */
    public static String getAddComment(Context context) {
        // Every getter follows this pattern: it opens the same file by name and returns the cached
        // text for one action, or the literal default when the key is absent, that is, before any
        // successful fetch or after a null msg was saved.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_comment", "回复成功");
    }

    /**
     * 发表有图片的回复
     */
    public static String getAddCommentPicture(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_comment_picture", "回复成功");
    }

    /**
     * 回复沙发
     */
    public static String getCommentSofa(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Unlike most getters, this one can return an empty string after a successful fetch,
        // because saveConfigInfoInSp stores "" when the server omits comment_sofa.
        return sp.getString("comment_sofa", "回复成功");
    }

    /**
     * 添加收藏
     */
    public static String getAddFav(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_fav", "收藏成功");
    }

    /**
     * 建群成功
     */
    public static String getAddGroup(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_group", "建群成功");
    }

    /**
     * 无图文发表帖子
     */
    public static String getAddTopic(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_topic", "发表帖子成功");
    }

    /**
     * 图文发表帖子
     */
    public static String getAddTopicPicture(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_topic_picture", "发表帖子成功");
    }

    /**
     * 带标签发表帖子
     */
    public static String getAddTopicTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_topic_tag", "发表帖子成功");
    }

    /**
     * 带标签图文发表帖子
     */
    public static String getAddTopicPictureTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("add_topic_picture_tag", "发表帖子成功");
    }

    /**
     * 宝宝类型设置
     */
    public static String getBabyType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("baby_type", "保存成功");
    }

    /**
     * 绑定用户
     */
    public static String getBindUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default here is an empty string, so callers get empty text until the server supplies
        // a bind_user message.
        return sp.getString("bind_user", "");
    }

    /**
     * 发布广场成功
     */
    public static String getBoardAdd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("board_add", "发表成功");
    }

    /**
     * 广场回复
     */
    public static String getBoardComment(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("board_comment", "回复成功");
    }

    /**
     * 广场删除
     */
    public static String getBoardDel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("board_del", "删除成功");
    }

    /**
     * 取消收藏
     */
    public static String getCancelFav(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("cancel_fav", "取消收藏成功");
    }

    /**
     * 取消点赞
     */
    public static String getCancelLike(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("cancel_like", "取消消赞");
    }


    /**
     * 星座设置
     */
    public static String getConstellation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("constellation", "保存成功");
    }

    /**
     * 城市设置
     */
    public static String getCity(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("city", "保存成功");
    }

    /**
     * 删除回复
     */
    public static String getDelComment(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("del_comment", "删除成功");
    }

    /**
     * 删除帖子
     */
    public static String getDelTopic(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("del_topic", "删除成功");
    }

    /**
     * 发表日记
     */
    public static String getDiaryAdd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("diary_add", "发表成功");
    }

    /**
     * 日记取消赞
     */
    public static String getDiaryCancelLike(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The stored text comes from the diary_cancel_like entry of the last successful fetch;
        // this default is the same one getLikeDiary uses.
        return sp.getString("diary_cancel_like", "赞");
    }

    /**
     * 评论日记
     */
    public static String getDiaryComment(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("diary_comment", "评论成功");
    }

    /**
     * 删除日记
     */
    public static String getDraryDel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("diary_del", "删除成功");
    }

    /**
     * 删除日记图片
     */
    public static String getDraryDelPicture(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("diary_del_picture", "删除成功");
    }

    /**
     * 解散群
     */
    public static String getDismissGroup(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("dismiss_group", "解散成功");
    }

    /**
     * 点赞
     */
    public static String getDoLike(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("do_like", "点赞成功");
    }

    /**
     * 头像设置
     */
    public static String getFace(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("face", "保存成功");
    }

    /**
     * 加入帮
     */
    public static String getJoinBang(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("join_bang", "加入成功");
    }

    /**
     * 加入群
     */
    public static String getJoinGroup(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("join_group", "加入成功");
    }

    /**
     * 赞日记
     */
    public static String getLikeDiary(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("like_diary", "赞");
    }

    /**
     * 昵称保存成功
     */
    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Like the other profile-setting getters (face, city, constellation, baby type,
        // signature), this falls back to the same generic saved message.
        return sp.getString("nickname", "保存成功");
    }

    /**
     * 退出帮
     */
    public static String getQuitBang(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("quit_bang", "退出成功");
    }

    /**
     * 退群成功
     */
    public static String getQuitGruop(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("quit_group", "退帮成功");
    }

    /**
     * 注册成功
     */
    public static String getRegedit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("regedit", "注册成功");
    }

    /**
     * 签名保存成功
     */
    public static String getSignature(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("signature", "保存成功");
    }

    private void ScoreConfigUtil() {
    }
}
