/*
 * Reads a view's click listener by reflection from a private field declared on View, and gives
 * null when the field is missing or can't be read.
 */
package com.weltetia.utils;

import android.view.View;

import java.lang.reflect.Field;

public class ViewHelperSdk1 implements ViewHelper.IHelper {

    public View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener onClickListener = null;
        try {
            Field mOnClickListener = View.class.getDeclaredField("mOnClickListener");
            mOnClickListener.setAccessible(true);
            onClickListener = (View.OnClickListener)mOnClickListener.get(view);
        } catch (IllegalArgumentException e1) {
        } catch (IllegalAccessException e1) {
        } catch (NoSuchFieldException e1) {
        }
        // Null here means either that no listener was set or that a caught reflection exception
        // occurred.
        return onClickListener;
    }
}
