/*
 * Drives the home screen through Robolectric and checks what a signed-in customer or a guest sees
 * there: the category or product listing, the banners, search, the drawer, logout, the toolbar
 * badges and the rating and welcome dialogs. Each test first writes the user record and any
 * counters into shared preferences, or asks the test server for them, and only then starts the
 * screen, because the screen reads these values while it starts and resumes. Inherited helpers
 * start screens, poll with waitFor until asynchronous loads land, and hand back started intents
 * through nextScreen. The server object also records the side effects, such as ratings and cleared
 * sign-ins, that the tests check.
 */
package com.app;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.product.ProductTabsDefault;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.Spinner;

import com.app.ReverseLogistics.ReverseLogisticsActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.notification.NotificationActivity;
import com.app.search.SearchFragment;
import com.app.wallet.Wallet;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: listing, banners, search, drawer, logout, delivery-man rating. */
public class HomeTest extends AppTestBase {

    /**
     * Stores a guest user under "user-login" with zero ids. The region and location pair picks the
     * listing the server returns, as the tests show: 1/11 gives two categories, 2/21 three
     * products, 1/13 nothing and 1/99 an error.
     */
    static void guestAt(String regionId, String locationId) throws Exception {
        JSONObject guest = new JSONObject().put("region_id", regionId).put("location_id", locationId).put("region_name", "North City")
                .put("location_name", "Green Avenue, Block A").put("auth_key", "").put("wallet_amount", "0").put("customer_id", "0")
                .put("customer_name", "0").put("customer_address", "0").put("customer_phn_number", "").put("Wallet_amount", "0").put("user_id", "0");
        // commit() writes synchronously, so the record is already stored when the next screen
        // starts and reads it.
        prefs().edit().putString("user-login", guest.toString()).commit();
    }

    /**
     * Starts the home screen and returns once the listing has arrived or the empty-state view is
     * showing. Because either outcome ends the wait, callers must assert which one they got.
     */
    static CategoryActivity home() {
        CategoryActivity screen = start(CategoryActivity.class);
        TextView heading = screen.findViewById(R.id.view_type);
        waitFor("the listing", () -> heading.getText().length() > 0 || visible(screen, R.id.no_data));
        return screen;
    }

    @Test
    public void categoriesOfTheLocationAreListedAndOpenTheirProducts() throws Exception {
        guestAt("1", "11");
        CategoryActivity screen = home();
        assertEquals("Categories in your area", ((TextView) screen.findViewById(R.id.view_type)).getText().toString());
        GridView grid = screen.findViewById(R.id.listView2);
        assertEquals(2, grid.getAdapter().getCount());
        waitFor("the grid's rows on screen", () -> rowsOnScreen(grid));
        // Position 1 is the second category, whose id the server gives as "2".
        grid.performItemClick(null, 1, 1);
        Intent next = nextScreen();
        assertEquals(ProductTabsDefault.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("category_id"));
        assertEquals("category", next.getStringExtra("view_type"));
    }

    @Test
    public void productsOfTheLocationAreListedWhenItSellsByProduct() throws Exception {
        guestAt("2", "21");
        CategoryActivity screen = home();
        assertEquals("Products in your area", ((TextView) screen.findViewById(R.id.view_type)).getText().toString());
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        waitFor("the product rows on screen", () -> rowsOnScreen(list));
    }

    @Test
    public void listingFollowsTheStyleOfANewLocation() throws Exception {
        // Location 12 sells by brand, so the screen first fills the plain list. The test then
        // switches the same screen to location 11, which sells by category.
        JSONObject user = signedInCustomer("9876543210", "1", "12", 0);
        // A controller is used instead of start() so that the same activity instance can be paused
        // and resumed below.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        waitFor("the brand list on screen", () -> rowsOnScreen(list));
        // put() changes the returned user object, and the whole record is stored again with the
        // new location.
        prefs().edit().putString("user-login", user.put("location_id", "11").toString()).commit();
        // Resuming makes the screen read the stored location again and rebuild its listing, so the
        // grid replaces the list.
        controller.pause().resume();
        GridView grid = controller.get().findViewById(R.id.listView2);
        waitFor("the category grid on screen", () -> rowsOnScreen(grid));
        assertFalse(list.isShown());
    }

    @Test
    public void locationWithoutProductsShowsNoData() throws Exception {
        guestAt("1", "13");
        CategoryActivity screen = home();
        assertTrue(visible(screen, R.id.no_data));
    }

    @Test
    public void failedListingShowsErrorDialog() throws Exception {
        guestAt("1", "99");
        // home() is not used here: on an error neither the heading nor the empty-state view
        // appears, so its wait would never end.
        start(CategoryActivity.class);
        assertEquals("Unknown location", alertMessage(alertShown("the error dialog")));
    }

    @Test
    public void bannersOpenTheirCategoryOrProduct() throws Exception {
        guestAt("1", "11");
        CategoryActivity screen = home();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Both pages must be attached as pager children before they can be clicked. Checking only
        // the adapter count of 2 is not enough, because the adapter can be filled before the pager
        // has created its pages.
        waitFor("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1)};
        // Both banners are clicked first and their intents are collected afterwards, because
        // nextScreen hands back started intents in the order they were started.
        for (View page : pages) {
            page.findViewById(R.id.image).performClick();
        }
        Intent first = nextScreen();
        Intent second = nextScreen();
        // The child order need not match the banner order, so each intent is sorted by whether it
        // carries "screen_product".
        Intent category = first.hasExtra("screen_product") ? second : first;
        Intent product = first.hasExtra("screen_product") ? first : second;
        assertEquals("Category", category.getStringExtra("view_type"));
        assertEquals("1", category.getStringExtra("category_id"));
        assertTrue(product.getBooleanExtra("screen_product", false));
        assertEquals("301", product.getStringExtra("navigation_object_id"));
    }

    @Test
    public void searchListsMatchingProductsFromThreeCharacters() throws Exception {
        guestAt("1", "11");
        CategoryActivity screen = home();
        // The search icon belongs to the toolbar menu, which is created after the screen starts,
        // so the test waits until it exists.
        waitFor("the toolbar search", () -> screen.findViewById(R.id.menu_search_iv) != null);
        screen.findViewById(R.id.menu_search_iv).performClick();
        assertTrue(visible(screen, R.id.search_layout));
        SearchView search = screen.findViewById(R.id.searchView);
        ListView results = screen.findViewById(R.id.listView);
        search.setQuery("milk", false);
        waitFor("the results", () -> results.getAdapter().getCount() == 3);
        waitFor("the results on screen", () -> onScreen(search) && rowsOnScreen(results));
        // Two characters are below the three-character minimum. The count is asserted without
        // waiting, so the results must be cleared at once and no request made.
        search.setQuery("mi", false);
        assertEquals(0, results.getAdapter().getCount());
        search.setQuery("butter", false);
        waitFor("no results", () -> visible(screen, R.id.no_data_search));
        assertEquals(0, results.getAdapter().getCount());
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name of a java.util.Timer
     * thread. The banner timer is measured by this count.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void bannerTimerStopsWithTheHomeScreen() throws Exception {
        guestAt("1", "11");
        // A baseline is taken because timer threads started by other code in the same JVM may
        // still be alive.
        long before = timers();
        org.robolectric.android.controller.ActivityController<CategoryActivity> home = org.robolectric.Robolectric.buildActivity(CategoryActivity.class).setup();
        waitFor("the banner timer", () -> timers() == before + 1);
        // The whole lifecycle runs down to destroy, after which the banner timer's thread must be
        // gone.
        home.pause().stop().destroy();
        waitFor("the timer to stop", () -> timers() == before);
    }

    /**
     * Calls the drawer's selection handler directly with the menu item, without opening the
     * drawer. An id missing from the menu makes findItem return null, and that null is passed on.
     */
    private static void choose(CategoryActivity screen, int item) {
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        screen.onNavigationItemSelected(drawer.getMenu().findItem(item));
    }

    @Test
    public void guestDrawerOffersLoginAndLocation() throws Exception {
        guestAt("1", "11");
        CategoryActivity screen = home();
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // A null item means the wallet entry is left out of the guest menu altogether, not merely
        // hidden.
        assertNull(drawer.getMenu().findItem(R.id.nav_wallet));
        assertTrue(visible(screen, R.id.change_location_tv));
        choose(screen, R.id.nav_login);
        Intent login = nextScreen();
        assertEquals(PhoneNumber.class.getName(), login.getComponent().getClassName());
        assertEquals("category", login.getStringExtra("navigate_from"));
        screen.findViewById(R.id.change_location_tv).performClick();
        assertEquals(GetLocationActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void customersDrawerShowsProfileAndOpensItsScreens() throws Exception {
        signedInCustomer("9876543210", "1", "11", 1250);
        // Settings are stored before the screen starts, because the contact and terms items
        // checked below are read from the stored state.
        settingsStored();
        CategoryActivity screen = home();
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        assertEquals("Meera Das", ((TextView) screen.findViewById(R.id.name_txt)).getText().toString());
        assertTrue(drawer.getMenu().findItem(R.id.nav_refer).isVisible());
        // The wallet balance of 1250 is shown with a thousands separator in the item's action
        // view.
        assertEquals("1,250", ((TextView) drawer.getMenu().findItem(R.id.nav_wallet).getActionView()).getText().toString());
        choose(screen, R.id.nav_wallet);
        assertEquals(Wallet.class.getName(), nextScreen().getComponent().getClassName());
        choose(screen, R.id.nav_contact_us);
        // The contact item starts a dial intent with a tel: URI and no component, so it is read
        // straight from the shadow application.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals("tel:18001234567", dial.getDataString());
        choose(screen, R.id.nav_trems);
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("https://meadowvale.example/terms"));
    }

    @Test
    public void referItemIsHiddenWhenReferralsAreOff() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        // Only ENABLE_REFERRAL_SYSTEM is off while the other flag stays on, which shows that the
        // refer item follows ENABLE_REFERRAL_SYSTEM.
        prefs().edit().putString("local_url", "{\"MCK_ENABLE_REFERRAL_SYSTEM\":\"1\",\"ENABLE_REFERRAL_SYSTEM\":\"0\"}").commit();
        CategoryActivity screen = home();
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_refer).isVisible());
    }

    @Test
    public void logoutClearsTheSignInAndAsksForTheArea() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        // Seeds a subscription cart entry so the test can show that logout clears it too.
        prefs().edit().putString("cart_product_detail_subscription", "[{}]").commit();
        CategoryActivity screen = home();
        choose(screen, R.id.nav_logout);
        assertEquals(GetLocationActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The default "x" comes back only if the key is gone. Getting "" therefore shows that
        // logout stores empty strings rather than removing the keys.
        assertEquals("", prefs().getString("user-login", "x"));
        assertEquals("", prefs().getString("cart_product_detail_subscription", "x"));
        // The server copy of the customer loses its auth key as well, so logout also reaches the
        // server.
        assertEquals("", server.customerByPhone("9876543210").getString("auth_key"));
    }

    @Test
    public void deliveryManIsRatedEveryFifteenth() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        // A count of 15 makes the home screen open the delivery-man rating dialog when it starts.
        prefs().edit().putInt("count_value", 15).commit();
        home();
        waitFor("the rating dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        EditText comment = rating.findViewById(R.id.dialog_text);
        // Submitting with an empty comment marks the field as required and sends nothing, which
        // the empty server list below confirms.
        rating.findViewById(R.id.submit_txt).performClick();
        assertEquals("This field is required", comment.getError().toString());
        assertTrue(server.ratings.isEmpty());
        comment.setText("Came late");
        rating.findViewById(R.id.submit_txt).performClick();
        waitFor("the rating to be sent", () -> "Thank you for rating your delivery".equals(ShadowToast.getTextOfLatestToast()));
        // The float from the rating bar reaches the server as "3.0".
        assertEquals("3.0", server.ratings.get(0).getString("rating_value"));
        assertEquals("Came late", server.ratings.get(0).getString("rating_dis"));
    }

    @Test
    public void storeRatingIsAskedOnceAfterTheDeliveryRating() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        prefs().edit().putInt("count_value", 15).commit();
        CategoryActivity screen = home();
        waitFor("the rating dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar) != null);
        // Cancelling the delivery rating brings up the store-rating prompt, which becomes the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_txt).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        waitFor("the store prompt on screen", () -> onScreen(store.findViewById(R.id.continue_rate)));
        assertEquals(1, prefs().getInt("rating_dialog", 0));
        // A second call shows no new dialog, because the stored "rating_dialog" flag keeps the
        // store prompt to once.
        screen.callRatingDialog();
        assertSame(store, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newCustomerIsWelcomedWithTheirMilkman() throws Exception {
        call("POST", "users/otp-generate", "{\"phone\":\"9000044444\"}");
        // Takes the third part of the last text message to this phone and keeps only its digits as
        // the one-time code.
        String code = server.lastSmsTo("9000044444")[2].replaceAll("\\D", "");
        JSONObject verified = call("POST", "users/otp-verification", "{\"phone\":\"9000044444\",\"customer_otp\":\"" + code + "\"}").getJSONObject("data");
        UserDetail profile = start(UserDetail.class, new Intent(app(), UserDetail.class).putExtra("data-user", verified.toString()).putExtra("screen", "123"));
        Spinner locations = profile.findViewById(R.id.location);
        waitFor("locations", () -> locations.getAdapter() != null && locations.getAdapter().getCount() > 0);
        ((EditText) profile.findViewById(R.id.name)).setText("Kiran Rao");
        ((EditText) profile.findViewById(R.id.locality)).setText("3 Lake View");
        // Saving the profile starts the home screen. That intent is started as is, so its extras
        // reach the home screen.
        profile.findViewById(R.id.button2).performClick();
        start(CategoryActivity.class, nextScreen());
        // Several dialogs can be shown at once, so the welcome is found by its continue_shopping
        // view. get() throws if no such dialog was shown.
        Dialog welcome = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.continue_shopping) != null).findFirst().get();
        TextView milkman = welcome.findViewById(R.id.name);
        waitFor("the welcome on screen", () -> onScreen(milkman));
        assertEquals("Ravi Kumar\n9000000007", milkman.getText().toString());
    }

    @Test
    public void searchFragmentListsProductsWhenHosted() throws Exception {
        guestAt("1", "11");
        CategoryActivity host = home();
        SearchFragment fragment = new SearchFragment();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SearchView search = fragment.getView().findViewById(R.id.searchView);
        ListView results = fragment.getView().findViewById(R.id.listView);
        // Submitting fires both the text-change search and the submit search.
        search.setQuery("cream milk", true);
        java.util.concurrent.atomic.AtomicBoolean searched = new java.util.concurrent.atomic.AtomicBoolean();
        // The serial executor runs tasks in the order they are queued. Once this marker has run,
        // both earlier searches have finished their background work.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> searched.set(true));
        waitFor("both searches", searched::get);
        waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // Runs the pending main-thread work so that any late result would show up. The count must
        // still be 1, not doubled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, results.getAdapter().getCount());
        search.setQuery("xyz", false);
        waitFor("no results", () -> fragment.getView().findViewById(R.id.no_data_search).getVisibility() == View.VISIBLE);
    }

    @Test
    public void toolbarActionsShowTheirBadgesAndOpenTheirScreens() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 500);
        oneTimeOrder(user, "101", "1002", "2");
        // The user record is replaced with the server's copy made after the order, and the
        // notification badge count is set to 3.
        prefs().edit().putString("user-login", server.customerByPhone("9876543210").toString()).putInt("action_bar_heading_notification", 3).commit();
        settingsStored();
        CategoryActivity screen = home();
        waitFor("the toolbar actions", () -> screen.findViewById(R.id.notify_screen) != null);
        TextView notifications = screen.findViewById(R.id.action_bar_heading);
        assertEquals("3", notifications.getText().toString());
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertEquals("2", ((TextView) screen.findViewById(R.id.action_bar_reverse_logistics)).getText().toString());
        screen.findViewById(R.id.notify_screen).performClick();
        assertEquals(NotificationActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Opening notifications resets the badge count. The default -1 tells a stored 0 apart from
        // a missing key.
        assertEquals(0, prefs().getInt("action_bar_heading_notification", -1));
        screen.findViewById(R.id.reverse_screen).performClick();
        assertEquals(ReverseLogisticsActivity.class.getName(), nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.menu_cmng_tommorow_iv).performClick();
        assertEquals(ComingTommarow.class.getName(), nextScreen().getComponent().getClassName());
    }
}
