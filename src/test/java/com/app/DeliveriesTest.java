/*
 * Checks, through Robolectric screens and a test server reached with call(), how tomorrow's and
 * later deliveries are shown and changed. The calendar, the coming-tomorrow list and the tabbed
 * carousel (com.app.comingtmrw.Test) each start after signedInCustomer and weeklySubscription set
 * up the data. A static helper waits until the screen has loaded, and other tests reuse these
 * helpers. Each change made on screen is then read back from the server by date. The checks use
 * the weekday quantity fields, the "flag" field, and the carousel's JSON lists saved in prefs().
 */
package com.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.calander.CalendarActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.subscription.Subscription;
import com.app.wallet.Wallet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery calendar, coming tomorrow, and the tomorrow carousel. */
public class DeliveriesTest extends AppTestBase {
    /**
     * Lowercase weekday names starting on Sunday, used as JSON field names on subscriptions;
     * weekdayOf(n) gives the index into this array for the date n days from today.
     */
    static final String[] WEEKDAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * Starts the calendar and waits until the list has rows or the no_data view is visible, so
     * callers can read the adapter without racing the load.
     */
    static CalendarActivity calendar() {
        CalendarActivity screen = start(CalendarActivity.class);
        ListView rows = screen.findViewById(R.id.bookings_listview);
        waitFor("the day's deliveries", () -> rows.getAdapter().getCount() > 0 || visible(screen, R.id.no_data));
        return screen;
    }

    /** Tomorrow's delivered quantity of the subscription, as the server has it now. */
    JSONObject tomorrowsDelivery() throws Exception {
        // Reads the first subscription for customer 1 on day(1); tests read the weekday field
        // named by WEEKDAYS[weekdayOf(1)] for the quantity, or "flag".
        return call("GET", "subscriptions/get-subscriptions-by-customers-id-and-date/consumer_id/1/date/" + day(1), null).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void calendarSelectsTomorrowAndListsEachDatesDeliveries() throws Exception {
        // onlyOn(1, "2") gives a quantity of 2 only on tomorrow's weekday, and the last number
        // given to signedInCustomer is used as the wallet balance (500 here).
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(1, "2"));
        CalendarActivity screen = calendar();
        MaterialCalendarView view = screen.findViewById(R.id.calendarView);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(CalendarDay.from(tomorrow), view.getSelectedDate());
        ListView rows = screen.findViewById(R.id.bookings_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("2", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_order_quantity)).getText().toString());
        // Moves on to the day after tomorrow, which has no quantity in this plan, so the list must
        // switch to no_data.
        tomorrow.add(Calendar.DATE, 1);
        screen.onDateSelected(view, CalendarDay.from(tomorrow), true);
        waitFor("no deliveries", () -> visible(screen, R.id.no_data));
    }

    @Test
    public void calendarChangeIsSentWhenTheWalletCoversIt() throws Exception {
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(1, "2"));
        CalendarActivity screen = calendar();
        ListView rows = screen.findViewById(R.id.bookings_listview);
        // Plus on the single row asks for the quantity to go from 2 to 3; the positive choice in
        // the next alert sends it.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_plus).performClick();
        tap(alertShown("the change choice"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delivery updated successfully", alertMessage(alertShown("the success dialog")));
        // 2 + 1 = 3 is stored on tomorrow's weekday.
        assertEquals("3", tomorrowsDelivery().getString(WEEKDAYS[weekdayOf(1)]));
    }

    @Test
    public void calendarChangeGoesToTheDatePicked() throws Exception {
        String[] days = onlyOn(3, "1");
        // Tomorrow keeps 2 and three days ahead has 1, so each date holds a different value and a
        // change sent to the wrong date would show.
        days[weekdayOf(1)] = "2";
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), days);
        CalendarActivity screen = calendar();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 3);
        screen.onDateSelected(screen.findViewById(R.id.calendarView), CalendarDay.from(later), true);
        ListView rows = screen.findViewById(R.id.bookings_listview);
        waitFor("the date's deliveries", () -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_plus).performClick();
        tap(alertShown("the change choice"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delivery updated successfully", alertMessage(alertShown("the success dialog")));
        JSONObject picked = call("GET", "subscriptions/get-subscriptions-by-customers-id-and-date/consumer_id/1/date/" + day(3), null).getJSONArray("data").getJSONObject(0);
        // The picked date goes from 1 to 2, while tomorrow still reads its own 2, untouched.
        assertEquals("2", picked.getString(WEEKDAYS[weekdayOf(3)]));
        assertEquals("2", tomorrowsDelivery().getString(WEEKDAYS[weekdayOf(1)]));
    }

    @Test
    public void calendarChangeReportsAFailedPartEvenWhenTheRestIsSaved() throws Exception {
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(1, "2"));
        ListView first = calendar().findViewById(R.id.bookings_listview);
        first.getAdapter().getView(0, null, first).findViewById(R.id.product_plus).performClick();
        tap(alertShown("the change choice"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delivery updated successfully", alertMessage(alertShown("the success dialog")));
        // The first change succeeded; from here on breakCalls fails the subscription-updates/post
        // call, so the second change is only partly saved.
        breakCalls(false, "subscription-updates/post");
        ListView rows = calendar().findViewById(R.id.bookings_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_plus).performClick();
        // The negative choice is taken this time, and the screen still has to report the failed
        // post.
        tap(alertShown("the change choice"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Some Error Occurred", alertMessage(alertShown("the result")));
    }

    @Test
    public void aDeviceInAnotherLanguageStillReadsTheDayCounts() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        weeklySubscription(user, day(0), onlyOn(1, "2"));
        Locale english = Locale.getDefault();
        // A French default locale changes how numbers and dates are formatted by default, so day
        // counts must still parse; the finally block restores the old default so later tests are
        // unaffected.
        Locale.setDefault(Locale.FRENCH);
        try {
            ListView rows = calendar().findViewById(R.id.bookings_listview);
            assertEquals(1, rows.getAdapter().getCount());
            ListView subscriptions = start(Subscription.class).findViewById(R.id.listView);
            waitFor("the subscriptions", () -> subscriptions.getAdapter().getCount() == 1);
            ProductsCartTest.addToCart(1, 1);
            ProductsCartTest.cartScreen().findViewById(R.id.confirm).performClick();
            assertEquals("Your order has been placed successfully", alertMessage(alertShown("the success dialog")));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void calendarChangeWithTooLowBalanceOpensWalletAndSendsNothing() throws Exception {
        // A balance of 10 is too low for the change, so the wallet prompt must appear instead of
        // an update.
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 10), day(0), onlyOn(1, "2"));
        CalendarActivity screen = calendar();
        ListView rows = screen.findViewById(R.id.bookings_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_minus).performClick();
        tap(alertShown("the change choice"), DialogInterface.BUTTON_POSITIVE);
        // The low-balance dialog is told apart from the earlier choice alert by its cancel view.
        waitFor("the low-balance dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(Wallet.class.getName(), nextScreen().getComponent().getClassName());
        // flag stays false on the server, which shows no update was sent after going to the
        // wallet.
        assertEquals(false, tomorrowsDelivery().getBoolean("flag"));
    }

    /**
     * Waits for either the filled layout or the empty layout, because which one appears depends on
     * the server data.
     */
    static ComingTommarow comingTomorrow() {
        ComingTommarow screen = start(ComingTommarow.class);
        waitFor("tomorrow's deliveries", () -> visible(screen, R.id.layout_main) || visible(screen, R.id.empty_cart_layout));
        return screen;
    }

    @Test
    public void comingTomorrowListsDeliveriesWithTheTime() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        weeklySubscription(user, day(0), onlyOn(1, "1"));
        // Tomorrow's delivery time id "2" is stored; "07:00" is expected because ExtrasTest shows
        // id 2 as the 07:00 AM - 08:00 AM slot.
        call("POST", "delivery-preferences/add-delivery-preferences", new JSONObject().put("customer_id", user.getString("customer_id"))
                .put("deliver_through", "Keep in Bag").put(WEEKDAYS[weekdayOf(1)] + "_dt_id", "2").toString());
        ComingTommarow screen = comingTomorrow();
        ListView rows = screen.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("07:00", ((TextView) screen.findViewById(R.id.hour)).getText().toString());
    }

    @Test
    public void nothingComingTomorrowSaysSo() throws Exception {
        // onlyOn(2, "1") only delivers the day after tomorrow, so tomorrow has nothing.
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(2, "1"));
        ComingTommarow screen = comingTomorrow();
        assertEquals("You do not have any item coming to you tomorrow.", ((TextView) screen.findViewById(R.id.cart_emtpy_text)).getText().toString());
    }

    @Test
    public void tomorrowsScreensSayWhenTheyCannotLoad() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        serverUnreachable();
        // The error dialog is dismissed first so that the carousel's own error dialog is the next
        // one checked.
        comingTomorrow();
        android.app.AlertDialog error = alertShown("the error dialog");
        assertEquals("Some Error Occurred", alertMessage(error));
        tap(error, DialogInterface.BUTTON_POSITIVE);
        start(com.app.comingtmrw.Test.class);
        assertEquals("Some Error Occurred", alertMessage(alertShown("the carousel's error dialog")));
    }

    @Test
    public void tomorrowsDeliveryIsChangedThenCancelled() throws Exception {
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(1, "1"));
        ComingTommarow screen = comingTomorrow();
        ListView rows = screen.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.product_plus).performClick();
        tap(alertShown("the change choice"), DialogInterface.BUTTON_POSITIVE);
        waitFor("the change", () -> "Delivery updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // flag turns true on the server once the change is saved.
        assertTrue(tomorrowsDelivery().getBoolean("flag"));
        row.findViewById(R.id.delete_icon).performClick();
        // A fresh row is built from the adapter on each poll so the check reads the adapter's
        // current quantity rather than the row built before the cancel.
        waitFor("the cancel", () -> "0".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.product_order_quantity)).getText().toString()));
        assertEquals("0", tomorrowsDelivery().getString(WEEKDAYS[weekdayOf(1)]));
        // Back must finish with RESULT_OK, which lets the caller know something changed.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The carousel's page whose list holds the rows, once it is on screen. */
    static ListView carouselPage(ViewPager pager, int rows) {
        // A one-slot array lets the lambda hand the found list back, since a lambda cannot assign
        // a local variable. Only a page whose adapter has exactly the requested row count and
        // whose rows are on screen is accepted; other pages the pager keeps alive are skipped.
        ListView[] found = new ListView[1];
        waitFor("a page of " + rows, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView page = pager.getChildAt(i).findViewById(R.id.listView);
                if (page != null && page.getAdapter() != null && page.getAdapter().getCount() == rows && rowsOnScreen(page)) {
                    found[0] = page;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static ViewPager carousel() {
        com.app.comingtmrw.Test screen = start(com.app.comingtmrw.Test.class);
        // The pager is created only after the load, so its existence is the ready signal.
        waitFor("the carousel", () -> screen.findViewById(R.id.pager) != null);
        return screen.findViewById(R.id.pager);
    }

    @Test
    public void carouselSplitsTomorrowIntoOneTimeAndSubscription() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        weeklySubscription(user, day(0), onlyOn(1, "2"));
        ViewPager pager = carousel();
        assertEquals("One Time", pager.getAdapter().getPageTitle(0).toString());
        // The subscription items for tomorrow are also saved as a JSON array in prefs, one entry
        // for the one weekly plan.
        assertEquals(1, new JSONArray(prefs().getString("subscription_coming_tmrw", "")).length());
        pager.setCurrentItem(1);
        ListView page = carouselPage(pager, 1);
        // The text is built from the product name and tomorrow's quantity of 2.
        assertEquals("Full Cream Milk 500 ml x 2", ((TextView) page.getChildAt(0)).getText().toString());
        com.app.comingtmrw.Test screen = (com.app.comingtmrw.Test) pager.getContext();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void carouselRecreatedWhileLoadingStillOpens() throws Exception {
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 500), day(0), onlyOn(1, "2"));
        CountDownLatch loading = new CountDownLatch(1);
        // The serial executor runs one task at a time, so tasks that the screen queues on it wait
        // behind this blocker; this keeps the load pending while the screen is recreated.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ActivityController<com.app.comingtmrw.Test> screen = Robolectric.buildActivity(com.app.comingtmrw.Test.class).setup();
        screen.recreate();
        // The blocker is released only after recreate, so the load finishes after the first screen
        // was torn down, and the new screen must still open the pager.
        loading.countDown();
        waitFor("the carousel", () -> screen.get().findViewById(R.id.pager) != null);
        ViewPager pager = screen.get().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        carouselPage(pager, 1);
    }

    @Test
    public void carouselOpenedAgainListsEachDeliveryOnce() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        weeklySubscription(user, day(0), onlyOn(1, "1"));
        oneTimeOrder(user, "101", "1002", "2");
        carousel();
        // Opening the carousel a second time must not add the same one-time order to the saved
        // list again; the length stays at 1.
        ViewPager again = carousel();
        assertEquals(1, new JSONArray(prefs().getString("one_time_coming_tmrw", "")).length());
        carouselPage(again, 1);
    }
}
