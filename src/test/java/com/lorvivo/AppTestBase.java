package com.lorvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivo.server.SchoolServer;
import com.sun.net.httpserver.HttpServer;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the school's server stand-in and drives the app's screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SchoolServer.start(port());
    }

    private int port() throws Exception {
        Properties rest = new Properties();
        rest.load(context.getAssets().open("rest.properties"));
        return new URL(rest.getProperty("MainUrl")).getPort();
    }

    /** Stops the stand-in and answers every request on its port with 200 and an HTML page. */
    protected HttpServer htmlServer() throws Exception {
        SchoolServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(port()), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores what a finished sign-in stores for the child with this id. */
    protected void signedIn(String studentIds, String userId) {
        AppPrefrece appPrefrece = new AppPrefrece(context);
        appPrefrece.setMultiStudId(studentIds);
        appPrefrece.setUserId(userId);
        appPrefrece.setLogin(false);
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that this one started, from the Intent that it started it with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = nextScreen(from);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("opened " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen that this one started, skipping system requests such as permissions. */
    protected static Intent nextScreen(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
