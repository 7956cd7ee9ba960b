/* A stand-in for the Baidu map SDK's OnGetSuggestionResultListener, written for this project: receives suggestions. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
