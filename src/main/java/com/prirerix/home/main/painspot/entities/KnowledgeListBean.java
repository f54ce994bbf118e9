/*
 * Models the more-knowledge response and flattens it into typed rows for a multi-type list. Gson
 * fills title and modules. modulesToItemBeans then reads each module's module_type regardless of
 * case and parses that module's raw data array into the matching row class. It emits the module
 * name as a TitleBean, followed by the non-null parsed items. Each row class returns a fixed value
 * from getItemType, from 1 for titles to 5 for expert-online entries, so a MultiItemEntity adapter
 * can pick one layout per row. TagBean is the tag object shared by the four content row classes.
 */
package com.prirerix.home.main.painspot.entities;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

/**
 * 痛点搜索 - 更多相关知识 (/subject/subject/moreKnowledgeArt). title names the page, modules holds
 * the server sections in the form that PainSpotBean reads, and modulesToItemBeans turns them
 * into list rows: each module's name as a title row, then its items.
 */
public class KnowledgeListBean {

    private String title;
    private List<ModulesBean> modules;

    public String getTitle() {
        return title;
    }

    /**
     * A new list on each call, in module order. Modules of an unknown type add nothing, not even
     * their title; a module that fails to parse is skipped.
     */
    public List<ItemBean> modulesToItemBeans() {
        List<ItemBean> list = new ArrayList<>();
        // A response without a modules field yields the empty list, not null, so callers can
        // iterate the result without checking.
        if (modules == null) {
            return list;
        }
        // One Gson instance from GsonDealWith serves every module of the loop.
        Gson gson = GsonDealWith.getGson();
        for (ModulesBean module : modules) {
            // Null entries and modules without a type are dropped here, so the toLowerCase call
            // below never runs on null.
            if (module == null || TextUtils.isEmpty(module.module_type)) {
                continue;
            }
            List<? extends ItemBean> items;
            try {
                // Matching is on the lower-cased type, so "Video" and "VIDEO" both take the video
                // branch.
                switch (module.module_type.toLowerCase()) {
                    case "article":
                        // The anonymous TypeToken subclass keeps the generic element type at run
                        // time, so Gson builds ArticleBean objects rather than generic maps.
                        items = gson.fromJson(module.data, new TypeToken<ArrayList<ArticleBean>>() {
                        }.getType());
                        break;
                    case "video":
                        items = gson.fromJson(module.data, new TypeToken<ArrayList<VideoBean>>() {
                        }.getType());
                        break;
                    case "course":
                        items = gson.fromJson(module.data, new TypeToken<ArrayList<CourseBean>>() {
                        }.getType());
                        break;
                    case "expert_online":
                        items = gson.fromJson(module.data, new TypeToken<ArrayList<ExpertOnlineBean>>() {
                        }.getType());
                        break;
                    // Inside a switch, continue applies to the enclosing for loop, so control
                    // moves straight to the next module and skips the code after the try.
                    default:
                        continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // The header is added only after parsing succeeds, so a module whose data is an empty
            // array still shows its title. A module with an empty name adds its items without a
            // header.
            if (!TextUtils.isEmpty(module.module_name)) {
                TitleBean titleBean = new TitleBean();
                // title is private in TitleBean but can be written here, because a nested class
                // shares private access with its outer class.
                titleBean.title = module.module_name;
                list.add(titleBean);
            }
            // Gson's fromJson returns null when data is absent, so items is checked before
            // iterating.
            if (items != null) {
                for (ItemBean item : items) {
                    // Null array elements, such as the first one in [null, {...}], are skipped so
                    // that only real rows reach the list.
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * data stays a JsonElement so each module_type can be parsed into its own item class.
     */
    public static class ModulesBean {
        /**
         * The header text for the section; when it is empty, no TitleBean row is added.
         */
        public String module_name;
        /**
         * Compared after lower-casing against article, video, course and expert_online; any other
         * value drops the module.
         */
        public String module_type;
        public JsonElement data;
    }

    /**
     * The types match the addItemType registrations in KnowledgesAdapter: 1.标题 2.文章 3.视频
     * 4.课程 5.专家在线
     */
    public interface ItemBean extends MultiItemEntity {
    }

    /**
     * The tag attached to an article, video, course or expert-online row: its id and theme name.
     */
    public static class TagBean {
        private String id;
        private String theme_name;

        public String getId() {
            return id;
        }

        public String getTheme_name() {
            return theme_name;
        }
    }

    public static class TitleBean implements ItemBean {
        private String title;

        public String getTitle() {
            return title;
        }

        @Override
        public int getItemType() {
            // Every title row reports type 1, and each content class returns its own constant from
            // 2 to 5.
            return 1;
        }
    }

    public static class ArticleBean implements ItemBean {
        private String id;
        private String title;
        private TagBean tag;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public TagBean getTag() {
            return tag;
        }

        @Override
        public int getItemType() {
            return 2;
        }
    }

    public static class VideoBean implements ItemBean {
        private String id;
        private String title;
        private String picture;
        private String duration;
        private TagBean tag;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public String getDuration() {
            return duration;
        }

        public TagBean getTag() {
            return tag;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    public static class CourseBean implements ItemBean {
        private String id;
        private String title;
        private String picture;
        private TagBean tag;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public TagBean getTag() {
            return tag;
        }

        @Override
        public int getItemType() {
            return 4;
        }
    }

    /**
     * live_type 1 专家在线 (opens the topic tid), 2 直播 (live_status 2 live, 0 playback, 1 the
     * topic).
     */
    public static class ExpertOnlineBean implements ItemBean {
        private String id;
        private String title;
        private String picture;
        private String tid;
        private String live_id;
        /**
         * live_type is kept as text, so comparisons with 1 or 2 must be made against strings.
         */
        private String live_type;
        private int live_status;
        private TagBean tag;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public String getTid() {
            return tid;
        }

        public String getLive_id() {
            return live_id;
        }

        public String getLive_type() {
            return live_type;
        }

        public int getLive_status() {
            return live_status;
        }

        public TagBean getTag() {
            return tag;
        }

        @Override
        public int getItemType() {
            return 5;
        }
    }
}
