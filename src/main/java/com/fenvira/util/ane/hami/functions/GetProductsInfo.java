/*
 * Exposes a native call that requests product details for a list of ids. The call returns a status
 * string at once and sends a ProductRequest on a fresh StoreService. The callback later dispatches
 * PRODUCTS_LIST_SUCCESS with a JSON array, or PRODUCTS_LIST_ERROR with a nonce and code, then
 * destroys that service.
 */
package com.fenvira.util.ane.hami.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fenvira.util.ane.hami.HamiEvent;
import com.fenvira.util.ane.hami.HamiExtension;

import net.renvifen.hamiapps.sdk.StoreService;
import net.renvifen.hamiapps.sdk.store.Product;
import net.renvifen.hamiapps.sdk.store.ProductRequest;
import net.renvifen.hamiapps.sdk.store.ProductRequestCallback;

public class GetProductsInfo implements FREFunction {
	
	private String nonce = "";
	
	public class MyProductRequestCallback implements ProductRequestCallback {
		// this request's own service, released by its result
		private StoreService mStoreService;

		public MyProductRequestCallback(StoreService storeService) {
			this.mStoreService = storeService;
		}

		//回傳格式: [{"id":"","title":"","price":0.0},...]
		@Override
		public void onResult(String nonce, Product[] products, String[] invalidIdentifiers, boolean more) {
		
			String backObj = "";
			// Builds the array by hand, adding a comma before every item after the first; an empty
			// product array yields "[]". Two products give
			// [{"id":"p1","title":"A","price":30.0},{...}], with the price printed as a float.
			for(int i = 0 ; i < products.length ; i++){
				String productid = products[i].getIdentifier();
				String producttitle = products[i].getTitle();
				float productprice = products[i].getPrice();

				String item = "{" +
					"\"id\":\""+productid+"\"," +
					"\"title\":\""+producttitle+"\"," +
					"\"price\":"+productprice+"" +
					"}";

				if(backObj.length() > 0 ){
					backObj += ",";
				}

				backObj += item;
			}
			
			backObj = "[" + backObj + "]";

			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PRODUCTS_LIST_SUCCESS, backObj);
			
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
		        		"\"msg\":\"無法取得清單\"" +
		        		"}";
			
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PRODUCTS_LIST_ERROR, back);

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
			if (args.length >= 2){
				result = FREObject.newObject("取得商品資訊");
				
				this.nonce = args[0].getAsString();
				String products = args[1].getAsString();
				// Splits on any run of commas, semicolons or whitespace, so "p1, p2;p3" gives
				// three ids; a leading separator produces an empty first id.
				String[] arryProducts = products.split("[,;\\s]+");
	
				StoreService storeService = new StoreService(context.getActivity());
				ProductRequest request = new ProductRequest(this.nonce, arryProducts);
				storeService.sendProductRequest(request, new MyProductRequestCallback(storeService));
			}else{
    			result = FREObject.newObject("參數錯誤");
			}
		} catch (Exception e) {
			// Failures here report 1001 for exceptions and 1002 for errors under
			// PRODUCTS_LIST_ERROR, with the nonce of this or the previous call.
			String back = "{" +
        		"\"nonce\":\""+nonce+"\"," +
        		"\"code\":"+HamiEvent.ENJOY_UNKNOWN_EXCEPTION+"," +
        		"\"msg\":\"GetProductsInfo.Exception\"" +
        		"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PRODUCTS_LIST_ERROR, back);
		}catch (Error e) {
			String back = "{" +
			"\"nonce\":\""+nonce+"\"," +
			"\"code\":"+HamiEvent.ENJOY_UNKNOWN_ERROR+"," +
			"\"msg\":\"GetProductsInfo.Error\"" +
			"}";
			HamiExtension.context.dispatchStatusEventAsync( HamiEvent.PRODUCTS_LIST_ERROR, back);
		}

    	return result;
    }
}
