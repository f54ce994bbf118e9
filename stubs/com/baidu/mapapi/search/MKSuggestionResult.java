// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): the suggested keywords.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
    private final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

    public ArrayList<MKSuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
