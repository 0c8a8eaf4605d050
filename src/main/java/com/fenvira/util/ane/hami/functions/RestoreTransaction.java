/*
 * Exposes a native call that asks the store to restore the user's past transactions under a nonce.
 * The call returns a status string at once. The callback later dispatches RESTORE_SUCCESS with a
 * JSON array of transactions, or RESTORE_ERROR with the nonce and code. It then destroys the
 * StoreService created for this request.
 */
package com.fenvira.util.ane.hami.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fenvira.util.ane.hami.HamiEvent;
import com.fenvira.util.ane.hami.HamiExtension;

import net.renvifen.hamiapps.sdk.StoreService;
import net.renvifen.hamiapps.sdk.store.RestoreRequest;
import net.renvifen.hamiapps.sdk.store.RestoreRequestCallback;
import net.renvifen.hamiapps.sdk.store.Transaction;

public class RestoreTransaction implements FREFunction {
	
	private String nonce = "";

	public class MyRestoreRequestCallback implements RestoreRequestCallback {
		// this request's own service, released by its result
		private StoreService mStoreService;

		public MyRestoreRequestCallback(StoreService storeService) {
			this.mStoreService = storeService;
		}

		/**
		 * When transactions is null no event is sent, though the service is still destroyed; an
		 * empty array sends RESTORE_SUCCESS with "[]".
		 */
		@Override
		public void onResult(String nonce, Transaction[] transactions, boolean more) {
			
			//如果transactions等於null, 就是沒有交易資料
			String backObj = "";
			
			//由於一次會有多筆交易資料,所以要做處理
			if(transactions != null){
		        for(int i = 0 ; i < transactions.length ; i++){
		        	Transaction transaction = transactions[i];
		            
		            String transId = transaction.getIdentifier(); 
    				String transProduct = transaction.getProductIdentifier(); 
    				int transQuanity = transaction.getQuantity();
	                
    				String transDate = transaction.getDate();
    				String transReceipt = transaction.getReceipt();
    				String transRefundDueDate = transaction.getRefundDueDate();

    	        	// Each entry uses the same keys as a PURCHASE_SUCCESS payload, including the
    	        	// quanity spelling.
    	        	String transObj = "{" +
    	        		"\"id\":\""+transId+"\"," +
    	        		"\"productId\":\""+transProduct+"\"," +
    	        		"\"quanity\":"+transQuanity+"," +
    	        		"\"date\":\""+transDate+"\"," +
    	        		"\"refundDueDate\":\""+transRefundDueDate+"\"," +
    	        		"\"receipt\":\""+transReceipt+"\"" +
    	        		"}";

    	        	// A comma goes before every entry but the first, so two transactions give
    	        	// [{...},{...}].
    	        	if(backObj.length() > 0 ){
    					backObj += ",";
    				}
    	        	
    				backObj += transObj;
		        }
				    			
				HamiExtension.context.dispatchStatusEventAsync( HamiEvent.RESTORE_SUCCESS, "["+backObj+"]");
			}
			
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
        		"\"msg\":\"無法恢復交易\"" +
        		"}";
			
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.RESTORE_ERROR, back);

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
			if (args.length >= 1){
				result = FREObject.newObject("開始回復交易結果");
				
				//取得Nonce
				this.nonce = args[0].getAsString();
	
				StoreService storeService = new StoreService(context.getActivity());
				RestoreRequest request = new RestoreRequest(this.nonce);
				storeService.sendRestoreRequest(request, new MyRestoreRequestCallback(storeService));
			}else{
    			result = FREObject.newObject("參數錯誤");
			}
		} catch (Exception e) {
			// If args[0] is null the exception lands here and reports code 1001, with the nonce
			// left from the previous call or the empty string.
			String back = "{" +
        		"\"nonce\":\""+nonce+"\"," +
        		"\"code\":"+HamiEvent.ENJOY_UNKNOWN_EXCEPTION+"," +
        		"\"msg\":\"RestoreTransaction.Exception\"" +
        		"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.RESTORE_ERROR, back);
		}catch (Error e) {
			String back = "{" +
			"\"nonce\":\""+nonce+"\"," +
			"\"code\":"+HamiEvent.ENJOY_UNKNOWN_ERROR+"," +
			"\"msg\":\"RestoreTransaction.Error\"" +
			"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.RESTORE_ERROR, back);
		}

    	return result;
    }
}
