import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the AIR runtime's part for one call of an extension function, with Android
 * under Robolectric. mvn -B -q test -Dtest=AirHost -Dfn=SayHello [-Dargs='a|#2'] [-Dane=class]
 * Prints the returned value, then each status event as "CODE level".
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    @Test
    public void run() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // The class name comes from -Dane. The class needs an accessible no-argument constructor.
        FREExtension extension = (FREExtension) Class.forName(
                System.getProperty("ane", "com.fenvira.util.ane.hami.HamiExtension")).getDeclaredConstructor().newInstance();
        extension.initialize();
        FREContext context = extension.createContext("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.stream = System.out;
        // Events are queued rather than printed, so they come out after the returned value.
        context.setHost(activity, (code, level) -> events.add(code + " " + level));

        // Arguments are split on "|". One that starts with "#" becomes an int, so 'a|#2' gives the
        // string "a" and the number 2.
        String[] given = System.getProperty("args", "").split("\\|");
        // Splitting an empty string gives one empty element, so a missing -Dargs means no
        // arguments rather than one empty string.
        FREObject[] args = new FREObject[given[0].isEmpty() ? 0 : given.length];
        for (int i = 0; i < args.length; i++)
            args[i] = given[i].startsWith("#") ? FREObject.newObject(Integer.parseInt(given[i].substring(1)))
                    : FREObject.newObject(given[i]);
        // An -Dfn that is not in the map gives a null function and fails with
        // NullPointerException.
        FREObject result = context.getFunctions().get(System.getProperty("fn")).call(context, args);
        System.out.println(result == null ? "null" : result.getAsString());

        // Android's part: start what the call asked for
        Intent intent;
        // Starts each activity the call asked the host activity to start, until none is left.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup();

        // the store's answers come from a background thread, within its 10 s timeout
        long deadline = System.currentTimeMillis() + 10000;
        String event;
        // Each wait is at most 2 s, so output ends 2 s after the last event or at the 10 s
        // deadline. Once the deadline has passed, the wait is not positive and poll returns at
        // once.
        while ((event = events.poll(Math.min(2000, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null)
            System.out.println(event);
    }
}
