/*
 * Drives the order history, the single-order screen, the wallet, its history, the notification
 * list and the push service through Robolectric, against the same test server and shared
 * preferences that the home screen uses. Orders are placed through the server first and then read
 * back, so each screen shows what the server holds. Push messages go straight into a freshly built
 * push service. The service stores them as a JSON array under "push_notification_array", raises
 * the badge and rating counters and posts a system notification, and the notification screen later
 * reads that same stored array. Rows are checked by building them through the adapter, so no
 * scrolling or layout is needed.
 */
package com.app;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.extra.CashCollection;
import com.app.extra.SendInvoice;
import com.app.extra.VendorDetailsActivity;
import com.app.notification.NotificationActivity;
import com.app.ordershistroy.OrderHistroy;
import com.app.ordershistroy.orderdetails.SingleOrderDetailsActivity;
import com.app.wallet.Wallet;
import com.app.wallethistroy.GCMPushReceiverService;
import com.app.wallethistroy.WalletHistroy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, one order, the wallet and its history, notifications and push messages. */
public class OrdersWalletTest extends AppTestBase {

    /** Two litres of toned milk (48 and 2 delivery each) for tomorrow, ordered as the cart orders. */
    JSONObject ordered(JSONObject user) throws Exception {
        // Places the order and returns item 0 of page 0 of the customer's orders, as the server
        // lists it.
        oneTimeOrder(user, "101", "1002", "2");
        return call("GET", "orders/order-by-customer-id?customer_id=" + user.getString("customer_id") + "&page=0", null).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Builds the row through the adapter with no view to reuse, so it can be inspected, and its
     * buttons clicked, without being on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void orderHistoryListsOrdersAndOpensThem() throws Exception {
        JSONObject order = ordered(signedInCustomer("9876543210", "1", "11", 500));
        OrderHistroy screen = start(OrderHistroy.class);
        ListView list = screen.findViewById(R.id.listView4);
        // The getItem check waits for the row's data as well as the count, since a row can be
        // counted before its data is filled in.
        waitFor("the orders", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        View first = row(list, 0);
        assertEquals("#" + order.getString("order_id"), ((TextView) first.findViewById(R.id.order_Id)).getText().toString());
        assertEquals("New Orders", ((TextView) first.findViewById(R.id.order_status)).getText().toString());
        list.performItemClick(first, 0, 0);
        Intent details = nextScreen();
        assertEquals(SingleOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order.getString("order_id"), new JSONObject(details.getStringExtra("SingleJson")).getString("order_id"));
        first.findViewById(R.id.delivered_by).performClick();
        Intent vendor = nextScreen();
        assertEquals(VendorDetailsActivity.class.getName(), vendor.getComponent().getClassName());
        assertEquals("1", vendor.getStringExtra("vendor_id"));
        first.findViewById(R.id.send_invoice).performClick();
        assertEquals(SendInvoice.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void pastOrdersHeaderOnAReusedRowShowsNoDateRange() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        // Places a one-time order dated ten days back, with slashes in the date, so that it lists
        // as a past order beside the new one.
        placeOrder(user, new JSONArray(), new JSONArray().put(new JSONObject().put("product_id", "101").put("product_package_id", "1002")
                .put("qty", "1").put("start_date", day(-10).replace('-', '/')).put("subscription_type", "O")));
        ordered(user);
        OrderHistroy screen = start(OrderHistroy.class);
        ListView list = screen.findViewById(R.id.listView4);
        waitFor("the orders", () -> list.getAdapter().getCount() >= 2 && list.getAdapter().getItem(1) != null);
        // Passing row 0's view back into getView(1) mimics list recycling. The new-order row's
        // date text must be cleared when the view is reused for the past order.
        View reused = list.getAdapter().getView(1, row(list, 0), list);
        assertEquals("Past Orders", ((TextView) reused.findViewById(R.id.order_status)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void unreachableServerShowsNetworkIssue() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        serverUnreachable();
        OrderHistroy screen = start(OrderHistroy.class);
        TextView issue = screen.findViewById(R.id.no_data);
        // The no_data view is also where the network failure message appears.
        waitFor("the network issue on screen", () -> "Network Issue".equals(issue.getText().toString()) && onScreen(issue));
    }

    @Test
    public void noOrdersSaysSo() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        OrderHistroy screen = start(OrderHistroy.class);
        waitFor("the empty list", () -> visible(screen, R.id.empty_cart_layout));
        assertEquals("You have not placed any orders yet.", ((TextView) screen.findViewById(R.id.cart_emtpy_text)).getText().toString());
    }

    /**
     * Passes the order JSON under "SingleJson", the same extra that clicking an order row sends.
     */
    static SingleOrderDetailsActivity orderScreen(JSONObject order) {
        return start(SingleOrderDetailsActivity.class, new Intent(app(), SingleOrderDetailsActivity.class).putExtra("SingleJson", order.toString()));
    }

    @Test
    public void oneOrderShowsItsLinesChargesAndTotal() throws Exception {
        JSONObject order = ordered(signedInCustomer("9876543210", "1", "11", 500));
        SingleOrderDetailsActivity screen = orderScreen(order);
        assertEquals("#" + order.getString("order_id"), ((TextView) screen.findViewById(R.id.bill_text)).getText().toString());
        // The subtotal is 2 litres × 48 = 96, delivery is 2 × 2 = 4, and the total is 96 + 4 =
        // 100.
        assertEquals("96", ((TextView) screen.findViewById(R.id.total)).getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.delivery_charges)).getText().toString());
        assertEquals("100", ((TextView) screen.findViewById(R.id.total1)).getText().toString());
        View line = row((ListView) screen.findViewById(R.id.listView5), 0);
        assertEquals("2X48", ((TextView) line.findViewById(R.id.calculation)).getText().toString());
        assertEquals(View.VISIBLE, line.findViewById(R.id.deliveryCharge1).getVisibility());
        assertTrue(visible(screen, R.id.send_invoice_llq));
        // put() changes the same order object. A second screen built from the canceled copy hides
        // the invoice link.
        SingleOrderDetailsActivity canceled = orderScreen(order.put("order_status", "canceled"));
        assertEquals(View.GONE, canceled.findViewById(R.id.send_invoice_llq).getVisibility());
    }

    @Test
    public void walletShowsBalanceAndLeadsToHistoryAndPickUp() throws Exception {
        signedInCustomer("9876543210", "1", "11", 350);
        Wallet screen = start(Wallet.class);
        assertEquals("\u20B9 350", ((TextView) screen.findViewById(R.id.wallet_balance)).getText().toString());
        screen.findViewById(R.id.wallet_history).performClick();
        assertEquals(WalletHistroy.class.getName(), nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.cash_pickup).performClick();
        // An empty amount stops the pick-up with an error on the field and starts nothing.
        assertEquals("Enter an amount", ((EditText) screen.findViewById(R.id.amount)).getError().toString());
        ((EditText) screen.findViewById(R.id.amount)).setText("600");
        screen.findViewById(R.id.cash_pickup).performClick();
        Intent pickUp = nextScreen();
        assertEquals(CashCollection.class.getName(), pickUp.getComponent().getClassName());
        // The amount travels as a string extra, and the user's email is sent along with it.
        assertEquals("600", pickUp.getStringExtra("amount"));
        assertEquals("meera@example.com", pickUp.getStringExtra("email"));
    }

    @Test
    public void walletHistoryListsCreditsAndDebitsAndOpensTheOrder() throws Exception {
        JSONObject order = ordered(signedInCustomer("9876543210", "1", "11", 500));
        WalletHistroy screen = start(WalletHistroy.class);
        ListView list = screen.findViewById(R.id.listView);
        // At least two entries are needed: the debit for the order and a credit.
        waitFor("the history", () -> list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) != null);
        View debit = row(list, 0);
        assertEquals("Debit - ", ((TextView) debit.findViewById(R.id.type)).getText().toString());
        // The debit equals the order total of 100 worked out above.
        assertEquals("100", ((TextView) debit.findViewById(R.id.money)).getText().toString());
        assertEquals("Credit - ", ((TextView) row(list, 1).findViewById(R.id.type)).getText().toString());
        list.performItemClick(debit, 0, 0);
        Intent details = nextScreen();
        assertEquals(SingleOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order.getString("order_id"), new JSONObject(details.getStringExtra("SingleJson")).getString("order_id"));
    }

    /** A push message handed to the app's push service as the push client hands it on. */
    static void push(String code, String text, JSONObject product) throws Exception {
        // The payload is a JSON object carrying a title, the text and a code, plus an optional
        // product. It is sent as a string under "message" in the bundle.
        JSONObject message = new JSONObject().put("title", "Meadowvale Dairy").put("message", text).put("code", code);
        if (product != null) {
            message.put("product", product);
        }
        Bundle data = new Bundle();
        data.putString("message", message.toString());
        // Each push goes to a freshly created service instance, so nothing carries over inside the
        // service between pushes.
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("dairy", data);
    }

    /**
     * Builds a delivered-order payload with one line of two 1 L packs. The delivered-today list
     * shows it as brand and product name joined by a space.
     */
    static JSONObject delivered() throws Exception {
        JSONObject line = new JSONObject().put("quantity", "2")
                .put("product_data", new JSONObject().put("product_name", "Toned Milk").put("brand_name", "Meadowvale").put("product_thumbs", ""))
                .put("package_data", new JSONObject().put("product_package_name", "1 L"));
        return new JSONObject().put("order_details", new JSONArray().put(line));
    }

    @Test
    public void pushIsStoredCountedAndNotified() throws Exception {
        push("1002", "Your order is on its way", null);
        JSONArray stored = new JSONArray(prefs().getString("push_notification_array", ""));
        assertEquals("Your order is on its way", stored.getJSONObject(0).getString("message"));
        // Each push raises both the notification badge count and the count_value that starts the
        // delivery rating on the home screen.
        assertEquals(1, prefs().getInt("action_bar_heading_notification", 0));
        assertEquals(1, prefs().getInt("count_value", 0));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification opens the screen chosen by the push code: code 1002 leads to the order
        // history.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(OrderHistroy.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void laterPushToTheSameScreenOpensItWithItsOwnExtras() throws Exception {
        push("1001", "New in your area", null);
        push("1003", "Delivered", delivered());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification at index 0 carries the extra from the later push (code 1003), so a
        // later push's extras replace those of the earlier one.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(opens.getBooleanExtra("OpenDilverToday", false));
    }

    static NotificationActivity notifications() {
        NotificationActivity screen = start(NotificationActivity.class);
        ListView list = screen.findViewById(R.id.notification_lv);
        // && binds tighter than ||, so the wait ends on a filled list or on the empty-state view.
        waitFor("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 || visible(screen, R.id.no_data));
        return screen;
    }

    static String message(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.notification_msg)).getText().toString();
    }

    @Test
    public void notificationsShowNewestFirstAndKeepTheOrderAfterARemoval() throws Exception {
        push("1002", "first", null);
        push("1002", "second", null);
        push("1002", "third", null);
        NotificationActivity screen = notifications();
        ListView list = screen.findViewById(R.id.notification_lv);
        assertEquals("third", message(list, 0));
        row(list, 1).findViewById(R.id.cross_iv).performClick();
        // Splitting on the quoted key gives one more part than there are messages, so a length of
        // 3 means two messages remain stored.
        waitFor("the removal to be saved", () -> prefsString().split("\"message\"").length == 3);
        // Reopening the screen reads the saved array again. The remaining two must keep their
        // newest-first order.
        ListView again = notifications().findViewById(R.id.notification_lv);
        assertEquals("third", message(again, 0));
        assertEquals("first", message(again, 1));
    }

    static String prefsString() {
        return prefs().getString("push_notification_array", "");
    }

    @Test
    public void deliveredPushOpensItsProductsAndWalletPushOpensWallet() throws Exception {
        push("1003", "Delivered", delivered());
        push("1004", "Low balance", null);
        NotificationActivity screen = notifications();
        ListView list = screen.findViewById(R.id.notification_lv);
        // Row 1 is the older delivered push, whose click opens the dialog listing the delivered
        // products.
        list.performItemClick(row(list, 1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView products = dialog.findViewById(R.id.del_today_lv);
        assertEquals("Meadowvale Toned Milk", ((TextView) row(products, 0).findViewById(R.id.product_name)).getText().toString());
        // Row 0 is the newer wallet push (code 1004), whose click opens the wallet.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(Wallet.class.getName(), nextScreen().getComponent().getClassName());
        // Clearing all stores an empty string, not an empty array.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.clear_all));
        assertEquals("", prefsString());
    }

    @Test
    public void homeShowsWhatWasDeliveredToday() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        push("1003", "Delivered", delivered());
        start(CategoryActivity.class);
        waitFor("the delivered-today dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.del_today_lv) != null);
        ListView products = ShadowDialog.getLatestDialog().findViewById(R.id.del_today_lv);
        assertEquals(1, products.getAdapter().getCount());
        // The delivered push sets OpenDilverToday, and showing the dialog resets it. The default
        // true shows that false was actually stored.
        assertEquals(false, prefs().getBoolean("OpenDilverToday", true));
    }

    @Test
    public void orderHistoryLoadsTheNextPageAtTheEnd() throws Exception {
        // A balance of 2000 covers eleven orders of 100 each, 1100 in all, which is one order more
        // than a first page of ten.
        JSONObject user = signedInCustomer("9876543210", "1", "11", 2000);
        for (int i = 0; i < 11; i++) {
            ordered(user);
        }
        OrderHistroy screen = start(OrderHistroy.class);
        ListView list = screen.findViewById(R.id.listView4);
        waitFor("the first page", () -> list.getAdapter().getCount() >= 10 && list.getAdapter().getItem(9) != null);
        // Calls the scroll listener directly with the view scrolled to the end: first visible 5 +
        // 5 visible = 10 rows, which equals the total count, so the next page loads.
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, list.getAdapter().getCount());
        waitFor("the second page", () -> list.getAdapter().getCount() >= 11 && list.getAdapter().getItem(10) != null);
    }

    @Test
    public void offlineScrollAsksOnceAndItsFooterTakesNoTap() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 2000);
        for (int i = 0; i < 11; i++) {
            ordered(user);
        }
        ListView list = start(OrderHistroy.class).findViewById(R.id.listView4);
        waitFor("the first page", () -> list.getAdapter().getCount() >= 10 && list.getAdapter().getItem(9) != null);
        // Clearing the active network makes the screen's connectivity check fail.
        shadowOf((android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int shown = org.robolectric.shadows.ShadowAlertDialog.getShownDialogs().size();
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, list.getAdapter().getCount());
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, list.getAdapter().getCount());
        // Two scrolls to the end add only one alert, so the offline prompt is shown once.
        assertEquals(shown + 1, org.robolectric.shadows.ShadowAlertDialog.getShownDialogs().size());
        assertEquals(1, list.getFooterViewsCount());
        // The last position is the single footer, and the adapter reports it as not enabled, so a
        // tap on it does nothing.
        assertTrue(!list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
    }
}
