/*
 * Each test builds a store task from a request and one function's callback, then sends it. The
 * test takes the started service intent and pulls the listener Binder from its extras. send begins
 * the reply Parcel with the listener's interface token and an error code. The test then appends
 * the remaining fields in the order that listener reads them. answer transacts the Parcel one-way
 * and waits for the event that the callback dispatches. The callbacks are built with null, yet
 * their events reach the listener registered in setUp. That registration therefore has to happen
 * before any answer.
 */
package net.renvifen.hamiapps.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.fenvira.util.ane.hami.HamiEvent;
import com.fenvira.util.ane.hami.HamiExtension;
import com.fenvira.util.ane.hami.functions.ConfirmTranscation;
import com.fenvira.util.ane.hami.functions.GetProductsInfo;
import com.fenvira.util.ane.hami.functions.RestoreTransaction;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renvifen.hamiapps.sdk.store.Product;
import net.renvifen.hamiapps.sdk.store.ProductRequest;
import net.renvifen.hamiapps.sdk.store.RestoreRequest;
import net.renvifen.hamiapps.sdk.store.Transaction;
import net.renvifen.hamiapps.sdk.store.TransactionStateRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Past checkValidAM, which no store app passes here: the store app's answers, written to the
 * listener's Binder as it would write them, reach the functions' callbacks and events.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreServiceTest {
    /**
     * A blocking queue is used because answers may be dispatched on another thread; dropping
     * LOG_EVENT means each poll yields the callback's own event.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private Activity activity;
    private StoreService service;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HamiExtension().createContext("").setHost(activity, (code, level) -> {
            if (!code.equals(HamiEvent.LOG_EVENT)) events.add(code + " " + level);
        });
        service = new StoreService(activity);
    }

    @After
    public void tearDown() {
        // The service is destroyed after every test, so no task outlives it.
        service.destroy();
    }

    /**
     * send sets this field and answer uses it, so send must come before answer.
     */
    private IBinder listener;

    /** Sends the task to the store service and begins the store app's answer to its listener. */
    private Parcel send(StoreService.StoreTask task, String listenerName, int errorCode) {
        service.send(task);
        Intent intent = shadowOf(activity).getNextStartedService();
        // The intent has to target the store service class and carry the task's nonce, because the
        // reply is matched to it.
        assertEquals(Constants.AM_STORE_SERVICE, intent.getComponent().getClassName());
        assertEquals(task.mNonce, intent.getStringExtra(Constants.KEY_STRING_NONCE));
        listener = intent.getExtras().getBinder(Constants.KEY_BINDER_LISTENER);
        Parcel data = Parcel.obtain();
        // The token has to equal the descriptor the listener checks, which is this prefix plus the
        // listener's interface name.
        data.writeInterfaceToken("net.renvifen.hamiapps.am.store." + listenerName);
        // The error code is the first field after the token; 0 means success in these tests.
        data.writeInt(errorCode);
        return data;
    }

    private String answer(Parcel data) throws Exception {
        // Transaction code 1 is sent FLAG_ONEWAY with no reply Parcel, so the data can be recycled
        // right after.
        listener.transact(1, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();
        // poll returns null after 5 seconds if no event came, which fails the caller's assertion.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void productsReachTheCallback() throws Exception {
        StoreService.StoreTask task = service.productTask(new ProductRequest("n1", new String[] { "p1", "p9" }),
                new GetProductsInfo().new MyProductRequestCallback(null));
        Parcel data = send(task, "IProductRequestListener", 0);
        // The reply carries the products that were found, then the ids that were not (p9), then a
        // trailing int; only p1 appears in the JSON, as id, title and price.
        data.writeTypedArray(new Product[] { new Product("p1", "Gold", 30.0f) }, 0);
        data.writeStringArray(new String[] { "p9" });
        data.writeInt(0);
        assertEquals("PRODUCTS_LIST_SUCCESS [{\"id\":\"p1\",\"title\":\"Gold\",\"price\":30.0}]", answer(data));
    }

    @Test
    public void anErrorCodeReachesOnError() throws Exception {
        StoreService.StoreTask task = service.productTask(new ProductRequest("n1", new String[] { "p1" }),
                new GetProductsInfo().new MyProductRequestCallback(null));
        // The null arrays are still written so the Parcel keeps the layout the listener reads;
        // code 7 becomes PRODUCTS_LIST_ERROR with the nonce, the code and a message.
        Parcel data = send(task, "IProductRequestListener", 7);
        data.writeTypedArray(null, 0);
        data.writeStringArray(null);
        data.writeInt(0);
        assertEquals("PRODUCTS_LIST_ERROR {\"nonce\":\"n1\",\"code\":7,\"msg\":\"無法取得清單\"}", answer(data));
    }

    @Test
    public void transactionStateOneIsFoundAnyOtherNone() throws Exception {
        // State 1 maps to TRANSACTION_FOUND and 3 to TRANSACTION_NONE, with the state as the JSON
        // code; each pass sends a new task and so gets a new listener.
        for (int state : new int[] { 1, 3 }) {
            StoreService.StoreTask task = service.transactionStateTask(new TransactionStateRequest("n2", "t1", "r1"),
                    new ConfirmTranscation().new MyTransactionStateRequestCallback(null));
            Parcel data = send(task, "ITransactionStateRequestListener", 0);
            data.writeInt(state);
            assertEquals(state == 1
                    ? "TRANSACTION_FOUND {\"nonce\":\"n2\",\"code\":1,\"msg\":\"有效的狀態\"}"
                    : "TRANSACTION_NONE {\"nonce\":\"n2\",\"code\":3,\"msg\":\"已被refunded，屬於無效狀態的集合\"}",
                    answer(data));
        }
    }

    @Test
    public void restoredTransactionsReachTheCallback() throws Exception {
        StoreService.StoreTask task = service.restoreTask(new RestoreRequest("n3"),
                new RestoreTransaction().new MyRestoreRequestCallback(null));
        Parcel data = send(task, "IRestoreRequestListener", 0);
        // The constructor takes id, productId, quantity, date, receipt and refund date; the JSON
        // shows "r" as receipt and "u" as refundDueDate.
        data.writeTypedArray(new Transaction[] { new Transaction("t1", "p1", 1, "d", "r", "u") }, 0);
        data.writeInt(0);
        assertEquals("RESTORE_SUCCESS [{\"id\":\"t1\",\"productId\":\"p1\",\"quanity\":1,\"date\":\"d\","
                + "\"refundDueDate\":\"u\",\"receipt\":\"r\"}]", answer(data));
    }
}
