/*
 * Turns a server JSON response into status fields and a flat list of display beans. The top level
 * gives ret and msg. Each element of the data array becomes a Title bean, followed by beans built
 * from its module array. The bean class for each module is chosen by module_type and, for some
 * types, by the title bean's bbtype. Callers read ret, msg, itemBeanList and guide_msg after
 * parserString returns.
 */
package com.prirerix.home.nursing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingNetworkParser {

    /**
     * -1 is set for empty input and is also the default when the response has no ret.
     */
    public int ret = -1;
    public String msg;
    /**
     * Null until a response with a non-empty data array is parsed; each such parse replaces it
     * with a new list.
     */
    public List<NursingItemBaseBean> itemBeanList;
    public String guide_msg;
    public int item_type_size = 10;

    public void parserString(String json) {
        // Null or empty input returns early with ret -1 and a local message, and leaves
        // itemBeanList and guide_msg as they were.
        if (TextUtils.isEmpty(json)) {
            ret = -1;
            msg = "服务器返回数据为空";
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            ret = object.optInt("ret", -1);
            msg = object.optString("msg");

            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                itemBeanList = new ArrayList<NursingItemBaseBean>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    NursingItemBaseBean headBean = new NursingItemBaseBean();
                    headBean.parseHead(jsonObject);
                    headBean.v_type = NursingItemType.Title;
                    // A title bean's headBean is itself, matching the module beans, whose headBean
                    // points to the title they follow.
                    headBean.headBean = headBean;
                    itemBeanList.add(headBean);
                    // Only sections with is_today 0 supply guide_msg; if several do, the last one
                    // parsed wins.
                    if (headBean.is_today == 0) {
                        JSONObject object2 = jsonObject.optJSONObject("guide_msg");
                        if (object2 != null) {
                            guide_msg = object2.optString("title");
                        }
                    }

                    JSONArray moduleArray = jsonObject.optJSONArray("module");
                    if (moduleArray != null && moduleArray.length() > 0) {
                        int moduleLen = moduleArray.length();
                        for (int n = 0; n < moduleLen; n++) {
                            JSONObject json1 = moduleArray.optJSONObject(n);
                            if (json1 != null) {
                                // A missing module_type reads as 0, which matches no case, so bean
                                // stays null and the module is dropped.
                                int module_type = json1.optInt("module_type");
                                String name = json1.optString("module_name");
                                NursingItemBaseBean bean = null;
                                switch (module_type) {
                                    case 1:
                                        bean = new NursingItemHybridBean();
                                        bean.v_type = NursingItemType.Today;
                                        break;
                                    case 2:
                                        // Type 2 depends on the title's bbtype: 2 gives an Expert
                                        // bean, 3 a PostExpert bean, and any other value leaves
                                        // bean null so the module is skipped.
                                        if (headBean.bbtype == 2) {
                                            bean = new NursingItemExpertBean();
                                            bean.v_type = NursingItemType.Expert;
                                        } else if (headBean.bbtype == 3) {//产后专家说
                                            bean = new NursingItemExpertPostBean();
                                            bean.v_type = NursingItemType.PostExpert;
                                        }
                                        break;
                                    // Type 9 reuses the FaDong bean class with the GongXi view
                                    // type and is kept only when bbtype is 3.
                                    case 9:
                                        //仅产后显示
                                        if (headBean.bbtype == 3) {
                                            bean = new NursingItemFaDongBean();
                                            bean.v_type = NursingItemType.GongXi;
                                        }
                                        break;
                                    case 3:
                                        bean = new NursingItemAdvBean();
                                        bean.v_type = NursingItemType.ADV;
                                        break;
                                    case 4:
                                        bean = new NursingItemToolsBean();
                                        bean.v_type = NursingItemType.Tools;
                                        break;
                                    case 5:
                                        bean = new NursingItemFaDongBean();
                                        bean.v_type = NursingItemType.FaDong;
                                        break;
                                    case 6:
                                        bean = new NursingItemFaDongBean();
                                        bean.v_type = NursingItemType.JieBaoBao;
                                        break;
                                    case 7:
                                        bean = new NursingItemMessageBean();
                                        bean.v_type = NursingItemType.Message;
                                        break;
                                    case 8:
                                        bean = new NursingItemMomBean();
                                        bean.v_type = NursingItemType.Mom;
                                        break;

                                    case 10:
                                        bean = new NursingItemGoGreetingBean();
                                        bean.v_type = NursingItemType.Greeting;
                                        break;
                                    case 11:
                                        // A type 11 module never goes into the list. It is stored
                                        // on the title bean only when its own parser returns true,
                                        // and continue skips the shared setup below.
                                        NursingItemBottomBean bottom = new NursingItemBottomBean();
                                        bottom.parseHead(jsonObject);
                                        if (bottom.parser(json1)) {
                                            headBean.bottomBean = bottom;
                                        }
                                        continue;

                                }

                                if (bean != null) {
                                    // Head fields come from the section object, not the module
                                    // object, so every bean in a section shares them with its
                                    // title.
                                    bean.parseHead(jsonObject);
                                    bean.module_name = name;
                                    bean.module_type = module_type;
                                    bean.headBean = headBean;
                                    // The bean receives the shared list, so its own parser decides
                                    // whether it adds rows and how many.
                                    bean.parser(json1, itemBeanList);
                                }

                            }
                        }


                    }

                }

            }


        } catch (Exception e) {
            // Any error ends parsing: rows added before it stay in itemBeanList, and ret and msg
            // keep whatever was already read.
            e.printStackTrace();
        }

    }

}
