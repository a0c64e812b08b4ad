/*
 * Reads a view's click listener by reflection in two steps. First it invokes View's private
 * getListenerInfo method. Then it reads the mOnClickListener field from the holder object that
 * call returns. Any caught reflection exception leaves the result null.
 */
package com.weltetia.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewHelperSdk15 implements ViewHelper.IHelper {

    public View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener onClickListener = null;
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenInfo = getListenerInfo.invoke(view);
            // The field is looked up on the runtime class of the returned holder, not on View
            // itself.
            Field mListener = listenInfo.getClass().getDeclaredField("mOnClickListener");
            mListener.setAccessible(true);
            onClickListener = (View.OnClickListener)mListener.get(listenInfo);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchFieldException e) {
        }
        return onClickListener;
    }
}
