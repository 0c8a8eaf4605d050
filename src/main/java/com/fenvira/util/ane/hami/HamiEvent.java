/*
 * Defines the event codes and numeric error codes shared by the native functions and the purchase
 * activity. The String constants are event codes passed to dispatchStatusEventAsync. The int
 * constants appear as the code field inside the JSON payloads.
 */
package com.fenvira.util.ane.hami;

public class HamiEvent {
	public static final String		LOG_EVENT = "LOG_EVENT";	//Log訊息

	/**
	 * SDK error codes and activity result codes are forwarded unchanged in the same code field.
	 */
	public static final int 		ENJOY_NO_TRANSCATION = 501;			//沒有交易資料
	public static final int 		ENJOY_CANCEL_TRANSCATION = 502;		//交易取消
	public static final int 		ENJOY_UNKNOWN_EXCEPTION = 1001;		//未知的例外事件 
	public static final int 		ENJOY_UNKNOWN_ERROR = 1002;			//未知的錯誤事件 
	
	
	public static final String 		PRODUCTS_LIST_SUCCESS = "PRODUCTS_LIST_SUCCESS";	//取得商品資訊成功
	public static final String 		PRODUCTS_LIST_ERROR = "PRODUCTS_LIST_ERROR";		//取得商品資訊失敗

	public static final String 		TRANSACTION_FOUND = "TRANSACTION_FOUND";	//交易狀態有效
	public static final String 		TRANSACTION_NONE = "TRANSACTION_NONE";		//交易狀態無效或無法取得

	public static final String 		RESTORE_SUCCESS = "RESTORE_SUCCESS";	//restore成功
	public static final String 		RESTORE_ERROR = "RESTORE_ERROR";		//restore失敗

	public static final String 		PURCHASE_SUCCESS = "PURCHASE_SUCCESS";	//交易成功
	public static final String 		PURCHASE_FAIL = "PURCHASE_FAIL";		//交易失敗
}
