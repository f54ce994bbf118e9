/*
 * Provides the bottom control bar of a live-stream screen: it inflates its layout, wires the chat,
 * intro, beauty, flash, camera-switch and share buttons, and forwards camera actions and chat
 * messages to an OnBottomPanelEventListtener. Chat text goes from the send key or send button,
 * throttled to one accepted send per 1500 ms, into clickSend. That method checks the network,
 * empty text and mute state, then asks the server's comment filter before sendChatMsg hands the
 * text to the listener. Beauty and flash flags flip only when the listener reports success.
 * Playback controls are wired separately by initVideoControlerView, which must run before
 * setVideoView.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LiveInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves both the broadcaster (setCameraControllerVisible shows camera buttons) and the viewer
 * (initVideoControlerView adds playback controls and hides chat_img); the host picks the mode by
 * which method it calls.
 */
public class LiveBottomPanel extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mIconBar;
    private RelativeLayout input_layout;
    private TextView mSend_img;
    private ImageView chat_img;
    private ImageView zhibo_chat_secret;
    private ImageView share_img;
    private LmbEditText mInputEdit;
    /**
     * Set through setOnPanelEventListener before any send, beauty, flash or camera-switch click
     * reaches it; only the keyboard callbacks check it for null.
     */
    private OnBottomPanelEventListtener mListener;
    /**
     * Optional; after a message is accepted it is scrolled to the bottom.
     */
    private LiveChatContentPanel mLiveChatPanel;

    private Context mContext;

    private ImageView zhibo_intro;// 直播简介
    private ImageView zhibo_magic;// 磨皮
    private ImageView zhibo_flash;// 闪光灯
    private ImageView zhibo_camera_ex;// 切换摄像头

    /**
     * Starts true, so the first beauty click asks the listener to turn beauty off; setFaceBeauty
     * can resync it from the host.
     */
    private boolean isFaceButty = true;
    private boolean isFlashOpen = false;
    /**
     * While true the flash button is ignored and its icon shows off; changed only by
     * setCameraSwitch(boolean).
     */
    private boolean isFrontCammera = false;
    private boolean isMute = false;
    private LiveInfo mLiveInfo;

    /**
     * Shared by the editor-action and send-button paths, so both use one throttle window. Example:
     * an accepted send at 10000 ms, a second at 11200 ms gives 1200 ≤ 1500, so it is rejected and
     * the input cleared; mLastTime stays 10000, so a try at 11600 passes.
     */
    private long mLastTime = 0;
    private long currentTime = 0;

    public LiveBottomPanel(Context context) {
        this(context, null);
    }

    public LiveBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflating into this must come before initView, which looks up every child with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.live_bottom_panel, this);
        initView();
    }

    public void setOnPanelEventListener(OnBottomPanelEventListtener listener) {
        mListener = listener;
    }

    public void setLiveChatPanel(LiveChatContentPanel liveChatPanel) {
        mLiveChatPanel = liveChatPanel;
    }

    private void initView() {
        chat_img = findViewById(R.id.chat_img);
        chat_img.setOnClickListener(this);

        zhibo_chat_secret = findViewById(R.id.zhibo_chat_secret);
        zhibo_chat_secret.setOnClickListener(this);

        zhibo_intro = findViewById(R.id.zhibo_intro);
        zhibo_intro.setOnClickListener(this);

        zhibo_magic = findViewById(R.id.zhibo_magic);
        zhibo_magic.setOnClickListener(this);

        zhibo_flash = findViewById(R.id.zhibo_flash);
        zhibo_flash.setOnClickListener(this);

        zhibo_camera_ex = findViewById(R.id.zhibo_camera_ex);
        zhibo_camera_ex.setOnClickListener(this);

        share_img = findViewById(R.id.share_img);
        share_img.setOnClickListener(this);

        mIconBar = this.findViewById(R.id.icon_bar);
        input_layout = this.findViewById(R.id.input_layout);
        mInputEdit = this.findViewById(R.id.input_edit);
        mSend_img = this.findViewById(R.id.send_img);
        // Closing the keyboard undoes what a chat_img click set up: the input row hides and the
        // icon bar returns.
        new SoftKeyboardStateHelper(this)
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        if (mListener != null) {
                            mListener.onShowSoftKeyboard(true);
                        }
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        input_layout.setVisibility(View.GONE);
                        mIconBar.setVisibility(View.VISIBLE);
                        if (mListener != null) {
                            mListener.onShowSoftKeyboard(false);
                        }
                    }
                });

        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Other IME actions return false and keep their default handling; a throttled send
                // returns true so the key is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - mLastTime > 1500) {
                        mLastTime = currentTime;
                        // clickSend returns true on every path, so an accepted send always
                        // consumes the action.
                        flag = clickSend();
                    } else {
                        LmbToast.makeText(mContext, "您发的太快啦~", Toast.LENGTH_SHORT).show();
                        mInputEdit.setText("");
                        return true;
                    }

                }
                return flag;
            }
        });

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the box holds at least one character.
                if (editable != null && editable.length() > 0) {
                    mSend_img.setEnabled(true);

                } else {
                    mSend_img.setEnabled(false);

                }
            }
        });

        mSend_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = System.currentTimeMillis();
                // Same throttle as the editor path; mLastTime advances only when a send is
                // accepted.
                if (currentTime - mLastTime > 1500) {
                    mLastTime = currentTime;
                    clickSend();
                } else {
                    LmbToast.makeText(mContext, "您发的太快啦~", Toast.LENGTH_SHORT).show();
                    mInputEdit.setText("");
                }
            }
        });

    }

    /**
     * Checks run in this order: network first, so being offline shows the network toast even for
     * empty text. Empty text does nothing, mute shows the mute toast, and otherwise the text goes
     * to the server filter. The real send is asynchronous, so the returned true only tells the
     * caller the action was handled.
     */
    public boolean clickSend() {
        Logcat.dLog("send=====");
        String msg = mInputEdit.getText().toString();

        if (!ToolPhoneInfo.isNetworkAvailable(mContext)) {
            LmbToast.makeText(mContext, "网络消化不良，木有连接成功", Toast.LENGTH_SHORT).show();
        } else {
            if (StringUtils.isEmpty(msg)) {
                return true;
            } else if (isMute) {
                // 禁言状态
                LmbToast.makeText(mContext, getResources().getString(R.string.string_mute), Toast.LENGTH_SHORT).show();
            } else {
                reqMsgValidity(msg);
            }
        }
        return true;
    }

    /**
     * GET to the live-comment filter with mvc=1 and the text as comment, tagged with this view so
     * onDetachedFromWindow can cancel it.
     */
    private void reqMsgValidity(final String msg) {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/live-comment/filter").tag(this);
        getRequest.params("mvc", "1");
        getRequest.params("comment", msg);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                    if (requestResult != null) {
                        // Only ret "2" blocks the message, showing the server's msg as a toast. A
                        // null result, a parse exception or a request error all fall through to
                        // sendChatMsg, so the text is sent whenever the filter does not report a
                        // hit.
                        if ("2".equals(requestResult.ret)) {//代表含有敏感词
                            LmbToast.makeText(mContext, requestResult.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            sendChatMsg(msg);
                        }
                    } else {
                        sendChatMsg(msg);
                    }
                } catch (Exception e) {
                    sendChatMsg(msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                sendChatMsg(msg);
            }
        });
    }

    private void sendChatMsg(String msg) {
        // The listener decides whether the message went out; the input is cleared and the chat
        // scrolled only on true, so on false the text stays for a retry.
        if (mListener.sendChatMessage(msg)) {
            mInputEdit.setText("");
            if (mLiveChatPanel != null) {
                mLiveChatPanel.actionScrollBottom();
            }
        }
    }

    /**
     * The null check lets this run safely before or after initView has found the button.
     */
    public void hideTopicBtn(boolean hide) {
        if (zhibo_intro != null) {
            zhibo_intro.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The front camera always shows the flash-off icon; the rear camera shows the icon for
     * isFlashOpen. Example: with the flash on, switching to front shows off while isFlashOpen
     * stays true, and switching back to rear shows on again.
     */
    public void setCameraSwitch(boolean isFrontCammera) {
        this.isFrontCammera = isFrontCammera;
        if (isFrontCammera) {
            zhibo_flash.setImageResource(R.drawable.zhibo_gbshanguang);
        } else {
            if (isFlashOpen) {
                zhibo_flash.setImageResource(R.drawable.zhibo_shanguang);
            } else {
                zhibo_flash.setImageResource(R.drawable.zhibo_gbshanguang);
            }
        }
    }

    public void hideInputBoard() {
        ToolSoftInput.hideInputBoard(mContext, mInputEdit);
    }

    @Override
    public void onClick(View v) {
        if (v == chat_img) {
            // Tourist users get the login dialog (type 69) instead of the input row, and only when
            // the context is an LmbBaseActivity.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext) && mContext instanceof LmbBaseActivity) {
                ((LmbBaseActivity) mContext).mLoginDialog.setType(69).showDialog();
                return;
            }

            if (isMute) {
                // 禁言状态
                LmbToast.makeText(mContext, getResources().getString(R.string.string_mute), Toast.LENGTH_SHORT).show();
            } else {
                // Swaps the icon bar for the input row and focuses the box; showing the keyboard
                // is posted 100 ms later on chat_img, after these visibility and focus changes.
                input_layout.setVisibility(View.VISIBLE);
                mIconBar.setVisibility(View.GONE);
                mInputEdit.setFocusable(true);
                mInputEdit.requestFocus();
                chat_img.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToolSoftInput.showInputBoard(mContext, mInputEdit);
                    }
                }, 100);
            }
        } else if (v == zhibo_intro) {
            // Does nothing until setmLiveInfo has supplied a LiveInfo; passes its tid with 21.
            if (mLiveInfo != null) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, mLiveInfo.tid, 21);
            }
        } else if (v == zhibo_magic) {
            // Asks for the opposite of the current beauty state; the field and icon change only if
            // the listener returns true.
            if (mListener.setFaceBeauty(!isFaceButty)) {
                isFaceButty = !isFaceButty;
                if (isFaceButty) {
                    zhibo_magic.setImageResource(R.drawable.zhibo_mobang);
                } else {
                    zhibo_magic.setImageResource(R.drawable.zhibo_mobang_gb);
                }
            }

        } else if (v == zhibo_flash) {
            // Flash is ignored on the front camera, matching the off icon set by setCameraSwitch.
            if (isFrontCammera) {
                return;
            }
            if (mListener.setTorch(!isFlashOpen)) {
                isFlashOpen = !isFlashOpen;
                if (isFlashOpen) {
                    zhibo_flash.setImageResource(R.drawable.zhibo_shanguang);
                } else {
                    zhibo_flash.setImageResource(R.drawable.zhibo_gbshanguang);
                }

            }

        } else if (v == zhibo_camera_ex) {
            // The panel does not flip isFrontCammera here; that field changes only when the host
            // calls setCameraSwitch(boolean).
            mListener.setCameraSwitch();
        } else if (v == share_img) {
            ((LiveMainActivity) mContext).mShareLiveMenu.showDialog();
        }
    }

    /**
     * Syncs the beauty state and icon from the host without calling the listener.
     */
    public void setFaceBeauty(boolean isOpen) {
        this.isFaceButty = isOpen;
        if (isFaceButty) {
            zhibo_magic.setImageResource(R.drawable.zhibo_mobang);
        } else {
            zhibo_magic.setImageResource(R.drawable.zhibo_mobang_gb);
        }
    }

    /**
     * Updates only the flag; the icon is redrawn at the next setCameraSwitch or flash click.
     */
    public void setFlash(boolean isOpen) {
        this.isFlashOpen = isOpen;
    }

    /**
     * Broadcaster layout: shows beauty, flash and camera-switch buttons and hides
     * zhibo_chat_secret.
     */
    public void setCameraControllerVisible() {
        zhibo_magic.setVisibility(View.VISIBLE);
        zhibo_flash.setVisibility(View.VISIBLE);
        zhibo_camera_ex.setVisibility(View.VISIBLE);
        zhibo_chat_secret.setVisibility(View.GONE);
    }

    /*********
     * -----------------------------show live video-----------------------------
     **********/
    private View mPlayControllerView; // 直播控制栏

    public SeekBar mSeekBar;// 播放进度条

    public TextView mTvTotalTime, mTvCurTime;// 时间

    public ImageView mIvStartPause;// 暂停开始的按钮

    /**
     * mPlayControllerView is assigned only in initVideoControlerView, so that call must come
     * first.
     */
    public void setVideoView() {
        mPlayControllerView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires mContext to be a LiveMainActivity, whose seek listener handles drags; the bar's
     * range is 0 to 1000.
     */
    public void initVideoControlerView() {
        mPlayControllerView = findViewById(R.id.lay_play_controller);
        mSeekBar = this.findViewById(R.id.sbar_play);
        mSeekBar.setOnSeekBarChangeListener(((LiveMainActivity) mContext).mSeekListener);
        mSeekBar.setThumbOffset(1);
        mSeekBar.setMax(1000);// 这里设置成1000作为进度条拖动的最大值
        mTvTotalTime = findViewById(R.id.tv_total_time);
        mTvCurTime = findViewById(R.id.tv_play_time);
        mIvStartPause = findViewById(R.id.iv_start_pause);
        mIvStartPause.setOnClickListener(new OnClickListener() {// 暂停开始的监听
            @Override
            public void onClick(View v) {
                // Nothing happens when the activity has no video view yet.
                if (((LiveMainActivity) mContext).getVideoView() == null) {
                    return;
                }
                // Pausing marks the pause as user-made on the activity's playerFragment; resuming
                // here leaves that flag as it is.
                if (((LiveMainActivity) mContext).getVideoView().isPlaying()) {
                    ((LiveMainActivity) mContext).getVideoView().pause();
                    mIvStartPause.setImageResource(R.drawable.zhibo_zanting);
                    ((LiveMainActivity) mContext).playerFragment.isPauseByUser = true;
                } else {
                    ((LiveMainActivity) mContext).getVideoView().start();
                    mIvStartPause.setImageResource(R.drawable.zhibo_bofang);
                }
            }
        });
        // Playback mode has no chat entry, so the chat button is hidden.
        chat_img.setVisibility(View.GONE);
    }

    public void setIsMute(boolean isMute) {
        // Read both when the chat button opens the input and again in clickSend, so muting takes
        // effect even with the input row already open.
        this.isMute = isMute;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setmLiveInfo(LiveInfo mLiveInfo) {
        this.mLiveInfo = mLiveInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any filter request tagged with this view, so its callback does not send from a
        // detached panel.
        OkGo.getInstance().cancelTag(this);
    }
}
