/*
 * Turns the "lablist" array of a JSON response into one flat list of IObtetiaType items, with one
 * section per array entry. A section may hold an ad, a titled run of topic cards, and a title
 * followed by a container built from doyen, expert and bang data, with a GapItem between sections.
 * While building, it writes each section's start index into the matching ObtetiaTabItem and into
 * that section's ad and titles, so a tab can point at its section. Each item class reports itself
 * through type(visitor), which lets a visitor factory map each class to an int code.
 */
package com.obtetia.model;

import com.prirerix.home.R;
import com.prirerix.home.main.expert.TagBean;
import com.obtetia.head.bean.ObtetiaTabItem;
import com.obtetia.type.IObtetiaVisitorFactory;
import com.lanravo.base.BaseTools;
import com.lanravo.utils.ToolOthers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregObtetiaModel implements Serializable {

    /**
     * Returns null when obj is null, tabList is empty, or lablist is missing or empty. Otherwise
     * it returns a list, which can still be empty if no entry is a JSON object. tabList is changed
     * in place: tab i gets the start index of section i. Array entries beyond tabList's size still
     * build sections but bind no tab, and tabs beyond the array length are left untouched.
     */
    public static List<IObtetiaType> parseTabListData(final JSONObject obj, List<ObtetiaTabItem> tabList) {
        if (obj == null || ToolOthers.isListEmpty(tabList)) return null;
        JSONArray tabListArray = obj.optJSONArray("lablist");

        if (null == tabListArray) return null;
        int tabSize = tabList.size();
        int tabListArraySize = tabListArray.length();
        if (tabListArraySize <= 0) return null;

        // The capacity is only a sizing hint of twelve slots per entry; the list grows past it if
        // needed.
        List<IObtetiaType> data = new ArrayList<>(4 * 3 * tabListArraySize);
        for (int tabIndex = 0; tabIndex < tabListArraySize; tabIndex++) {
            JSONObject curTab = tabListArray.optJSONObject(tabIndex);
            // A non-object entry adds nothing, not even a gap, and binds no tab, so its tab keeps
            // its old scrollToPos; later tabs still bind by array index.
            if (curTab == null) {
                continue;
            }
            // startPos is the index the section's first item will get. For example, if section 0
            // adds an ad, a topic title, 3 topics, a doyen title, a container and a gap, that is 8
            // items, so section 1 starts at 8. A section that adds nothing shares its start with
            // whatever follows.
            final int startPos = data.size();
            if (tabIndex < tabSize) {
                ObtetiaTabItem headTab = tabList.get(tabIndex);
                //绑定该首位置
                headTab.scrollToPos = startPos;
            }
            // tid is -1 when the entry has no id, and it is copied into the ad, every topic item
            // and the container.
            int tid = curTab.optInt("id", -1);
            //广告
            ObtetiaAd ad = ObtetiaAd.parseJsonData(curTab);
            if (null != ad) {
                ad.scrollToPos = startPos;
                ad.id = tid;
                data.add(ad);
            }

            if (true) {
                //"兴趣速配"
                JSONObject interestCardList = curTab.optJSONObject("interest_cardlist");
                List<ObtetiaTopicItem> list = ObtetiaTopicItem.parseJsonData(interestCardList, tid);
                if (null != list && !list.isEmpty()) {
                    ObtetiaTitle obtetiaTitle = ObtetiaTitle.parseJsonData(interestCardList);
                    if (null != obtetiaTitle) {
                        obtetiaTitle.scrollToPos = startPos;
                        data.add(obtetiaTitle);
                    }
                    data.addAll(list);
                }
            }

            if (true) {
                JSONObject interestDoyenlist = curTab.optJSONObject("interest_doyenlist");
                ObtetiaDoyenContainer container = null;
                // The container is passed through three parsers in turn, each of which may create
                // it or fill its own list. It therefore exists when interest_doyenlist has a
                // title, when a titled expert list is non-empty, or when interest_banglist is a
                // non-empty array.
                container = ObtetiaDoyenContainer.parseJsonData(curTab);
                container = ExpertItem.parseJsonData(curTab, container);
                container = BangItem.parseJsonData(curTab, container);

                if (null != container) {

                    // This title always comes from interest_doyenlist, even when only expert or
                    // bang data created the container, so the container may have no title before
                    // it.
                    ObtetiaTitle obtetiaTitle = ObtetiaTitle.parseJsonData(interestDoyenlist);
                    if (null != obtetiaTitle) {
                        obtetiaTitle.scrollToPos = startPos;
                        data.add(obtetiaTitle);
                    }
                    JSONObject tag = curTab.optJSONObject("tag");
                    TagBean tagBean = TagBean.paseJsonData(tag);
                    // expertAsk holds whatever TagBean.paseJsonData returns for the entry's tag
                    // object, which may be absent.
                    container.expertAsk = tagBean;
                    container.id = tid;
                    data.add(container);
                }
            }

            // No gap follows the last array entry. If that last entry is not an object, it is
            // skipped, so the list ends with the previous entry's gap. An entry that adds no items
            // still adds a gap, which can give two gaps in a row.
            if (tabIndex != tabListArraySize - 1) {
                data.add(new GapItem());
            }
        }
        return data;
    }

    /**
     * Ad item, created only when the entry's interest_operate object has a picture key.
     */
    public static class ObtetiaAd implements IObtetiaType {
        public String tid;
        public String url;
        public String pic;
        public int type;
        /**
         * Set by parseTabListData to the entry's id; it is separate from the string tid read from
         * the ad object.
         */
        public int id;
        public String title;
        /**
         * Stays -1 until parseTabListData assigns the section's start index.
         */
        public int scrollToPos = -1;

        public static ObtetiaAd parseJsonData(JSONObject object) {
            if (null == object) return null;
            ObtetiaAd ad = null;
            JSONObject adOb = object.optJSONObject("interest_operate");
            if (adOb != null && adOb.has("picture")) {
                ad = new ObtetiaAd();
                ad.title = adOb.optString("title");
                ad.pic = adOb.optString("picture");
                ad.tid = adOb.optString("tid");
                // The link is read from the "comment" field, not from a field named url.
                ad.url = adOb.optString("comment");
                // type is -1 when the ad object has no type.
                ad.type = adOb.optInt("type", -1);
            }
            return ad;
        }

        @Override
        public int type(IObtetiaVisitorFactory visitor) {
            return visitor.type(this);
        }
    }

    public static class ObtetiaTopicItem implements IObtetiaType {
        public String tid;
        public String title;
        public String desc;
        public String picture;
        public int like_num;
        public int comments;
        public int choice;//精
        public int recom;//热
        public int source_type;
        public int id;
        public String bid;
        public String bname;

        /**
         * Returns null when obj or its "list" is missing, and also null, not an empty list, when
         * the list is empty. Every item gets the same id, the one passed in. source_type, bid and
         * bname are not filled by this parser.
         */
        public static List<ObtetiaTopicItem> parseJsonData(final JSONObject obj, int id) {
            List<ObtetiaTopicItem> obtetiaTopicList = null;
            if (null == obj) return null;
            JSONArray dataArray = obj.optJSONArray("list");
            if (null == dataArray) return null;
            int length;
            if ((length = dataArray.length()) > 0) {
                obtetiaTopicList = new ArrayList<ObtetiaTopicItem>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject topicData = dataArray.optJSONObject(i);
                    ObtetiaTopicItem topicItem = new ObtetiaTopicItem();
                    // tid comes from content_id and desc from content.
                    topicItem.tid = topicData.optString("content_id");
                    topicItem.title = topicData.optString("title");
                    topicItem.desc = topicData.optString("content");
                    topicItem.picture = topicData.optString("picture");

                    topicItem.like_num = topicData.optInt("like_num");
                    topicItem.comments = topicData.optInt("comments");
                    topicItem.recom = topicData.optInt("recom");
                    topicItem.choice = topicData.optInt("choice");
                    topicItem.id = id;
                    obtetiaTopicList.add(topicItem);
                }
            }
            return obtetiaTopicList;
        }

        /**
         * Passes choice == 1 and recom == 1 as the first two flags to BaseTools.getTopicTags, with
         * all other flags false; for example, choice 1 and recom 0 sets only the first flag.
         */
        public List<Integer> getTipIcon() {
            return BaseTools.getTopicTags(this.choice == 1, this.recom == 1, false, false, false, false, false, false, false, false, false);
        }

        @Override
        public int type(IObtetiaVisitorFactory visitor) {
            return visitor.type(this);
        }
    }

    public static class ObtetiaTitle implements IObtetiaType {
        //标题
        public String title;
        public int scrollToPos = -1;

        /**
         * Returns null when the object is null or has no title key, which is how callers decide
         * whether to add a title item.
         */
        public static ObtetiaTitle parseJsonData(JSONObject object) {
            if (object == null || !object.has("title")) {
                return null;
            }
            ObtetiaTitle obtetiaTitle = new ObtetiaTitle();
            obtetiaTitle.title = object.optString("title");
            return obtetiaTitle;
        }

        @Override
        public int type(IObtetiaVisitorFactory visitor) {
            return visitor.type(this);
        }
    }

    /**
     * Carries no data; only its class matters when it reports its type.
     */
    public static class GapItem implements IObtetiaType {

        @Override
        public int type(IObtetiaVisitorFactory visitor) {
            return visitor.type(this);
        }
    }

    public static class ObtetiaDoyenContainer implements IObtetiaType {
        public List<DoyenItem> doyenlist;
        public int id;
        public String expertTitle;
        public List<ExpertItem> expertList;
        public List<BangItem> bangList;
        public TagBean expertAsk;

        /**
         * Creates the box whenever interest_doyenlist has a title key, even with no list, so
         * doyenlist stays null when the list is missing or empty. Entries without nick_name are
         * dropped.
         */
        public static ObtetiaDoyenContainer parseJsonData(JSONObject object) {
            ObtetiaDoyenContainer box = null;
            if (object == null) {
                return null;
            }
            JSONObject interestDoyenlist = object.optJSONObject("interest_doyenlist");
            if (interestDoyenlist != null && interestDoyenlist.has("title")) {
                box = new ObtetiaDoyenContainer();
                JSONArray list = interestDoyenlist.optJSONArray("list");
                if (null != list) {
                    int length;
                    if ((length = list.length()) > 0) {
                        box.doyenlist = new ArrayList<DoyenItem>();
                        for (int i = 0; i < length; i++) {
                            JSONObject data = list.optJSONObject(i);
                            DoyenItem doyenItem = DoyenItem.parseJsonData(data);
                            if (null != doyenItem) {
                                box.doyenlist.add(doyenItem);
                            }
                        }
                    }
                }
            }
            return box;
        }

        @Override
        public int type(IObtetiaVisitorFactory visitor) {
            return visitor.type(this);
        }
    }

    public static class DoyenItem {

        public String type_name;
        public String doyen_name;
        public String nick_name;
        public String face;
        public String doyen_pic;
        public String doyenid;
        //int color id
        public int drawBgId;

        /**
         * Returns null without nick_name; doyenid is read from "uid".
         */
        public static DoyenItem parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null || !jsonObject.has("nick_name")) {
                return null;
            }
            DoyenItem doyen = new DoyenItem();
            doyen.doyenid = jsonObject.optString("uid");
            doyen.type_name = jsonObject.optString("type_name");
            doyen.doyen_name = jsonObject.optString("doyen_name");
            doyen.nick_name = jsonObject.optString("nick_name");
            doyen.face = jsonObject.optString("face");
            doyen.doyen_pic = jsonObject.optString("doyen_pic");
            // Each parse picks one of three colours at random, so the same data can get a
            // different background on each parse; nextInt(3) yields only 0, 1 or 2.
            int bgCode = new Random().nextInt(3);
            switch (bgCode) {
                case 0:
                    doyen.drawBgId = R.color.red_1;
                    break;
                case 1:
                    doyen.drawBgId = R.color.green_1;
                    break;
                case 2:
                    doyen.drawBgId = R.color.blue_1;
                    break;
                default:
                    doyen.drawBgId = R.color.blue_1;
                    break;
            }

            return doyen;
        }
    }

    public static class ExpertItem {
        public String type_name;
        public String face;

        /**
         * Returns null, not the given box, when object is null. Otherwise it returns the box,
         * created if needed, only when interest_expertlist has a title and a non-empty list. In
         * that case it sets expertTitle and reads at most the first three entries. With five
         * entries only the first three are read, and entries lacking type_name are dropped, so the
         * list can hold fewer than three.
         */
        public static ObtetiaDoyenContainer parseJsonData(JSONObject object, ObtetiaDoyenContainer box) {
            if (object == null) {
                return null;
            }
            JSONObject expertlist = object.optJSONObject("interest_expertlist");
            if (expertlist != null && expertlist.has("title")) {
                //专家
                JSONArray list = expertlist.optJSONArray("list");
                if (null != list) {
                    int length;
                    if ((length = list.length()) > 0) {
                        if (box == null) {
                            box = new ObtetiaDoyenContainer();
                        }
                        box.expertTitle = expertlist.optString("title");
                        // Caps the experts at three.
                        int size = length > 3 ? 3 : length;
                        box.expertList = new ArrayList<ExpertItem>();
                        for (int i = 0; i < size; i++) {
                            JSONObject data = list.optJSONObject(i);
                            ExpertItem expertItem = parseJsonData(data);
                            if (expertItem != null) {
                                box.expertList.add(expertItem);
                            }
                        }
                        return box;
                    }
                }
            }
            return box;
        }

        public static ExpertItem parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null || !jsonObject.has("type_name")) {
                return null;
            }
            ExpertItem expert = new ExpertItem();
            expert.type_name = jsonObject.optString("type_name");
            expert.face = jsonObject.optString("face");
            return expert;
        }

    }

    public static class BangItem {

        public String bid;
        public String bang_name;
        public String bang_icon;

        /**
         * Acts only when interest_banglist is a JSON array; any other value is ignored. Any
         * exception is swallowed and the box is returned as it stands, possibly with bangList
         * partly filled. A non-empty array replaces any earlier bangList. A null object returns
         * null rather than the given box.
         */
        public static ObtetiaDoyenContainer parseJsonData(JSONObject object, ObtetiaDoyenContainer box) {
            if (object == null) {
                return null;
            }
            try {
                if (object.has("interest_banglist")) {
                    if (object.get("interest_banglist") instanceof JSONArray) {
                        JSONArray list = object.optJSONArray("interest_banglist");
                        if (null != list) {
                            int length;
                            if ((length = list.length()) > 0) {
                                if (box == null) {
                                    box = new ObtetiaDoyenContainer();
                                }
                                box.bangList = new ArrayList<BangItem>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject data = list.optJSONObject(i);
                                    BangItem bang = parseJsonData(data);
                                    if (bang != null) {
                                        box.bangList.add(bang);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            return box;
        }

        /**
         * Every non-null object becomes an item, even one with no bang fields; missing fields read
         * as empty strings.
         */
        public static BangItem parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            BangItem bang = new BangItem();
            bang.bang_name = jsonObject.optString("bang_name");
            bang.bid = jsonObject.optString("bid");
            bang.bang_icon = jsonObject.optString("bang_icon");
            return bang;
        }
    }

}
