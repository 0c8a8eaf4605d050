/*
 * Drives the Hami extension under Robolectric as the AIR host would. Each test gets one context,
 * fetches its function map once and collects status events into a queue as "CODE level" strings,
 * with LOG events left out. Store functions find no store app, so each test checks the synchronous
 * return value and then the code 2 error event that comes from the background thread. The purchase
 * tests build the purchase activity themselves and feed it results directly.
 */
package com.fenvira.util.ane.hami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renvifen.hamiapps.sdk.Constants;
import net.renvifen.hamiapps.sdk.store.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each function as the AIR host calls it: through createContext and the context's function map. */
@RunWith(RobolectricTestRunner.class)
public class HamiExtensionTest {
    /**
     * Filled from the host's status callback, which store callbacks reach from another thread, so
     * it must be a thread-safe queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private Activity activity;
    private FREContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new HamiExtension().createContext("");
        functions = context.getFunctions(); // once per context, as the AIR runtime does
        context.setHost(activity, (code, level) -> {
            // LOG events are dropped so that nextEvent sees only the results the assertions name.
            if (!code.equals(HamiEvent.LOG_EVENT)) events.add(code + " " + level);
        });
    }

    private String call(String function, FREObject... args) throws Exception {
        return functions.get(function).call(context, args).getAsString();
    }

    private String nextEvent() throws InterruptedException {
        // Five seconds is below StoreService's ten-second timeout, so a missing event fails as
        // null instead of showing up as a timeout error event.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void sayHello() throws Exception {
        assertEquals("你好!", call("SayHello"));
    }

    @Test
    public void downloadUrlCarriesThePackage() throws Exception {
        // The expected package is the test application's, appended as the package_name query
        // parameter.
        assertEquals(Constants.AM_DOWNLOAD_URL + "?package_name=air.air.tw.com.fenvira.app04",
                call("GetHamiDownloadURL"));
    }

    @Test
    public void productsEndAtTheStoreAppCheck() throws Exception {
        // With one argument the function returns its parameter-error text and emits no event. With
        // a nonce and an id list it starts the request, and the store-app check then fails with
        // code 2.
        assertEquals("參數錯誤", call("GetProductsInfo", FREObject.newObject("n1")));
        assertEquals("取得商品資訊", call("GetProductsInfo", FREObject.newObject("n1"), FREObject.newObject("a, b;c")));
        assertEquals("PRODUCTS_LIST_ERROR {\"nonce\":\"n1\",\"code\":2,\"msg\":\"無法取得清單\"}", nextEvent());
    }

    @Test
    public void confirmEndsAtTheStoreAppCheck() throws Exception {
        call("ConfirmTranscation", FREObject.newObject("n2"), FREObject.newObject("t1"), FREObject.newObject("r1"));
        assertEquals("TRANSACTION_NONE {\"nonce\":\"n2\",\"code\":2,\"msg\":\"無法取得交易明細\"}", nextEvent());
        // A number where the nonce belongs makes the call fail with code 1001. The expected event
        // names n2, the previous call's nonce, not this call's argument.
        call("ConfirmTranscation", FREObject.newObject(1), FREObject.newObject("t1"), FREObject.newObject("r1"));
        assertEquals("TRANSACTION_NONE {\"nonce\":\"n2\",\"code\":1001,\"msg\":\"ConfirmTranscation.Exception\"}",
                nextEvent());
    }

    @Test
    public void restoreEndsAtTheStoreAppCheck() throws Exception {
        call("RestoreTransaction", FREObject.newObject("n3"));
        assertEquals("RESTORE_ERROR {\"nonce\":\"n3\",\"code\":2,\"msg\":\"無法恢復交易\"}", nextEvent());
    }

    /** The first result waits until the second call is made, then each call's service must end. */
    private void assertOverlappingCallsReleaseTheirServices(String function, FREObject... args) throws Exception {
        CountDownLatch secondCalled = new CountDownLatch(1);
        // Swaps in a host whose callback blocks until the second call has been made, which forces
        // the two requests to overlap.
        context.setHost(activity, (code, level) -> {
            if (code.equals(HamiEvent.LOG_EVENT)) return;
            events.add(code + " " + level);
            try {
                secondCalled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Threads that existed before the calls; only background threads created after this point
        // are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        call(function, args);
        call(function, args);
        secondCalled.countDown();
        assertNotNull(nextEvent());
        assertNotNull(nextEvent());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each call's StoreService has its own handler thread with this name. A thread still
            // alive after five seconds means that call's service was never shut down.
            if (thread.getName().equals("background thread") && !before.contains(thread)) {
                thread.join(5000);
                assertFalse(function, thread.isAlive());
            }
        }
    }

    @Test
    public void overlappingStoreCallsEachReleaseTheirOwnService() throws Exception {
        // Both calls use the same arguments, so only separate services can satisfy the per-thread
        // check.
        assertOverlappingCallsReleaseTheirServices("GetProductsInfo", FREObject.newObject("n4"), FREObject.newObject("a"));
        assertOverlappingCallsReleaseTheirServices("ConfirmTranscation", FREObject.newObject("n4"),
                FREObject.newObject("t1"), FREObject.newObject("r1"));
        assertOverlappingCallsReleaseTheirServices("RestoreTransaction", FREObject.newObject("n4"));
    }

    @Test
    public void purchaseStartsHamiPurchaseWhichEndsAtTheStoreAppCheck() throws Exception {
        // PurchaseItem only starts HamiPurchase; the store work happens when that activity is
        // created.
        call("PurchaseItem", FREObject.newObject("p1"), FREObject.newObject(2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HamiPurchase.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the test builds
        // HamiPurchase from the recorded Intent.
        HamiPurchase purchase = Robolectric.buildActivity(HamiPurchase.class, intent).setup().get();
        assertEquals("PURCHASE_FAIL {\"code\":2,\"msg\":\"無法進行交易\"}", nextEvent());
        // After the failed check, the activity finishes itself.
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void purchaseResultFromTheStoreApp() throws Exception {
        HamiPurchase purchase = Robolectric.buildActivity(HamiPurchase.class).setup().get();
        // Whatever the activity emits while starting up is cleared before the results are fed in.
        events.clear();
        Intent data = new Intent().putExtra(Constants.KEY_PARCELABLE_TRANSACTION,
                new Transaction("t1", "p1", 2, "2026-12-01", "r1", "2026-12-08"));
        // Calls the result handler directly with request code 1 and the Transaction extra a store
        // app returns.
        purchase.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals("PURCHASE_SUCCESS {\"id\":\"t1\",\"productId\":\"p1\",\"quanity\":2,\"date\":\"2026-12-01\","
                + "\"refundDueDate\":\"2026-12-08\",\"receipt\":\"r1\"}", nextEvent());
        // A cancelled result with no data becomes code 502.
        purchase.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("PURCHASE_FAIL {\"code\":502,\"msg\":\"Hami交易過程失敗\"}", nextEvent());
        // Other result codes are reported as given: result code 5 becomes event code 5.
        purchase.onActivityResult(1, 5, null);
        assertEquals("PURCHASE_FAIL {\"code\":5,\"msg\":\"交易回傳錯誤\"}", nextEvent());
    }
}
