/*
 * Lists the nursing feed row kinds, each carrying a numeric code in VAL that runs from 1 to 13 in
 * declaration order.
 */
package com.prirerix.home.nursing;

public enum NursingItemType {

    Title(1),
    TodayFirst(2),
    Today(3),
    Expert(4),
    PostExpert(5),
    ADV(6),
    FaDong(7),
    JieBaoBao(8),
    GongXi(9),
    Message(10),
    Mom(11),
    Tools(12),
    Greeting(13)
    ;
    int VAL = 0;
    NursingItemType(int val) {
        VAL = val;
    }
}
