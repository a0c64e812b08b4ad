/*
 * Callback that receives the AdapterView for which more data should load.
 */
package com.weltetia.utils.adapterwrapper;

import android.widget.AdapterView;

/**
 * 加载更多的事件
 */
public interface OnLoadMoreListener {
    void onLoad(AdapterView<?> adapterView);
}
