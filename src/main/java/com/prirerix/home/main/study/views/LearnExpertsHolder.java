/*
 * Binds a LearnExpertBean onto a LearnExpertsView: an auto-advancing pager of expert answers, a
 * quick-ask card and an entry to the expert list, each with click handlers that report events and
 * open screens through AppManagerWrapper. setRoot must come first, since setData does nothing
 * without a root, and it hooks the view's detach so the auto-scroll loop stops. The pager pages
 * repeat over the data without end, and a Handler message loop advances them every three seconds.
 */
package com.prirerix.home.main.study.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.LearnExpertBean;
import com.prirerix.home.main.study.entitys.LearnQuickQABean;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.ui.PaoPaoDrawable;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LearnExpertsHolder {
    /**
     * Created on the first bind with experts and reused later, so there is only ever one scroll
     * loop per holder.
     */
    private AutoScrollerHandler autoScrollerHandler;
    private LearnExpertsView root;


    public void setRoot(LearnExpertsView root) {
        this.root = root;

        // Removing all messages ends the self-reposting loop once the view leaves the window.
        root.setViewDetachedFromWindow(new LearnExpertsView.ViewDetachedFromWindow() {
            @Override
            public void onDetached() {
                if (autoScrollerHandler != null) {
                    autoScrollerHandler.removeCallbacksAndMessages(null);
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setData(LearnExpertBean bean) {
        if (root == null) {
            return;
        }

        if (bean == null || bean.data == null) {
            return;
        }


        if (bean.data.experts != null && bean.data.experts.data != null) {
            // A fresh adapter per bind also resets the adapter's exposure record.
            root.vpExperts.setAdapter(new ExpertPageAdapter(root.getContext(), bean.data.experts.data));

            // Pending messages are cleared before posting again, otherwise each rebind would start
            // another loop and speed up scrolling.
            if (autoScrollerHandler != null) {
                autoScrollerHandler.removeCallbacksAndMessages(null);
            } else {
                // A weak reference keeps the handler from holding the pager alive.
                autoScrollerHandler = new AutoScrollerHandler(new WeakReference<>(root.vpExperts));
            }

            // A single expert needs no auto-scroll, so no loop is started.
            if (bean.data.experts.data.size() > 1) {
                autoScrollerHandler.sendEmptyMessageDelayed(AutoScrollerHandler.KEY_VP_AUTO_SCROLLER, AutoScrollerHandler.DELAYED_TIME);
            }
        }

        root.tvAsksTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startQAListAct(root.getContext(), "");
            }
        });


        root.tvModuleTitle.setText(bean.module_name);

        if (bean.data.fastAnswer != null) {
            setAskUI(root, bean.data.fastAnswer);
        }

        if (bean.data.zixuan_experts != null) {
            setMoreExpertUI(root, bean.data.zixuan_experts);
        }

        root.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(root.getContext(), "");
            }
        });


    }

    private void setMoreExpertUI(final LearnExpertsView root, LearnExpertBean.ZixuanExpertsBean bean) {
        if (bean.data != null) {
            root.tvExpertTitle.setText(bean.data.title);
            root.tvExpertSubTitle.setText(bean.data.sub_title);
        }

        // Exposure is reported on every bind that carries this section.
        AppManagerWrapper.getInstance().getAppManger().expertExposure(root.getContext(), "55", -1, "");

        root.llExperts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().expertClick(view.getContext(), "55", -1, "");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(root.getContext(), -1, "", "");
            }
        });


    }

    private void setAskUI(final LearnExpertsView root, final LearnQuickQABean fastAnswer) {

        if (fastAnswer == null || fastAnswer.data == null) {
            return;
        }

        root.tvTitle.setText(fastAnswer.data.title);
        root.tvTxt1.setText(fastAnswer.data.sub_title);
        root.tvTxt2.setText(fastAnswer.data.expert_title);

        final Drawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        Color.parseColor("#FFFF9700"),
                        Color.parseColor("#FFFF6600")
                });
        final int radius = SizeUtils.dp2px(8);
        GradientDrawable drawable = (GradientDrawable) bg;
        // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top-right and bottom-left corners are rounded.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, radius, radius});
        // The discount badge only shows when there is discount text.
        if (!TextUtil.isEmpty(fastAnswer.data.discount)) {
            root.tvDiscount.setVisibility(View.VISIBLE);
            root.tvDiscount.setBackgroundDrawable(bg);
            root.tvDiscount.setText(fastAnswer.data.discount);
        } else {
            root.tvDiscount.setVisibility(View.GONE);
        }

        String actionText = "";
        // A zero color is fully transparent, which is what stroke and text fall back to when a hex
        // string is missing or does not parse.
        int stokeColor = 0, textColor = 0;

        if (fastAnswer.data != null) {
            actionText = fastAnswer.data.submit_desc;
            try {
                stokeColor = Color.parseColor(fastAnswer.data.border_hexColor);
            } catch (Exception e) {
            }
            try {
                textColor = Color.parseColor(fastAnswer.data.text_hexColor);
            } catch (Exception e) {
            }
        }

        GradientDrawable btnBg = new GradientDrawable();
        // Half-dp outline, using the server border color.
        btnBg.setStroke(SizeUtils.dp2px(0.5f), stokeColor);
        btnBg.setCornerRadius(SizeUtils.dp2px(14));

        root.tvAction.setText(actionText);
        root.tvAction.setBackgroundDrawable(btnBg);
        root.tvAction.setTextColor(textColor);

        AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(root.getContext(), "22", -1);

        root.rlQuickAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(view.getContext(), "22", -1);
                // The link is read when clicked, from the same data object that was bound.
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(view.getContext(), fastAnswer.data.link);

            }
        });

    }


    /**
     * Each message moves the pager one page forward and posts the next message 3000 ms later, so
     * the loop runs until removeCallbacksAndMessages is called.
     */
    private static class AutoScrollerHandler extends Handler {
        public static final int KEY_VP_AUTO_SCROLLER = 1000, DELAYED_TIME = 3000;
        private WeakReference<ViewPager> vpItems;

        private AutoScrollerHandler(WeakReference<ViewPager> vpItems) {
            this.vpItems = vpItems;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == KEY_VP_AUTO_SCROLLER) {
                ViewPager viewPager = vpItems.get();
                // The pager may be collected or not yet have an adapter; the step is then skipped
                // but the loop keeps going.
                if (viewPager != null && viewPager.getAdapter() != null) {
                    // The page count is Integer.MAX_VALUE, so moving forward never hits an end.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }

            sendEmptyMessageDelayed(KEY_VP_AUTO_SCROLLER, DELAYED_TIME);

        }
    }


    public static class ExpertPageAdapter extends PagerAdapter {

        private Context context;
        /**
         * These four backgrounds are shared by all pages; each page picks one by VIP and audio
         * flags.
         */
        private PaoPaoDrawable audioBg = new PaoPaoDrawable(2, true);
        private PaoPaoDrawable textBg = new PaoPaoDrawable(1, true);
        private PaoPaoDrawable vipAudioBg = new PaoPaoDrawable(4, true);
        private PaoPaoDrawable vipTextBg = new PaoPaoDrawable(3, true);
        private List<View> views = new ArrayList<>();
        private List<ExpertQAFeaturesBean> data;

        private ArrayList<String> record = new ArrayList<>();

        public ExpertPageAdapter(Context context, List<ExpertQAFeaturesBean> data) {
            this.context = context;
            this.data = data;

            // One null slot per data item keeps views.get(index) in range for every index.
            for (int i = 0; i < data.size(); i++) {
                views.add(null);
            }
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // pages repeat endlessly over the data
            int index = position % data.size();

            View container2;
            if (views.get(index) == null) {
                container2 = View.inflate(context, R.layout.learn_experts_sub_item, null);
                setViewData(container2, index);
                views.add(container2);
            } else {
                container2 = views.get(index);
            }

            container.addView(container2);

            return container2;
        }


        private void setViewData(View root, int position) {

            TextView tvDesc = root.findViewById(R.id.tv_desc);
            ImageView userIcon = root.findViewById(R.id.iv_expert_face);
            TextView tvAction = root.findViewById(R.id.tv_action);
            TextView tvName = root.findViewById(R.id.tv_expert_name);
            TextView tvDesc2 = root.findViewById(R.id.tv_expert_desc);

            final ExpertQAFeaturesBean expertsBean = data.get(position);

            tvDesc.setText(expertsBean.content);
            ImageLoaderNew.loadStringRes(userIcon, expertsBean.face, DefaultImageLoadConfig.optionsPicSmallCircle());
            tvName.setText(expertsBean.name);
            tvDesc2.setText(expertsBean.job_title);

            // report each page's exposure only once
            if (!record.contains("" + position)) {
                record.add("" + position);

                if (expertsBean.btn != null) {
                    // The payload is pipe-separated: "20", question type, section, id and a
                    // trailing blank field.
                    ToolCollecteData.collectStringData(context, "21712", "20|" + expertsBean.btn.question_type + "|" + expertsBean.section + "|" + expertsBean.id + "| ");
                }
            }


            PaoPaoDrawable bg;
            boolean vipFlag = false,
                    buyFlag = false,
                    audioFlag = "1".equals(expertsBean.content_type);

            ExpertQAFeaturesBean.Ext btn = expertsBean.btn;
            String btnDesc = "";
            if (btn != null) {
                // An is_vip of either "1" or "2" counts as VIP.
                vipFlag = "1".equals(btn.is_vip) || "2".equals(btn.is_vip);
                buyFlag = "1".equals(btn.is_buy);
                btnDesc = btn.btn_desc;
            }

            if (vipFlag) {
                if (audioFlag) {
                    bg = vipAudioBg;
                } else {
                    bg = vipTextBg;
                }

            } else {
                if (audioFlag) {
                    bg = audioBg;
                } else {
                    bg = textBg;
                }

            }

            tvAction.setBackgroundDrawable(bg);
            tvAction.setTextColor(bg.getStokeColor());
            tvAction.setText(btnDesc);

            // Payment is offered only when the question is neither bought nor VIP.
            final boolean showPay = buyFlag || vipFlag ? false : true;


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expertsBean.btn != null) {
                        ToolCollecteData.collectStringData(context, "21713", "20|" + expertsBean.btn.question_type + "|" + expertsBean.section + "|" + expertsBean.id + "| ");
                    }
                    // A click on the page opens the detail without payment, while the action
                    // button passes showPay.
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(context, expertsBean.id, false, true, "20");
                }
            });

            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expertsBean.btn != null) {
                        ToolCollecteData.collectStringData(context, "21713", "20|" + expertsBean.btn.question_type + "|" + expertsBean.section + "|" + expertsBean.id + "| ");
                    }
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(context, expertsBean.id, showPay, false, "20");

                }
            });

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A huge count, paired with the modulo in instantiateItem, lets the pager scroll
            // forward over the data without end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are returned as their own keys, so a page matches only its own view.
            return view == object;
        }
    }


}
