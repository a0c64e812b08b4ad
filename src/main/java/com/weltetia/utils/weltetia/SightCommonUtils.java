/*
 * Small UI and text helpers: titles, coordinate parsing, a pressed-state text color, visibility
 * toggles that show a view or its parent only when text is present, digit grouping with spaces,
 * and price text whose sign and digits get separate sizes and styles.
 */
package com.weltetia.utils.weltetia;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

public final class SightCommonUtils {
	public static String getSightTitle(String sightName,String level){
		// Appends the level in parentheses only when it is non-empty, so "Lake" with "5A" gives
		// "Lake(5A)".
		return !TextUtils.isEmpty(level)?sightName+"("+level+")":sightName; 
	}
	public static GeoPoint parseBpoint(String bpoint) {
		GeoPoint gPoint = null;
		// Expects "longitude,latitude" and uses index 1 as latitude, so "116.5,39.5" gives
		// (39500000, 116500000); a non-numeric part throws NumberFormatException.
		if (bpoint != null && bpoint.contains(",")) {
			String[] bPoints = bpoint.split(",");
			gPoint = new GeoPoint((int) (Double.parseDouble(bPoints[1]) * 1E6), 
					(int) (Double.parseDouble(bPoints[0]) * 1E6));
		}
		return gPoint;
	}
	public static void setTextColor(TextView v) {
		int[][] states = new int[][] { new int[] { android.R.attr.state_enabled, 
				android.R.attr.state_pressed }, new int[] { android.R.attr.state_enabled } };
		// The pressed entry comes first because the list is matched top down and a pressed,
		// enabled view also matches the plain enabled set; pressed text shows red.
		int[] colors = new int[] { Color.RED, Color.parseColor("#1ba9ba") };
		ColorStateList colorList = new ColorStateList(states, colors);
		v.setTextColor(colorList);
	}
	public static void setViewVisibility(int visibility,View... params){
		for (View view : params) {
			if(view!=null){
				view.setVisibility(visibility);
			}
		}
	}
	public static int getVisibility(boolean bool){
		return bool?View.VISIBLE:View.GONE;
	}
	
	public static String getText(String msg,String defaultText){
		return !TextUtils.isEmpty(msg)?msg:defaultText;
	} 
	
	public static String trimToNull(String str){
		String ts = trimToEmpty(str);
		return TextUtils.isEmpty(ts)?null:ts;
	}
	public static String trimToEmpty(String str) {
		return TextUtils.isEmpty(str)?"":str.trim();
	}
	
	public static void setText(TextView view,String msg){
		// Shows or hides the parent, cast to View; empty text hides it and leaves the old text in
		// place.
		if (TextUtils.isEmpty(msg)) {
			((View)view.getParent()).setVisibility(View.GONE);
		}else{
			((View)view.getParent()).setVisibility(View.VISIBLE);
			view.setText(msg);
		}
	}
	/**
	 * flag为true时控制父View的显示，否则控制view自身的显示
	 * @param view
	 * @param msg
	 * @param flag
	 */
	public static void setText(TextView view,String msg,boolean flag){
		if (flag) {
			setText(view, msg);
		}else if (TextUtils.isEmpty(msg)) {
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			view.setText(msg);
		}
	}
	
	/**
	 * 分组显示sb  "3333 4444 5555 6666"
	 * @param number
	 * @return
	 */
	public static String formatNumber(String number,int[] group){
		// A null or empty number is returned as it is before group is read; otherwise group gives
		// the successive chunk lengths.
		if(TextUtils.isEmpty(number) || group.length == 0) return number;
		StringBuilder sb = new StringBuilder(number.length()+group.length);
		int start = 0;
		int end = group[0];
		int length = number.length();
		// Stops once end reaches the length, so no trailing space is added: "1234567890" with
		// {4,4} gives "1234 5678 90", and "12345678" gives "1234 5678".
		for (int i = 0; i < group.length && end < length; i++) {
			sb.append(number.subSequence(start, end));
			sb.append(" ");
			start += group[i];
			if(i < group.length-1)
				end += group[i+1];
		}
		// Everything after the last group goes into one final chunk, so "123456789" with {4} gives
		// "1234 56789".
		sb.append(number.subSequence(start, length));
		return sb.toString();
	}
	
	/**
	 * 分组显示sb  "3333 4444 5555 6666"
	 * @param number
	 * @param length 每组长度
	 * @return
	 */
	public static String formatNumber(String number,int length){
		if(TextUtils.isEmpty(number) || length == 0) return number;
		// size limits the loop to whole groups, so with length 4, "1234567890" gives "1234 5678
		// 90"; a zero length returns the input unchanged.
		int size = number.length()/length;
		StringBuilder sb = new StringBuilder(number.length()+size+1);
		int start = 0;
		int end = length;
		int dataLength = number.length();
		for (int i = 0; i < size && end < dataLength; i++) {
			sb.append(number.subSequence(start, end));
			sb.append(" ");
			start += length;
			end += length;
		}
		sb.append(number.subSequence(start, dataLength));
		return sb.toString();
	}
	
	
	
	public static SpannableString buildPriceSpannableString(String preSign,String price,int preSignSize,int suffixSize,boolean isDouble){
		StringBuilder sb = new StringBuilder();
		sb.append(preSign).append(price);
		SpannableString ss = new SpannableString(sb.toString());
		// The size spans use dip units (second argument true); the sign has normal weight, and the
		// price is bold only when isDouble is set.
		ss.setSpan(new AbsoluteSizeSpan(preSignSize, true), 0, preSign.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(suffixSize, true), preSign.length(), preSign.length()+price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, preSign.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(isDouble)
			ss.setSpan(new StyleSpan(Typeface.BOLD), preSign.length(), preSign.length()+price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
