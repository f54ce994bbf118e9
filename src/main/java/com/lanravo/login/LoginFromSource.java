/*
 * Maps an integer login entry id to two values: a page source code and a prompt string for the
 * login page. Both tables are static HashMaps filled once by the static initializer when the class
 * is first used, so every getter sees the full data, and nothing in the class changes them
 * afterwards. The same id feeds both lookups: getPageSource turns the stored code into text, and
 * getTitle returns the stored prompt as it is.
 */
package com.lanravo.login;

import java.util.HashMap;
import java.util.Map;

public  class LoginFromSource {

    // login entry id -> page source code reported for that entry
    private static Map<Integer,Integer> SOURCE = new HashMap<Integer,Integer>();

    // login entry id -> prompt shown on the login page
    private static Map<Integer,String> TITLE = new HashMap<Integer,String>();

    static {

        // The mapping is many-to-one and not ordered by id. Several ids share one code: ids 4 and
        // 5 both give 4, and ids 6 to 11 all give 5. Later ids also return to earlier codes, such
        // as 68 giving 5 and 72 giving 11. Changing one id's code leaves its neighbours alone, but
        // a code cannot be turned back into a single id.
        SOURCE.put(1,1);
        SOURCE.put(2,2);
        SOURCE.put(3,3);
        SOURCE.put(4,4);
        SOURCE.put(5,4);
        SOURCE.put(6,5);
        SOURCE.put(7,5);
        SOURCE.put(8,5);
        SOURCE.put(9,5);
        SOURCE.put(10,5);
        SOURCE.put(11,5);
        SOURCE.put(12,6);
        SOURCE.put(13,6);
        SOURCE.put(14,7);
        SOURCE.put(15,8);
        SOURCE.put(16,8);
        SOURCE.put(17,8);
        SOURCE.put(18,9);
        SOURCE.put(19,9);
        SOURCE.put(20,10);
        SOURCE.put(21,11);
        SOURCE.put(22,11);
        SOURCE.put(23,11);
        SOURCE.put(24,11);
        SOURCE.put(25,11);
        SOURCE.put(26,12);
        SOURCE.put(27,12);
        SOURCE.put(28,12);
        SOURCE.put(29,13);
        SOURCE.put(30,13);
        SOURCE.put(31,13);
        SOURCE.put(32,13);
        SOURCE.put(33,14);
        SOURCE.put(34,15);
        SOURCE.put(35,16);
        SOURCE.put(36,16);
        SOURCE.put(37,17);
        SOURCE.put(38,18);
        SOURCE.put(39,18);
        SOURCE.put(40,19);
        SOURCE.put(41,19);
        SOURCE.put(42,19);
        SOURCE.put(43,19);
        SOURCE.put(44,20);
        SOURCE.put(45,21);
        SOURCE.put(46,22);
        SOURCE.put(47,23);
        // Ids 48 to 63 form the longest run on one code, 24, and ids 79 and 80 join that code
        // later.
        SOURCE.put(48,24);
        SOURCE.put(49,24);
        SOURCE.put(50,24);
        SOURCE.put(51,24);
        SOURCE.put(52,24);
        SOURCE.put(53,24);
        SOURCE.put(54,24);
        SOURCE.put(55,24);
        SOURCE.put(56,24);
        SOURCE.put(57,24);
        SOURCE.put(58,24);
        SOURCE.put(59,24);
        SOURCE.put(60,24);
        SOURCE.put(61,24);
        SOURCE.put(62,24);
        SOURCE.put(63,24);
        SOURCE.put(64,25);
        SOURCE.put(65,26);
        SOURCE.put(66,27);
        SOURCE.put(67,28);
        SOURCE.put(68,5);
        SOURCE.put(69,29);
        SOURCE.put(70,12);
        SOURCE.put(71,12);
        SOURCE.put(72,11);
        SOURCE.put(73,12);
        SOURCE.put(74,30);
        SOURCE.put(75,30);
        SOURCE.put(76,30);
        SOURCE.put(77,30);
        SOURCE.put(78,30);
        SOURCE.put(79,24);
        SOURCE.put(80,24);
        SOURCE.put(81,31);
        // Id 82 is the only entry with a negative code, so getPageSource(82) returns "-1", which
        // callers can tell apart from the "null" text of an id with no entry.
        SOURCE.put(82,-1);


        // Ids 1 to 7 are keyed through LoginFromType values rather than literals, so renumbering
        // an enum constant moves its prompt with it; the prompts for ids 1 and 2 are the same
        // text.
        TITLE.put(LoginFromType.LOGIN_FROM_LOADING.value(),"现在完成登录，和更多辣妈交流互动！");
        TITLE.put(LoginFromType.LOGIN_FROM_REGISTER.value(),"现在完成登录，和更多辣妈交流互动！");
        TITLE.put(LoginFromType.LOGIN_FROM_VISITOR.value(),"完成登录，专家将快速解决您的提问！");
        TITLE.put(LoginFromType.LOGIN_FROM_SPLASH.value(),"完成登录，各类聊天群等你加入！");
        TITLE.put(LoginFromType.REGISTER_FROM_LOADING.value(),"登录后可关注辣妈，不错过她的任何动态~");
        TITLE.put(LoginFromType.REGISTER_FROM_LOGIN.value(),"完成登录，和楼主随时保持互动~");
        TITLE.put(LoginFromType.REGISTER_FROM_VISITOR.value(),"完成登录，给喜欢的帖子鼓励点赞！");

        // From 8 on, the keys are literals that continue after the highest enum value, 7.
        // HashMap.put replaces an existing key, and these puts run after the enum ones. An enum
        // constant given a value of 8 or more would therefore have its prompt replaced by the
        // literal entry here.
        TITLE.put(8,"\u5b8c\u6210\u767b\u5f55\uff0c\u5e16\u5b50\u6536\u85cf\u540e\u53ef\u968f\u65f6\u67e5\u770b\u54e6~");
        // Prompts repeat across ids: 9, 14, 15 and 22 hold the identical string, so editing one
        // id's prompt leaves the others unchanged.
        TITLE.put(9,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(10,"\u73b0\u5728\u5b8c\u6210\u767b\u5f55\uff0c\u66f4\u591a\u798f\u5229\u597d\u793c\u7b49\u4f60\u62ff\uff01");
        TITLE.put(11,"\u5b8c\u6210\u767b\u5f55\uff0c\u5373\u53ef\u53c2\u4e0e\u6295\u7968\u54e6~");
        TITLE.put(12,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u4ee5\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(13,"\u73b0\u5728\u5b8c\u6210\u767b\u5f55\uff0c\u66f4\u591a\u798f\u5229\u597d\u793c\u7b49\u4f60\u62ff\uff01");
        TITLE.put(14,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(15,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(16,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u4ee5\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(17,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u968f\u65f6\u5c4f\u853d\u4e0d\u559c\u6b22\u7684\u4fe1\u606f~");
        TITLE.put(18,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u4e13\u5bb6\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(19,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u4ee5\u548c\u4e13\u5bb6\u9762\u5bf9\u9762\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(20,"\u5b8c\u6210\u767b\u5f55\uff0c\u6700\u8fd1\u6d4f\u89c8\u7684\u5185\u5bb9\u968f\u65f6\u770b\uff01");
        TITLE.put(21,"\u73b0\u5728\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(22,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        // Ids 23 to 25 hold a single space rather than no entry, and each maps to code 11 in
        // SOURCE. getTitle therefore returns a non-null, non-blank-length string for them, and a
        // caller testing only for null or zero length treats them as having a prompt.
        TITLE.put(23," ");
        TITLE.put(24," ");
        TITLE.put(25," ");
        TITLE.put(26,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u4e0a\u4f20\u4f60\u7684\u5b9d\u5b9d\u5934\u50cf\uff01");
        TITLE.put(27,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u6dfb\u52a0\u5176\u4ed6\u5b9d\u5b9d\u7684\u4fe1\u606f\uff01");
        TITLE.put(28,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u53c2\u4e0e\u8c23\u8a00\u6295\u7968\uff01");
        TITLE.put(29,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u8bb0\u5f55\u5b9d\u5b9d\u6210\u957f\u7684\u6bcf\u4e00\u5929~");
        TITLE.put(30,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u8bb0\u5f55\u5b9d\u5b9d\u6210\u957f\u7684\u6bcf\u4e00\u5929~");
        TITLE.put(31,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u8bb0\u5f55\u5b9d\u5b9d\u6210\u957f\u7684\u6bcf\u4e00\u5929~");
        TITLE.put(32,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u5b9d\u5b9d\u53d1\u80b2\u6d4b\u8bc4~");
        TITLE.put(33,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u4e13\u5bb6\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(34,"\u5b8c\u6210\u767b\u5f55\uff0c\u5f97\u5230\u5b9d\u5b9d\u4e13\u5c5e\u7684\u6d4b\u8bc4\u5206\u6790~");
        TITLE.put(35,"\u5b8c\u6210\u767b\u5f55\uff0c\u8bb0\u5f55\u5b9d\u5b9d\u6bcf\u6b21\u5b8c\u6210\u4efb\u52a1\u7684\u65f6\u523b\uff01");
        TITLE.put(36,"\u5b8c\u6210\u767b\u5f55\uff0c\u7ed9\u559c\u6b22\u7684\u5e16\u5b50\u9f13\u52b1\u70b9\u8d5e\uff01");
        TITLE.put(37,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u53bb\u5b8c\u6210\u4efb\u52a1\u9886\u53d6\u79ef\u5206\uff01");
        TITLE.put(38,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u586b\u5199\u4f60\u7684\u8ba1\u5212\u65e5\u671f~");
        TITLE.put(39,"\u5b8c\u6210\u767b\u5f55\uff0c\u65f6\u523b\u4e86\u89e3\u63a5\u79cd\u75ab\u82d7\u7684\u8fdb\u5ea6~");
        TITLE.put(40,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u4e13\u5c5e\u4f60\u7684\u4f53\u91cd\u5206\u6790\u54e6~");
        TITLE.put(41,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u5236\u5b9a\u4e13\u5c5e\u4f60\u7684\u4f53\u91cd\u76ee\u6807\u54e6~");
        TITLE.put(42,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u5236\u5b9a\u4e13\u5c5e\u4f60\u7684\u6062\u590d\u8ba1\u5212\u54e6~");
        TITLE.put(43,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u4f60\u7684\u5386\u53f2\u8bb0\u5f55\u54e6~");
        TITLE.put(44,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u4ee5\u6c38\u4e45\u514d\u8d39\u4fdd\u5b58\u5b9d\u5b9d\u76f8\u7247\u54e6~");
        TITLE.put(45,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(46,"\u5b8c\u6210\u767b\u5f55\uff0c\u66f4\u591a\u798f\u5229\u597d\u793c\u7b49\u4f60\u62ff\uff01");
        TITLE.put(47,"\u5b8c\u6210\u767b\u5f55\uff0c\u66f4\u591a\u514d\u8d39\u8bd5\u7528\u7b49\u4f60\u7533\u8bf7\uff01");
        TITLE.put(48,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u4f60\u7684\u6210\u5c31\uff01");
        TITLE.put(49,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u4fee\u6539\u72b6\u6001\u4fe1\u606f~");
        TITLE.put(50,"\u5b8c\u6210\u767b\u5f55\uff0c\u586b\u5199\u8d44\u6599\u5c55\u73b0\u6700\u72ec\u7279\u7684\u81ea\u5df1\uff01");
        TITLE.put(51,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u8fa3\u8c46\u6570\u91cf\u660e\u7ec6\uff01");
        TITLE.put(52,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u4f60\u7684\u4e2a\u6027\u52cb\u7ae0\uff01");
        TITLE.put(53,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u53bb\u5b8c\u6210\u4efb\u52a1\u9886\u53d6\u79ef\u5206\uff01");
        TITLE.put(54,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u67e5\u770b\u70b9\u8d5e\u8fc7\u7684\u5e16\u5b50\uff01");
        TITLE.put(55,"\u5b8c\u6210\u767b\u5f55\uff0c\u5e16\u5b50\u6536\u85cf\u6807\u8bb0\u540e\u53ef\u968f\u65f6\u67e5\u770b\u54e6~");
        TITLE.put(56,"\u5b8c\u6210\u767b\u5f55\uff0c\u6700\u8fd1\u6d4f\u89c8\u7684\u5185\u5bb9\u968f\u65f6\u770b\uff01");
        TITLE.put(57,"\u5b8c\u6210\u767b\u5f55\uff0c\u968f\u65f6\u7f16\u8f91\u8349\u7a3f\u7bb1\u5185\u5bb9~");
        TITLE.put(58,"\u5b8c\u6210\u767b\u5f55\uff0c\u5f00\u59cb\u8bb0\u5f55\u8fa3\u5988\u751f\u6d3b\u6bcf\u4e00\u5929~");
        TITLE.put(59,"\u5b8c\u6210\u767b\u5f55\uff0c\u67e5\u770b\u66f4\u591a\u9644\u8fd1\u8fa3\u5988\u7684\u52a8\u6001~");
        TITLE.put(60,"\u5b8c\u6210\u767b\u5f55\uff0c\u67e5\u770b\u66f4\u591a\u9644\u8fd1\u8fa3\u5988\u7684\u52a8\u6001~");
        // Ids 61 to 63 likewise hold a single space; all three fall in the 48 to 63 run that
        // SOURCE maps to code 24.
        TITLE.put(61," ");
        TITLE.put(62," ");
        TITLE.put(63," ");
        TITLE.put(64,"\u5b8c\u6210\u767b\u5f55\uff0c\u5f00\u59cb\u4f60\u7684\u8fa3\u5988\u751f\u6d3b\u5427\uff01");
        TITLE.put(65,"\u5b8c\u6210\u767b\u5f55\uff0c\u53ef\u4ee5\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u5e16\u5b50\u54e6\uff01");
        TITLE.put(66,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(67,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(68,"\u5b8c\u6210\u767b\u5f55\uff0c\u6700\u8fd1\u6d4f\u89c8\u7684\u5185\u5bb9\u968f\u65f6\u770b\uff01");
        TITLE.put(69,"\u767b\u5f55\u540e\u53c2\u4e0e\u76f4\u64ad\u4e92\u52a8\uff0c\u8fd8\u6709\u597d\u793c\u54e6~");
        TITLE.put(70,"\u5b8c\u6210\u767b\u5f55\uff0c\u8ba9\u6211\u4eec\u966a\u4f60\u52c7\u6562\u505a\u5988\u5988~");
        TITLE.put(71,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8~");
        TITLE.put(72,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u5c0f\u8fa3\u673a\u5668\u4eba\u6765\u4e2a\u4eb2\u5bc6\u63a5\u89e6\uff01");
        TITLE.put(73,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u66f4\u591a\u8fa3\u5988\u4ea4\u6d41\u4e92\u52a8\uff01");
        TITLE.put(74,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u8fa3\u5988\u968f\u65f6\u4fdd\u6301\u4e92\u52a8~");
        TITLE.put(75,"\u5b8c\u6210\u767b\u5f55\uff0c\u7ed9\u559c\u6b22\u7684\u5370\u8ff9\u9f13\u52b1\u70b9\u8d5e\uff01");
        TITLE.put(76,"\u5b8c\u6210\u767b\u5f55\uff0c\u7ed9\u559c\u6b22\u7684\u5e16\u5b50\u9f13\u52b1\u70b9\u8d5e\uff01");
        TITLE.put(77,"\u5b8c\u6210\u767b\u5f55\uff0c\u548c\u8fa3\u5988\u968f\u65f6\u4fdd\u6301\u4e92\u52a8~");
        TITLE.put(78,"\u767b\u5f55\u540e\u53ef\u5173\u6ce8\u8fa3\u5988\uff0c\u4e0d\u9519\u8fc7\u5979\u7684\u4efb\u4f55\u52a8\u6001~");
        TITLE.put(79,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u5173\u4e8e\u4f60\u7684\u7684\u5370\u8ff9\uff01");
        TITLE.put(80,"\u5b8c\u6210\u767b\u5f55\uff0c\u9a6c\u4e0a\u67e5\u770b\u4f60\u7684\u76f8\u518c\uff01");
        TITLE.put(81,"\u5b8c\u6210\u767b\u5f55\uff0c\u7ed9\u559c\u6b22\u7684\u5370\u8ff9\u9f13\u52b1\u70b9\u8d5e\uff01");
        // Key 82 is the last entry and matches the highest SOURCE key, so both tables cover the
        // same ids 1 to 82.
        TITLE.put(82,"\u5b8c\u6210\u767b\u5f55\uff0c\u4e13\u5bb6\u5e26\u4f60\u79d1\u5b66\u517b\u80b2~");
    }

    // unknown entries yield the string "null"
    public static String getPageSource(int from){
        // String concatenation turns the stored Integer into its decimal text. For example, from=5
        // finds 4 and returns "4"; a negative id or one above 82 has no entry.
        return SOURCE.get(from)+"";
    }

    /**
     * Unlike getPageSource, this returns the stored reference itself, so an id outside 1 to 82
     * gives null rather than text, and callers must check for that before using it.
     */
    public static String getTitle(int from){
        return TITLE.get(from);
    }

}
