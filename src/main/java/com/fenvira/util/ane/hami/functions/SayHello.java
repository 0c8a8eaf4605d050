package com.fenvira.util.ane.hami.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Returns a fixed greeting, which can be used to check that the native extension loads.
 */
public class SayHello implements FREFunction {
	  @Override
	  public FREObject call(FREContext context, FREObject[] args) {
	        FREObject fre = null;
	 
	        try {
	            // Create Flex/AS3 object with message
	            // to display
	            fre = FREObject.newObject(
	                "你好!");
	 
	        } catch (FREWrongThreadException e) {
	            // Catch exception if runs on wrong thread
	             
	        }
	        return fre;
	    }
}
