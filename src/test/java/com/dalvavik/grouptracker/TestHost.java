package com.dalvavik.grouptracker;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.dalvavik.grouptracker.util.AppSingleton;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app in tests: the stub API server, SERVER pointed at it, Picasso's provider. */
public final class TestHost {

    private static StubApiServer server;
    private static HttpServer failing;
    private static final List<String> asked = new CopyOnWriteArrayList<>();

    private TestHost() {
    }

    /** Starts a fresh stub server, signs in as the given visitor ("-1" for nobody) and resets the app's singleton. */
    public static Context start(String userId) throws Exception {
        stop();
        server = StubApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SERVER", server.getBaseUrl()).putString("USERID", userId).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return context;
    }

    public static void stop() throws Exception {
        Field field = AppSingleton.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppSingleton singleton = (AppSingleton) field.get(null);
        if (singleton != null) {
            Field queue = AppSingleton.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(singleton)).stop();
            field.set(null, null);
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    /** Points SERVER at a server that answers every request with this status and text, as a failing one would. */
    public static void answer(int status, String text) throws IOException {
        asked.clear();
        if (failing != null) {
            failing.stop(0);
        }
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String request = body.hasNext() ? body.next() : "";
            byte[] reply = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            asked.add(request);
        });
        failing.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SERVER", "http://127.0.0.1:" + failing.getAddress().getPort()).commit();
    }

    /** The bodies of the requests that answer's server has replied to, in order. */
    public static List<String> asked() {
        return asked;
    }

    /** Runs the main looper until the condition holds, as replies land there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Lets pending replies land when there is nothing to wait for. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
