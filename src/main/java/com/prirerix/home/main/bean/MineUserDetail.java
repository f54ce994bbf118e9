/*
 * Builds a MineUserDetail from one JSON object describing the signed-in user's profile page, using
 * org.json. paseJsonData reads top-level flags and strings directly and hands each nested object
 * to a small static parser. Every nested parser declared in this class returns null for a null
 * argument, so each such sub-bean is null whenever its key is missing or is not a JSON object.
 * Missing strings become "" and missing numbers 0 through optString and optInt. The two arrays,
 * album_photo and my_medal, are always set to new lists, which are empty when the key is absent.
 */
package com.prirerix.home.main.bean;

import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top-level fields mirror the keys of the profile JSON one to one; nested objects get their own
 * static holder classes declared below, each filled by a matching static parse method.
 */
public class MineUserDetail implements Serializable{
    public UserinfoBean userinfo;
    public InviteCodeBean invite_code;
    public ScoreTask score_task;
    public int isfollow;
    public String album_type;
    public int open_user_settings;
    /**
     * Never null after paseJsonData; may contain null entries for array elements that are not JSON
     * objects.
     */
    public List<AlbumPhotoBean> album_photo;
    public int is_have_answer;	//登录用户是否有回答权限： 1 有 0 没有
    public int is_living;	//用户直播状态： 1 有 0 没有
    /**
     * Never null after paseJsonData; holds one string per array element, in array order.
     */
    public List<String> my_medal;
    public int level_scores;
    public String medal_url;	// 我的勋章跳转地址
    public NoticeInfoBean notice_info;	// 通知入口信息
    public String record_bubble;	// 积分记录气泡提示
    public FavsMark favs_mark;	// 收藏气泡提示标记
    public MyOrder my_order;	// 我的订单
    public VipBean vip;
    public QuestionBean question;
    public WalletInfo wallet;//钱包相关
    public WalletInfo gold_coin;//金币相关
    public int is_show_doudou;//豆豆相关
    public MyTryBean my_try;//我的申请试用相关

    /**
     * Copies the "userinfo" object field by field; apart from the nested objects and the int
     * counters everything is kept as a string, so numeric-looking values such as fansnum arrive as
     * text, and as "" when absent.
     */
    private static UserinfoBean parseUserinfoBeanData(JSONObject object_data){
        if (null==object_data){
            return null;
        }
        UserinfoBean userinfoBean=new UserinfoBean();
        userinfoBean.uid=object_data.optString("uid");
        userinfoBean.nickname=object_data.optString("nickname");
        userinfoBean.fansnum=object_data.optString("fansnum");
        userinfoBean.idolnum=object_data.optString("idolnum");
        userinfoBean.signature=object_data.optString("signature");
        userinfoBean.face=object_data.optString("face");
        userinfoBean.srcface=object_data.optString("srcface");
        userinfoBean.gid=object_data.optString("gid");
        userinfoBean.bangs=object_data.optString("bangs");
        userinfoBean.bbtype=object_data.optString("bbtype");
        userinfoBean.bbbirthday=object_data.optString("bbbirthday");
        userinfoBean.bbgender=object_data.optString("bbgender");
        userinfoBean.favorites=object_data.optString("favorites");
        userinfoBean.scores=object_data.optString("scores");
        userinfoBean.isphoto=object_data.optString("isphoto");
        userinfoBean.photos=object_data.optString("photos");
        userinfoBean.lv=object_data.optString("lv");
        userinfoBean.lvicon=object_data.optString("lvicon");
        userinfoBean.daren=object_data.optString("daren");
        userinfoBean.localauth=object_data.optString("localauth");
        userinfoBean.birthyear=object_data.optString("birthyear");
        userinfoBean.birthmonth=object_data.optString("birthmonth");
        userinfoBean.birthday=object_data.optString("birthday");
        userinfoBean.authtype=object_data.optString("authtype");
        userinfoBean.posts=object_data.optString("posts");
        userinfoBean.deltopics=object_data.optString("deltopics");
        userinfoBean.delposts=object_data.optString("delposts");
        userinfoBean.comment_visible=object_data.optString("comment_visible");
        userinfoBean.is_silence_icon=object_data.optString("is_silence_icon");
        userinfoBean.nation=object_data.optString("nation");
        userinfoBean.province=object_data.optString("province");
        userinfoBean.city=object_data.optString("city");
        userinfoBean.jingdu=object_data.optString("jingdu");
        userinfoBean.weidu=object_data.optString("weidu");
        userinfoBean.constellation=object_data.optString("constellation");
        userinfoBean.description=object_data.optString("description");
        userinfoBean.authname=object_data.optString("authname");
        userinfoBean.background=object_data.optString("background");
        userinfoBean.jwd_valid=object_data.optString("jwd_valid");
        userinfoBean.bb_nickname=object_data.optString("bb_nickname");
        userinfoBean.bbweight=object_data.optString("bbweight");
        userinfoBean.preg_days=object_data.optString("preg_days");
        userinfoBean.birth_type=object_data.optString("birth_type");
        userinfoBean.cur_preg=object_data.optString("cur_preg");
        userinfoBean.exp_pub=object_data.optString("exp_pub");
        userinfoBean.album_photo=object_data.optString("album_photo");
        userinfoBean.goldcoin=object_data.optString("goldcoin");
        // The nested merchant info goes through paseMyMchInfoBeanData, which yields null when the
        // key is missing or is not an object.
        userinfoBean.my_mch_info=paseMyMchInfoBeanData(object_data.optJSONObject("my_mch_info"));
        userinfoBean.baby_info_msg=object_data.optString("baby_info_msg");
        userinfoBean.is_img_mark=object_data.optInt("is_img_mark");
        userinfoBean.is_jump_vedio_he=object_data.optInt("is_jump_vedio_he");
        userinfoBean.is_push_msg_warn=object_data.optInt("is_push_msg_warn");
        // optInt autoboxes into the Integer fields, so current_scores and upgrade_scores are 0,
        // never null, for a bean built here.
        userinfoBean.current_scores=object_data.optInt("current_scores");
        userinfoBean.upgrade_scores=object_data.optInt("upgrade_scores");
        userinfoBean.record_counts=object_data.optInt("record_counts");
        userinfoBean.address_msg = object_data.optString("address_msg");
        // Passes whatever optJSONObject returns, possibly null, to the mall library's MallAddress
        // parser.
        userinfoBean.address_info = MallAddress.paseJsonData(object_data.optJSONObject("address_info"));
        userinfoBean.is_vip = object_data.optInt("is_vip");
        userinfoBean.vip_icon = object_data.optString("vip_icon");


        return userinfoBean;
    }



    /**
     * Returns null for null input; bind is read with optInt, so it is 0 when missing.
     */
    private static InviteCodeBean paseInviteCodeBeanData(JSONObject object_data){
        if (null==object_data){
            return null;
        }
        InviteCodeBean inviteCodeBean=new InviteCodeBean();
        inviteCodeBean.bind=object_data.optInt("bind");
        inviteCodeBean.title=object_data.optString("title");
        inviteCodeBean.url=object_data.optString("url");
        return inviteCodeBean;
    }

    /**
     * 任务完成信息
     * @param object
     * @return
     */
    private static ScoreTask paseScoreTaskData(JSONObject object){
        if (null==object){
            return null;
        }
        ScoreTask bean=new ScoreTask();
        bean.today_task_finish=object.optInt("today_task_finish");
        bean.unfinished_num=object.optInt("unfinished_num");
        bean.finished_num=object.optInt("finished_num");
        bean.finish_tip=object.optString("finish_tip");
        return bean;
    }


    /**
     * Builds one album entry; it is called once per element of the "album_photo" array, and null
     * input passes through as a null list entry.
     */
    private static AlbumPhotoBean paseAlbumPhotoBeanData(JSONObject object_data){
        if (null==object_data){
            return null;
        }
        AlbumPhotoBean albumPhotoBean=new AlbumPhotoBean();
        albumPhotoBean.photo_id=object_data.optString("photo_id");
        albumPhotoBean.thumb=object_data.optString("thumb");
        albumPhotoBean.week=object_data.optString("week");

        return albumPhotoBean;
    }


    /**
     * Keeps only id and title of the merchant object; any other keys in it are ignored.
     */
    private static MyMchInfoBean paseMyMchInfoBeanData(JSONObject object_data){
        if (null==object_data){
            return null;
        }
        MyMchInfoBean myMchInfoBean=new MyMchInfoBean();
        myMchInfoBean.id=object_data.optString("id");
        myMchInfoBean.title=object_data.optString("title");

        return myMchInfoBean;
    }

    /**
     * Copies the notice entry as strings only, including begin_time and end_time, so the times
     * stay in whatever text form the JSON carries.
     */
    private static NoticeInfoBean paseNoticeInfoBeanData(JSONObject object_data){
        if (null==object_data){
            return null;
        }
        NoticeInfoBean noticeInfoBean=new NoticeInfoBean();
        noticeInfoBean.id=object_data.optString("id");
        noticeInfoBean.position_id=object_data.optString("position_id");
        noticeInfoBean.title=object_data.optString("title");
        noticeInfoBean.jump_type=object_data.optString("jump_type");
        noticeInfoBean.jump_value=object_data.optString("jump_value");
        noticeInfoBean.begin_time=object_data.optString("begin_time");
        noticeInfoBean.end_time=object_data.optString("end_time");
        noticeInfoBean.position_name=object_data.optString("position_name");
        noticeInfoBean.client=object_data.optString("client");

        return noticeInfoBean;
    }



    /**
     * have_update becomes 0 and tips "" when their keys are missing.
     */
    private static FavsMark paseFavsMarkData(JSONObject object){
        if (null==object){
            return null;
        }
        FavsMark favsMark=new FavsMark();
        favsMark.have_update=object.optInt("have_update");
        favsMark.tips=object.optString("tips");
        return favsMark;
    }



    /**
     * object_data must not be null: unlike the nested parsers this method has no null check, and
     * its first optJSONObject call would throw a NullPointerException. Each sub-object is parsed
     * independently, so one missing key leaves only its own field null or empty.
     */
    public static MineUserDetail paseJsonData(JSONObject object_data){
        MineUserDetail mineUserDetail=new MineUserDetail();
        // No assignment here reads another field, so the order of these steps carries no
        // dependency.
        mineUserDetail.userinfo=parseUserinfoBeanData(object_data.optJSONObject("userinfo"));
        mineUserDetail.score_task=paseScoreTaskData(object_data.optJSONObject("score_task"));
        mineUserDetail.isfollow=object_data.optInt("isfollow");
        mineUserDetail.album_type=object_data.optString("album_type");
        mineUserDetail.open_user_settings=object_data.optInt("open_user_settings");
        mineUserDetail.invite_code=paseInviteCodeBeanData(object_data.optJSONObject("invite_code"));
        // Assigned before the lookup so that callers get an empty list, not null, when
        // "album_photo" is missing or is not an array.
        mineUserDetail.album_photo=new ArrayList<>();
        JSONArray album_photos=object_data.optJSONArray("album_photo");
        if (null!=album_photos){
            int lengt_album_photo=album_photos.length();
            for (int i=0;i<lengt_album_photo;i++){
                // optJSONObject(i) yields null for a non-object element, which the helper turns
                // into a null entry, so the list length always equals the array length.
                mineUserDetail.album_photo.add(paseAlbumPhotoBeanData(album_photos.optJSONObject(i)));
            }
        }
        mineUserDetail.is_have_answer=object_data.optInt("is_have_answer");
        mineUserDetail.is_living=object_data.optInt("is_living");
        // Same rule as album_photo: the list exists even when the key does not.
        mineUserDetail.my_medal=new ArrayList<>();
        JSONArray medals=object_data.optJSONArray("my_medal");
        if (null!=medals){
            int length_medals=medals.length();
            for (int i=0;i<length_medals;i++){
                // optString converts each element to text instead of failing on elements that are
                // not strings.
                mineUserDetail.my_medal.add(medals.optString(i));
            }
        }

        mineUserDetail.level_scores=object_data.optInt("level_scores");
        mineUserDetail.medal_url=object_data.optString("medal_url");
        mineUserDetail.notice_info=paseNoticeInfoBeanData(object_data.optJSONObject("notice_info"));
        mineUserDetail.record_bubble=object_data.optString("record_bubble");
        mineUserDetail.favs_mark=paseFavsMarkData(object_data.optJSONObject("favs_mark"));
        mineUserDetail.my_order=MyOrder.paseJsonData(object_data.optJSONObject("my_order"));
        // VipBean.paseData and QuestionBean.paseData are private, yet callable here because a
        // top-level class may use private members of its nested classes.
        mineUserDetail.vip = VipBean.paseData(object_data.optJSONObject("vip"));
        mineUserDetail.question=QuestionBean.paseData(object_data.optJSONObject("question"));
        // One WalletInfo parser serves both the "wallet" and "gold_coin" keys; each result is null
        // when its own key is missing.
        mineUserDetail.wallet=WalletInfo.paseJsonData(object_data.optJSONObject("wallet"));
        mineUserDetail.gold_coin=WalletInfo.paseJsonData(object_data.optJSONObject("gold_coin"));
        mineUserDetail.is_show_doudou=object_data.optInt("is_show_doudou");
        mineUserDetail.my_try=MyTryBean.paseJsonData(object_data.optJSONObject("my_try"));
        return mineUserDetail;
    }


    /**
     * Holder for the "userinfo" object; all fields are public and are set once by
     * parseUserinfoBeanData.
     */
    public static class UserinfoBean{
        public String uid;	//	string	-
        public String nickname;	//	string	-
        public String fansnum;	//	string	-
        public String idolnum;	//	string	-
        public String signature;	//	string	-
        public String face;	//	string	-
        public String srcface;	//	string	-
        public String gid;	//	string	-
        public String bangs;	//	string	-
        public String bbtype;	//	string	-
        public String bbbirthday;	//	string	-
        public String bbgender;	//	string	-
        public String favorites;	//	string	-
        public String scores;	//	string	-
        public String isphoto;	//	string	-
        public String photos;	//	string	-
        public String lv;	//	string	-
        public String lvicon;	//	string	-
        public String daren;	//	string	-
        public String localauth;	//	string	-
        public String birthyear;	//	string	-
        public String birthmonth;	//	string	-
        public String birthday;	//	string	-
        public String authtype;	//	string	-
        public String posts;	//	string	-
        public String deltopics;	//	string	-
        public String delposts;	//	string	-
        public String comment_visible;	//	string	-
        public String is_silence_icon;	//	string	-
        public String nation;	//	string	-
        public String province;	//	string	-
        public String city;	//	string	-
        public String jingdu;	//	string	-
        public String weidu;	//	string	-
        public String constellation;	//	string	-
        public String description;	//	string	-
        public String authname;	//	string	-
        public String background;	//	string	-
        public String jwd_valid;	//	string	-
        public String bb_nickname;	//	string	-
        public String bbweight;	//	string	-
        public String preg_days;	//	string	-
        public String birth_type;	//	string	-
        public String cur_preg;	//	string	-
        public String exp_pub;	//	string	-
        public String album_photo;	//	string	-
        public String goldcoin;	//	string	-
        public MyMchInfoBean my_mch_info;
        public String baby_info_msg;	//	string	-
        public int is_img_mark;	//	int	-
        public int is_jump_vedio_he;	//	int	-
        public int is_push_msg_warn;	//	int	-
        public Integer current_scores;	//	Integer	-
        public Integer upgrade_scores;	//	Integer	-
        public int record_counts;	//	int
        public String address_msg;
        public MallAddress address_info;
        public int is_vip;
        public String vip_icon;
    }

    public static class InviteCodeBean{
        public int bind;
        public String title;
        public String url;
    }


    public static class ScoreTask {
        public int today_task_finish; //	今天任务是否完成 1.全部完成 0全部没完成或者没有任务
        public int unfinished_num;	//未完成的任务数
        public int finished_num;	//已完成的任务数
        public String finish_tip;	//未完成的提醒内容
    }


    public static class AlbumPhotoBean{
        public String photo_id;
        public String thumb;
        public String week;
    }


    public static class MyMchInfoBean{
        public String id;
        public String title;
    }

    /**
     * All fields are strings, matching paseNoticeInfoBeanData, which reads each one with
     * optString.
     */
    public static class NoticeInfoBean{
        public String id;
        public String position_id;
        public String title;
        public String jump_type;
        public String jump_value;
        public String begin_time;
        public String end_time;
        public String position_name;
        public String client;
    }

    public static class FavsMark
    {
        public int have_update;    // 是否有更新, 1有 0没有
        public String tips;            // 弹出提示
    }

    /**
     * 我的订单
     */
    public static class MyOrder
    {
        public int id;
        public int red_icon;	//是否显示小红点 0不显示 1显示
        public String tips;
        public int is_show;	//是否显示

        /**
         * Public, unlike most parsers in this class, so it can be called outside MineUserDetail;
         * returns null for null input.
         */
        public static MyOrder paseJsonData(JSONObject object){
            if (null==object){
                return null;
            }
            MyOrder bean=new MyOrder();
            bean.id=object.optInt("id");
            bean.red_icon=object.optInt("red_icon");
            bean.tips=object.optString("tips");
            bean.is_show=object.optInt("is_show");
            return bean;
        }
    }

    public static class VipBean {
        public String url;
        public String picture;
        public String fold_picture;
        public String show_picture;
        public int status;

        /**
         * Returns null for null input; status becomes 0 and the string fields "" when their keys
         * are absent.
         */
        private static VipBean paseData(JSONObject object){
            if(null == object){
                return null;
            }
            VipBean bean = new VipBean();
            bean.url = object.optString("url");
            bean.picture = object.optString("picture");
            bean.fold_picture = object.optString("fold_picture");
            bean.show_picture = object.optString("show_picture");
            bean.status = object.optInt("status");
            return bean;
        }
    }

    public static class QuestionBean{
        public int red_point;

        /**
         * Wraps the single red_point flag; an object without that key gives a bean with red_point
         * 0, while a missing object gives null.
         */
        private static QuestionBean paseData(JSONObject object){
            if(null == object){
                return null;
            }
            QuestionBean bean = new QuestionBean();
            bean.red_point = object.optInt("red_point");
            return bean;
        }
    }

    /**
     * Shared shape for the wallet and gold-coin entries; any key absent from the JSON reads as "".
     */
    public static class WalletInfo{
        public String name;  //提现账户名字
        public String account;  //提现账号
        public String company;//提现账号所属公司

        public String url;  //点击跳转连接
        public String icon;

        public String tips;

        /**
         * Returns null for null input, otherwise a new object with all six string fields set.
         */
        public static WalletInfo paseJsonData(JSONObject obj){
            if (null==obj){
                return null;
            }

            WalletInfo walletInfo=new WalletInfo();

            walletInfo.name=obj.optString("name");
            walletInfo.account=obj.optString("account");
            walletInfo.company=obj.optString("company");
            walletInfo.url=obj.optString("url");
            walletInfo.icon=obj.optString("icon");
            walletInfo.tips=obj.optString("tips");


            return walletInfo;

        }


    }

    public static class MyTryBean{
        public String id;
        public String apply_desc;
        public int apply_status;

        /**
         * apply_status is read with optInt, so an absent status reads as 0 and cannot be told
         * apart from an explicit 0.
         */
        public static MyTryBean paseJsonData(JSONObject object){
            if (null==object){
                return null;
            }
            MyTryBean bean=new MyTryBean();
            bean.id=object.optString("id");
            bean.apply_desc=object.optString("apply_desc");
            bean.apply_status=object.optInt("apply_status");
            return bean;
        }
    }


}
