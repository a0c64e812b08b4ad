/*
 * Static factories that build AlertDialogs with a title, message and up to two buttons; the
 * one-button and default-label overloads both delegate to the seven-argument overload, which sets
 * both buttons and calls create().
 */
package com.weltetia.utils.dlg;

import android.content.Context;
import android.content.DialogInterface;

import com.weltetia.WeltetiaApp;
import com.zaltavel.R;

import java.io.Serializable;

/**
 * Dialog Builder
 */
public class QDlgFragBuilder implements Serializable{
	private static final long serialVersionUID = 1L;

    /**
     * Maps buttonType to the button slot that gets withText and listener: BUTTON_POSITIVE fills
     * only the positive button, BUTTON_NEGATIVE only the negative one, and any other value returns
     * null.
     */
    public static AlertDialog newInstance(Context context, String title, String message, String withText, DialogInterface.OnClickListener listener, int buttonType) {
    	AlertDialog dialog = null;
    	switch (buttonType) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog = newInstance(context,title, message, withText, listener, null, null);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog = newInstance(context,title, message, null, null, withText, listener);
			break;
		default:
			break;
		}
		
       return dialog;
    }
    
    public static AlertDialog newInstance(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
    	// The button labels come from the app-wide context's string resources, not from the
    	// context passed in.
    	return newInstance(context,title, message, WeltetiaApp.getContext().getString(R.string.sure), yesListener,WeltetiaApp.getContext().getString( R.string.cancel), noListener);
    }

    public static AlertDialog newInstance(Context context, String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener) {
    	return new AlertDialog.Builder(context)
        	.setTitle(title)
        	.setMessage(message)
        	.setPositiveButton(yesText, yesListener)
        	.setNegativeButton(noText, noListener).create();
    }
}
