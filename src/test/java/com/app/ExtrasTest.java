/*
 * Checks the extra screens against the test server: delivery preferences, the milkman screen,
 * vendor details, invoice mailing, cash pick-up requests and bottle returns. Preference tests go
 * through preferences(), pickSlot() and save(). pickSlot opens the slot dialog, and save waits for
 * the confirming toast. Each test then reads the stored preferences back with savedPreferences().
 * In that data, slot position 0 shows as 06:00 AM - 07:00 AM and is stored as id "1", and position
 * 1 shows as 07:00 AM - 08:00 AM and is stored as id "2". Mails the screens send are read from
 * server.mails.
 */
package com.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.extra.CashCollection;
import com.app.extra.MilkMan;
import com.app.extra.PreferenceActivity;
import com.app.extra.SendInvoice;
import com.app.extra.VendorDetailsActivity;
import com.app.ordershistroy.OrderHistroy;
import com.app.ReverseLogistics.ReverseLogisticsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery preferences, my milkman, vendor details, invoice, cash pick-up, bottle returns. */
public class ExtrasTest extends AppTestBase {

    static PreferenceActivity preferences() {
        PreferenceActivity screen = start(PreferenceActivity.class);
        waitFor("the preferences", () -> visible(screen, R.id.main_layout));
        return screen;
    }

    /**
     * Returns the whole response, so tests can read either data or meta.code (409 when nothing is
     * stored).
     */
    JSONObject savedPreferences(String customerId) throws Exception {
        return call("GET", "delivery-preferences/get-delivery-preferences?customer_id=" + customerId, null);
    }

    /** Taps the view that opens the slot picker and picks the slot at that position. */
    static void pickSlot(PreferenceActivity screen, int opener, int slot) {
        // The opener must show the slot dialog, which becomes the latest dialog; the list row is
        // made through the adapter and clicked at that position with the position also used as the
        // id.
        screen.findViewById(opener).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.del_today_lv);
        list.performItemClick(list.getAdapter().getView(slot, null, list), slot, slot);
    }

    static void save(PreferenceActivity screen) {
        // The toast is cleared first so the wait cannot match a toast left from an earlier save.
        ShadowToast.reset();
        screen.findViewById(R.id.submit_txt).performClick();
        waitFor("the save", () -> "Delivery preferences saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void preferenceIsChosenAndSaved() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        PreferenceActivity screen = preferences();
        // With nothing stored, the screen reports that no preferences are set when it opens.
        assertEquals("Delivery Preferences Not Set", ShadowToast.getTextOfLatestToast());
        pickSlot(screen, R.id.set_Time, 1);
        save(screen);
        // No delivery option was picked, so the stored option is "No Preference".
        assertEquals("No Preference", savedPreferences(customerId).getJSONObject("data").getString("deliver_through"));
        screen.findViewById(R.id.sound4).performClick();
        save(screen);
        JSONObject saved = savedPreferences(customerId).getJSONObject("data");
        // Slot position 1 applies to every day in the single-time mode; Friday is checked as one
        // of them and holds id "2".
        assertEquals("2", saved.getString("friday_dt_id"));
        assertEquals("Keep in Bag", saved.getString("deliver_through"));
    }

    @Test
    public void savedDaysAreShownEvenAfterADaySavedAsNull() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        // Tuesday is stored as JSON null among set days, so the screen must not stop at it when
        // filling in the days after it.
        call("POST", "delivery-preferences/add-delivery-preferences", new JSONObject().put("customer_id", customerId)
                .put("deliver_through", "In Hand Delivery").put("monday_dt_id", "1").put("tuesday_dt_id", JSONObject.NULL)
                .put("wednesday_dt_id", "2").put("thursday_dt_id", "1").put("friday_dt_id", "1").put("saturday_dt_id", "1").put("sunday_dt_id", "1").toString());
        PreferenceActivity screen = preferences();
        waitFor("the saved days", () -> ((CheckBox) screen.findViewById(R.id.customizecb)).isChecked());
        // Wednesday's id "2" shows as the 07:00 AM - 08:00 AM slot, even though Tuesday before it
        // is null.
        assertEquals("07:00 AM - 08:00 AM", ((TextView) screen.findViewById(R.id.w_day_count)).getText().toString());
        // sound2 is the radio button for the stored "In Hand Delivery".
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.sound2)).isChecked());
    }

    @Test
    public void daysLeftBlankDoNotHideTheLaterDays() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        PreferenceActivity first = preferences();
        // Ticks customize so that each day gets its own slot; only Monday (position 1) and
        // Thursday (position 0) are set.
        first.findViewById(R.id.customizecb).performClick();
        pickSlot(first, R.id.m_day_count, 1);
        pickSlot(first, R.id.th_day_count, 0);
        save(first);
        PreferenceActivity again = preferences();
        TextView thursday = again.findViewById(R.id.th_day_count);
        // Thursday shows position 0 after reopening, although the days between Monday and Thursday
        // were left blank.
        waitFor("Thursday's time", () -> "06:00 AM - 07:00 AM".equals(thursday.getText().toString()));
        assertEquals("07:00 AM - 08:00 AM", ((TextView) again.findViewById(R.id.m_day_count)).getText().toString());
        save(again);
        // Saving again without changes keeps Thursday at id "1".
        assertEquals("1", savedPreferences(customerId).getJSONObject("data").getString("thursday_dt_id"));
    }

    @Test
    public void savedSingleTimeIsShownAndKept() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        PreferenceActivity first = preferences();
        pickSlot(first, R.id.set_Time, 1);
        save(first);
        PreferenceActivity again = preferences();
        TextView time = again.findViewById(R.id.set_Time);
        // The saved slot must be both in the text and on screen before saving again.
        waitFor("the saved time", () -> "07:00 AM - 08:00 AM".equals(time.getText().toString()) && onScreen(time));
        save(again);
        // Saving the reopened screen keeps id "2" for Monday.
        assertEquals("2", savedPreferences(customerId).getJSONObject("data").getString("monday_dt_id"));
    }

    @Test
    public void customizeWithNoDaySetAsksForATime() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        PreferenceActivity screen = preferences();
        screen.findViewById(R.id.customizecb).performClick();
        screen.findViewById(R.id.submit_txt).performClick();
        // Customize with no day filled is refused with a toast, and the 409 below shows nothing
        // was stored.
        assertEquals("Select Time.", ShadowToast.getTextOfLatestToast());
        assertEquals(409, savedPreferences(customerId).getJSONObject("meta").getInt("code"));
        screen.findViewById(R.id.customizecb).performClick();
        // Unticking customize falls back to the first slot, which saves as id "1".
        assertEquals("06:00 AM - 07:00 AM", ((TextView) screen.findViewById(R.id.set_Time)).getText().toString());
        save(screen);
        assertEquals("1", savedPreferences(customerId).getJSONObject("data").getString("monday_dt_id"));
    }

    @Test
    public void milkmanScreenShowsProfileCountsAndUpdatesAfterEdit() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        // Seven "1"s give delivery on every weekday, and the 500 balance is what wallet_count must
        // show.
        weeklySubscription(user, day(0), "1", "1", "1", "1", "1", "1", "1");
        settingsStored();
        MilkMan screen = start(MilkMan.class);
        waitFor("the counts", () -> "500".equals(((TextView) screen.findViewById(R.id.wallet_count)).getText().toString()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.subscription_count)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.name_user)).getText().toString());
        android.widget.ImageView milkman = screen.findViewById(R.id.user_image);
        waitFor("the milkman's picture", () -> milkman.getDrawable() != null && shadowOf(milkman.getDrawable()).getCreatedFromResId() == R.mipmap.user_square);
        screen.findViewById(R.id.call_milkman_btn).performClick();
        assertEquals("tel:18001234567", shadowOf(app()).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.order_count).performClick();
        assertEquals(OrderHistroy.class.getName(), nextScreen().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.edit_profile));
        Intent edit = nextScreen();
        assertEquals(UserDetail.class.getName(), edit.getComponent().getClassName());
        assertEquals("MilkMan", edit.getStringExtra("screen"));
        // The stored login is changed before the result comes back, so the new name proves the
        // screen reloads the profile on RESULT_OK.
        prefs().edit().putString("user-login", user.put("customer_name", "Meera Iyer").toString()).commit();
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", ""));
        assertEquals("Meera Iyer", ((TextView) screen.findViewById(R.id.name_txt)).getText().toString());
    }

    @Test
    public void vendorDetailsShowVendorAndMilkmanWithContacts() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        VendorDetailsActivity screen = start(VendorDetailsActivity.class, new Intent(app(), VendorDetailsActivity.class).putExtra("vendor_id", "1"));
        waitFor("the vendor", () -> "Meadowvale Dairy North".equals(((TextView) screen.findViewById(R.id.name_txt)).getText().toString()));
        assertEquals("4 Mill Lane, Industrial Estate, North City, Green State", ((TextView) screen.findViewById(R.id.location)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.name_user)).getText().toString());
        android.widget.ImageView milkman = screen.findViewById(R.id.user_image);
        waitFor("the milkman's picture", () -> milkman.getDrawable() != null && shadowOf(milkman.getDrawable()).getCreatedFromResId() == R.mipmap.user_square);
        screen.findViewById(R.id.call_ll).performClick();
        assertEquals("tel:18001234567", shadowOf(app()).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.email_ll).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The mail goes out through a chooser, and the address is the scheme-specific part of the
        // data on the wrapped intent.
        assertEquals("north@meadowvale.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void invoiceIsCheckedAndSentToTheEmail() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        oneTimeOrder(user, "201", "2001", "1");
        JSONObject order = call("GET", "orders/order-by-customer-id?customer_id=" + user.getString("customer_id") + "&page=0", null).getJSONArray("data").getJSONObject(0);
        SendInvoice screen = start(SendInvoice.class, new Intent(app(), SendInvoice.class).putExtra("data", order.getString("order_id")).putExtra("single_json", order.toString()));
        EditText email = screen.findViewById(R.id.email_edt);
        // The email field starts with the customer's address.
        assertEquals("meera@example.com", email.getText().toString());
        email.setText("");
        screen.findViewById(R.id.send_invoice_ll).performClick();
        email.setText("meera@");
        screen.findViewById(R.id.send_invoice_ll).performClick();
        // Both the blank and the half-typed address are refused, so no mail reaches the server.
        assertTrue(server.mails.isEmpty());
        email.setText("accounts@example.com");
        screen.findViewById(R.id.send_invoice_ll).performClick();
        android.app.AlertDialog sent = alertShown("the sent dialog");
        assertEquals("Invoice Sent Successfully", alertMessage(sent));
        tap(sent, DialogInterface.BUTTON_POSITIVE);
        // Confirming the sent dialog closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("accounts@example.com", server.mails.get(0).getString("to"));
    }

    @Test
    public void cashPickUpIsRequestedWithinTheNextSixDays() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        CashCollection screen = start(CashCollection.class, new Intent(app(), CashCollection.class).putExtra("email", "meera@example.com").putExtra("amount", "600"));
        // The screen is ready once the time-slot spinner holds both slots from the server.
        waitFor("the time slots", () -> ((android.widget.Spinner) screen.findViewById(R.id.spinner)).getAdapter() != null
                && ((android.widget.Spinner) screen.findViewById(R.id.spinner)).getAdapter().getCount() == 2);
        screen.findViewById(R.id.date_set).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long range = picker.getDatePicker().getMaxDate() - picker.getDatePicker().getMinDate();
        // The picker spans six days, from minimum to maximum date: 6 × 86400000 = 518400000 ms.
        // Rounding absorbs an hour more or less, such as across a clock change.
        assertEquals(6, Math.round(range / 86400000.0));
        picker.dismiss();
        screen.findViewById(R.id.button7).performClick();
        android.app.AlertDialog sent = alertShown("the sent dialog");
        assertEquals("Your cash pick-up request has been sent", alertMessage(sent));
        JSONObject request = server.mails.get(0).getJSONObject("request");
        assertEquals("600", request.getString("amount"));
        // day(1) is taken as year-month-day text, and the request must carry tomorrow in
        // day-month-year order, so the send uses tomorrow as its default date.
        assertEquals(day(1).substring(8, 10) + "-" + day(1).substring(5, 7) + "-" + day(1).substring(0, 4), request.getString("date"));
    }

    @Test
    public void cashPickUpWithoutTimeSlotsSaysSoAndCloses() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        serverUnreachable();
        CashCollection screen = start(CashCollection.class, new Intent(app(), CashCollection.class).putExtra("email", "meera@example.com").putExtra("amount", "600"));
        android.app.AlertDialog error = alertShown("the error dialog");
        assertEquals("Some Error Occurred", alertMessage(error));
        tap(error, DialogInterface.BUTTON_POSITIVE);
        // Confirming the error closes the screen, because no request can be made without time
        // slots.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bottleReturnsListTheCustomersBottles() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        oneTimeOrder(user, "101", "1002", "2");
        // The stored login is replaced with the server's own customer record before the screen
        // reads it.
        prefs().edit().putString("user-login", server.customerByPhone("9876543210").toString()).commit();
        ReverseLogisticsActivity screen = start(ReverseLogisticsActivity.class);
        ListView list = screen.findViewById(R.id.reverse_logistic_lv);
        assertEquals(1, list.getAdapter().getCount());
        // The row holds the 2 from the one-time order.
        assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.product_qty)).getText().toString());
        HomeTest.guestAt("1", "11");
        // After HomeTest.guestAt switches to a guest, the screen shows no_data.
        assertTrue(visible(start(ReverseLogisticsActivity.class), R.id.no_data));
    }
}
