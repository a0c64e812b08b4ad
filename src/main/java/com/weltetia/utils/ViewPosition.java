/*
 * Lists four positions a view can hold among grouped views.
 */
package com.weltetia.utils;

/**
 * 视图在汇总中的位置
 */
public enum ViewPosition {
    TOP,
    CENTER,
    BOTTOM,
    SINGLE
}
