/*
 * Exposes a native call that starts a purchase. It hands the product id and quantity to
 * HamiPurchase through that class's static fields and then starts the activity; the outcome
 * arrives later as purchase events.
 */
package com.fenvira.util.ane.hami.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fenvira.util.ane.hami.HamiExtension;
import com.fenvira.util.ane.hami.HamiPurchase;

public class PurchaseItem implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
    	FREObject result = null;
    	
    	try {
	        //呼叫購買商品介面
	    	result = FREObject.newObject("呼叫購買商品介面");
	        
	        // With fewer than two arguments nothing starts; a null argument keeps the field's
	        // prior value, which is initially an empty id and quantity 1.
	        if(args.length >= 2){
	        	//以靜態欄位將商品資料交給HamiPurchase, 再啟動該Activity
	        	if(args[0] != null){
	        		HamiPurchase.productId = args[0].getAsString();
	        	}
	        	if(args[1] != null){
	        		HamiPurchase.quantity = args[1].getAsInt();
	        	}
	        	
	            Intent intent = new Intent(context.getActivity(), HamiPurchase.class);
	            context.getActivity().startActivity(intent);
	        }
    	} catch (Exception ex) { 
			// Exceptions are only traced through the log event, and no purchase event is sent.
			HamiExtension.trace("PurchaseItem.Exception..."+ex);
    	} 
    	
        return result;
    }
}
