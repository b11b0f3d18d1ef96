/*
 * Holds the shared-preferences file name and key names that the service, notification and unlock
 * screens read and write.
 */
package com.jaltarix.lib.utils;

public class GloabConstant {
	public static final String FILENAME = "programlock";
	public static final String PASSWORD = "password";
	public static final String SECURITY_PROMPT = "security_prompt";
	public static final String PASSWORD_PROMPT = "password_prompt";
	public static final String SECURITY_QUESTION = "security_question";
	public static final String SECURITY_ANSWER = "security_answer";
	public static final String IMAGE_PASSWORD = "imagePassword";
	/**
	 * AppLockService writes true here in onStart and false in onDestroy.
	 */
	public static final String IS_OPEN_LOCK_SERVICE = "isOpenLockService";
	/**
	 * When this is false or unset, AppLockService asks to be restarted as it is destroyed.
	 */
	public static final String CAN_STOP_SERVICE = "canStopService";
	public static final String LOCK_PATTERN = "lockpattern";//当前锁定的模式，number为数字，否则为图案
	public static final String IS_NOTIFICATION = "notification";
}
