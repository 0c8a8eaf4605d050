/*
 * Runs one store purchase as a short-lived Android activity. PurchaseItem fills the static
 * productId and quantity, then starts it. onCreate asks StoreService for a purchase intent and
 * launches it for a result. onActivityResult turns the outcome into a PURCHASE_SUCCESS or
 * PURCHASE_FAIL status event on HamiExtension.context and finishes, and that shared context must
 * already have been set by createContext.
 */
package com.fenvira.util.ane.hami;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.renvifen.hamiapps.sdk.StoreService;
import net.renvifen.hamiapps.sdk.exception.AMNeedUpdateException;
import net.renvifen.hamiapps.sdk.exception.AMNotFoundException;
import net.renvifen.hamiapps.sdk.store.Transaction;

public class HamiPurchase extends Activity {
	/**
	 * Read once in onCreate, so it must be set before the activity starts; the value persists
	 * across purchases until it is overwritten.
	 */
	public static String productId = "";
	public static int quantity = 1;

	/**
	 * onActivityResult matches results against this code; a result carrying another code is not
	 * reported but still finishes the activity.
	 */
	private static int PURCHASE_REQUEST = 1;
    private Intent intent;
    private boolean isFirst = true;

	//建構時執行的函式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamiExtension.trace("開始交易........"+HamiPurchase.productId+"...."+HamiPurchase.quantity);
        
        // If getPurchaseIntent throws, intent stays null, so the finally block launches nothing
        // after the failure event and finish(). The code is 2 for AMNotFoundException, 3 for
        // AMNeedUpdateException, 1001 for other exceptions and 1002 for errors, e.g.
        // {"code":3,"msg":"..."}.
        try {
	        intent = StoreService.getPurchaseIntent(HamiPurchase.this, HamiPurchase.productId, HamiPurchase.quantity);
		} catch (AMNotFoundException e) {
			String msg = "無法進行交易";
			String back = "{\"code\":2,\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
			HamiPurchase.this.finish();
		} catch (AMNeedUpdateException e) {
			String msg = "無法進行交易";
			String back = "{\"code\":3,\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
			HamiPurchase.this.finish();
		} catch (Exception e) {
			String msg = "無法進行交易";	//未知的錯誤
			String back = "{\"code\":"+HamiEvent.ENJOY_UNKNOWN_EXCEPTION+",\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
			HamiPurchase.this.finish();
		} catch (Error e) {
			String msg = "無法進行交易";	//未知的錯誤
			String back = "{\"code\":"+HamiEvent.ENJOY_UNKNOWN_ERROR+",\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
			HamiPurchase.this.finish();
		} finally {
			if(intent != null){
				//啟動一個新的Activity，並將結果回傳給它，以便處理（意即call 到 onActivityResult）
				startActivityForResult(this.intent, HamiPurchase.PURCHASE_REQUEST);
			}
		}  
    }
    
 	@Override
    protected void onResume() {
        super.onResume();
        HamiExtension.trace("HamiPurchase.onResume");

        if(isFirst){
        	isFirst = false;
		}
    }
 	
 	@Override
    public void onDestroy() {
        super.onDestroy();
        HamiExtension.trace("HamiPurchase.onDestroy");
    } 	

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data){
        
		HamiExtension.trace("HamiPurchase.onActivityResult");

		try{
	        if (reqCode == HamiPurchase.PURCHASE_REQUEST) {
				//交易結束處理.
				if (resultCode == Activity.RESULT_OK){
	                Transaction transaction = null;
	                // RESULT_OK with no extras, or with extras that yield no transaction, sends a
	                // plain-text failure message rather than a JSON object.
	                if (data != null) {
	        			transaction = StoreService.getTransactionInfo(HamiPurchase.this, data.getExtras());

	        		}
	                
	                if(transaction == null){
	    				HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, "不存在交易資訊");
	                }else{
	    				String transId = transaction.getIdentifier(); 
	    				String transProduct = transaction.getProductIdentifier(); 
	    				int transQuanity = transaction.getQuantity();
		                
	    				String transDate = transaction.getDate();
	    				String transReceipt = transaction.getReceipt();
	    				String transRefundDueDate = transaction.getRefundDueDate();
	    				
	    	        	// Values are joined into the JSON text as they are; the quantity is a bare
	    	        	// number and the key is spelled quanity, which the receiver must match.
	    	        	String back = "{" +
	    	        		"\"id\":\""+transId+"\"," +
	    	        		"\"productId\":\""+transProduct+"\"," +
	    	        		"\"quanity\":"+transQuanity+"," +
	    	        		"\"date\":\""+transDate+"\"," +
	    	        		"\"refundDueDate\":\""+transRefundDueDate+"\"," +
	    	        		"\"receipt\":\""+transReceipt+"\"" +
	    	        		"}";
		                
		                HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_SUCCESS, back);
	                }
				}else if (resultCode == Activity.RESULT_CANCELED){
					String msg = "Hami交易過程失敗";
					// A cancel maps to code 502; any other result code is passed through as the
					// code itself, e.g. a resultCode of 5 gives {"code":5,"msg":"..."}.
					String back = "{\"code\":"+HamiEvent.ENJOY_CANCEL_TRANSCATION+",\"msg\":\""+msg+"\"}";
					HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
				}else{
					String msg = "交易回傳錯誤";
					String back = "{\"code\":"+resultCode+",\"msg\":\""+msg+"\"}";
					HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
				}
	        }
			super.onActivityResult(reqCode, resultCode, intent);
		}catch(Exception e){
			// A failure while reading the transaction reports 1001 for exceptions and 1002 for
			// errors; the finally block then finishes the activity on every path.
			String msg = "發生錯誤";
			String back = "{\"code\":"+HamiEvent.ENJOY_UNKNOWN_EXCEPTION+",\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
		} catch (Error e) {
			String msg = "發生錯誤";
			String back = "{\"code\":"+HamiEvent.ENJOY_UNKNOWN_ERROR+",\"msg\":\""+msg+"\"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PURCHASE_FAIL, back);
		} finally{
			HamiPurchase.this.finish();
		}     
	} 	
}
