/*
 * Base for the Robolectric screen tests, which share static app state and so reset it around every
 * test. Before each class the station server is started on the port that Constant.BASE_URL names.
 * Before each test, reflection clears the singletons and the Constant fields are put back; after
 * each test the static player is released. Tests call startHome and then drive the views, using
 * idle, settle, waitFor and waitForItems to run queued work, while runServices hands service
 * intents to ServiceControllers kept per class.
 */
package com.belnolix.allooradios;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Service.ExoService;
import com.belnolix.allooradios.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stationserver.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the station server stand-in once, resets the app's shared state, starts
 * HomeActivityNew as the launcher does (it is never destroyed: its onDestroy ends the process) and
 * plays the part of Android's service host, which Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HomeActivityNew activity;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            // A BindException means the port is already taken, here by the server an earlier class
            // started in this JVM, so it is ignored.
            StationServer.start(18089, "stubs/station-server/stations.txt");
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    @Before
    public void resetState() throws Exception {
        for (String name : new String[]{"Preferences.FavouritePreference", "Preferences.MyPreference",
                "Preferences.MyStations_Preference", "Preferences.AdPreference", "Service.ExoService"}) {
            // Each listed class keeps a private static field named instance; setting it to null
            // drops the object kept from the previous test.
            Field field = Class.forName("com.belnolix.allooradios." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Constant.isplaying = false;
        Constant.isrecording = false;
        Constant.ARTIST = "";
        Constant.ALBUM = "";
        Constant.STATION_TITLE = "";
        Constant.GENRE_ID = "";
        Constant.STATION_LIST_TITLE = "";
        // Tests point these at unreachable servers. Rebuilding them from BASE_URL undoes that,
        // since they do not follow BASE_URL by themselves.
        Constant.POPULAR_STATIONS_URL = Constant.BASE_URL + "popular";
        Constant.CITIES_URL = Constant.BASE_URL + "cities";
        Constant.Radio_GENRE_STATIONS_URL = Constant.BASE_URL + "city/";
        HomeActivityNew.SLIDER_VALUE = 0;
    }

    @After
    public void stopPlayer() {
        // The player is static: each test releases the one it made.
        Robolectric.buildService(ExoService.class).create().destroy();
    }

    /** Serves one fixed answer from a server of the test's own; returns its URL. */
    protected static String serve(final String body) throws Exception {
        // A latch already at zero makes await return at once, so the answer is immediate.
        return serve(body, new CountDownLatch(0));
    }

    /** Like serve(body), but each answer waits until release is counted down. */
    protected static String serve(final String body, final CountDownLatch release) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL carries; each call
        // starts a separate server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Blocks this server thread until the test counts the latch down, which holds
                    // the request open; an interrupt fails the exchange as an IOException.
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The length is in bytes, not characters: a body of "é" sends 2.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the station server answers at that path. */
    protected static String fetch(String path) throws Exception {
        // The \A delimiter makes the whole body one token; an empty body makes next throw
        // NoSuchElementException.
        Scanner scanner = new Scanner(new URL(Constant.BASE_URL + path).openStream(), "UTF-8").useDelimiter("\\A");
        return scanner.next();
    }

    /** The station server's requests from that count on; a copy, as its threads add while a test reads. */
    protected static List<String> requestsSince(int before) {
        // before must not exceed the current count; for example, before 5 with 7 requests gives
        // the last 2.
        List<String> all = new ArrayList<>(StationServer.requests);
        return all.subList(before, all.size());
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test by name when no attached fragment has that type; otherwise the first
        // match is returned.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A view of the player panel (some of its ids stand in the lists too). */
    protected static <T extends View> T panel(int id) {
        // Searching only the layout's second child finds the panel's copy of an id rather than one
        // in a list row.
        return HomeActivityNew.slidingUpPanelLayout.getChildAt(1).findViewById(id);
    }

    protected static void tap(RecyclerView recyclerView, int position) {
        // The holder is null unless the list has been laid out, as waitForItems does. The idle
        // then runs the work the click posted.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected HomeActivityNew startHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belnolix.allooradios");
        // Checks that the manifest's launcher entry is this activity, then starts it through that
        // same intent; setup takes it through create, start and resume.
        assertEquals(HomeActivityNew.class.getName(), launch.getComponent().getClassName());
        ActivityController<HomeActivityNew> controller = Robolectric.buildActivity(HomeActivityNew.class, launch).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player panel's slide run to its end; Robolectric draws no frames, so this does. */
    protected static void settlePanel() {
        settle(HomeActivityNew.slidingUpPanelLayout);
    }

    protected static void settle(View view) {
        // 120 frames of 16 ms advance about 1.9 s of looper time, with computeScroll moving the
        // view's scroller each frame.
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time. The sleep lets network threads post their answers, and
        // idle runs them.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static void waitForItems(final RecyclerView recyclerView, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == count;
            }
        });
        // A fixed 1080 by 4000 pixel layout creates the view holders that tap and name look up;
        // rows that fall below 4000 pixels get none.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
    }

    /** Delivers the started and stopped service intents to the services, as Android would. */
    @SuppressWarnings("unchecked")
    protected void runServices() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                // One controller per service class, reused for later starts, so a second start
                // reaches the same instance, as on a device.
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        while ((intent = app.getNextStoppedService()) != null) {
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
                // A stop for a class with no controller is ignored. The break leaves the loop
                // right after the removal, before the map's iterator is used again.
                if (entry.getKey().getName().equals(intent.getComponent().getClassName())) {
                    entry.getValue().destroy();
                    services.remove(entry.getKey());
                    break;
                }
            }
        }
        idle();
    }
}
