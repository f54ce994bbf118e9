/*
 * Shared base for the app's support-library fragments. It keeps a serializable payload and a view
 * index in the argument bundle, and it makes the root view opaque and touch-absorbing. It also
 * offers helpers for loading dialogs, toasts, title bars, login prompts, skin backgrounds and
 * analytics. In onCreate it takes the host's executor when the host is a BaseActivity and
 * otherwise builds its own pool. One dialog field is shared by showLoadingDialog, newLoadingDialog
 * and dismissLoading, and onDestroy dismisses it. Server error text is passed through dealMsg to a
 * handler, so it is shown on the handler's thread.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.view.LmbLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseFragment extends Fragment
{

    /**
     * Plain memory and disk caching options with no placeholder images.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Clears the view before each load and shows the default picture while loading. It shows the
     * default head for an empty URI or a failed load. Images are scaled exactly and decoded as
     * RGB_565, which uses half the bitmap memory of ARGB_8888.
     */
    public static DisplayImageOptions options565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_user_head).showImageOnLoading(R.drawable.default_normal_pic).showImageOnFail(R.drawable.default_user_head).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    /**
     * Rounded avatar options: RoundedBitmapDisplayer gets a corner radius of 360 px, and the round
     * default head covers loading, empty URI and failure.
     */
    public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_user_head_round)
            .showImageOnLoading(R.drawable.default_user_head_round).showImageOnFail(R.drawable.default_user_head_round).displayer(new RoundedBitmapDisplayer(360)).build();


    /**
     * Host activity, set in onCreate and overwritten by each dealMsg call, so showdealMsg uses the
     * activity passed in most recently.
     */
    Activity activity;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public long time;
    /**
     * Single dialog instance shared by the loading helpers; only one is tracked at a time.
     */
    private Dialog loadingDialog;
    private BroadcastReceiver mReceiver;
    /**
     * Either the host BaseActivity's executor or a private five-thread pool, chosen in onCreate;
     * it is null before onCreate runs.
     */
    public ExecutorService executorService;
    public EditText search_content_et;
    public TextView tvName;
    public RelativeLayout search_layout;
    public ImageView delete_iv;
    public final String CHANGE_SKIN = "com.lanravo.changeskin";

    /**
     * Adds the payload under SERIALIZABLE to any existing argument bundle, so a view index stored
     * by bindViewIndex survives. getSerializable reads it back, or returns null when there are no
     * arguments.
     */
    public void setSerializable(Serializable serializable)
    {
        Bundle bundle = getArguments();
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        bundle.putSerializable("SERIALIZABLE", serializable);

        super.setArguments(bundle);
    }



    /**
     * Stores a non-negative index under VIEW_INDEX, also reusing any existing bundle;
     * onViewCreated later tags the root's first child with it. For example, bindViewIndex(2) makes
     * getViewIndex return 2, while bindViewIndex(-1) throws here.
     */
    public void bindViewIndex(int index)
    {
        if (index < 0)
        {
            throw new IllegalArgumentException("view index is out of range");
        }

        Bundle bundle = getArguments();
        if (bundle == null)
        {
            bundle = new Bundle();

        }
        bundle.putInt("VIEW_INDEX", index);

        super.setArguments(bundle);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // An opaque white background plus a listener that returns true, so every touch on the root
        // is consumed and does not fall through to views behind this fragment.
        view.setBackgroundColor(0xffffffff);
        view.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return true;
            }
        });

        // -1 means no index was bound. Whenever an index is set, the root must be a ViewGroup with
        // at least one child, or the cast and getChildAt(0) fail.
        int viewIndex = getViewIndex();

        if (viewIndex != -1)
        {
            ((ViewGroup) view).getChildAt(0).setTag(viewIndex);
        }

    }


    /**
     * Returns -1 both when there are no arguments and when VIEW_INDEX was never stored.
     */
    public int getViewIndex()
    {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getInt("VIEW_INDEX", -1) : -1;
    }

    public Serializable getSerializable()
    {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getSerializable("SERIALIZABLE") : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Sharing the host's executor keeps the activity's and its fragments' background work on
        // one pool; any other host gets a new fixed pool of five threads.
        if (activity instanceof BaseActivity)
        {
            executorService = ((BaseActivity) activity).executorService;
        }
        else
        {
            executorService = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * 加载并显示等待对话框
     */
    public void showLoadingDialog(Context context)
    {
        if (loadingDialog == null) // 若有，直接显示，没有则新创建
        {
            // The dialog is built with the context of the first call; later calls reuse it and
            // ignore their own context argument.
            loadingDialog = LmbLoadingDialog.createLoadingDialog(context);
        }

        if (!loadingDialog.isShowing() && this.getActivity() != null)
        {// 当Activity已经结束时，Dialog无法允许
            // Exceptions from show are swallowed, so a failed show leaves the dialog hidden
            // without any report.
            try
            {
                loadingDialog.show();
            }
            catch (Exception e)
            {

            }

        }
    }

    /**
     * 加载并显示等待对话框
     */
    public void newLoadingDialog(Context context)
    {
        // Replaces the stored reference without dismissing any earlier dialog, so dismissLoading
        // reaches only the one created here.
        loadingDialog = LmbLoadingDialog.createLoadingDialog(context);
        loadingDialog.show(); // 直接显示
    }

    /**
     * 关闭对话框
     */
    public void dismissLoading(Context context)
    {
        // The context argument is unused; only the stored dialog is dismissed, and nothing happens
        // when there is none or it is already hidden.
        try
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void refresh()
    {
        // Does nothing once the host is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        FragmentTransaction ft;
        // A nested fragment is owned by its parent's child manager, so the transaction must come
        // from that manager.
        Fragment parent = getParentFragment();
        if (parent == null)
        {
            ft = getActivity().getSupportFragmentManager().beginTransaction();
        }
        else
        {
            ft = parent.getChildFragmentManager().beginTransaction();
        }
        // Detaching and attaching in one transaction destroys and recreates this fragment's view,
        // which runs onCreateView and onViewCreated again. commitAllowingStateLoss avoids the
        // exception a commit raises after state is saved, but the change can then be lost on
        // restore.
        ft.detach(this);
        ft.attach(this);
        ft.commitAllowingStateLoss();
    }


    /**
     * Switches the title bar between a plain title (istitle true) and a search box, filling the
     * public fields tvName, search_layout, delete_iv and search_content_et. mainView must contain
     * all four ids. The title text is set in both modes, even though it is hidden in search mode.
     */
    public void setTitle(Activity activity, View mainView, boolean istitle, String title)
    {
        tvName = (TextView) mainView.findViewById(R.id.tvName);

        search_layout = (RelativeLayout) mainView.findViewById(R.id.search_layout);

        if (istitle)
        {
            tvName.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }
        else
        {
            tvName.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
        }

        tvName.setText(title);

        delete_iv = (ImageView) mainView.findViewById(R.id.delete_iv);
        search_content_et = (EditText) mainView.findViewById(R.id.search_content_et);
        // The search box is neither clickable nor focusable, so it cannot be typed into directly;
        // text reaches it only through setText.
        search_content_et.setClickable(false);
        search_content_et.setFocusable(false);


        search_content_et.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The delete icon follows the trimmed text: "ab " shows it, while "   " trims to
                // empty and hides it.
                String searchString = search_content_et.getText().toString().trim();
                if (!StringUtils.isEmpty(searchString) && searchString.length() > 0)
                {
                    delete_iv.setVisibility(View.VISIBLE);
                }
                else
                {
                    delete_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Configures the title bar for a named style; the locals shadow the same-named fields, so the
     * fields filled by setTitle are left as they are. The two literals differ, so the else branch
     * runs: the back button shows and finishes the activity, the cart area shows, and the title,
     * search and found bar are hidden. A style matching none of the four names keeps that state.
     * All six ids must exist in mainView.
     */
    public void setTitleStyle(final Activity context, View mainView, String style)
    {
        View back_button = mainView.findViewById(R.id.back_button);
        RelativeLayout search_layout = (RelativeLayout) mainView.findViewById(R.id.search_layout);
        TextView tvName = (TextView) mainView.findViewById(R.id.tvName);
        RelativeLayout mycar_rl = (RelativeLayout) mainView.findViewById(R.id.mycar_rl);
        LinearLayout mallfoundtitle = (LinearLayout) mainView.findViewById(R.id.mallfoundtitle);
        TextView view = (TextView) mainView.findViewById(R.id.tv_rolla);
        if ("lmbang".equals("lamall"))
        {
            back_button.setVisibility(View.INVISIBLE);
            search_layout.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            mallfoundtitle.setVisibility(View.GONE);
            mycar_rl.setVisibility(View.INVISIBLE);
        }
        else
        {
            back_button.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            mycar_rl.setVisibility(View.VISIBLE);
            mallfoundtitle.setVisibility(View.GONE);
            back_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    context.finish();
                }
            });
        }

        if ("SpecialSelling".equals(style))
        {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("进口母婴用品特卖");
        }
        else if ("MallCategory".equals(style))// 商城首页分类
        {
            search_layout.setVisibility(View.VISIBLE);

            // As in setTitle, the box cannot take focus and here only shows a keyword hint.
            EditText search_content_et = (EditText) mainView.findViewById(R.id.search_content_et);
            search_content_et.setClickable(false);
            search_content_et.setFocusable(false);
            search_content_et.setHint(getResources().getString(R.string.goodslist_please_input_keyword));
        }
        else if ("MallFound".equals(style))// 商城首页发现页面
        {
            mallfoundtitle.setVisibility(View.VISIBLE);
        }
        else if ("MallMine".equals(style))// 商城首页我的页面
        {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("我的");
        }
    }



    public void showNoLogin(final Activity context)
    {
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
            }
        });

    }

    /**
     * 函数功能：获取到服务端数据后，在主线程进行错误提示。
     */
    public void dealMsg(String ret, Activity activity)
    {
        // Overwrites the activity field that showdealMsg later uses for finishing, starting Login
        // and showing toasts.
        this.activity = activity;
        Message msg = new Message();
        msg.obj = ret;
        msg.what = 1;
        dealMsgHandler.sendMessage(msg);
    }

    /**
     * Built without a looper argument, so it is bound to the looper of the thread that constructs
     * this fragment. dealMsg can therefore be called from any thread, and the message is handled
     * on that looper; the what value is never checked.
     */
    private Handler dealMsgHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            String mString = (String) msg.obj;
            showdealMsg(mString);
        }
    };

    private void showdealMsg(String ret)
    {
        try
        {
            // ret must parse as a JSON object; otherwise the exception is caught and printed and
            // no toast appears. In the final branch the msg field is shown as a long toast, and
            // optString gives an empty string when msg is absent.
            JSONObject jsonObject = new JSONObject(ret);
            String msg = jsonObject.optString("msg");
            if (ret.equals("261101"))
            {
                activity.finish();
                startActivity(new Intent(activity, Login.class));
            }
            else if (ret.equals("261701"))
            {
                Toast.makeText_2(activity, "缺少参数diary_id", 1).show();
            }
            else
            {
                Toast.makeText_2(activity, msg, 1).show();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Sends analytics event 50003 with the user info map after removing AAB and AAH and putting
     * DAC as 1.
     */
    public void statisticsLeave(Context context)
    {
        HashMap<String, String> param = Login.getUserInfoForUM(context);
        param.remove("AAB");
        param.remove("AAH");
        param.put("DAC", "1");
        MobclickAgent.onEvent(context, "50003", param);
    }

    /**
     * 函数功能：判断当前网络是否可用。
     */
    public void judgeNet()
    {
        // Only the unavailable case is reported, with a short toast; any exception thrown along
        // the way is caught and printed.
        Activity activity = this.getActivity();
        try
        {
            if (!Tools.isNetworkAvailable(activity))
            {
                Toast.makeText_3(activity, R.string.network_no_available, 0).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void showToast(final Context context, final String toastText)
    {
        // Unlike the showShortToast overloads, this shows the toast at once, so it must be called
        // on the UI thread.
        Toast.makeText_2(context, toastText, 0).show();

    }

    /**
     * Posts the toast to the UI thread so workers can call it. If the fragment is detached,
     * getActivity() returns null, and the resulting exception is caught and printed, so nothing
     * shows.
     */
    public void showShortToast(String str)
    {
        try
        {
            final String s = str;
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText_2(getActivity(), s, 0).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same as the string overload, but takes a string resource id.
     */
    public void showShortToast(final int strid)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText_3(getActivity(), strid, 0).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Long-duration counterpart of showShortToast(String), with the same detached-fragment
     * behaviour.
     */
    public void showLongToast(String str)
    {
        try
        {
            final String s = str;
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText_2(getActivity(), s, 1).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Long-duration counterpart taking a string resource id.
     */
    public void showLongToast(final int strid)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText_3(getActivity(), strid, 1).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    // 判断登录
    public View judgeLogin(LayoutInflater inflater, int resources)
    {
        Logcat.v("startjude");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String weixin_uid = sp.getString("weixin_uid", "");
        String tencent_uid = sp.getString("tencent_uid", "");
        String sina_uid = sp.getString("sina_uid", "");
        String uidString = sp.getString("loginUser_uid", "");
        // Called on every check, whether or not a prompt is built.
        Tools.getCookie(getActivity());
        Logcat.v("uid  " + uidString);
        View loginview = null;

        // A prompt is built only when the app uid is empty or shorter than 3 characters and the
        // Tencent, Sina and WeChat uids are all empty. For example, uid "12" with no third-party
        // uid gives the prompt, while uid "123" returns null. Callers must handle the null
        // returned in every other case.
        if ((StringUtils.isEmpty(uidString) || (!StringUtils.isEmpty(uidString) && uidString.length() < 3)) && StringUtils.isEmpty(tencent_uid) && StringUtils.isEmpty(sina_uid) && StringUtils.isEmpty(weixin_uid))
        {
            // Inflated without a parent, so layout params on the layout's root are not applied.
            loginview = inflater.inflate(resources, null);

            Button loginButton = (Button) loginview.findViewById(R.id.loginbutton);
            Button registbutton = (Button) loginview.findViewById(R.id.registbutton);

            loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(),
                            Login .class);
                    startActivity(intent);
                }
            });
            registbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(),
                            Login .class);
                    // Both buttons open Login; only the register button adds type=register to the
                    // intent.
                    intent.putExtra("type", "register");
                    startActivity(intent);
                }
            });

        }
        return loginview;
    }

    /**
     * 函数功能：更换皮肤。
     */
    // *******皮肤功能：start***************
    public void changSkin(View view[], String parentpath, String filepath[])
    {
        // The arrays pair up by index, so a null array or differing lengths make this a no-op.
        if (view == null || filepath == null || (view.length != filepath.length))
        {
            return;
        }
        for (int i = 0; i < filepath.length; i++)
        {
            // An empty entry clears the background. A non-empty path that is missing or fails to
            // decode leaves the current background unchanged.
            if (!StringUtils.isEmpty(filepath[i]))
            {
                // Paths are joined by plain concatenation, so parentpath must end with a
                // separator: "/skin/" and "bg.png" give "/skin/bg.png".
                File file = new File(parentpath + filepath[i]);
                if (file.exists())
                {
                    Bitmap bitmap = convertToBitmap(parentpath + filepath[i]);
                    if (bitmap != null)
                    {
                        view[i].setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
            else
            {
                view[i].setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it.
     */
    public Bitmap convertToBitmap(String path)
    {
        Bitmap map = null;
        try
        {
            FileInputStream fis = new FileInputStream(path);
            map = BitmapFactory.decodeStream(fis);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return map;
    }

    // *******皮肤功能：end***************

    @Override
    public void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy so it does not outlive the fragment.
        dismissLoading(this.getActivity());
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters only when a receiver is stored, so unregisterReceiver is never called with
        // null.
        super.onDestroyView();
        if (mReceiver != null)
        {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

}
