/*
 * Serves as the native extension entry point. It creates the context that every function here
 * dispatches events through, and offers a trace helper that sends log messages as LOG_EVENT.
 */
package com.fenvira.util.ane.hami;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class HamiExtension implements FREExtension {
    public static FREContext 	context;

    @Override
    public void dispose() {
		
    }
	
    @Override
    public void initialize() {
		
    }
	
    @Override
    public FREContext createContext(String extId) {
        	//必須在createContext函數中, 指派context
        HamiExtension.context = new HamiContext();	
    	return HamiExtension.context;
    }
	
    /**
     * Drops the message silently until createContext has run.
     */
    public static void trace(String  value){
    	if(HamiExtension.context != null)
        	HamiExtension.context.dispatchStatusEventAsync( HamiEvent.LOG_EVENT, "[HamiExtension]"+value);
    }
    
}
