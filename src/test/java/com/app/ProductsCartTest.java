/*
 * Robolectric tests that drive the product list, the cart screen and the subscriptions screen
 * through their views. They check two things: the cart array the screens keep in preferences under
 * cart_product_detail_subscription, and the records held by the test server. Most tests chain the
 * helpers as products, then shownList, then row, then click views on the row and read cart()
 * afresh after each step. Every test first sets up a guest or a signed-in customer at a region and
 * location, and it does so before any screen is started. State passes between steps only through
 * the preferences and the server, so a new screen sees what an earlier one wrote.
 */
package com.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.checkoutcart.CheckOutActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.library.LibFunction;
import com.app.product.ProductTabsDefault;
import com.app.subscription.Subscription;
import com.app.wallet.Wallet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Products by category, brand or product; the cart; placing the order; the subscriptions screen. */
public class ProductsCartTest extends AppTestBase {

    /**
     * Returns only after the condition on R.id.pager holds, so callers can read the pager without
     * racing the screen's load.
     */
    static ProductTabsDefault products(Intent intent) {
        ProductTabsDefault screen = start(ProductTabsDefault.class, intent);
        waitFor("the products", () -> screen.findViewById(R.id.pager) != null);
        return screen;
    }

    /**
     * Builds the products screen in category view for the given id; the category name extra is
     * always "Milk", which is what the first-tab title assertion expects.
     */
    static Intent category(String id) {
        return new Intent(app(), ProductTabsDefault.class).putExtra("category_id", id).putExtra("category_name", "Milk").putExtra("view_type", "category");
    }

    /** The product list on the pager's page on show. */
    static ListView shownList(ProductTabsDefault screen) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Takes the pager's child at index 0 as the shown page and waits until that child holds
        // the list. Pages other than the first are reached through page() instead.
        waitFor("the page", () -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.listView) != null);
        return pager.getChildAt(0).findViewById(R.id.listView);
    }

    /**
     * Asks the adapter for a fresh view with no recycled view, so the row is not one of the list's
     * attached children. Tests that must see what is drawn use getChildAt instead.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Parses the cart again on every call, so each assertion sees the latest state written by the
     * screen rather than an earlier snapshot.
     */
    static JSONArray cart() throws Exception {
        return new JSONArray(prefs().getString("cart_product_detail_subscription", ""));
    }

    @Test
    public void categoryOpensOneTabPerCategoryWithItsProducts() throws Exception {
        HomeTest.guestAt("1", "11");
        ProductTabsDefault screen = products(category("1"));
        ViewPager pager = screen.findViewById(R.id.pager);
        // Category 1 at this location must give two tabs, and the first page's list must hold
        // three products.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Milk", pager.getAdapter().getPageTitle(0).toString());
        ListView list = shownList(screen);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Meadowvale Toned Milk", ((TextView) row(list, 0).findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void brandWithoutProductsHereShowsNothingFound() throws Exception {
        HomeTest.guestAt("2", "21");
        Intent brand = new Intent(app(), ProductTabsDefault.class).putExtra("category_id", "2").putExtra("category_name", "Sunfarm").putExtra("view_type", "brand");
        ProductTabsDefault screen = start(ProductTabsDefault.class, brand);
        // With no products here the pager is never added, so products() cannot be used. The
        // condition instead waits for the heading and for a dialog that has been shown and has
        // since closed; only then is the missing pager asserted.
        waitFor("the empty page", () -> screen.findViewById(R.id.pager) == null && screen.findViewById(R.id.action_bar_heading) != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, screen.findViewById(R.id.pager));
    }

    @Test
    public void bannerProductShowsItsPackages() throws Exception {
        HomeTest.guestAt("1", "11");
        // navigation_object_id and screen_product make the screen list one product's packages. The
        // test expects two rows, the second labelled "1 L".
        Intent banner = new Intent(app(), ProductTabsDefault.class).putExtra("category_id", "101").putExtra("category_name", "Milk")
                .putExtra("navigation_object_id", "101").putExtra("screen_product", true).putExtra("view_type", "brand");
        ProductTabsDefault screen = products(banner);
        ListView list = shownList(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 L", ((TextView) row(list, 1).findViewById(R.id.product_package)).getText().toString());
    }

    @Test
    public void oneTimeQuantityAndSubscriptionGoIntoTheCart() throws Exception {
        HomeTest.guestAt("1", "11");
        ProductTabsDefault screen = products(category("1"));
        ListView list = shownList(screen);
        View toned = row(list, 0);
        // Each plus click is written to the cart at once, because cart() is read right after with
        // no wait. Two clicks give one one-time entry for package 1001 with quantity "2" and the
        // price copied into single-json.
        toned.findViewById(R.id.product_plus).performClick();
        toned.findViewById(R.id.product_plus).performClick();
        JSONObject entry = cart().getJSONObject(0);
        assertEquals("1001", entry.getString("package"));
        assertEquals("2", entry.getString("quantity"));
        assertEquals(false, entry.getBoolean("subscription"));
        assertEquals("25", entry.getJSONObject("single-json").getString("product_price"));
        View full = row(list, 2);
        ((CheckBox) full.findViewById(R.id.subscribe_cb)).setChecked(true);
        // With subscribe checked on the third row, one Monday plus adds a second entry with
        // subscription true and mDay "1". The heading then reads "2", matching the two entries in
        // the array.
        full.findViewById(R.id.mon_plus).performClick();
        JSONObject subscription = cart().getJSONObject(1);
        assertEquals("1011", subscription.getString("package"));
        assertEquals(true, subscription.getBoolean("subscription"));
        assertEquals("1", subscription.getString("mDay"));
        assertEquals("2", ((TextView) screen.findViewById(R.id.action_bar_heading)).getText().toString());
        assertTrue(visible(screen, R.id.action_bar_heading));
    }

    @Test
    public void entriesLeftWithNothingToDeliverLeaveTheCart() throws Exception {
        HomeTest.guestAt("1", "11");
        ListView list = shownList(products(category("1")));
        ((CheckBox) row(list, 0).findViewById(R.id.subscribe_cb)).setChecked(true);
        ((CheckBox) row(list, 1).findViewById(R.id.subscribe_cb)).setChecked(true);
        // Checking subscribe on two rows without picking any quantity must leave the stored array
        // with zero entries.
        assertEquals(0, cart().length());
    }

    @Test
    public void subscribedProductIsMarked() throws Exception {
        HomeTest.guestAt("1", "11");
        LibFunction.addSubscriptionToLocal("101", "1002", "2026-01-05", app());
        // The same product, package and date are added twice, but the stored list must hold one
        // record, so the second add is dropped.
        LibFunction.addSubscriptionToLocal("101", "1002", "2026-01-05", app());
        assertEquals(1, new JSONArray(prefs().getString("dialog_product_detail_subscription", "")).length());
        ListView list = shownList(products(category("1")));
        // The first product has no local subscription and hides the marker. The second, whose
        // package 1002 was stored above, shows the marker text with the stored date.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.subscribed_text).getVisibility());
        TextView marked = row(list, 1).findViewById(R.id.subscribed_text);
        assertEquals(View.VISIBLE, marked.getVisibility());
        assertEquals("Subscribed since 2026-01-05", marked.getText().toString());
    }

    /** Puts quantity packages of the category's first product in the cart from its row. */
    static void addToCart(int position, int quantity) {
        // Each call opens a new products screen, so repeated calls build on the cart kept in
        // preferences rather than on one screen's state.
        ListView list = shownList(products(category("1")));
        View product = row(list, position);
        for (int i = 0; i < quantity; i++) {
            product.findViewById(R.id.product_plus).performClick();
        }
    }

    static CheckOutActivity cartScreen() {
        CheckOutActivity screen = start(CheckOutActivity.class);
        ListView rows = screen.findViewById(R.id.listView3);
        // The cart screen counts as ready when its list has rows or the empty-cart layout is
        // shown, so the helper also serves tests that empty the cart.
        waitFor("the cart", () -> rows.getAdapter().getCount() > 0 || visible(screen, R.id.empty_cart_layout));
        return screen;
    }

    @Test
    public void reopenedRowsKeepTheirOwnCartEntry() throws Exception {
        HomeTest.guestAt("1", "11");
        // Two of the first product and one of the second give cart entries 0 and 1 in that order.
        addToCart(0, 2);
        addToCart(1, 1);
        HomeTest.guestAt("2", "21");
        ActivityController<CategoryActivity> home = Robolectric.buildActivity(CategoryActivity.class).setup();
        waitFor("the toolbar", () -> home.get().findViewById(R.id.notify_screen) != null);
        ListView listing = home.get().findViewById(R.id.listview);
        waitFor("the first listing", () -> listing.getAdapter() != null && listing.getAdapter().getCount() == 3);
        // Cycling the home screen through pause, stop, restart, start and resume forces a redraw.
        // The wait then requires the listing's second row to show the cart quantity 1.
        home.pause().stop().restart().start().resume();
        waitFor("the listing with the cart", () -> listing.getAdapter() != null && listing.getAdapter().getCount() == 3
                && "1".equals(((TextView) row(listing, 1).findViewById(R.id.product_order_quantity)).getText().toString()));
        View litre = row(shownList(products(category("1"))), 1);
        assertEquals("1", ((TextView) litre.findViewById(R.id.product_order_quantity)).getText().toString());
        // One plus on the second product must change only its own entry: entry 1 goes from 1 to 2
        // while entry 0 keeps its 2.
        litre.findViewById(R.id.product_plus).performClick();
        assertEquals("2", cart().getJSONObject(1).getString("quantity"));
        assertEquals("2", cart().getJSONObject(0).getString("quantity"));
    }

    /** The list of the pager's page at position, moving to it as a swipe would. */
    static ListView page(ProductTabsDefault screen, int position) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Passing false jumps to the page without the scroll animation.
        pager.setCurrentItem(position, false);
        java.util.function.Supplier<ListView> list = () -> {
            // Finds the page's fragment by the "android:switcher:<pager id>:<position>" tag, so
            // the helper depends on the pager's fragments being tagged in that form.
            android.support.v4.app.Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
            // Returns null until both the fragment and its view exist, so the supplier can be
            // polled while the page is still being built.
            return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listView);
        };
        waitFor("page " + position, () -> rowsOnScreen(list.get()));
        // Calls the supplier again after the wait, so the list returned is the one now attached.
        return list.get();
    }

    @Test
    public void tabMadeAfterACartChangeShowsEachRowsOwnQuantity() throws Exception {
        HomeTest.guestAt("1", "11");
        server.sellAt("301", "11");
        ProductTabsDefault screen = products(category("1"));
        // Rows here come from page(), so each tab is moved to before its rows are built.
        View toned = row(page(screen, 0), 0);
        toned.findViewById(R.id.product_plus).performClick();
        toned.findViewById(R.id.product_plus).performClick();
        row(page(screen, 2), 0).findViewById(R.id.product_plus).performClick();
        ProductTabsDefault again = products(category("1"));
        // getChildAt reads the row the reopened screen actually drew. That row must show the
        // stored 2 and, after one plus, 3.
        View reopened = page(again, 0).getChildAt(0);
        assertEquals("2", ((TextView) reopened.findViewById(R.id.product_order_quantity)).getText().toString());
        reopened.findViewById(R.id.product_plus).performClick();
        assertEquals("3", ((TextView) reopened.findViewById(R.id.product_order_quantity)).getText().toString());
        View butter = page(again, 2).getChildAt(0);
        assertEquals("Sunfarm Salted Butter", ((TextView) butter.findViewById(R.id.product_name)).getText().toString());
        assertEquals("1", ((TextView) butter.findViewById(R.id.product_order_quantity)).getText().toString());
        butter.findViewById(R.id.product_plus).performClick();
        // The third tab's product was added second, so it sits at cart index 1. One more plus
        // takes its quantity from 1 to 2 under package 3001.
        assertEquals("2", cart().getJSONObject(1).getString("quantity"));
        assertEquals("3001", cart().getJSONObject(1).getString("package"));
    }

    @Test
    public void reopenedAlternateDayEntryStaysAlternate() throws Exception {
        HomeTest.guestAt("1", "11");
        View litre = row(shownList(products(category("1"))), 1);
        ((CheckBox) litre.findViewById(R.id.subscribe_cb)).setChecked(true);
        ((android.widget.RadioButton) litre.findViewById(R.id.alternate_rb)).setChecked(true);
        // Three alternate-day plus clicks on a subscribed row, with the alternate radio checked,
        // store alternate quantity 3.
        for (int i = 0; i < 3; i++) {
            litre.findViewById(R.id.alternate_plus).performClick();
        }
        View reopened = row(shownList(products(category("1"))), 1);
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.alternate_rb)).isChecked());
        // Reopening must restore the alternate radio, and one more plus then gives
        // alternate_quantity "4" (3 + 1) with weekly still false.
        reopened.findViewById(R.id.alternate_plus).performClick();
        JSONObject entry = cart().getJSONObject(0);
        assertEquals(true, entry.getBoolean("alternate"));
        assertEquals(false, entry.getBoolean("weekly"));
        assertEquals("4", entry.getString("alternate_quantity"));
    }

    @Test
    public void subscriptionStartsOnTheDatePicked() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        View full = row(shownList(products(category("1"))), 2);
        ((CheckBox) full.findViewById(R.id.subscribe_cb)).setChecked(true);
        full.findViewById(R.id.start_date).performClick();
        // The latest dialog is taken to be the date picker that the start-date click opened.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] start = day(3).split("-");
        // day(3) is split on '-' into year, month and day; the month is reduced by one because
        // DatePicker months count from zero.
        picker.updateDate(Integer.parseInt(start[0]), Integer.parseInt(start[1]) - 1, Integer.parseInt(start[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicks every view id listed in SubProductAdapter.DAY_PLUS once, so each day gets a
        // quantity of one.
        for (int plus : com.app.product.SubProductAdapter.DAY_PLUS) {
            full.findViewById(plus).performClick();
        }
        cartScreen().findViewById(R.id.confirm).performClick();
        assertEquals("Your order has been placed successfully", alertMessage(alertShown("the success dialog")));
        // The first subscription on the server must carry exactly day(3) as start_date, showing
        // the picked date reaches the order.
        assertEquals(day(3), server.subscriptions().get(0).getString("start_date"));
    }

    @Test
    public void cartEditsFollowTheTotalWithinLimits() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        addToCart(0, 1);
        CheckOutActivity screen = cartScreen();
        ListView rows = screen.findViewById(R.id.listView3);
        TextView total = screen.findViewById(R.id.total_price);
        assertEquals("27.0", total.getText().toString());
        View item = row(rows, 0);
        assertEquals("Meadowvale Toned Milk", ((TextView) item.findViewById(R.id.product_name)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.deliveryCharge).getVisibility());
        // Starting from one unit, two minus clicks bring the total to "0.0".
        item.findViewById(R.id.product_minus).performClick();
        item.findViewById(R.id.product_minus).performClick();
        assertEquals("0.0", total.getText().toString());
        // After twenty-one plus clicks the stored quantity must read 20, and the total follows at
        // 27.0 per unit: 20 × 27 = 540.0.
        for (int i = 0; i < 21; i++) {
            item.findViewById(R.id.product_plus).performClick();
        }
        assertEquals("20", cart().getJSONObject(0).getString("quantity"));
        assertEquals("540.0", total.getText().toString());
        // Deleting the only row empties the stored array and switches the screen to the empty-cart
        // layout.
        item.findViewById(R.id.delete_icon).performClick();
        assertEquals(0, cart().length());
        assertTrue(visible(screen, R.id.empty_cart_layout));
    }

    @Test
    public void rowLeftAfterAnEmptiedRowIsDeletedShowsItsCount() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        addToCart(0, 1);
        addToCart(1, 1);
        ListView rows = cartScreen().findViewById(R.id.listView3);
        // Waits until the rows are attached, because the steps below work on getChildAt views, not
        // fresh adapter rows.
        waitFor("the rows on screen", () -> rowsOnScreen(rows));
        // The first row is taken to zero and then deleted. The wait requires the remaining "1 L"
        // entry to occupy child 0.
        rows.getChildAt(0).findViewById(R.id.product_minus).performClick();
        rows.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        waitFor("the other row in its place", () -> rows.getAdapter().getCount() == 1
                && "1 L".equals(((TextView) rows.getChildAt(0).findViewById(R.id.product_package)).getText().toString()));
        TextView count = rows.getChildAt(0).findViewById(R.id.product_order_quantity);
        // The view now at child 0 must show the remaining entry's own count of 1 and be on screen,
        // not the zero of the row removed.
        assertEquals("1", count.getText().toString());
        assertTrue(onScreen(count));
    }

    @Test
    public void editingASubscriptionInTheCartKeepsItASubscription() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        ListView list = shownList(products(category("1")));
        View full = row(list, 2);
        ((CheckBox) full.findViewById(R.id.subscribe_cb)).setChecked(true);
        full.findViewById(R.id.product_plus).performClick();
        CheckOutActivity screen = cartScreen();
        // A plus on the cart screen raises the entry to 2 and must keep its subscription flag
        // true.
        row((ListView) screen.findViewById(R.id.listView3), 0).findViewById(R.id.product_plus).performClick();
        assertEquals("2", cart().getJSONObject(0).getString("quantity"));
        assertEquals(true, cart().getJSONObject(0).getBoolean("subscription"));
    }

    @Test
    public void orderWithEnoughBalanceIsPlacedAndPaidFromTheWallet() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        // Two of the second product, paid from a balance of 500, leave 400 on the server, so the
        // order cost 100 in all.
        addToCart(1, 2);
        CheckOutActivity screen = cartScreen();
        screen.findViewById(R.id.confirm).performClick();
        android.app.AlertDialog done = alertShown("the success dialog");
        assertEquals("Your order has been placed successfully", alertMessage(done));
        // The default "x" tells an emptied cart apart from a missing key; after ordering the
        // stored value must be the empty string.
        assertEquals("", prefs().getString("cart_product_detail_subscription", "x"));
        assertEquals(400.0, server.customerByPhone("9876543210").getDouble("wallet_amount"), 0.001);
        List<JSONObject> items = server.subscriptions();
        // The order reaches the server as one item of type "O" with quantity "2".
        assertEquals("O", items.get(0).getString("subscriptions_type"));
        assertEquals("2", items.get(0).getString("quantity"));
    }

    @Test
    public void orderIsNotPlacedWhenTheExistingSubscriptionsCannotBeRead() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        addToCart(1, 1);
        // Set up after the cart is filled, so that only the lookup made on confirm is affected.
        // Confirm must then show the error dialog and record nothing.
        breakCalls(false, "subscriptions/get-subscriptions-by-customers-id-and-date");
        cartScreen().findViewById(R.id.confirm).performClick();
        assertEquals("Some Error Occurred", alertMessage(alertShown("the error dialog")));
        assertTrue(server.subscriptions().isEmpty());
    }

    @Test
    public void lowBalanceOffersTheWalletInstead() throws Exception {
        signedInCustomer("9876543210", "1", "11", 20);
        addToCart(1, 1);
        CheckOutActivity screen = cartScreen();
        screen.findViewById(R.id.confirm).performClick();
        // The low-balance dialog is told apart from other dialogs by having a cancel view. Its
        // confirm opens Wallet and nothing is ordered.
        waitFor("the low-balance dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        Dialog low = ShadowDialog.getLatestDialog();
        low.findViewById(R.id.confirm).performClick();
        assertEquals(Wallet.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(server.subscriptions().isEmpty());
    }

    @Test
    public void cartOfZeroQuantitiesIsNotSent() throws Exception {
        signedInCustomer("9876543210", "1", "11", 500);
        ListView list = shownList(products(category("1")));
        View full = row(list, 2);
        ((CheckBox) full.findViewById(R.id.subscribe_cb)).setChecked(true);
        // A subscribed row given only a plain plus produces an entry that confirm rejects with the
        // "No Item" dialog, and nothing reaches the server.
        full.findViewById(R.id.product_plus).performClick();
        CheckOutActivity screen = cartScreen();
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("No Item", shadowTitle(alertShown("the no-item dialog")));
        assertTrue(server.subscriptions().isEmpty());
    }

    static String shadowTitle(android.app.AlertDialog dialog) {
        // Reads the title through the Robolectric shadow, since AlertDialog exposes no title
        // getter.
        return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void subscriptionChangeIsSentAtOnce() throws Exception {
        weeklySubscription(signedInCustomer("9876543210", "1", "11", 0), "2026/01/01", "1", "1", "1", "1", "1", "1", "2");
        Subscription screen = start(Subscription.class);
        ListView list = screen.findViewById(R.id.listView);
        waitFor("the subscriptions", () -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        // The seeded record's Saturday count must show as 2 on the row.
        assertEquals("2", ((TextView) row.findViewById(R.id.sat_count)).getText().toString());
        // One plus sends the change immediately, without any save step, and the server's saturday
        // value becomes 3.
        row.findViewById(R.id.sat_plus).performClick();
        waitFor("the change to be sent", () -> "Subscription updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.subscriptions().get(0).getString("saturday"));
        ((CheckBox) row.findViewById(R.id.pause_cb)).setChecked(true);
        // Checking pause must also be sent without a save step; the wait is on the server record's
        // is_paused field.
        waitFor("the pause to be sent", () -> server.subscriptions().get(0).optString("is_paused").equals("0"));
    }

    @Test
    public void oneTimeOrderChangedOnTheSubscriptionsScreenIsKept() throws Exception {
        oneTimeOrder(signedInCustomer("9876543210", "1", "11", 500), "101", "1002", "2");
        Subscription screen = start(Subscription.class);
        ListView list = screen.findViewById(R.id.listView);
        waitFor("the order", () -> list.getAdapter().getCount() == 1);
        // On a one-time order the plus raises the server quantity from the seeded 2 to 3.
        row(list, 0).findViewById(R.id.product_plus).performClick();
        waitFor("the change to be sent", () -> "Subscription updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.subscriptions().get(0).getString("quantity"));
    }

    @Test
    public void noSubscriptionsShowsTheEmptyText() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        Subscription screen = start(Subscription.class);
        waitFor("the empty list", () -> visible(screen, R.id.empty_cart_layout));
        // With no records the empty layout is shown with the no-orders text.
        assertEquals("You have not placed any orders yet.", ((TextView) screen.findViewById(R.id.cart_emtpy_text)).getText().toString());
    }

    @Test
    public void comingTomorrowFromSubscriptionsReloadsOnAChange() throws Exception {
        JSONObject subscription = weeklySubscription(signedInCustomer("9876543210", "1", "11", 0), "2026/01/01", "1", "1", "1", "1", "1", "1", "2");
        Subscription screen = start(Subscription.class);
        ListView list = screen.findViewById(R.id.listView);
        waitFor("the subscriptions", () -> list.getAdapter().getCount() == 1);
        // Selects the coming-tomorrow item by calling onOptionsItemSelected directly with a
        // RoboMenuItem, which needs no real menu.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_coming_tmrw));
        Intent coming = nextScreen();
        assertEquals(ComingTommarow.class.getName(), coming.getComponent().getClassName());
        // Changes the record's saturday value to 5 on the server behind the screen, so only a
        // reload can show it.
        call("POST", "subscriptions/update-subscription", new JSONArray().put(new JSONObject().put("subscription_id", subscription.getString("subscription_id"))
                .put("saturday", "5")).toString());
        // Delivers RESULT_OK with result 1 as if returning from ComingTommarow. The wait then
        // requires the reloaded row to show 5.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(coming, android.app.Activity.RESULT_OK, new Intent().putExtra("result", 1));
        ListView reloaded = screen.findViewById(R.id.listView);
        waitFor("the reload", () -> reloaded.getAdapter().getCount() == 1
                && "5".equals(((TextView) row(reloaded, 0).findViewById(R.id.sat_count)).getText().toString()));
    }
}
