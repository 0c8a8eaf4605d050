/*
 * Exposes a native call that asks the store for the state of one transaction, identified by nonce,
 * transaction id and receipt. The call returns a status string at once, and the verdict arrives
 * later as a status event from the callback. That event is TRANSACTION_FOUND for state 1 and
 * TRANSACTION_NONE for any other state or an error. Its JSON payload carries the nonce, code and
 * message.
 */
package com.fenvira.util.ane.hami.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fenvira.util.ane.hami.HamiEvent;
import com.fenvira.util.ane.hami.HamiExtension;

import net.renvifen.hamiapps.sdk.StoreService;
import net.renvifen.hamiapps.sdk.store.TransactionStateRequest;
import net.renvifen.hamiapps.sdk.store.TransactionStateRequestCallback;

/**
 * Each call keeps its own StoreService until its callback releases it, so calls may overlap.
 */
public class ConfirmTranscation implements FREFunction {
	
	/**
	 * Holds the nonce of the latest call and is read only by the catch blocks; the callbacks use
	 * the nonce the SDK passes back.
	 */
	private String nonce = "";

	public class MyTransactionStateRequestCallback implements TransactionStateRequestCallback {
		// this request's own service, released by its result
		private StoreService mStoreService;

		public MyTransactionStateRequestCallback(StoreService storeService) {
			this.mStoreService = storeService;
		}

		//只傳回訊息, 後續處理由使用的ane決定
		@Override
		public void onResult(String nonce, int state) {
			String msg = "未知的狀態";
			// States 1, 2 and 3 each get their own message; any other value keeps the
			// unknown-state text.
			switch(state){
				case 1:
					msg = "有效的狀態";
					break;
				case 2:
					msg = "無效的狀態";
					break;
				case 3:
					msg = "已被refunded，屬於無效狀態的集合";
					break;
			}
			
			//依交易狀態回傳不同事件
			if(state == 1){
				String back = "{" +
	        		"\"nonce\":\""+nonce+"\"," +
	        		"\"code\":"+state+"," +
	        		"\"msg\":\""+msg+"\"" +
	        		"}";
	
				HamiExtension.context.dispatchStatusEventAsync( HamiEvent.TRANSACTION_FOUND, back);
			}else{
				String back = "{" +
	        		"\"nonce\":\""+nonce+"\"," +
	        		"\"code\":"+state+"," +
	        		"\"msg\":\""+msg+"\"" +
	        		"}";

				HamiExtension.context.dispatchStatusEventAsync( HamiEvent.TRANSACTION_NONE, back);
			}
			

			// Releases the service after reporting; setting it to null means a second callback on
			// this object will not destroy it again.
			if(this.mStoreService != null){
				this.mStoreService.destroy();
				this.mStoreService = null;
			}
		}

		@Override
		public void onError(String nonce, int code) {
			String back = "{" +
        		"\"nonce\":\""+nonce+"\"," +
        		"\"code\":"+code+"," +
        		"\"msg\":\"無法取得交易明細\"" +
        		"}";
				
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.TRANSACTION_NONE, back);
			
			if(this.mStoreService != null){
				this.mStoreService.destroy();
				this.mStoreService = null;
			}
		}
	}

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
    	FREObject result = null;
    	
		try {
			//傳入參數數量正確
			if (args.length >= 3){
				result = FREObject.newObject("確認交易狀況");
				
				this.nonce = args[0].getAsString();
				String transId = args[1].getAsString();
				String transReceipt = args[2].getAsString();
				
				HamiExtension.trace("nonce="+nonce);
				HamiExtension.trace("transId="+transId);
				HamiExtension.trace("transReceipt="+transReceipt);
	
				StoreService storeService = new StoreService(context.getActivity());
				TransactionStateRequest request = new TransactionStateRequest(this.nonce, transId, transReceipt);
				storeService.sendTransactionStateRequest(request, new MyTransactionStateRequestCallback(storeService));
			}else{
    			result = FREObject.newObject("參數錯誤");
			}
		} catch (Exception e) {
			// A null or unreadable argument lands here; if the failure comes before nonce is
			// assigned, the payload carries the previous call's nonce or the empty string.
			String back = "{" +
        		"\"nonce\":\""+nonce+"\"," +
        		"\"code\":"+HamiEvent.ENJOY_UNKNOWN_EXCEPTION+"," +
        		"\"msg\":\"ConfirmTranscation.Exception\"" +
        		"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.TRANSACTION_NONE, back);
		}catch (Error e) {
			String back = "{" +
			"\"nonce\":\""+nonce+"\"," +
			"\"code\":"+HamiEvent.ENJOY_UNKNOWN_ERROR+"," +
			"\"msg\":\"ConfirmTranscation.Error\"" +
			"}";
				HamiExtension.context.dispatchStatusEventAsync( HamiEvent.TRANSACTION_NONE, back);
		}

    	return result;
    }
}
