/*
 * Shows diary photos full screen in a swipeable Gallery, in a mode chosen by the "flag" extra.
 * Mode "1" decodes locally picked images from disk. Mode "3" starts with an empty list and fills
 * it from the server through getDiaryDetail, then handler message 266. Any other flag takes a
 * Picture list straight from the intent. Selecting an item updates the counter, the like and
 * comment counts, and the like icon; tapping toggles the overlay bars. The like popup loads likers
 * on a worker thread and shows them in 18-slot grid pages inside a ViewPager, and its button calls
 * zan(). Both UI and worker threads read and write the shared fields pictures, selection,
 * myposition and is_like_pic.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.WBShareResponseListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.ZanPeopleAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.Like;
import com.lanravo.base.domain.Picture;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.MyPhotoImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大图显示页面
 */
public class MicroDiaryPhotoBigActivity extends LmbBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Cast from getApplication() in onCreate; it holds the shared imageChose list that mode-"1"
     * deletion edits, and picsPath, which the QQ share branch sets before broadcasting.
     */
    private App app;
    private Context context;

    /**
     * When true, the overlay bars are hidden and the next gallery tap shows maxTopRL and
     * bottom2RL, then flips this to false; a new selection resets it to true and hides both bars
     * again.
     */
    private boolean controlsShown = true;
    private ImageView backIV, imageRepleIV, imageShareIV, imageLikeIV, imageDeleteIV, imageMDeleteIV, editIV;
    private RelativeLayout bottom1RL, bottom2RL, textRL, maxTopRL;
    private TextView photoNumTV, numTV, likeCountTV, repleCountTV;
    private EmojiTextView textTV;
    private Drawable likeDrawable, drawableLoveIB;
    /**
     * Mode-"1" images from the "imageChose" extra; gallery position i maps to element i, and each
     * element's _data is the file path that getMyImage decodes.
     */
    private List<Images> imageChose;
    /**
     * text is the diary text drawn in textTV and handed to the edit screen; diary_id keys the
     * detail and delete requests and stays null when the extra is absent.
     */
    private String text = "", diary_id;
    /**
     * Owner uid from the detail response; handler case 266 compares it with the logged-in uid to
     * decide whether the edit icon is visible.
     */
    private String diaryUid = "";
    private Button share_to_sina_weibo_btn, share_to_qq_weibo_btn, cancel_share_weibo_btn, scoreTipsBtn;
    private LinearLayout select_share_ll;
    /**
     * Server pictures for every mode except "1"; handler case 266 clears and refills it in place,
     * and the adapters, counters and network methods all index into it by selection or myposition.
     */
    private List<Picture> pictures;
    Gallery gallery;
    DisplayImageOptions options;
    /**
     * Bitmap from the latest getMyImage call, returned to ImageAdapter and recycled in onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * Index of the current picture; it starts from the "selection" extra (default 0) and is
     * updated in onItemSelected only in picture modes, and zan() and the like UI read like state
     * through it.
     */
    private int selection = 0;
    /**
     * Display mode from the intent: "1" for locally chosen images, "3" to fetch detail from the
     * server, anything else (including null from a missing extra) uses the "pictures" extra.
     */
    private String flag = "1";
    private LinearLayout progress_ll;
    /**
     * Slots for the liker grids, one map per slot with "face" and "uid" keys, padded by getZanList
     * to a whole number of 18-slot pages with blanks after the real entries.
     */
    private ArrayList<HashMap<String, Object>> zan_al = new ArrayList<HashMap<String, Object>>();
    private List<Like> myLikeList;
    /**
     * myposition tracks the gallery position in all modes and picks the pic_id for replies,
     * deletes, shares and like requests; is_like_pic caches 0 or 1 for the current picture;
     * zan_people_page_num is the liker page count.
     */
    private int myposition = 0, is_like_pic = 0, zan_people_page_num = 0;
    /**
     * One PopupWindow created in getViewId and reused by every like popup; each open replaces its
     * content view and size.
     */
    private PopupWindow zan_pw;
    private List<View> zan_views;
    /**
     * Holds the pager adapter built in getZanList over zan_views, which are the GridView pages for
     * the open popup.
     */
    private ViewPagerAdapter vpAdapter;
    private ImageView zan_popup_like_iv;
    private TextView zan_popup_num_tv, zan_popup_like_tv;

    private ViewPager vp;
    /**
     * The ten page-indicator dots of the current popup, indexed by page number in getZanList and
     * onPageSelected.
     */
    private ImageView[] stateImage;
    private ProgressBar zan_progress;
    /**
     * mBitmapWeak is set by getMyBitmapImage during each decode and read by ImageDetailsAdapter
     * right after; bmpWeak wraps the same method's return value.
     */
    WeakReference<Bitmap> mBitmapWeak, bmpWeak;
    /**
     * Handler() binds to the looper of the thread that constructs the activity, the main thread,
     * so handleMessage may touch views; hideProgress runs first for every message code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
            // Posted by getDiaryDetail when ret is "0", with obj holding the raw JSON string,
            // which is parsed again here to rebuild pictures.
            case 266: {
                Logcat.v("UI_EVENT_GET_DIARY_DETAIL_SUCCESS");
                JSONObject rootJson = null;
                // On a parse failure rootJson stays null, so the rebuild is skipped but the
                // counter and icon refresh below still run against whatever pictures holds.
                try {
                    rootJson = new JSONObject(msg.obj.toString());
                } catch (JSONException e3) {
                }
                if (rootJson != null) {
                    JSONObject dataStroy = rootJson.optJSONObject("data");
                    if (dataStroy != null) {
                        JSONArray picsJson = dataStroy.optJSONArray("pics");
                        if (picsJson != null) {
                            // The list is cleared only when a "pics" array is present, so a
                            // response without it keeps the previous entries.
                            pictures.clear();
                            for (int i = 0; i < picsJson.length(); i++) {
                                JSONObject picJson = picsJson.optJSONObject(i);
                                if (picJson != null) {
                                    Picture picture = new Picture();
                                    picture.thumb = picJson.optString("thumb");
                                    picture.mPicturepic = picJson.optString("picture");
                                    // width, height and pic_id arrive as strings and are parsed
                                    // here; like_num and comment_num stay strings because they are
                                    // only displayed or parsed later in zan().
                                    picture.width = Integer.parseInt(picJson.optString("width"));
                                    picture.height = Integer.parseInt(picJson.optString("height"));
                                    picture.pic_id = Integer.parseInt(picJson.optString("pic_id"));
                                    picture.is_like = picJson.optInt("is_like");
                                    picture.like_num = picJson.optString("like_num");
                                    picture.comment_num = picJson.optString("comment_num");
                                    pictures.add(picture);
                                }
                            }
                        }
                        JSONObject diaryJson = dataStroy.optJSONObject("diary");
                        if (diaryJson != null) {
                            diaryUid = diaryJson.optString("uid");
                            // The edit icon is shown only when the diary owner's uid string equals
                            // the logged-in uid.
                            if (diaryUid.equals(Login.getUid(MicroDiaryPhotoBigActivity.this))) {
                                editIV.setVisibility(View.VISIBLE);
                            } else {
                                editIV.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                try {
                    // Refreshes the labels for the current selection; if selection is beyond the
                    // new list size, get() throws, the generic catch below takes it, and the
                    // adapter is not replaced.
                    numTV.setText((selection + 1) + "/" + pictures.size());
                    String likeNumstr = pictures.get(selection).like_num;
                    // A null or empty count is shown as "(0)"; like_num "5" shows "(5)". The same
                    // rendering appears in onCreate and onItemSelected, so keep the three copies
                    // in step.
                    if (likeNumstr == null || "".equals(likeNumstr) || pictures.get(selection).like_num == null) {
                        likeCountTV.setText("(0)");
                    } else {
                        likeCountTV.setText("(" + pictures.get(selection).like_num + ")");
                    }
                    String commentNumstr = pictures.get(selection).comment_num;
                    if (commentNumstr == null || "".equals(commentNumstr) || pictures.get(selection).comment_num == null) {
                        repleCountTV.setText("(0)");
                    } else {
                        repleCountTV.setText("(" + pictures.get(selection).comment_num + ")");
                    }
                    // Zero selects the unlike drawable and any other value the like2 drawable.
                    is_like_pic = pictures.get(selection).is_like;
                    if (is_like_pic == 0) {
                        likeDrawable = getResources().getDrawable(R.drawable.unlike);
                        imageLikeIV.setImageDrawable(likeDrawable); // 不喜欢的图片
                    } else {
                        likeDrawable = getResources().getDrawable(R.drawable.like2);
                        imageLikeIV.setImageDrawable(likeDrawable); // 喜欢的图片
                    }
                    // Mode "3" gets no adapter in onCreate, so this is where its gallery first
                    // receives content; each successful detail load installs a fresh adapter.
                    ImageDetailsAdapter adapter = new ImageDetailsAdapter(MicroDiaryPhotoBigActivity.this);
                    gallery.setAdapter(adapter);
                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // Posted by getDiaryDetail when ret is empty or differs from "0"; obj carries the
            // server msg.
            case 267: {
                Logcat.v("UI_EVENT_GET_DIARY_DETAIL_FAILURE");
                Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            }
                break;
            // Posted by deletePhotoDetail after the server confirms the deletion; the broadcast
            // action lets other screens refresh before this one closes.
            case 282: {
                try {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("com.lanravo.mine_center_fresh");
                    sendBroadcast(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;
            }

        }

    };

    /**
     * Order matters here: extras first, then getViewId, because every later branch writes views
     * that getViewId looks up, then the mode branch, image options and gallery wiring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_diary_show_max_image);
        app = (App) getApplication();
        if (null != getIntent()) {
            // Per the inline note, "1" means photos just taken or picked and "2" browsing;
            // myposition mirrors selection until the gallery reports its first selection.
            flag = getIntent().getStringExtra("flag");// 1拍照 2浏览
            selection = getIntent().getIntExtra("selection", 0);
            myposition = selection;
        }
        context = this;
        getViewId();
        // Clears the temporary share directory; File.delete only removes an empty directory, so a
        // directory still holding files stays in place.
        File delFiles = new File(Environment.getExternalStorageDirectory() + "/lmbang/tempPic/");
        if (delFiles.exists()) {
            delFiles.delete();
        }
        // Mode "1": no edit icon, and the counter uses photoNumTV; a missing extra leaves an empty
        // list, so the ImageAdapter shows nothing.
        if ("1".equals(flag)) {
            editIV.setVisibility(View.GONE);
            Log.v("tag", "flag enter");
            if (null != getIntent().getSerializableExtra("imageChose")) {
                imageChose = (List<Images>) getIntent().getSerializableExtra("imageChose");
                photoNumTV.setText((selection + 1) + "/" + imageChose.size());
            } else {
                imageChose = new ArrayList<Images>();
            }
        } else if ("3".equals(flag)) {
            pictures = new ArrayList<Picture>();
            editIV.setVisibility(View.VISIBLE);
            if (null != getIntent().getStringExtra("diary_id")) {
                diary_id = getIntent().getStringExtra("diary_id");
            }
            text = getIntent().getStringExtra("text");
            // convertTag turns emoji tags in the text into HTML, and Html.fromHtml resolves their
            // image sources through emojiGetter, which the base activity supplies.
            final String emojiString = EmojiUtils.convertTag(MicroDiaryPhotoBigActivity.this, text);
            Spanned spanned = Html.fromHtml(emojiString, emojiGetter, null);
            textTV.setText(spanned);
            getDiaryDetail();
        } else {
            editIV.setVisibility(View.GONE);
            if (null != getIntent().getStringExtra("diary_id")) {
                diary_id = getIntent().getStringExtra("diary_id");
            }
            text = getIntent().getStringExtra("text");
            final String emojiString = EmojiUtils.convertTag(MicroDiaryPhotoBigActivity.this, text);
            Spanned spanned = Html.fromHtml(emojiString, emojiGetter, null);
            textTV.setText(spanned);
            if (null != getIntent().getSerializableExtra("pictures")) {
                pictures = (List<Picture>) getIntent().getSerializableExtra("pictures");
                numTV.setText((selection + 1) + "/" + pictures.size());
            } else {
                pictures = new ArrayList<Picture>();
            }
            // Reads pictures at the starting index directly, with no try block around it, unlike
            // the handler path.
            String likeNumstr = pictures.get(selection).like_num;
            if (likeNumstr == null || "".equals(likeNumstr) || pictures.get(selection).like_num == null) {
                likeCountTV.setText("(0)");
            } else {
                likeCountTV.setText("(" + pictures.get(selection).like_num + ")");
            }
            String commentNumstr = pictures.get(selection).comment_num;
            if (commentNumstr == null || "".equals(commentNumstr) || pictures.get(selection).comment_num == null) {
                repleCountTV.setText("(0)");
            } else {
                repleCountTV.setText("(" + pictures.get(selection).comment_num + ")");
            }
            is_like_pic = pictures.get(selection).is_like;
            if (is_like_pic == 0) {
                likeDrawable = getResources().getDrawable(R.drawable.unlike);
                imageLikeIV.setImageDrawable(likeDrawable); // 不喜欢的图片
            } else {
                likeDrawable = getResources().getDrawable(R.drawable.like2);
                imageLikeIV.setImageDrawable(likeDrawable); // 喜欢的图片
            }
        }
        // Universal Image Loader settings for ImageDetailsAdapter: placeholders for an empty URI
        // or a failure, disk caching, exact scaling, RGB_565 (2 bytes per pixel instead of 4),
        // EXIF rotation, and a 100 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        gallery = (Gallery) findViewById(R.id.micro_diary_show_max_image_gy);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // Mode "1" decodes local files, mode "2" loads server pictures; mode "3" waits for handler
        // case 266, and other values get no adapter here.
        if ("1".equals(flag)) {
            ImageAdapter adapter = new ImageAdapter(MicroDiaryPhotoBigActivity.this);
            gallery.setAdapter(adapter);
        } else if ("2".equals(flag)) {
            Logcat.v("++++++++++++");
            ImageDetailsAdapter adapter = new ImageDetailsAdapter(MicroDiaryPhotoBigActivity.this);
            gallery.setAdapter(adapter);
        }
        // Jumps to the item the caller opened, so the counters set above match what is shown.
        gallery.setSelection(selection, true);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new selection hides the overlay bars and resets the tap toggle, so the
                // first tap on a new picture shows them.
                controlsShown = true;
                bottom2RL.setVisibility(View.GONE);
                maxTopRL.setVisibility(View.GONE);
                myposition = position;
                // Only the index equal to position matches, so the label becomes position+1 over
                // the size; position 2 of 5 images shows "3/5".
                if ("1".equals(flag)) {
                    for (int i = 0; i < imageChose.size(); i++) {
                        if (position == i) {
                            photoNumTV.setText((i + 1) + "/" + imageChose.size());
                        }
                    }
                } else {
                    for (int i = 0; i < pictures.size(); i++) {
                        if (position == i) {
                            // selection changes only in picture modes, while myposition changes in
                            // every mode; zan() reads both, and they agree after any selection
                            // here.
                            selection = i;
                            numTV.setText((i + 1) + "/" + pictures.size());
                            String likeNumstr = pictures.get(i).like_num;
                            if (likeNumstr == null || "".equals(likeNumstr) || pictures.get(i).like_num == null) {
                                likeCountTV.setText("(0)");
                            } else {
                                likeCountTV.setText("(" + pictures.get(i).like_num + ")");
                            }
                            String commentNumstr = pictures.get(i).comment_num;
                            if (commentNumstr == null || "".equals(commentNumstr) || pictures.get(i).comment_num == null) {
                                repleCountTV.setText("(0)");
                            } else {
                                repleCountTV.setText("(" + pictures.get(i).comment_num + ")");
                            }
                            is_like_pic = pictures.get(i).is_like;
                            if (is_like_pic == 0) {
                                likeDrawable = getResources().getDrawable(R.drawable.unlike);
                                imageLikeIV.setImageDrawable(likeDrawable); // 不喜欢的图片
                            } else {
                                likeDrawable = getResources().getDrawable(R.drawable.like2);
                                imageLikeIV.setImageDrawable(likeDrawable); // 喜欢的图片
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current picture alternates the top and bottom overlay bars between
                // visible and gone.
                if (controlsShown) {
                    controlsShown = false;
                    bottom2RL.setVisibility(View.VISIBLE);
                    maxTopRL.setVisibility(View.VISIBLE);
                } else {
                    controlsShown = true;
                    bottom2RL.setVisibility(View.GONE);
                    maxTopRL.setVisibility(View.GONE);
                }
            }
        });
        // Removes the blocking progress overlay for modes that need no network; mode "3" also gets
        // it hidden when the handler message arrives.
        hideProgress();
    }

    /**
     * Decodes imageChose[pos] from disk in two passes, first reading only the dimensions and then
     * decoding a subsampled RGB_565 copy; memory errors and other exceptions are swallowed and the
     * field mBitmap is returned.
     */
    public Bitmap getMyImage(int pos) {
        try {
            Log.v("tag", "positionff" + pos);
            String url = imageChose.get(pos)._data;
            Log.v("tag", "url" + url);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight, which feed the sample-size choice below.
            mBitmap = BitmapFactory.decodeFile(url, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            // inSampleSize=2表示图片宽高都为原来的二分之一
            opts.inPreferredConfig = Bitmap.Config.RGB_565;// 此参数决定了每个像素占用内存的大小
            // inPurgeable and inInputShareable let the system reclaim pixel memory on older
            // platform versions; newer versions ignore them.
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            opts.inJustDecodeBounds = false;
            // Tools.getFitSample picks the divisor from the real size and a 480×800 target; the
            // decoder divides width and height by it, so 4 turns a 1920×3200 photo into 480×800
            // with one sixteenth of the pixels.
            opts.inSampleSize = Tools.getFitSample(width, height, 480, 800);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(url));
                // The second decode reads from a stream opened here, closed in the finally block
                // even when the decode fails.
                mBitmap = BitmapFactory.decodeStream(fis, null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Runs every time the screen becomes visible, including on return from the reply or edit
     * screens, so it resets the bars: mode "1" shows bottom1RL, the others show the text and
     * counter; bottom2RL stays hidden until a tap.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if ("1".equals(flag)) {
                Log.v("tag", "flag enter1");
                bottom1RL.setVisibility(View.VISIBLE);
                bottom2RL.setVisibility(View.GONE);
                textRL.setVisibility(View.GONE);
                numTV.setVisibility(View.GONE);
            } else {
                Log.v("tag", "flag enter2");
                bottom1RL.setVisibility(View.GONE);
                bottom2RL.setVisibility(View.GONE);
                textRL.setVisibility(View.VISIBLE);
                numTV.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent pairs this resume with the pause in onPause to time the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the views and makes the activity the click listener for every control, so onClick
     * must compare against these exact fields.
     */
    public void getViewId() {
        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
        // 选择分享的布局
        select_share_ll = (LinearLayout) findViewById(R.id.select_share_ll);
        // Returning true consumes every touch on the share panel, so taps on it never reach the
        // gallery underneath.
        select_share_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 分享到新浪微博
        share_to_sina_weibo_btn = (Button) findViewById(R.id.share_to_sina_weibo_btn);
        share_to_sina_weibo_btn.setOnClickListener(this);

        // 分享到qq微博
        share_to_qq_weibo_btn = (Button) findViewById(R.id.share_to_qq_weibo_btn);
        share_to_qq_weibo_btn.setOnClickListener(this);

        // 取消分享
        cancel_share_weibo_btn = (Button) findViewById(R.id.cancel_share_btn);
        cancel_share_weibo_btn.setOnClickListener(this);

        // 显示点赞人列表的数据集
        myLikeList = new ArrayList<Like>();
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // The progress overlay starts visible and, through the consuming touch listener, blocks
        // input until hideProgress runs.
        progress_ll.setVisibility(View.VISIBLE);
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        // Created once here; each popup open replaces its content, size and flags, and onDestroy
        // touches only vp, not this window.
        zan_pw = new PopupWindow(MicroDiaryPhotoBigActivity.this);
        zan_views = new ArrayList<View>();
        zan_pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        numTV = (TextView) findViewById(R.id.num_tv);
        numTV.setOnClickListener(this);
        textTV = (EmojiTextView) findViewById(R.id.text_tv);
        textTV.setOnClickListener(this);
        likeCountTV = (TextView) findViewById(R.id.diary_show_max_image_like_count_tv);
        likeCountTV.setOnClickListener(this);
        repleCountTV = (TextView) findViewById(R.id.diary_show_max_image_reple_count_tv);
        repleCountTV.setOnClickListener(this);
        imageLikeIV = (ImageView) findViewById(R.id.diary_show_max_image_like_iv);
        imageLikeIV.setOnClickListener(this);
        imageRepleIV = (ImageView) findViewById(R.id.diary_show_max_image_reple_iv);
        imageRepleIV.setOnClickListener(this);
        imageShareIV = (ImageView) findViewById(R.id.diary_show_max_image_share_iv);
        imageShareIV.setOnClickListener(this);
        imageDeleteIV = (ImageView) findViewById(R.id.diary_show_max_image_delete_iv);
        imageDeleteIV.setOnClickListener(this);
        bottom1RL = (RelativeLayout) findViewById(R.id.micro_diary_show_max_bottom1_rl);
        bottom2RL = (RelativeLayout) findViewById(R.id.micro_diary_show_max_bottom2_rl);
        maxTopRL = (RelativeLayout) findViewById(R.id.micro_diary_show_max_top_rl);
        photoNumTV = (TextView) findViewById(R.id.micro_diary_photo_mnum_tv);
        photoNumTV.setOnClickListener(this);
        imageMDeleteIV = (ImageView) findViewById(R.id.diary_show_max_image_mdelete_iv);
        imageMDeleteIV.setOnClickListener(this);
        backIV = (ImageView) findViewById(R.id.diary_show_max_image_back_iv);
        backIV.setOnClickListener(this);
        editIV = (ImageView) findViewById(R.id.diary_show_max_image_edit_iv);
        editIV.setOnClickListener(this);
        textRL = (RelativeLayout) findViewById(R.id.micro_diary_show_max_text_rl);
        textRL.setOnClickListener(this);
    }

    /**
     * Dispatches on view identity; views not matched here fall through to the base activity's
     * onClick.
     */
    @Override
    public void onClick(View v) {
        // This branch and the imageLikeIV branch are identical: both build a like popup anchored
        // to imageLikeIV and load the likers on a worker thread.
        if (v == likeCountTV) {
            LayoutInflater inflater = LayoutInflater.from(this);
            zan_views.clear();
            zan_al.clear();

            View popView = inflater.inflate(R.layout.zan_pop_window, null);

            // Screen coordinates of the like icon, turned into a rectangle that anchors the popup
            // and its arrow.
            int[] location = new int[2];
            imageLikeIV.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + imageLikeIV.getWidth(), location[1]
                    + imageLikeIV.getHeight());

            // The view is measured before it is shown so popWidth and popHeight are available for
            // placement.
            popView.setLayoutParams(new ViewGroup.LayoutParams(LocalDisplay.dp2px(200), LocalDisplay.dp2px(189)));
            popView.measure(LocalDisplay.dp2px(200), LocalDisplay.dp2px(189));
            int popWidth = popView.getMeasuredWidth();
            int popHeight = popView.getMeasuredHeight();
            int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
            int arrowOffsetY = 10;
            boolean isFullUpArrow = true;

            // px assumes the popup's right edge meets the screen's right edge; it only feeds
            // arrowLeftX, while showAtLocation places the popup at x = 10.
            int px = screenWidth - popWidth;

            int py = anchorRect.bottom;

            // Flips above the anchor when it would overflow the screen bottom; with screen height
            // 1920, anchor bottom 1800 and popHeight 567, 1790+567 > 1920, so py = top − 567 + 10.
            if ((anchorRect.bottom - arrowOffsetY) + popHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
                py = anchorRect.top - popHeight;
                isFullUpArrow = false;
                arrowOffsetY = 10;
            } else {
                isFullUpArrow = true;
                arrowOffsetY = -10;
            }

            // Below the anchor, the −10 pulls the popup up so the arrow overlaps the icon; above
            // it, the +10 pushes it down toward the icon.
            py += arrowOffsetY;

            ImageView arrowDown = (ImageView) popView.findViewById(R.id.qa_arrow_down);
            ImageView arrowUp = (ImageView) popView.findViewById(R.id.qa_arrow_up);
            // Centers the arrow on the anchor relative to px; anchor centerX 900, px 480 and a
            // 30-pixel arrow give a margin of 420 − 15 = 405 (>>1 halves the width).
            int arrowLeftX = anchorRect.centerX() - px;
            if (isFullUpArrow) {
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.INVISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
                params.leftMargin = arrowLeftX - (arrowUp.getMeasuredWidth() >> 1);
            } else {
                arrowUp.setVisibility(View.INVISIBLE);
                arrowDown.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
                params.leftMargin = arrowLeftX - (arrowDown.getMeasuredWidth() >> 1);
            }

            // A non-null background, together with outside-touchable and focusable, lets a touch
            // outside or the back key dismiss the popup.
            zan_pw.setBackgroundDrawable(new BitmapDrawable());
            zan_pw.setWidth(LocalDisplay.dp2px(200));
            zan_pw.setHeight(LocalDisplay.dp2px(189));
            zan_pw.setTouchable(true);
            zan_pw.setFocusable(true);
            zan_pw.setOutsideTouchable(true);
            zan_pw.setContentView(popView);
            zan_pw.showAtLocation(imageLikeIV, Gravity.NO_GRAVITY, 10, py);

            // These popup children are looked up after showing and then written by getZanList's UI
            // runnables.
            zan_popup_like_iv = (ImageView) popView.findViewById(R.id.zan_popup_like_iv);
            zan_popup_num_tv = (TextView) popView.findViewById(R.id.zan_popup_num_tv);
            zan_popup_like_tv = (TextView) popView.findViewById(R.id.zan_popup_like_tv);
            zan_progress = (ProgressBar) popView.findViewById(R.id.zan_progress);
            zan_progress.setVisibility(View.VISIBLE);

            vp = (ViewPager) popView.findViewById(R.id.viewpager);
            // The activity implements the page listener itself, so onPageSelected moves the
            // indicator dots for whichever popup is open.
            vp.addOnPageChangeListener(this);

            // Ten dots are available; since getZanList requests at most 20 likers per page, only
            // one or two grid pages are built.
            stateImage = new ImageView[] { (ImageView) popView.findViewById(R.id.state_1_iv),
                    (ImageView) popView.findViewById(R.id.state_2_iv), (ImageView) popView.findViewById(R.id.state_3_iv),
                    (ImageView) popView.findViewById(R.id.state_4_iv), (ImageView) popView.findViewById(R.id.state_5_iv),
                    (ImageView) popView.findViewById(R.id.state_6_iv), (ImageView) popView.findViewById(R.id.state_7_iv),
                    (ImageView) popView.findViewById(R.id.state_8_iv), (ImageView) popView.findViewById(R.id.state_9_iv),
                    (ImageView) popView.findViewById(R.id.state_10_iv) };

            // The like list is fetched off the main thread; the finally block hides the popup
            // spinner even if getZanList throws an unchecked error.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        getZanList();
                    } finally {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                zan_progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();

        } else if (v == imageLikeIV) { // 喜欢或者取消喜欢的弹出框
            LayoutInflater inflater = LayoutInflater.from(this);
            zan_views.clear();
            zan_al.clear();

            View popView = inflater.inflate(R.layout.zan_pop_window, null);

            int[] location = new int[2];
            imageLikeIV.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + imageLikeIV.getWidth(), location[1]
                    + imageLikeIV.getHeight());

            popView.setLayoutParams(new ViewGroup.LayoutParams(LocalDisplay.dp2px(200), LocalDisplay.dp2px(189)));
            popView.measure(LocalDisplay.dp2px(200), LocalDisplay.dp2px(189));
            int popWidth = popView.getMeasuredWidth();
            int popHeight = popView.getMeasuredHeight();
            int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
            int arrowOffsetY = 10;
            boolean isFullUpArrow = true;

            int px = screenWidth - popWidth;

            int py = anchorRect.bottom;

            if ((anchorRect.bottom - arrowOffsetY) + popHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
                py = anchorRect.top - popHeight;
                isFullUpArrow = false;
                arrowOffsetY = 10;
            } else {
                isFullUpArrow = true;
                arrowOffsetY = -10;
            }

            py += arrowOffsetY;

            ImageView arrowDown = (ImageView) popView.findViewById(R.id.qa_arrow_down);
            ImageView arrowUp = (ImageView) popView.findViewById(R.id.qa_arrow_up);
            int arrowLeftX = anchorRect.centerX() - px;
            if (isFullUpArrow) {
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.INVISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
                params.leftMargin = arrowLeftX - (arrowUp.getMeasuredWidth() >> 1);
            } else {
                arrowUp.setVisibility(View.INVISIBLE);
                arrowDown.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
                params.leftMargin = arrowLeftX - (arrowDown.getMeasuredWidth() >> 1);
            }

            zan_pw.setBackgroundDrawable(new BitmapDrawable());
            zan_pw.setWidth(LocalDisplay.dp2px(200));
            zan_pw.setHeight(LocalDisplay.dp2px(189));
            zan_pw.setTouchable(true);
            zan_pw.setFocusable(true);
            zan_pw.setOutsideTouchable(true);
            zan_pw.setContentView(popView);
            zan_pw.showAtLocation(imageLikeIV, Gravity.NO_GRAVITY, 10, py);

            zan_popup_like_iv = (ImageView) popView.findViewById(R.id.zan_popup_like_iv);
            zan_popup_num_tv = (TextView) popView.findViewById(R.id.zan_popup_num_tv);
            zan_popup_like_tv = (TextView) popView.findViewById(R.id.zan_popup_like_tv);
            zan_progress = (ProgressBar) popView.findViewById(R.id.zan_progress);
            zan_progress.setVisibility(View.VISIBLE);

            vp = (ViewPager) popView.findViewById(R.id.viewpager);
            vp.addOnPageChangeListener(this);

            stateImage = new ImageView[] { (ImageView) popView.findViewById(R.id.state_1_iv),
                    (ImageView) popView.findViewById(R.id.state_2_iv), (ImageView) popView.findViewById(R.id.state_3_iv),
                    (ImageView) popView.findViewById(R.id.state_4_iv), (ImageView) popView.findViewById(R.id.state_5_iv),
                    (ImageView) popView.findViewById(R.id.state_6_iv), (ImageView) popView.findViewById(R.id.state_7_iv),
                    (ImageView) popView.findViewById(R.id.state_8_iv), (ImageView) popView.findViewById(R.id.state_9_iv),
                    (ImageView) popView.findViewById(R.id.state_10_iv) };

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        getZanList();
                    } finally {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                zan_progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } else if (v == repleCountTV) { // 查看全部回复
            // Opens the reply list for the current picture; request code 284 brings back the new
            // reply count in onActivityResult.
            Intent reIntent = new Intent(MicroDiaryPhotoBigActivity.this, MicroDiaryReplyActivity.class);
            reIntent.putExtra("pic_id", pictures.get(myposition).pic_id + "");
            reIntent.putExtra("flag", "MicroDiaryPhotoBigActivity");
            startActivityForResult(reIntent, 284);
        } else if (v == imageRepleIV) { // 回复
            // The reply icon checks that the list is non-empty before indexing it and swallows any
            // failure to start the screen.
            if (null != pictures && pictures.size() > 0) {
                try {
                    Intent reIntent = new Intent(MicroDiaryPhotoBigActivity.this, MicroDiaryReplyActivity.class);
                    reIntent.putExtra("pic_id", pictures.get(myposition).pic_id + "");
                    reIntent.putExtra("flag", "MicroDiaryPhotoBigActivity");
                    startActivityForResult(reIntent, 284);
                } catch (Exception e) {
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }

            }
        } else if (v == imageDeleteIV) {
            // Both delete icons open managed dialog 280, whose positive button decides between
            // local removal and a server delete.
            showDialog(280); // 移除当前图片
        } else if (v == imageMDeleteIV) {
            showDialog(280);
        } else if (v == imageShareIV) { // 分享到第三方平台
            // Shows the share panel and slides it up from one panel-height below (Y delta 1.0 to
            // 0.0 of its own height) over 500 ms.
            select_share_ll.setVisibility(View.VISIBLE);
            AnimationSet as = new AnimationSet(true);
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            ta.setDuration(500);
            as.addAnimation(ta);
            select_share_ll.startAnimation(as);
        } else if (v == share_to_sina_weibo_btn) {
            select_share_ll.setVisibility(View.GONE);
            // Shares the current picture's full-size URL through the Weibo share manager; a
            // duration of 0 equals Toast.LENGTH_SHORT.
            String picUrl = pictures.get(myposition).mPicturepic;
            WBActionManage.getInstance(context).weiBoShare("示例App微日记分享", picUrl)
                    .addmWbShareResponseListener(new WBShareResponseListener() {

                        @Override
                        public void shareSuccess() {
                            Toast.makeText(context, "分享成功", 0).show();
                        }

                        @Override
                        public void shareCancel() {
                            Toast.makeText(context, "分享取消", 0).show();
                        }

                        @Override
                        public void shareFail() {
                            Toast.makeText(context, "分享失败", 0).show();
                        }
                    });

        } else if (v == share_to_qq_weibo_btn) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdCardDir = Environment.getExternalStorageDirectory() + "/lmbang/tempPic/";
                // Sets app.picsPath to the temp directory plus the position, the same path format
                // that copyFileToTemp writes, before broadcasting to the QQ share receiver.
                app.picsPath = sdCardDir + myposition;
            }
            select_share_ll.setVisibility(View.GONE);
            sendBroadcast(new Intent("qq_wei_bo_share_photo_to_user"));
        } else if (v == cancel_share_weibo_btn) {
            // Slides the panel from 0 down to one panel-height below; it is set gone in the same
            // call.
            AnimationSet as = new AnimationSet(true);
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            ta.setDuration(500);
            as.addAnimation(ta);
            select_share_ll.startAnimation(as);
            select_share_ll.setVisibility(View.GONE);
        } else if (v == backIV) {
            finish();
        } else if (v == editIV) {
            Log.v("tag", "editIV");
            Intent intent = new Intent(MicroDiaryPhotoBigActivity.this, MicroDiaryETitleActivity.class);
            intent.putExtra("diary_id", diary_id);
            intent.putExtra("text", text);
            startActivityForResult(intent, 289);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * Releases the decoded bitmap, detaches every drawable callback under the root layout and
     * drops the pager listener, so the destroyed activity is not held by views or drawables.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBitmap) {
            mBitmap.recycle();
        }
        unbindDrawables(findViewById(R.id.rl));
        if (null != vp) {
            vp.clearOnPageChangeListeners();
        }
        System.gc();// and then gc
    }

    /**
     * Walks the view tree depth-first, detaching each background's callback and then emptying each
     * group, so no drawable keeps a reference back through its view.
     */
    private void unbindDrawables(View view) {
        // release the view's background drawable
        if (view.getBackground() != null) {
            // setCallback(null) unlinks the drawable from the view, which would otherwise be kept
            // reachable through it.
            view.getBackground().setCallback(null);
        }
        try {
            // release subViews
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cached in convertView's tag so recycled gallery items skip the findViewById lookups.
     */
    static class ViewHolder {
        MyPhotoImageView touchView;
        ProgressBar pb;
    }

    /**
     * Adapter for server pictures: each item checks for a cached file named after the URL's last
     * path segment under external storage and decodes it, or else loads the URL through the image
     * loader.
     */
    private class ImageDetailsAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        private ImageDetailsAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the live pictures list, so the handler installs a new adapter after refilling
            // it.
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; nothing here calls getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New items are inflated and tagged with a holder; recycled ones reuse their holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.micro_diary_show_max_image_gy_items, parent, false);
                holder = new ViewHolder();
                holder.touchView = (MyPhotoImageView) convertView.findViewById(R.id.micro_diary_show_max_image_iv);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                String picturePid = "" + pictures.get(position).pic_id;
                // Both child views are tagged with the picture id as a string.
                holder.touchView.setTag(picturePid);
                holder.pb.setTag(picturePid);
                String pic_url = pictures.get(position).mPicturepic;
                int width = pictures.get(position).width;
                int height = pictures.get(position).height;
                Logcat.v("+++++width" + width);
                Logcat.v("+++++heigth" + height);
                // A width or height below 1 falls back to 400, and only feeds the provisional
                // setImageSize before a network load.
                if (width < 1) {
                    width = 400;
                }
                if (height < 1) {
                    height = 400;
                }

                Logcat.v("+++pic_url+++" + pic_url);
                ViewHolder finalHolder = holder;

                // An empty URL, or one equal to the bare host, loads nothing and just hides the
                // spinner.
                if (pic_url == null || "".equals(pic_url) || pic_url.equals(BaseDefine.host)) {
                    holder.pb.setVisibility(View.GONE);
                } else {
                    holder.pb.setVisibility(View.VISIBLE);
                    // The cache name is the text after the last "/"; a URL ending in
                    // "/img/123.jpg" maps to pic/123.jpg under external storage.
                    String fileName = pic_url.substring(pic_url.lastIndexOf("/") + 1);
                    String bitmapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/"
                            + fileName;
                    File file = new File(bitmapPath);
                    if (file.exists()) { // 如果有缓存则用缓存
                        Logcat.v("file.exists()");
                        try {
                            // getMyBitmapImage stores its result in mBitmapWeak as a side effect;
                            // the block below reads that field, not bmpWeak.
                            bmpWeak = new WeakReference<Bitmap>(getMyBitmapImage(bitmapPath));
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The weak reference can be empty if the decode failed or the bitmap
                            // was already collected; the error drawable is then shown.
                            if (null != mBitmapWeak.get()) {
                                holder.pb.setVisibility(View.VISIBLE);
                                holder.touchView.setImageSize(mBitmapWeak.get().getWidth(), mBitmapWeak.get()
                                        .getHeight());
                                holder.touchView.setScaleType(ImageView.ScaleType.MATRIX);
                                holder.touchView.setLayoutParams(new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                holder.touchView.setImageBitmap(mBitmapWeak.get());
                                holder.pb.setVisibility(View.GONE);
                            } else {
                                // getView runs on the main thread, so runOnUiThread executes this
                                // runnable immediately.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        finalHolder.touchView.setImageResource(R.drawable.ic_error);
                                    }
                                });
                            }
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        final ViewHolder holder1 = holder;
                        // Gives the photo view the server-reported size before the async load,
                        // then replaces it with the real bitmap size on completion.
                        finalHolder.touchView.setImageSize(width, height);
                        // imageLoader comes from the base activity; the listener callbacks drive
                        // the spinner and install the bitmap with matrix scaling.
                        imageLoader.displayImage(pic_url, holder.touchView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder1.pb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder1.pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {

                                    holder1.touchView.setImageSize(loadedImage.getWidth(), loadedImage.getHeight());
                                    holder1.touchView.setScaleType(ImageView.ScaleType.MATRIX);
                                    holder1.touchView.setLayoutParams(new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                    holder1.touchView.setImageBitmap(loadedImage);
                                    try {
                                        // Re-encodes the loaded image through compressImage; any
                                        // failure there is swallowed and logged only in debug
                                        // builds.
                                        compressImage(loadedImage);
                                    } catch (Exception e) {
                                        if (BaseDefine.DEBUG) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The spinner is hidden whether or not a bitmap arrived.
                                holder1.pb.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Mode-"1" adapter over imageChose; each getView decodes the file again on the main thread
     * through getMyImage, with no holder or cache.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        private ImageAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imageChose.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.micro_diary_show_max_image_gy_items, parent, false);
            }
            try {
                Bitmap myIMG = getMyImage(position);
                MyPhotoImageView myPhoto = (MyPhotoImageView) convertView.findViewById(R.id.micro_diary_show_max_image_iv);
                ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
                // A null decode leaves the spinner visible and the view empty.
                if (myIMG != null) {
                    Log.v("tag", "bitmap" + myIMG.getWidth() + "bitmap.getHeight()" + myIMG.getHeight());
                    myPhoto.setImageSize(myIMG.getWidth(), myIMG.getHeight());
                    myPhoto.setScaleType(ImageView.ScaleType.MATRIX);
                    myPhoto.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    myPhoto.setImageBitmap(myIMG);
                    pb.setVisibility(View.GONE);
                }

            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("tag", "bitmap");
            return convertView;
        }
    }

    /**
     * Runs the server delete on a new thread and posts 282 on success or 283 otherwise to the
     * handler, which hides progress for both.
     */
    public void deletePhotoDetail() { // 删除微图片详情
        new Thread() {
            @Override
            public void run() {
                if (deletePhotoDiary()) {
                    Message mge = Message.obtain();
                    mge.what = 282;
                    handler.sendMessage(mge);
                } else {
                    Message mge = Message.obtain();
                    mge.what = 283;
                    handler.sendMessage(mge);
                }

            }
        }.start();
    }

    /**
     * Deletes the current picture on the server; it runs on a worker thread, reports problems
     * through UI toasts, and returns true only when ret equals "0".
     */
    private boolean deletePhotoDiary() {
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT)
                            .show();
                    hideProgress();
                }
            });

            return false;
        }
        String requestUrl = BaseDefine.host + "/diary/picture/destroy";
        try {

            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>(); // 网络请求的参数

            paramsMap.put("diary_id", diary_id);
            // Deletes the picture at myposition, the one on screen, within diary_id.
            paramsMap.put("pic_id", pictures.get(myposition).pic_id + "");

            String jsonDeleteds = HttpRequest.sendPostRequest(this, requestUrl, paramsMap); // 网络请求结果
            // 解析json
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(jsonDeleteds);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });

                return false;
            }
            // getString throws when "ret" or "msg" is missing; the generic catch below turns that
            // into a toast.
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the score tip shows the configured text for deleting a
                        // picture before the handler closes the screen.
                        scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
                        scoreTipsBtn.setText(ScoreConfigUtil.getDraryDelPicture(MicroDiaryPhotoBigActivity.this)); // 删除微日记图片
                        Tools.scoreTipsAnimation(MicroDiaryPhotoBigActivity.this, scoreTipsBtn);
                    }
                });
                return true;

            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_LONG).show();
                    }

                });
                finish();
                startActivity(new Intent(this, Login.class));
                return false;
            } else {
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }

                });
                // Hides progress a second time after the message toast; hideProgress is
                // idempotent.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();
                    }
                });

                return false;
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the exception's message when it has one, and otherwise the generic
                    // request-failed string.
                    if (null != e.getMessage() && e.getMessage().toString() != null) {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        showShortToast(R.string.network_request_faild);
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    /**
     * Runs on the worker thread started in onClick: it fetches the current picture's likers, pads
     * them into 18-slot pages, and posts the grid pages and labels to the popup on the UI thread.
     */
    private boolean getZanList() {
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT)
                            .show();
                    hideProgress();
                }
            });

            return false;
        }
        String requestUrl = BaseDefine.host + "/diary/picture/like_list";
        try {

            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();// 网络请求的参数

            // Requests page 1 with page size 20 for the picture at myposition.
            paramsMap.put("p", "1");
            paramsMap.put("ps", "20");
            paramsMap.put("pic_id", pictures.get(myposition).pic_id + "");

            String response = HttpRequest.sendPostRequest(MicroDiaryPhotoBigActivity.this, requestUrl, paramsMap); // 网络请求结果
            // 解析json
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                // Each entry needs uid, nickname and face; a missing key throws and ends the whole
                // parse in the generic catch.
                for (int b = 0; b < list.length(); b++) {
                    Like like = new Like();
                    JSONObject jsonObject2 = list.getJSONObject(b);
                    like.uid = jsonObject2.getString("uid");
                    like.nickname = jsonObject2.getString("nickname");
                    like.face = jsonObject2.getString("face");
                    myLikeList.add(like);
                }

                // The popup's like button toggles through zan() on the executor; only after a
                // successful toggle does it redraw the main like icon from pictures and close the
                // popup.
                zan_popup_like_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Tools.isNetworkAvailable(MicroDiaryPhotoBigActivity.this)) {
                            showShortToast(R.string.network_no_available);
                            hideProgress();
                            return;
                        }
                        executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                // A failed toggle has already shown its own toast inside zan(), so
                                // the icon and popup stay as they are.
                                if (!zan()) {

                                    return;
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        is_like_pic = pictures.get(selection).is_like;
                                        if (is_like_pic == 0) {
                                            drawableLoveIB = getResources().getDrawable(R.drawable.unlike);
                                            imageLikeIV.setImageDrawable(drawableLoveIB); // 不喜欢的图片
                                        } else {
                                            drawableLoveIB = getResources().getDrawable(R.drawable.like2);
                                            imageLikeIV.setImageDrawable(drawableLoveIB); // 喜欢的图片
                                        }
                                        if (null != zan_pw) {
                                            zan_pw.dismiss();
                                        }
                                    }
                                });
                            }
                        });

                    }
                });

                // Ceiling division with a minimum of one page: 20 likers give 1 rem 2 → 2 pages,
                // 18 give 1, and 0 give 1.
                zan_people_page_num = list.length() / 18;
                if (list.length() % 18 != 0) {
                    zan_people_page_num++;
                }
                if (zan_people_page_num == 0) {
                    zan_people_page_num = 1;
                }

                // Adds the first 18 blank slots, and the next loop adds the rest up to pages×18,
                // so 2 pages yield 36 slots.
                for (int i = 0; i < 18; i++) {
                    HashMap<String, Object> headPicture = new HashMap<String, Object>();
                    headPicture.put("face", "");
                    headPicture.put("uid", 0);
                    zan_al.add(headPicture);

                }
                for (int i = 18; i < zan_people_page_num * 18; i++) {
                    HashMap<String, Object> headPicture = new HashMap<String, Object>();
                    headPicture.put("face", "");
                    headPicture.put("uid", 0);
                    zan_al.add(headPicture);

                }

                // Overwrites the first n slots with real faces and uids, here read as ints, and
                // leaves the padding blank.
                for (int i = 0; i < list.length(); i++) { // 循环填充显示点赞人的数据集
                    JSONObject jsonObject3 = list.getJSONObject(i);
                    String face = jsonObject3.getString("face");
                    int uid = jsonObject3.getInt("uid");
                    HashMap<String, Object> headPicture = zan_al.get(i);
                    if (null != headPicture) {
                        headPicture.put("face", face);
                        headPicture.put("uid", uid);
                    }

                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        // The popup button shows "liked" or "like" from the cached state of the
                        // selected picture.
                        is_like_pic = pictures.get(selection).is_like;
                        if (is_like_pic == 0) {
                            zan_popup_like_iv.setImageResource(R.drawable.zan_unlike_big);
                            zan_popup_like_tv.setText("赞");
                        } else {
                            zan_popup_like_iv.setImageResource(R.drawable.zan_like_big);
                            zan_popup_like_tv.setText("已赞");
                        }
                        // Zero likers prompt for the first like; otherwise the label reads "N mums
                        // have liked this".
                        if (list.length() == 0) {
                            zan_popup_num_tv.setText("快来抢第一个赞吧");
                        } else {

                            zan_popup_num_tv.setText("共有" + list.length() + "位辣妈赞过");
                        }
                        // Overwrites the main counter with the number of entries this response
                        // returned.
                        likeCountTV.setText("(" + list.length() + ")");

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // Hides all ten dots, then reveals one per page in the loop below.
                        for (int i = 0; i < 10; i++) {
                            stateImage[i].setVisibility(View.GONE);
                        }

                        // Builds one six-column grid per page over an 18-slot slice; the last page
                        // takes the slice to the end, which is also 18 slots because of the
                        // padding, so page 2 gets subList(18, 36).
                        for (int i = 0; i < zan_people_page_num; i++) {
                            stateImage[i].setVisibility(View.VISIBLE);
                            GridView gv = new GridView(MicroDiaryPhotoBigActivity.this);
                            gv.setLayoutParams(layoutParams);
                            gv.setNumColumns(6);
                            gv.setGravity(Gravity.CENTER);
                            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                            gv.setVerticalSpacing(5);
                            if (i == zan_people_page_num - 1) {
                                gv.setAdapter(new ZanPeopleAdapter(MicroDiaryPhotoBigActivity.this, zan_al.subList(
                                        i * 18, zan_al.size()), R.layout.zan_people_item, new String[] { "pic" },
                                        new int[] { R.id.pic }, list.length())); // 添加listgridview数据集

                                zan_views.add(gv);

                            } else {
                                gv.setAdapter(new ZanPeopleAdapter(MicroDiaryPhotoBigActivity.this, zan_al.subList(
                                        i * 18, i * 18 + 18), R.layout.zan_people_item, new String[] { "pic" },
                                        new int[] { R.id.pic }, list.length()));// 添加listgridview数据集

                                zan_views.add(gv);
                            }

                        }
                        // A new adapter over zan_views is attached to the current popup's pager
                        // each time the list loads.
                        vpAdapter = new ViewPagerAdapter(zan_views);
                        vp.setAdapter(vpAdapter);
                    }
                });

            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_LONG).show();
                    }

                });
                finish();
                startActivity(new Intent(this, Login.class));
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }

            // Reached after every ret branch, so the overlay is hidden even after the login
            // redirect.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (null != e.getMessage() && e.getMessage().toString() != null) {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    /**
     * Toggles the like state of the current picture on the server, sending the opposite of the
     * cached is_like; it returns true only when ret equals "0" and the new state has been stored.
     */
    private boolean zan() {
        try {

            String requestUrl = BaseDefine.host + "/diary/picture/like";
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();// 网络请求的参数
            is_like_pic = pictures.get(selection).is_like;
            // Per the inline note, "1" likes and "0" unlikes: a cached 0 sends "1", and any other
            // value sends "0".
            if (is_like_pic == 0) { // 1点赞 0取消点赞

                paramsMap.put("is_like", "1");

            } else {

                paramsMap.put("is_like", "0");
            }
            // The state comes from selection and the pic_id from myposition; onItemSelected sets
            // both together in picture modes.
            paramsMap.put("pic_id", pictures.get(myposition).pic_id + "");

            // Uses the MD5 request variant, as getDiaryDetail does, unlike the delete and
            // like-list requests.
            String response = HttpRequest.sendPostRequestWithMd5(MicroDiaryPhotoBigActivity.this, requestUrl, paramsMap); // 网络请求结果
            // 解析json
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                int is_like = data.getInt("is_like");// 1喜欢，0取消喜欢
                is_like_pic = is_like;
                // Writes the server's answer back into the picture so later selections and the
                // popup show it.
                pictures.get(selection).is_like = is_like_pic;
                runOnUiThread(new Runnable() {
                    public void run() {

                        // like_num is not updated, so the count is shown relative to the loaded
                        // value: with "4", a like shows "(5)" and an unlike "(3)", while "0" stays
                        // "(0)".
                        if (is_like_pic == 1) {
                            likeCountTV.setText("("
                                    + (Integer.parseInt(pictures.get(selection).like_num) + 1) + ")");
                            likeDrawable = getResources().getDrawable(R.drawable.like2);
                            imageLikeIV.setImageDrawable(likeDrawable); // 喜欢的图片
                            scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                            scoreTipsBtn.setText(ScoreConfigUtil.getLikeDiary(MicroDiaryPhotoBigActivity.this));// 喜欢微日记图片
                            Tools.scoreTipsAnimation(MicroDiaryPhotoBigActivity.this, scoreTipsBtn);
                        } else {

                            if (Integer.parseInt(pictures.get(selection).like_num) != 0) {
                                likeCountTV.setText("("
                                        + (Integer.parseInt(pictures.get(selection).like_num) - 1) + ")");
                            } else {
                                likeCountTV.setText("(" + Integer.parseInt(pictures.get(selection).like_num) + ")");
                            }
                            likeDrawable = getResources().getDrawable(R.drawable.unlike);
                            imageLikeIV.setImageDrawable(likeDrawable); // 不喜欢的图片
                            scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
                            scoreTipsBtn.setText(ScoreConfigUtil.getDiaryCancelLike(MicroDiaryPhotoBigActivity.this));
                            // 取消喜欢微日记图片
                            Tools.scoreTipsAnimation(MicroDiaryPhotoBigActivity.this, scoreTipsBtn);
                        }
                    }

                });
                return true;

            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_LONG).show();
                    }

                });
                finish();
                startActivity(new Intent(this, Login.class));

                return false;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }

            // Hides progress after any ret branch that doesn't return early.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });

        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (null != e.getMessage() && e.getMessage().toString() != null) {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    /**
     * Can be called from worker threads because it posts the visibility change through
     * runOnUiThread.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the managed confirmation dialog 280; in mode "1" it removes the image locally and
     * returns the position to the caller, otherwise it starts the server delete.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 280:
            return new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_menu_generic).setTitle("提醒")
                    .setMessage("是否确定删除本图片？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if ("1".equals(flag)) {
                                // Removes the same Images object from the application's shared
                                // list and returns myposition with RESULT_OK so the caller can
                                // update its own view.
                                app.imageChose.remove(imageChose.get(myposition));
                                Intent intent = new Intent();
                                intent.putExtra("myposition", myposition);
                                setResult(RESULT_OK, intent);
                                Toast.makeText(MicroDiaryPhotoBigActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                deletePhotoDetail();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // removeDialog discards the managed instance so the next
                            // showDialog(280) builds a fresh one through onCreateDialog.
                            removeDialog(280);
                        }
                    }).create();
        }
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Marks the dot matching the selected page as current and every other dot as not current; all
     * ten dots are updated each time.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < 10; i++) {
            if (i == position) {
                stateImage[i].setImageResource(R.drawable.zan_current_page);
            } else {

                stateImage[i].setImageResource(R.drawable.zan_uncurrent_page);
            }
        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt grid views, using the older View-container
     * overloads.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> views;

        private ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁arg1位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));

        }

        @Override
        public void finishUpdate(View arg0) {
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            if (views != null) {
                return views.size();
            }

            return 0;
        }

        // 初始化arg1位置的界面
        @Override
        public Object instantiateItem(View arg0, int arg1) {

            ((ViewPager) arg0).addView(views.get(arg1), 0);

            // Returns the page view itself as its key, which isViewFromObject then matches by
            // identity.
            return views.get(arg1);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Pages are rebuilt on every popup open, so there is no state to save.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality by 10 per pass until the size in whole
     * kilobytes (integer division) is at most 100, so 102,399 bytes already passes; it then
     * decodes and returns the result as a new bitmap.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // This local int shadows the DisplayImageOptions field named options inside this method.
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }

    /**
     * On the executor, writes a compressImage copy of the bitmap as a quality-80 JPEG to
     * tempPic/<position> when external storage is mounted; only that copy is recycled, never the
     * bitmap passed in.
     */
    private void copyFileToTemp(final Bitmap bp, final int postion) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    String sd = Environment.getExternalStorageDirectory() + "/lmbang/tempPic/" + postion;

                    File file = new File(Environment.getExternalStorageDirectory() + "/lmbang/tempPic/");
                    if (!file.exists()) {
                        // mkdir creates only the last path level, so this succeeds only if its
                        // parent directory already exists.
                        file.mkdir();
                    }
                    FileOutputStream outStream = null;

                    Bitmap myIMG = compressImage(bp);
                    try {
                        outStream = new FileOutputStream(sd);

                        myIMG.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                        outStream.flush();
                        outStream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (null != myIMG && !myIMG.isRecycled()) {
                            myIMG.recycle();
                        }
                    }

                }
            }
        });
    }

    /**
     * Request 284 receives the reply count from the reply screen; request 289 receives edited text
     * and redraws it with emoji conversion.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 284:
            if (resultCode == RESULT_OK) {
                String replyNum = data.getStringExtra("replyNum");
                repleCountTV.setText("(" + replyNum + ")");
            }
            break;
        case 289:
            if (resultCode == RESULT_OK) {
                String textData = data.getStringExtra("text");
                final String emojiString = EmojiUtils.convertTag(MicroDiaryPhotoBigActivity.this, textData);

                Spanned spanned = Html.fromHtml(emojiString, emojiGetter, null);
                textTV.setText(spanned);
                textTV.setText(textData);
            }
            break;
        default:
            break;

        }
    }

    /**
     * If offline it shows a toast and hides progress; otherwise it posts the detail request on the
     * executor and passes the raw JSON to the handler as message 266, or the msg as 267.
     */
    public void getDiaryDetail() { // 获取微图片详情
        if (!Tools.isNetworkAvailable(MicroDiaryPhotoBigActivity.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT)
                            .show();
                    hideProgress();
                }
            });

            return;
        }
        executorService.execute(new Runnable() {
            public void run() {
                String requestUrl = BaseDefine.host + "/diary/detail"; // 微图片详情的url
                try {
                    LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>(); // 网络请求的参数
                    // The logged-in uid goes along with diary_id; the handler later compares the
                    // returned owner uid with the same value.
                    paramsMap.put("uid", Login.getUid(MicroDiaryPhotoBigActivity.this));
                    paramsMap.put("diary_id", diary_id);
                    String jsonString = HttpRequest.sendPostRequestWithMd5(MicroDiaryPhotoBigActivity.this, requestUrl,
                            paramsMap); // 网络请求结果

                    // 解析json
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MicroDiaryPhotoBigActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        hideProgress();
                        return;
                    }

                    // Starts as the failure code and switches to 266 only when ret equals "0";
                    // only the success message carries the raw string for the handler to parse.
                    Message message = Message.obtain();
                    message.what = 267;
                    String ret = jsonObject.optString("ret");
                    if (!TextUtils.isEmpty(ret) && ret.equals("0")) {
                        message.what = 266;
                        message.obj = jsonString;
                    } else {
                        message.obj = jsonObject.optString("msg");
                    }
                    handler.sendMessage(message);

                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (null != e.getMessage() && e.getMessage().toString() != null) {
                                Toast.makeText(MicroDiaryPhotoBigActivity.this, e.getMessage().toString(),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MicroDiaryPhotoBigActivity.this, R.string.network_request_faild,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Same two-pass subsampled decode as getMyImage, for a cached file path, but the result is
     * held only weakly in mBitmapWeak; it returns that reference's target, which may be null.
     */
    public Bitmap getMyBitmapImage(String url) {
        try {
            Log.v("tag", "url" + url);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The bounds-only pass returns null, so mBitmapWeak points to nothing until the second
            // decode replaces it.
            mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, opts));
            int width = opts.outWidth;
            int height = opts.outHeight;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;// 此参数决定了每个像素占用内存的大小
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = Tools.getFitSample(width, height, 480, 800);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(url));
                mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(fis, null, opts));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads through the weak reference, so a collection between the decode and this line
        // yields null.
        return mBitmapWeak.get();
    }
}
