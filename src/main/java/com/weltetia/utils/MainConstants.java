package com.weltetia.utils;

public class MainConstants {

	/** Where the home screen is asked to go ("intent_to"). */
	public static enum INTENT_TO {
		HOME, ORDER, FAVOR, USER_CENTER, MESSAGE_BOX, VOICE
	}
}
