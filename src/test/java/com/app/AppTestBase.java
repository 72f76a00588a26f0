package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.app.library.HostUrl;
import com.app.stubserver.DairyServer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement in stubs/, which starts once
 * on a loopback port and is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DairyServer server;

    @Before
    public void startServer() throws Exception {
        server = DairyServer.shared();
        server.reset();
        System.setProperty("hostUrl", server.url());
        HostUrl.apiUrl3 = server.url();
    }

    private HttpServer front;

    @After
    public void stopFront() {
        if (front != null) {
            front.stop(0);
        }
    }

    /** Points the app at a closed loopback port, as when the server can't be reached. */
    protected static void serverUnreachable() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            HostUrl.apiUrl3 = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /**
     * Points the app at a server in front of the replacement that hands every call on, but for
     * calls whose path starts with one of the paths: their connection is dropped with no answer,
     * or (dropped false) they get a plain-text error page with status 500.
     */
    protected void breakCalls(boolean dropped, String... paths) throws IOException {
        front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString().substring(1);
            byte[] answer = "Server error".getBytes(StandardCharsets.UTF_8);
            int status = 500;
            if (java.util.Arrays.stream(paths).noneMatch(path::startsWith)) {
                HttpURLConnection call = (HttpURLConnection) new URL(server.url() + path).openConnection();
                call.setRequestMethod(exchange.getRequestMethod());
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    call.setDoOutput(true);
                    call.getOutputStream().write(body);
                }
                status = call.getResponseCode();
                answer = (status < 400 ? call.getInputStream() : call.getErrorStream()).readAllBytes();
            } else if (dropped) {
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        front.start();
        HostUrl.apiUrl3 = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app started, waiting for it. */
    protected static Intent nextScreen() {
        final Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> {
            Intent started;
            while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next[0] = started;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    protected static AlertDialog alertShown(String what) {
        waitFor(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog button (BUTTON_POSITIVE, BUTTON_NEGATIVE) and lets its handler run. */
    protected static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String alertMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The view as a user sees it: shown, and laid out with a height. */
    protected static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getHeight() > 0;
    }

    /** A list's first row is on screen. */
    protected static boolean rowsOnScreen(android.widget.AdapterView<?> list) {
        return onScreen(list) && onScreen(list.getChildAt(0));
    }

    /** Calls the server as a plain client would; answers the parsed body. */
    protected JSONObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        boolean ok = connection.getResponseCode() < 400;
        return new JSONObject(new String((ok ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The server's settings stored as the splash stores them. */
    protected void settingsStored() throws Exception {
        prefs().edit().putString("local_url", call("POST", "settings/get-setting", "{}").getJSONObject("data").toString()).commit();
    }

    /**
     * A registered customer at the location, signed up through the server's own sign-in calls,
     * with the wallet credited, and stored as the app's sign-in as OtpActivity stores it.
     */
    protected JSONObject signedInCustomer(String phone, String regionId, String locationId, double wallet) throws Exception {
        call("POST", "users/otp-generate", "{\"phone\":\"" + phone + "\"}");
        String code = server.lastSmsTo(phone)[2].replaceAll("\\D", "");
        JSONObject verified = call("POST", "users/otp-verification", "{\"phone\":\"" + phone + "\",\"customer_otp\":\"" + code + "\"}").getJSONObject("data");
        JSONObject profile = new JSONObject().put("customer_id", verified.getString("customer_id")).put("customer_name", "Meera Das")
                .put("region_id", regionId).put("location_id", locationId).put("customer_address", "12 Rose Street")
                .put("phone", phone).put("email_id", "meera@example.com");
        JSONObject user = call("POST", "users/users-updated", profile.toString()).getJSONObject("data");
        if (wallet > 0) {
            server.creditWallet(user.getString("customer_id"), wallet, "Cash collected");
            user = server.customerByPhone(phone);
        }
        prefs().edit().putString("user-login", user.toString()).commit();
        return user;
    }

    /**
     * A weekly subscription of the full cream milk (package 1011, 32 a day) with the day counts
     * Sunday to Saturday, placed through the server as the cart places it.
     */
    protected JSONObject weeklySubscription(JSONObject user, String startDate, String... days) throws Exception {
        String[] names = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        JSONObject item = new JSONObject().put("product_id", "102").put("product_package_id", "1011").put("product_qnt", "1")
                .put("repeat_weekly", true).put("alternate_day", false).put("qty", "0").put("start_date", startDate);
        for (int i = 0; i < 7; i++) {
            item.put(names[i], days[i]);
        }
        placeOrder(user, new org.json.JSONArray().put(item), new org.json.JSONArray());
        return server.subscriptions().get(server.subscriptions().size() - 1);
    }

    /** The day offset days from today as "yyyy-MM-dd" and its weekday index, Sunday 0. */
    protected static String day(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(c.getTime());
    }

    protected static int weekdayOf(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, offset);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Day counts Sunday to Saturday with count on the weekday offset days from today, 0 elsewhere. */
    protected static String[] onlyOn(int offset, String count) {
        String[] days = {"0", "0", "0", "0", "0", "0", "0"};
        days[weekdayOf(offset)] = count;
        return days;
    }

    /** A one-time order for tomorrow, placed through the server as the cart places it. */
    protected void oneTimeOrder(JSONObject user, String productId, String packageId, String quantity) throws Exception {
        JSONObject item = new JSONObject().put("product_id", productId).put("product_package_id", packageId).put("qty", quantity)
                .put("start_date", day(1).replace('-', '/')).put("subscription_type", "O");
        placeOrder(user, new org.json.JSONArray(), new org.json.JSONArray().put(item));
    }

    protected void placeOrder(JSONObject user, org.json.JSONArray subscriptions, org.json.JSONArray oneTime) throws Exception {
        JSONObject order = new JSONObject().put("customer_id", user.getString("customer_id"))
                .put("cartItems", new JSONObject().put("s_items", subscriptions).put("o_items", oneTime));
        call("POST", "subscriptions/add-subscriptions", order.toString());
    }
}
