/*
 * Exposes the Hami functions to the AIR host by name. Each getFunctions call builds a new map
 * holding new function objects, so the host and the tests fetch the map once per context and keep
 * it.
 */
package com.fenvira.util.ane.hami;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.fenvira.util.ane.hami.functions.ConfirmTranscation;
import com.fenvira.util.ane.hami.functions.GetHamiDownloadURL;
import com.fenvira.util.ane.hami.functions.GetProductsInfo;
import com.fenvira.util.ane.hami.functions.PurchaseItem;
import com.fenvira.util.ane.hami.functions.RestoreTransaction;
import com.fenvira.util.ane.hami.functions.SayHello;

import java.util.HashMap;
import java.util.Map;

public class HamiContext extends FREContext {
    @Override
    public Map<String, FREFunction> getFunctions() {
        //ActionScript以類別名稱呼叫各函式
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("SayHello", new SayHello());
        functions.put("GetHamiDownloadURL", new GetHamiDownloadURL());
        functions.put("GetProductsInfo", new GetProductsInfo());
        // A key must match the caller's string exactly, including this spelling. A lookup under
        // any other name gets null from the map.
        functions.put("ConfirmTranscation", new ConfirmTranscation());
        functions.put("RestoreTransaction", new RestoreTransaction());
        functions.put("PurchaseItem", new PurchaseItem());
        return functions;
    }

    @Override
    public void dispose() {
    }
}
