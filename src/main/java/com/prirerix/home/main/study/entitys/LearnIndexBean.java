/*
 * Turns the study home JSON into two views of the same modules. modules keeps one parsed bean per
 * recognised module, while uiModels is the flat row list the adapter displays, in which some
 * modules expand into several rows. Both lists stay null when the JSON has no modules array.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnIndexBean {
    public String my_course_url;
    public List<ModuleBaseBean> modules;
    public List<MultiItemEntity> uiModels;

    /**
     * Returns null for null input. Modules are processed in JSON order, and entries whose
     * module_type is empty or unknown are left out of both lists. Example: [banner, column with
     * three style-2 courses] gives two beans in modules, and in uiModels an ad bean, a title bean
     * and three feature rows.
     */
    public static LearnIndexBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        LearnIndexBean result = new LearnIndexBean();
        result.my_course_url = jsonObject.optString("my_course_url");
        JSONArray modules = jsonObject.optJSONArray("modules");
        // The lists are created only here, so when modules is absent they stay null and the
        // adapter's notifyData shows an empty list.
        if (modules != null) {
            result.modules = new ArrayList<>();
            result.uiModels = new ArrayList<>();
            for (int i = 0; i < modules.length(); i++) {
                // Each element is expected to be a JSON object, because item is used without a
                // null check.
                JSONObject item = modules.optJSONObject(i);
                String moduleType = item.optString("module_type");
                if (StringUtils.isEmpty(moduleType)) {
                    continue;
                }
                // Matching is case-sensitive, so "vipInfo" and "VipCard" each need that exact
                // spelling.
                switch (moduleType) {
                    case "banner":
                        LearnAdBean adBean = GsonParser.parseStringData(item.toString(), LearnAdBean.class);
                        result.modules.add(adBean);
                        result.uiModels.add(adBean);
                        break;
                    case "academy":
                        LearnAcademyBean learnAcademyBean = GsonParser.parseStringData(item.toString(), LearnAcademyBean.class);
                        result.modules.add(learnAcademyBean);
                        result.uiModels.add(learnAcademyBean);
                        break;
                    case "expert":
                        LearnExpertBean learnExpertBean = GsonParser.parseStringData(item.toString(), LearnExpertBean.class);
                        result.modules.add(learnExpertBean);
                        result.uiModels.add(learnExpertBean);
                        break;
                    // A column always adds its title row, because FeatureTitleBean.covert never
                    // returns null; its course rows follow right after it.
                    case "column":
                        LearnColumnBean learnColumnBean = GsonParser.parseStringData(item.toString(), LearnColumnBean.class);
                        result.modules.add(learnColumnBean);
                        FeatureTitleBean titleBean = FeatureTitleBean.covert(learnColumnBean);
                        result.uiModels.add(titleBean);
                        List<FeatureItemBean> itemBean = FeatureItemBean.covert(learnColumnBean);
                        result.uiModels.addAll(itemBean);
                        break;
                    case "you_may_like":
                        // The title falls back to an empty string when parsing gives null, and
                        // YouMayLikeItemBean.covert then receives that null too.
                        LearnYouMayLikeBean mayLikeBean = GsonParser.parseStringData(item.toString(), LearnYouMayLikeBean.class);
                        result.modules.add(mayLikeBean);
                        YouMayLikeTitleBean title = new YouMayLikeTitleBean();
                        title.title = mayLikeBean == null ? "" : mayLikeBean.module_name;
                        result.uiModels.add(title);
                        result.uiModels.addAll(YouMayLikeItemBean.covert(mayLikeBean));
                        break;
                    case "vipInfo":
                        LearnMemberInfoBean infoBean = GsonParser.parseStringData(item.toString(), LearnMemberInfoBean.class);
                        result.modules.add(infoBean);
                        result.uiModels.add(infoBean);
                        break;
                    case "VipCard":
                        LearnMemberRightsBean memberRightsBean = GsonParser.parseStringData(item.toString(), LearnMemberRightsBean.class);
                        result.modules.add(memberRightsBean);
                        result.uiModels.add(memberRightsBean);
                        break;
                }
            }
        }
        return result;
    }
}
