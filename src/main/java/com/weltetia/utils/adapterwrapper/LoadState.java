package com.weltetia.utils.adapterwrapper;

/**
 * 加载状态
 */
public enum LoadState {
    /**
     * 已经加载完或者已经加载到无下一页
     */
	DONE,
    /**
     * 正在加载更多数据
     */
    LOADING,
    /**
     * 不需要加载更多数据
     */
    DISABLE,
    /**
     * 加载更多数据失败
     */
    FAILED
}
