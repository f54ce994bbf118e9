/*
 * Screen for composing a post with a title, content, tags, up to four pictures and a choice of who
 * can see it, pre-filled from launch extras or restored from a saved draft. Picked pictures go
 * from onPhotoReady to handlerPicAfterPic, which appends a TopicUploadPicInfo and calls addImage
 * to build a tile. Each tile then compresses its picture on executorService and uploads it with
 * OkGo, keeping progress and state on the info object. The picture list is one object shared by
 * this activity, mDraftBean and mSendTopicMode, and its order matches the tile order in
 * topic_send_oper_ll. The visibility choice comes back from WhoCanAnswerActivity, and
 * setSendContent copies title, content and tag ids into mSendTopicMode.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.widget.GameShowUploadProgress;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝学习记录
 */
public class SendTopicGameShowActivity extends SendTopicBaseActivity {
    private Activity mActivity;
    public static final int TAKE_PICTURE = 3001;

    private RelativeLayout personlayout,add_image_layout;
    /**
     * Request code for WhoCanAnswerActivity; onActivityResult handles a result only when it
     * carries this code.
     */
    private final int GET_IS_ALL_CANANSWER = 10;
    private TextView person_textView,help_tips_tv;

    /**
     * Launch source read from the "from" extra in onCreate; it is -1 when the extra is absent and
     * 1 when isFromTaskDetail holds.
     */
    private int  from;

    /**
     * Pictures in tile order: index i here is child i of topic_send_oper_ll, and deleteImg and the
     * preview click rely on that match. setDraftBeanData hands the same list to mDraftBean and
     * mSendTopicMode.
     */
    private List<TopicUploadPicInfo> mUploadPicInfos = new ArrayList<TopicUploadPicInfo>();
    private LinearLayout topic_send_oper_ll;

    /**
     * Builds the launch intent from the given ids and task name. It does nothing for a null
     * context and shows a toast instead of launching for a tourist login.
     */
    public static void startInstance(Context context, String bid, String bbid, String taskId, String taskName,
                                     int from) {
        if (context == null) {
            return;
        }
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            LmbToast.makeText(context, "游客不能发帖!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SendTopicGameShowActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("bbid", bbid);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_name", taskName);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public boolean isFromTaskDetail(){
        return from == 1 ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and viewInject look up their views.
        setContentView(R.layout.send_topic_game_show);
        initViews();
        viewInject();
        mActivity = this;
        setTitleDefault();
        mSendTopicMode.type = "22";
        help_tips_tv.setVisibility(View.GONE);
        initDraft();
        // isMyselfOnly picks the visibility label: "自己" (self) when true, "所有人" (everyone)
        // otherwise.
        if (isMyselfOnly) {
            person_textView.setText("自己");
        } else {
            person_textView.setText("所有人");
        }
        changSkin();
        BaseTools.collectStringData(this, "10199");

        Intent intent = getIntent();
        // The launch source is read last in onCreate, so it is still 0 while the earlier setup
        // calls run.
        if(intent != null){
            from = intent.getIntExtra("from",-1);
        }
    }

    /**
     * Pre-fills the title only when the intent has a "task_name" extra. A null value falls back to
     * the default hashtag title, and the cursor is placed after the text so typing appends to it.
     */
    public void setTitleDefault(){
        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("task_name")) {
            String defaultTitle = intent.getStringExtra("task_name");
            if (defaultTitle == null) {
                defaultTitle = "#宝宝学习记录#";
            }

            mTopicTitle.setText(defaultTitle);
            mTopicTitle.setFocusable(true);
            mTopicTitle.requestFocus();
            mTopicTitle.setSelection(defaultTitle.length());
        }
    }


    @Override
    protected void setDraftBeanData() {
        super.setDraftBeanData();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("bbid")) {
            mDraftBean.bbid = intent.getStringExtra("bbid");
            mDraftBean.zaojiao_task_id = intent.getStringExtra("task_id");
            mSendTopicMode.bbid = mDraftBean.bbid;
            mSendTopicMode.zaojiao_task_id = mDraftBean.zaojiao_task_id;
            mSendTopicMode.uploadPicInfos = mUploadPicInfos;
            mDraftBean.uploadPicInfos = mUploadPicInfos;
            mBid = intent.getStringExtra("bid");
            mSendTopicMode.bid = mBid;
            mDraftBean.bid = mBid;
        } else {
            mUploadPicInfos = mDraftBean.uploadPicInfos;
            mSendTopicMode.uploadPicInfos = mUploadPicInfos;
            mSendTopicMode.bbid = mDraftBean.bbid;
            mSendTopicMode.zaojiao_task_id = mDraftBean.zaojiao_task_id;
            mSendTopicMode.bid = mDraftBean.bid;
            initPicLayout();
            changeRightTvTextColor(this, mSendTv);
        }
    }


    /**
     * Rebuilds tiles with isFromDraft true, so pictures that never finished uploading show the
     * retry icon instead of uploading again.
     */
    private void initPicLayout() {
        for (int i = 0; i < mUploadPicInfos.size(); i++) {
            addImage(mUploadPicInfos.get(i), true);
        }
    }

    /**
     * Binds the fixed views and routes their clicks to onClick. A skin drawable replaces the
     * bundled clear icon when the skin provides one.
     */
    private void viewInject() {
        personlayout = (RelativeLayout) findViewById(R.id.personlayout);
        topic_send_oper_ll = (LinearLayout) findViewById(R.id.topic_send_oper_ll);
        person_textView = (TextView) findViewById(R.id.person_textView);
        help_tips_tv = (TextView) findViewById(R.id.help_tips_tv);
        topic_imageView = (ImageView) this.findViewById(R.id.topic_imageView);
        picture_oper_iv = (ImageView) this.findViewById(R.id.picture_oper_iv);
        if (SkinUtil.getdrawableByName("send_clear_picture_lmb") != null) {
            picture_oper_iv.setImageDrawable(SkinUtil.getdrawableByName("send_clear_picture_lmb"));
        } else {
            picture_oper_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_clear_picture_lmb));
        }
        personlayout.setOnClickListener(this);
        topic_imageView.setOnClickListener(this);
        picture_oper_iv.setOnClickListener(this);
        add_image_layout = (RelativeLayout)findViewById(R.id.add_image_layout);
        add_image_layout.setOnClickListener(this);
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.topic_imageView4),"send_add_picture");
        SkinUtil.setTextColor(findViewById(R.id.add_img_text),"gray_9");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visibility label text under "isonly" so onRestoreInstanceState can put it
        // back.
        super.onSaveInstanceState(outState);
        outState.putString("isonly", person_textView.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the cover picture, title, content and visibility label when state was saved.
        // Empty saved values leave the current text alone, and the help tip is shown here even
        // though onCreate hides it.
        if (savedInstanceState != null) {
            if (null != mSendTopicMode) {
                if (!BaseTools.isEmpty(mSendTopicMode.picture)) {
                    imageLoader.displayImage(mSendTopicMode.picture, topic_imageView);
                }
            }
            String title = savedInstanceState.getString("title");
            if (!TextUtils.isEmpty(title)) {
                setEmojiTextView(mTopicTitle, title);
            }
            String content = savedInstanceState.getString("content");
            if (!TextUtils.isEmpty(content)) {
                setEmojiTextView(mContent, content);
            }
            String pictext = savedInstanceState.getString("isonly");
            person_textView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pictext)) {
                person_textView.setText(pictext);
            }
            help_tips_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The soft keyboard is hidden before any click is handled.
        BaseTools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
        if(v.getId() == R.id.add_image_layout){
            // The picker may only return as many pictures as are still free out of four. For
            // example, with three pictures already attached it is started with 1.
            int num = 4;
            if(mUploadPicInfos != null){
                num -=mUploadPicInfos.size();
            }
            mSelectPhotoManager.start(this, num);
        } else if (v.getId() ==  R.id.topic_imageView) {

        } else if (v.getId() == R.id.picture_oper_iv) {
            // Clearing the single cover picture puts back the add-picture placeholder, hides the
            // clear icon, empties mSendTopicMode.picture and deletes the draft's image file.
            if (SkinUtil.getdrawableByName("send_add_picture") != null) {
                topic_imageView.setImageDrawable(SkinUtil.getdrawableByName("send_add_picture"));
            } else {
                topic_imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.send_add_picture));
            }
            picture_oper_iv.setVisibility(View.GONE);
            mSendTopicMode.picture = "";
            deleteDraftPicsFile(mDraftBean.image);
            mDraftBean.image = null;
            mDraftBean.isDraftChange = true;
        } else if (v.getId() == R.id.personlayout) {
            // Passes the current choice as "1" for self only and "0" for everyone. The draft is
            // marked changed even if the user then cancels.
            Intent intent = new Intent(mActivity, WhoCanAnswerActivity.class);
            if (isMyselfOnly) {
                intent.putExtra("isallanswer", "1");
            } else {
                intent.putExtra("isallanswer", "0");
            }

            startActivityForResult(intent, GET_IS_ALL_CANANSWER);
            mDraftBean.isDraftChange = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled visibility choice returns before setSendContent. Results with other request
        // codes skip this block and still refresh the send content.
        if (requestCode == GET_IS_ALL_CANANSWER) {
            if (resultCode == RESULT_OK) {

            } else {
                return;
            }
            if (null != data) {

                int type = data.getIntExtra("isallanswer", 0);
                // Type 0 means everyone and 1 means self only. Any other value leaves the label
                // and flag unchanged but is still written to is_myself as text, e.g. 2 becomes
                // "2".
                if (type == 0) {
                    person_textView.setText("所有人");
                    isMyselfOnly = false;
                    mDraftBean.isprivate = "0";
                } else if (type == 1) {
                    person_textView.setText("自己");
                    isMyselfOnly = true;
                    mDraftBean.isprivate = "1";
                }
                mSendTopicMode.is_myself = type + "";
                mDraftBean.isDraftChange = true;

            }
        }

        setSendContent();
    }

    @Override
    protected void setSendContent() {
        // Title and content are read from the edit fields and passed through
        // EmojiUtils.reconvertTag before being stored for sending.
        mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
        mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
        // Tag ids are joined with commas and the leading comma is then dropped. For example, ids 5
        // and 9 give ",5,9" and then "5,9"; no tags give "".
        String new_tags = "";
        if (null != mTagInfos) {
            for (TagList.TagSelectInfo tag : mTagInfos) {
                new_tags += "," + tag.tagid;
            }
        }

        if (new_tags.startsWith(",")) {
            new_tags = new_tags.substring(1);
        }
        mSendTopicMode.new_tags = new_tags;
    }

    @Override
    public void onPhotoReady(int from,String result) {
        // 多选图片时返回的是图片路径的 JSON 数组
        if(from == 244){
            // If the array fails to parse, the exception is swallowed and no picture is added.
            // Otherwise every path in the array is handled in order.
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    String path = array.optString(i);
                    handlerPicAfterPic(path);
                }
            }catch (Exception e){
            }

        }else{
            handlerPicAfterPic(result);
        }

    }

    @Override
    protected void handlerPicAfterPic(String path){
        // State -1 marks a picture that has not been compressed yet, which makes addImage and the
        // retry icon take the compress-then-upload path.
        TopicUploadPicInfo info = new TopicUploadPicInfo();
        info.uploadedState = -1;
        info.path = path;
        mUploadPicInfos.add(info);
        mDraftBean.isDraftChange = true;

        addImage(info,false);
    }


    /**
     * Views of one picture tile. index is the child count when the tile was created; it only makes
     * the compressed file name unique and is not updated when tiles are deleted.
     */
    private class ImageHolder {
        ImageView imgDeleteImg;
        ImageView imageView;
        GameShowUploadProgress progressBar;
        ImageView uploadFailImage;
        int index;
    }


    private void addImage(final TopicUploadPicInfo picInfo, boolean isFromDraft) {
        // handlerPicAfterPic appends before calling this, so the size already counts picInfo. A
        // fifth picture makes the size 5 and no tile is built for it.
        if (mUploadPicInfos.size() >4) {
            return;
        }

        final ImageHolder holder = new ImageHolder();
        final View imgLayout = LayoutInflater.from(this).inflate(R.layout.game_show_img_layout, null);
        holder.imgDeleteImg = (ImageView) imgLayout.findViewById(R.id.picture_oper_iv);
        holder.imgDeleteImg.setVisibility(View.VISIBLE);
        holder.imageView = (ImageView) imgLayout.findViewById(R.id.topic_imageView);

        holder.uploadFailImage = (ImageView)imgLayout.findViewById(R.id.fail_imageView);
        holder.progressBar = (GameShowUploadProgress)imgLayout.findViewById(R.id.upload_progress);
        holder.index = topic_send_oper_ll.getChildCount();
        TextView pic_textView = (TextView) imgLayout.findViewById(R.id.pic_textView);
        pic_textView.setTextColor(SkinUtil.getColorByName("gray_9"));
        if (SkinUtil.getdrawableByName("send_clear_picture_lmb") != null) {
            holder.imgDeleteImg.setImageDrawable(SkinUtil.getdrawableByName("send_clear_picture_lmb"));
        } else {
            holder.imgDeleteImg.setImageDrawable(getResources().getDrawable(R.drawable.send_clear_picture_lmb));
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finds which tile was tapped by matching the image view's parent to each child of
                // the tile row. That position is used as an index into the picture list, so both
                // must stay in the same order. If no child matches, the first picture is shown.
                List<String> lists = new ArrayList<String>();
                int index = 0;
                for(int i=0;i<topic_send_oper_ll.getChildCount();i++){
                    View child = topic_send_oper_ll.getChildAt(i);
                    if(v.getParent() == child){
                        index = i;
                        break;
                    }
                }

                for(int i = 0 ;i<mUploadPicInfos.size();i++){
                    lists.add(mUploadPicInfos.get(i).path);
                }

                String url = "file://" + lists.get(index);
                ViewImage.startViewImage(SendTopicGameShowActivity.this, url);
            }
        });
        // 点击删除按钮
        holder.imgDeleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is looked up at click time, not taken from the holder, because
                // earlier deletions shift the tiles.
                for(int i=0;i<topic_send_oper_ll.getChildCount();i++){
                    View child = topic_send_oper_ll.getChildAt(i);
                    if(imgLayout == child){
                        deleteImg(i);
                        break;
                    }
                }
            }
        });

        holder.uploadFailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry follows the saved state: a picture that was never compressed (-1) is
                // compressed first, and anything else is uploaded again from its current path.
                if(picInfo.uploadedState == -1){
                    compressAndUploadPic(picInfo,holder);
                }else{
                    uploadPic(picInfo,holder);
                }
            }
        });
        if(mUploadPicInfos == null){
            mUploadPicInfos = new ArrayList<TopicUploadPicInfo>();
            mDraftBean.uploadPicInfos = mUploadPicInfos;
            mSendTopicMode.uploadPicInfos = mUploadPicInfos;
        }

        // A picture uploaded earlier is shown from its server url when one was stored; every other
        // picture is shown from its local file.
        if(picInfo.uploadedState == 1){

            if(picInfo.url == null || StringUtils.isEmpty(picInfo.url)){
                imageLoader.displayImage("file://" + picInfo.path, holder.imageView, OptionsManager.options_pic_not_cache);
            }else {
                imageLoader.displayImage(picInfo.url, holder.imageView, OptionsManager.options_pic_not_cache);
            }
        }else{
            imageLoader.displayImage("file://" + picInfo.path, holder.imageView, OptionsManager.options_pic_not_cache);
        }

        holder.progressBar.setVisibility(View.GONE);
        holder.uploadFailImage.setVisibility(View.GONE);
        // Pictures restored from a draft and not yet uploaded only show the retry icon. New picks
        // start compressing or uploading at once.
        if(picInfo.uploadedState != 1){
            if(isFromDraft){
                holder.progressBar.setVisibility(View.GONE);
                holder.uploadFailImage.setVisibility(View.VISIBLE);
            }else {
                if(picInfo.uploadedState == -1){
                    compressAndUploadPic(picInfo,holder);
                }else{
                    uploadPic(picInfo,holder);
                }
            }
        }

        // 添加到图片列表中
        topic_send_oper_ll.addView(imgLayout);
        // The add button hides once the row holds four tiles, and deleteImg shows it again.
        if (topic_send_oper_ll.getChildCount() >= 4) {
            add_image_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Compression runs on executorService with the state set to 0. The upload is then posted back
     * to the UI thread because uploadPic changes the tile views.
     */
    private void compressAndUploadPic(final TopicUploadPicInfo picInfo,final ImageHolder holder){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                picInfo.uploadedState = 0;
                picInfo.path = compressPic(picInfo.path,holder.index);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPic(picInfo,holder);
                    }
                });
            }
        });
    }

    /**
     * Decodes the file through FileUtils.decodeFile with 700, rotates it by the angle TryoutTools
     * reads from the file and saves it under the draft pictures folder. The name joins the current
     * milliseconds and the tile index, so two tiles compressed in the same millisecond still get
     * different files. A missing or empty file, or any exception, returns the original path.
     */
    private String compressPic(String path,int index){
        try {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                Bitmap tempBitmap = FileUtils.decodeFile(file.getAbsolutePath(),700);
                int angle = TryoutTools.readPictureDegree(file.getAbsolutePath());
                Bitmap bitmap = TryoutTools.rotateBitmap(tempBitmap, angle);
                String pic_path = TopicDefine.DraftPicsFilePath + System.currentTimeMillis() + index + ".png";
                TryoutTools.bitmapCompressStretchAndSave(bitmap, 0, 0, 100, pic_path);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
                return pic_path;
            } else {
                return path;
            }
        }catch (Exception e){
            e.printStackTrace();
            return path;
        }
    }


    /**
     * Without a network the picture is marked failed (3) and the retry icon is shown. A missing or
     * empty file returns without touching the state or the tile.
     */
    private void uploadPic(final TopicUploadPicInfo uploadPicInfo, final ImageHolder holder){
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(SendTopicGameShowActivity.this, "上传失败,网络连接异常",Toast.LENGTH_LONG).show();
            holder.uploadFailImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            uploadPicInfo.uploadedState = 3; //上传失败
            return;
        }

        String path = uploadPicInfo.path;
        File file = new File(path);
        if(!file.exists() || file.length() <= 0) {
            return;
        }
        // Posts the file as a multipart "file" field with category "gameshow". The callbacks move
        // the state through 2 (uploading) to 1 (success) or 3 (failure).
        PostRequest post = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
        post.params("file",file);
        post.params("category","gameshow",new boolean[0]);
        post.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.uploadFailImage.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
                uploadPicInfo.uploadedState = 2; //上传中
                uploadPicInfo.progress = 0;
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                mDraftBean.isDraftChange = true;
                if(result != null) {
                    LmbRequestResult jsonResult = null;
                    try {
                        // The response is parsed with its data expected as a JSONArray. A parse
                        // exception leaves jsonResult null, which is handled as a failure just
                        // below.
                        jsonResult = BaseTools.getJsonResult(result, JSONArray.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null == jsonResult) {
                        holder.uploadFailImage.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        uploadPicInfo.uploadedState = 3; //上传失败
                    } else {
                        if ("0".equals(jsonResult.ret)) {
                            holder.uploadFailImage.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            // Success is recorded and the send button colour refreshed before the
                            // payload is checked. An empty data array or empty urls then set the
                            // state back to failure.
                            uploadPicInfo.uploadedState = 1; //上传成功
                            changeRightTvTextColor(SendTopicGameShowActivity.this, mSendTv);
                            if(jsonResult.data == null || ((JSONArray) jsonResult.data).length() == 0){
                                holder.uploadFailImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                uploadPicInfo.uploadedState = 3; //上传失败
                                return;
                            }
                            JSONObject json = ((JSONArray) jsonResult.data).optJSONObject(0);
                            String original = json.optString("original");
                            String picture = json.optString("picture");
                            String thumb = json.optString("thumb");
                            String size = json.optString("size");
                            int width = json.optInt("width");
                            int height = json.optInt("height");
                            // The stored url falls back in order: "original", then "picture", then
                            // "thumb". If all three are empty the upload counts as failed.
                            uploadPicInfo.url = original;
                            uploadPicInfo.url = StringUtils.isEmpty(uploadPicInfo.url)? picture:uploadPicInfo.url;
                            uploadPicInfo.url = StringUtils.isEmpty(uploadPicInfo.url)? thumb:uploadPicInfo.url;
                            uploadPicInfo.size = size;
                            uploadPicInfo.width = width;
                            uploadPicInfo.height = height;
                            if(StringUtils.isEmpty(uploadPicInfo.url)){
                                holder.uploadFailImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                uploadPicInfo.uploadedState = 3; //上传失败
                            }
                        } else {
                            // A server rejection shows the server's msg when present, or "上传失败"
                            // (upload failed) otherwise.
                            String msg = "上传失败";
                            if (jsonResult.msg != null) {
                                msg = jsonResult.msg;
                            }
                            LmbToast.makeText(SendTopicGameShowActivity.this, msg, Toast.LENGTH_LONG).show();
                            holder.uploadFailImage.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            uploadPicInfo.uploadedState = 3; //上传失败
                        }
                    }
                }else{
                    holder.uploadFailImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    uploadPicInfo.uploadedState = 3; //上传失败
                }

            }

            @Override
            public void parseError(Call call, Exception e) {
                // This callback may run off the UI thread, so the tile update is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.uploadFailImage.setVisibility(View.VISIBLE);
                        uploadPicInfo.uploadedState = 3; //上传失败
                        mDraftBean.isDraftChange = true;
                    }
                });
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                holder.progressBar.setVisibility(View.GONE);
                holder.uploadFailImage.setVisibility(View.VISIBLE);
                uploadPicInfo.uploadedState = 3; //上传失败
                mDraftBean.isDraftChange = true;
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Any exception passed to onAfter also marks the picture failed, in addition to
                // what onError has already done.
                if(e != null){
                    e.printStackTrace();
                    holder.progressBar.setVisibility(View.GONE);
                    holder.uploadFailImage.setVisibility(View.VISIBLE);
                    uploadPicInfo.uploadedState = 3; //上传失败
                    mDraftBean.isDraftChange = true;
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.uploadFailImage.setVisibility(View.GONE);
                // The fraction is scaled to a whole percent, e.g. 0.42 gives 42, for both the bar
                // and the saved progress.
                holder.progressBar.setProgress((int)(progress*100));
                uploadPicInfo.uploadedState = 2; //上传中
                uploadPicInfo.progress = (int)(progress*100);
                mDraftBean.isDraftChange = true;
            }

        });
    }

    private void deleteImg(int index) {
        // Indexes past the end are ignored. Otherwise the list entry and the tile at the same
        // position are removed together, keeping the two aligned.
        if(mUploadPicInfos == null || mUploadPicInfos.size() <= index){
            return;
        }
        if(mUploadPicInfos.size() > index){
            mUploadPicInfos.remove(index);
        }

        if(topic_send_oper_ll.getChildCount() > index){
            topic_send_oper_ll.removeViewAt(index);
        }
        mDraftBean.isDraftChange = true;
        // After a deletion fewer than four tiles remain, so the add button is shown again.
        add_image_layout.setVisibility(View.VISIBLE);
        changeRightTvTextColor(this, mSendTv);
    }

    @Override
    public boolean isUnSelectPic(){
        // True when no picture is attached, including when the list is null.
        return mUploadPicInfos == null || mUploadPicInfos.isEmpty();
    }

    @Override
    protected boolean sendTopicFault(String data,String response) {
        return false;
    }


}
