/*
 * Drives the home screen: loads the products, brands or categories offered at the stored location,
 * runs a timed banner slider, holds a product search panel and fills a navigation drawer whose
 * menu depends on whether customer_id is "0". Identity comes from the "user-login" JSON in shared
 * preferences, parsed into customerId, userId, locationId and authKey, which the AsyncTask
 * subclasses send to the API under HostUrl.apiUrl3. onCreate starts the banner fetch, onStart
 * rebuilds the drawer and starts the home and customer-refresh tasks, and onResume starts
 * SubscriptionFetchTask, which chains into ProductLoadTask. Rows built on worker threads reach the
 * adapters through runOnUiThread, and static parallel lists hold cart and subscription state for
 * callParsing.
 */
package com.app.category;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.BuildConfig;
import com.Pelviza.R;
import com.app.GetLocationActivity;
import com.app.PhoneNumber;
import com.app.ReferCustomerActivity;
import com.app.ReverseLogistics.ReverseLogisticsActivity;
import com.app.calander.CalendarActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.extra.MilkMan;
import com.app.extra.PreferenceActivity;
import com.app.library.HostUrl;
import com.app.library.LibFunction;
import com.app.library.MessagesAccess;
import com.app.library.NetworkConnectionAccess;
import com.app.notification.NotificationActivity;
import com.app.ordershistroy.OrderHistroy;
import com.app.product.NotifyDataAdapter;
import com.app.product.ProductTabsDefault;
import com.app.product.SubProductAdapter;
import com.app.product.SubProductDetails;
import com.app.subscription.Subscription;
import com.app.viewpagerindicator.CirclePageIndicator;
import com.app.wallet.Wallet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener through onNavigationItemSelected, and it is passed as
 * the NotifyDataAdapter callback to every SubProductAdapter it builds, whose updateValues calls do
 * nothing here.
 */
@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
public class CategoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,NotifyDataAdapter {
    TextView titleText;
    TextView titleTextSecondary;
    TextView titleTextTertiary;
    GridView categoryGrid;

    RelativeLayout searchLayout;
    ProgressBar progressBar;
    SearchView searchView;
    /**
     * True while the search panel is showing. The search menu item, the search action view's click
     * listener and the SearchView close listener all flip it, so the three must stay in step.
     */
    boolean searchActive = false;
    /**
     * Backing list for the brand or category rows. Both item click listeners look up the tapped
     * row here by its position, so its order must match what the grid or list displays.
     */
    ArrayList<CategoryDetails> categories;
    DisplayImageOptions imageOptions;
    ActionBarDrawerToggle drawerToggle;
    View loadMoreView;
    ListView categoryList;
    /**
     * Last "results" array from ProductLoadTask. onPostExecute uses its length to pick a singular
     * or plural title and to show the empty-state text.
     */
    JSONArray resultsArray;
    /**
     * Set true when HomeLoadTask starts its background work and back to false after
     * ProductLoadTask shows a brand or category list.
     */
    boolean loading = false;
    /**
     * Server-chosen layout, compared with "grid view" and "list view" to decide whether
     * categoryGrid or categoryList shows the brand or category rows.
     */
    String viewStyle = "";
    ListView productList;
    ArrayList<SubProductDetails> productItems;
    /**
     * Static drawer action views assigned in onStart. The static setWalletText writes to
     * walletView, so onStart must have assigned it before any call reaches that method.
     */
    static TextView walletView;
    static TextView logoutView;
    private TextView reverseLogisticsBadge;
    /**
     * Pending bottle count from the login JSON, kept as text and parsed to an int only to decide
     * whether the badge is shown.
     */
    private String totalPendingBottles="0";
    private ImageLoadingListener imageListener;
    /**
     * Static so the timer's Runnable and the page listener in loadslider can reach the pager.
     * sliderPosition is also static, so a new instance of the activity starts its auto-advance
     * from the position an earlier one left.
     */
    private static ViewPager sliderPager;
    private static int sliderPosition;
    private ArrayList<SliderDetails> sliderItems;
    /**
     * Number of banners at the moment loadslider ran. The auto-advance wraps back to page 0 when
     * sliderPosition reaches this value.
     */
    private static int sliderCount;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<Integer> sliderPageNumbers = new ArrayList<Integer>();
    /**
     * Event time of the last Back press that showed the exit toast. It starts at 0, so the first
     * press always finds a large gap and only shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Filled from the "user-login" JSON by onCreate and again by ProductLoadTask and HomeLoadTask.
     * They stay empty strings when that JSON is missing or lacks a key, and are then sent to the
     * API as empty values.
     */
    String customerId = "";
    String userId = "";
    String locationId = "";
    String authKey = "";

    /**
     * Implements double-press-to-exit. A Back press within 2 seconds of the previous one finishes
     * the activity; otherwise a toast asks for a second press. Other keys return false so they are
     * not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // An open drawer is closed first, as onBackPressed does.
                if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
                    onBackPressed();
                    return true;
                }
                // Example: a press at 10,000 ms stores 10,000; a second press at 11,500 ms gives a
                // gap of 1,500 ms, under 2,000, so the activity finishes. A second press at 12,500
                // ms would instead show the toast again and store the new time.
                if (event.getDownTime()
                        - this.lastBackPressTime < 2 * 1000) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Press again to exit.", Toast.LENGTH_SHORT).show();
                    this.lastBackPressTime = event.getEventTime();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The window token is taken from the focused view, so nothing is hidden when no view has
     * focus. Drawer events, list scrolling and closing the search panel call this.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Fades an image in the first time its URI finishes loading. The URI list is static, so it is
     * shared by every listener instance in the process and a URI already recorded is shown without
     * the animation.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * The synchronized wrapper guards the list against concurrent contains and add calls from
         * image loading callbacks.
         */
        static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap skips both the animation and the recording, so a later successful load
            // of the same URI still fades in.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }


    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    /**
     * Read by onStart, which hides or shows the refer item only when this differs from "MilkMan".
     * onCreate reads the "screen" extra into a local variable of the same name, so that does not
     * change this field.
     */
    public static String screen = "";

    /**
     * Each handled id starts its screen or toggles search, then breaks out to
     * super.onOptionsItemSelected, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
            }
            break;


            case R.id.notification_icon: {
                Intent intent = new Intent(CategoryActivity.this,NotificationActivity.class);
                startActivity(intent);
            }break;

            case R.id.menu_coming_tmrw:{
                Intent intent = new Intent(CategoryActivity.this,ComingTommarow.class);
                startActivity(intent);
            }break;
            case R.id.reverse_logistics_icon: {
                Intent intent = new Intent(CategoryActivity.this,ReverseLogisticsActivity.class);
                startActivity(intent);
            }break;

            // Opening search collapses the app bar, titles it "Search", expands and focuses the
            // SearchView, attaches a fresh empty product adapter so older results vanish, shows
            // the panel and asks for the keyboard. Closing reverses these steps. The same logic is
            // repeated in the search action view listener and the SearchView close listener.
            case R.id.search_content: {
                if (!searchActive) {
                    appBar.setExpanded(false);
                    collapsingToolbar.setTitle("Search");
                    searchView.setIconified(false);
                    searchView.requestFocus();
                    productItems = new ArrayList<SubProductDetails>();
                    productAdapter = new SubProductAdapter(this,
                            CategoryActivity.this, R.layout.item_product_main,
                            productItems);
                    productList.setAdapter(productAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchView,
                            InputMethodManager.SHOW_IMPLICIT);
                    searchActive = true;
                    // setQuery still fires onQueryTextChange, which for an empty query only resets
                    // the list and hides the no-results text, since no request starts below 3
                    // characters.
                    searchView.setQuery("", false);
                } else {
                    appBar.setExpanded(true);
                    try {
                        collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideSoftKeyboard();
                    productItems = new ArrayList<SubProductDetails>();
                    productAdapter = new SubProductAdapter(this,
                            CategoryActivity.this, R.layout.item_product_main,
                            productItems);
                    productList.setAdapter(productAdapter);
                    searchLayout.setVisibility(View.GONE);
                    searchActive = false;
                }
            }break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from BannerFetchTask.onPostExecute after every banner has been added to sliderItems.
     * It binds the pager and circle indicator, then starts a timer that advances the pager by one
     * page every 15 seconds and wraps to the first page after the last.
     */
    public void loadslider() {
        sliderPager = (ViewPager) findViewById(R.id.view_pager);
        sliderPager.setAdapter(new SlidingImageAdapter(CategoryActivity.this, sliderPageNumbers,
                sliderItems));

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(sliderPager);

        final float density = getResources().getDisplayMetrics().density;

        // The indicator radius is 5 dp in pixels: at a density of 2.0 this gives 10 px.
        indicator.setRadius(5 * density);

        // Captured once here; banners added to sliderItems later do not change the wrap point.
        sliderCount = sliderItems.size();

        // Auto start of viewpager
        final Handler handler = new Handler();


        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Example with 3 banners: ticks show pages 0, 1 and 2 while sliderPosition climbs
                // to 3; the next tick finds 3 equal to sliderCount, resets to 0 and shows page 0
                // again. With no banners sliderCount is 0, so the position stays at 0.
                if (sliderPosition == sliderCount) {
                    sliderPosition = 0;
                }

                // Post-increment shows the current value and stores the next page, so the
                // following tick moves on by one.
                sliderPager.setCurrentItem(sliderPosition++, true);

            }
        };

        swipeTimer = new Timer();

        // First advance comes after 15 s, then every 15 s. The timer thread only posts; the page
        // change runs on the UI thread through the handler. onDestroy cancels it.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 15000, 15000); // time in milliseconds between successive task
        // executions.

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps sliderPosition at the page after the selected one, whether a swipe or the
                // timer selected it, so the next tick moves on one page.
                sliderPosition = position + 1;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

        });
    }

    /**
     * Rows of the delivery-today dialog, rebuilt each time showDeliver_TodayDialog runs.
     */
    private ArrayList<TodayDeliveryDetails> todayDeliveries;
    DeliveryTodayDialogListAdapter deliveryAdapter;


    /**
     * Builds a dialog listing today's deliveries from a JSON array whose entries carry "quantity",
     * "product_data" and "package_data". It is opened from ProductLoadTask when the
     * "OpenDilverToday" flag is set, and clears that flag after showing, so the dialog appears
     * once per time the flag is raised.
     */
    public void showDeliver_TodayDialog(String output) {
        final Dialog dialog = new Dialog(CategoryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_deliver_today);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is as wide as the screen less the d_dialog_padding dimension: a 1080 px wide
        // screen with 64 px of padding gives a 1016 px dialog.
        int dialogWindowWidth = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.d_dialog_padding));
        lp.width = dialogWindowWidth;
        dialog.getWindow().setAttributes(lp);

        ListView deliveryTodayList = (ListView) dialog.findViewById(R.id.del_today_lv);

        todayDeliveries = new ArrayList<TodayDeliveryDetails>();
        deliveryAdapter = new DeliveryTodayDialogListAdapter(CategoryActivity.this, R.layout.del_today_list_item, todayDeliveries);

        deliveryTodayList.setAdapter(deliveryAdapter);


        // The loop sits inside one try, so a malformed entry ends parsing there but keeps the rows
        // already added, and the dialog still shows them.
        try {
            JSONArray mainArray = new JSONArray(output);
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jsonObject = mainArray.getJSONObject(i);

                JSONObject productData = jsonObject.getJSONObject("product_data");
                JSONObject packageData = jsonObject.getJSONObject("package_data");
                String quantity_tmrw = jsonObject.getString("quantity");
                String product_name_today = productData.getString("product_name");
                String product_brand_name_today = productData.getString("brand_name");
                String product_package_name_today = packageData.getString("product_package_name");
                String product_producImage_today = productData.getString("product_thumbs");

                TodayDeliveryDetails deliveryOrder = new TodayDeliveryDetails();

                // The package name is stored as the item amount, and the shown name joins brand
                // and product name with a space.
                deliveryOrder.setItem_amount(product_package_name_today);
                deliveryOrder.setItem_name(product_brand_name_today + " " + product_name_today);

                deliveryOrder.setItem_qty(quantity_tmrw);
                deliveryOrder.setItem_image(product_producImage_today);

                todayDeliveries.add(deliveryOrder);
                deliveryAdapter.add(deliveryOrder);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        deliveryAdapter.notifyDataSetChanged();

        dialog.findViewById(R.id.dismis_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Clearing the flag after show means the next ProductLoadTask does not reopen the dialog
        // until other code sets "OpenDilverToday" to true again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("OpenDilverToday", false);
        editor.commit();
    }

    /**
     * Sets up the toolbar, collapsing title, drawer, search panel and both category views, reads
     * the stored login into the id fields, shows the assignment dialog when started with screen
     * "register", and ends by starting BannerFetchTask. Product and category data are loaded later
     * by the tasks started from onStart and onResume.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_category);
        hideSoftKeyboard();

        sliderItems = new ArrayList<SliderDetails>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.mipmap.ic_menu_white_24dp);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        try {
            collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A transparent expanded title means the app name shows only once the app bar has
        // collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(
                R.color.transperent));

        collapsingToolbar.setCollapsedTitleTextColor(Color.rgb(255, 255, 255));

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        // The static cart lists are emptied here so rows built before CartSubscriptionTask runs
        // show no cart quantities from an earlier instance.
        getCartProductId = new ArrayList<String>();
        getCartProductQuantity = new ArrayList<String>();
        getCartProductPackageId = new ArrayList<String>();
        getSubscription = new ArrayList();
        getWeeklySubscription = new ArrayList<Boolean>();
        getAlternateDaySubscription = new ArrayList<Boolean>();
        getSingleJSONSubscription = new ArrayList<String>();

        titleText = (TextView) findViewById(R.id.view_type);
        titleTextSecondary = (TextView) findViewById(R.id.view_type1);
        titleTextTertiary = (TextView) findViewById(R.id.view_type2);

        titleText.setVisibility(View.VISIBLE);

        Typeface.createFromAsset(getAssets(), "fonts/ubuntumedium.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/segoescriptbold.ttf");

        // setting up the navigation drawer
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
                hideSoftKeyboard();
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

            }
        });


        // setDrawerListener keeps a single listener, so the toggle registered below is the one
        // that receives drawer events; its overrides hide the keyboard when the drawer finishes
        // opening or closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                hideSoftKeyboard();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideSoftKeyboard();
            }
        };

        drawer.setDrawerListener(drawerToggle);
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The menu icon is set again after syncState, which puts the toggle's own indicator on the
        // toolbar.
        toolbar.setNavigationIcon(R.mipmap.ic_menu_white_24dp);

        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        try {
            // prefs is static and first assigned here, so code that reads it must run after this
            // onCreate. An empty or malformed "user-login" throws inside this try and leaves the
            // id fields as empty strings.
            prefs = getApplicationContext().getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);

            // Images are cached in memory and on disk, and the user_square placeholder is shown
            // when a load fails or the URI is empty.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnFail(R.mipmap.user_square).showImageForEmptyUri(R.mipmap.user_square).cacheOnDisc().build();
            imageListener = new FadeInImageListener();

            String output = prefs.getString("user-login", "");
            JSONObject jObject;
            jObject = new JSONObject(output);

            customerId = jObject.getString("customer_id");
            userId = jObject.getString("user_id");
            locationId = jObject.getString("location_id");
            authKey = jObject.getString("auth_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

        categories = new ArrayList<CategoryDetails>();
        categoryAdapter = new CategoryAdapter(CategoryActivity.this, R.layout.item_category, categories);
        categoryGrid = (GridView) findViewById(R.id.listView2);
        categoryList = (ListView) findViewById(R.id.listview);

        // setNestedScrollingEnabled exists from API 21, and it lets these lists drive the
        // collapsing app bar while scrolling.
        if (Build.VERSION.SDK_INT >= 21) {
            categoryGrid.setNestedScrollingEnabled(true);
            categoryList.setNestedScrollingEnabled(true);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadMoreView = inflater.inflate(R.layout.loadmore, null, false);

        // Opens ProductTabsDefault for the tapped row. A "brand" row passes its brand id and name,
        // a "category" row its category id and name, and both pass the view type; a row with
        // another view type does nothing.
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                try {

                    // The size check and the IndexOutOfBoundsException catch cover taps on
                    // positions that have no row in categories.
                    if (categories.size() > 0) {

                        CategoryDetails category = categories
                                .get(arg2);
                        if (category.getView_type().equals("brand")) {
                            Intent intent = new Intent(CategoryActivity.this,
                                    ProductTabsDefault.class);

                            intent.putExtra("category_id",
                                    category.getBrand_id());
                            intent.putExtra("category_name",
                                    category.getBrand_name());

                            intent.putExtra("view_type", category.getView_type());

                            startActivity(intent);
                        } else if (category.getView_type().equals("category")) {
                            Intent intent = new Intent(CategoryActivity.this,

                                    ProductTabsDefault.class);

                            intent.putExtra("category_id",
                                    String.valueOf(category.getProduct_category_id()));

                            intent.putExtra("category_name",
                                    category.getProduct_category_name());

                            intent.putExtra("view_type", category.getView_type());

                            startActivity(intent);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {

                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Same navigation as the grid, except when viewType is "product": ProductLoadTask then
        // puts productAdapter on this list, so its positions do not refer to categories and taps
        // are ignored here.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {


                try {
                    if (!viewType.equals("product")) {
                        if (categories.size() > 0) {

                            CategoryDetails category = categories.get(arg2);
                            if (category.getView_type().equals("brand")) {
                                Intent intent = new Intent(CategoryActivity.this, ProductTabsDefault.class);

                                intent.putExtra("category_id", category.getBrand_id());

                                intent.putExtra("category_name", category.getBrand_name());

                                intent.putExtra("view_type", category.getView_type());

                                startActivity(intent);
                            } else if (category.getView_type().equals("category")) {
                                Intent intent = new Intent(
                                        CategoryActivity.this,
                                        ProductTabsDefault.class);

                                intent.putExtra("category_id", String.valueOf(category.getProduct_category_id()));

                                intent.putExtra("category_name",
                                        category.getProduct_category_name());

                                intent.putExtra("view_type", category.getView_type());
                                startActivity(intent);
                            }
                        }
                    }

                } catch (IndexOutOfBoundsException e) {

                    e.printStackTrace();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        productItems = new ArrayList<SubProductDetails>();
        productAdapter = new SubProductAdapter(this, CategoryActivity.this,
                R.layout.item_product_main, productItems);

        productItems = new ArrayList<SubProductDetails>();
        productAdapter = new SubProductAdapter(this, CategoryActivity.this,
                R.layout.item_product_main, productItems);

        // productList holds search results inside the search panel; it is a different view from
        // categoryList, which shows the home rows.
        productList = (ListView) findViewById(R.id.listView);

        if (Build.VERSION.SDK_INT >= 21) {
            productList.setNestedScrollingEnabled(true);
        }
        productList.setAdapter(productAdapter);
        // Any scroll state other than 0, the idle state, hides the keyboard so search results can
        // be browsed without it covering the list.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int currentState) {
                if (currentState != 0) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        Bundle extras = getIntent().getExtras();


        // getString returns null when the extras lack "screen"; comparing with "register".equals
        // keeps that null from throwing.
        String screen = "";

        if (extras != null) {
            screen = extras.getString("screen");
        }

        // After registration a non-cancelable dialog shows the name, phone number and profile
        // image read from the stored login; only its continue button closes it.
        if ("register".equals(screen)) {

            final Dialog milkmandialog = new Dialog(CategoryActivity.this);
            milkmandialog.setCancelable(false);
            milkmandialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            milkmandialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            milkmandialog.setContentView(R.layout.dialog_milk_man_assign);

            TextView cancel = (TextView) milkmandialog.findViewById(R.id.continue_shopping);

            TextView name = (TextView) milkmandialog.findViewById(R.id.name);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    milkmandialog.dismiss();
                }
            });

            milkmandialog.show();

            // A missing key in the login JSON throws and leaves the name and image empty, but the
            // dialog is already showing.
            try {
                String output = prefs.getString("user-login", "");
                JSONObject jObject;

                jObject = new JSONObject(output);
                String user_name = jObject.getString("user_name");

                String user_phn_number = jObject.getString("user_phn_number");

                String delivery_man_photos = jObject.getString("user_profile_image");
                name.setText(user_name + "\n" + user_phn_number);
                ImageView mainImageView = (ImageView) milkmandialog.findViewById(R.id.imageview1);
                ImageViewAware imageAware = new ImageViewAware(mainImageView, false);
                imageLoader.displayImage(delivery_man_photos, imageAware, imageOptions);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        searchView = (SearchView) findViewById(R.id.searchView);
        // Resets the search panel the same way as the search menu toggle does when closing.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                appBar.setExpanded(true);
                try {
                    collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideSoftKeyboard();
                productItems = new ArrayList<SubProductDetails>();
                productAdapter = new SubProductAdapter(
                        CategoryActivity.this, CategoryActivity.this,
                        R.layout.item_product_main, productItems);
                productList.setAdapter(productAdapter);
                searchLayout.setVisibility(View.GONE);
                searchActive = false;
                // Returning false lets the SearchView also run its own default close handling.
                return false;
            }
        });

        // Both callbacks call searchProducts, so results update while the user types and not only
        // on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String arg0) {
                searchProducts(arg0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String arg0) {
                searchProducts(arg0);
                return true;
            }

            // Clears the results, then starts SearchProductsTask only when the trimmed query has
            // at least 3 characters and serachInProgress is true. Typing "mi" only clears the
            // list; "mil" sends a request; text typed while that request runs starts no new one.
            public void searchProducts(String arg0) {
                productItems = new ArrayList<SubProductDetails>();
                productAdapter = new SubProductAdapter(CategoryActivity.this, CategoryActivity.this, R.layout.item_product_main, productItems);
                productList.setAdapter(productAdapter);
                searchQuery = arg0.trim();

                TextView ntf = (TextView) findViewById(R.id.no_data_search);

                ntf.setVisibility(View.GONE);

                // A query of fewer than 3 characters only leaves the list empty and the no-results
                // text hidden.
                if (searchQuery.length() >= 3) {
                    if (serachInProgress) {
                        searchQuery = searchQuery.trim();
                        // Encoded for the query string, so "milk shake" is sent as
                        // "milk%20shake" and "&", "#" or "%" stay part of the text.
                        searchQuery = Uri.encode(searchQuery);
                        serachInProgress = false;
                        new SearchProductsTask().execute();
                    }
                }
            }

        });

        // Banners are fetched once per activity instance here; the slider is built when this task
        // finishes.
        new BannerFetchTask().execute();

    }

    /**
     * Replaced by a new SubProductAdapter each time search opens, closes or changes text.
     * callParsing and SearchProductsTask read this field when they run, so they update whichever
     * adapter is current then.
     */
    SubProductAdapter productAdapter = null;
    boolean firstLoad = true;
    String searchQuery = "";
    CategoryAdapter categoryAdapter = null;
    int loadState = 0;
    /**
     * totalPages is -1 until ProductLoadTask reads "total_page" from the response meta, or 1 when
     * the meta lacks it.
     */
    int currentPage = 1;
    int totalPages = -1;
    Dialog ratingDialog;
    NavigationView navigationView;
    TextView changeLocationText;
    /**
     * Static drawer header, assigned in onStart and read by the static updateDataNavigation, which
     * can therefore only work after onStart has run.
     */
    static View headerView;
    /**
     * Parallel cart lists: index i in each list describes the same cart entry.
     * CartSubscriptionTask rebuilds them together, and callParsing looks up values by the index of
     * a package id.
     */
    public static ArrayList<String> getCartProductId = new ArrayList<String>();
    public static ArrayList<String> getCartProductQuantity = new ArrayList<String>();
    public static ArrayList<String> getCartProductPackageId = new ArrayList<String>();
    public static ArrayList getSubscription = new ArrayList();
    public static ArrayList<Boolean> getWeeklySubscription = new ArrayList<Boolean>();
    public static ArrayList<Boolean> getAlternateDaySubscription = new ArrayList<Boolean>();
    public static ArrayList<String> getSingleJSONSubscription = new ArrayList<String>();
    /**
     * Parallel subscription lists filled by callMethods: the product id, package id and start date
     * at one index belong to the same subscription.
     */
    public static ArrayList<String> getPoductIDSubscription = new ArrayList<String>();
    public static ArrayList<String> getProductPackageIdSubscription = new ArrayList<String>();
    public static ArrayList<String> getProductDateSubscription = new ArrayList<String>();
    /**
     * Static preferences handle shared by all instances and by the static helper methods.
     * onCreate, ProductLoadTask and HomeLoadTask assign it.
     */
    static SharedPreferences prefs;


    @Override
    public void updateValues(String value) {

    }


    /**
     * Shows a service rating dialog whose comment area stays hidden until a non-zero rating is
     * chosen. Submit requires non-empty trimmed text, stores it in ratingText and dismisses;
     * cancel just dismisses.
     */
    public void ratingBar() {

        final Dialog dialog = new Dialog(CategoryActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rating_services);

        final RatingBar ratingView = (RatingBar) dialog.findViewById(R.id.ratingBar);



        final RelativeLayout bottomLayout = (RelativeLayout) dialog.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);


        // For a RatingBar's layered progress drawable, layer 0 is the background, so empty stars
        // are tinted white while layers 1 and 2 turn yellow once a rating changes.
        LayerDrawable stars = (LayerDrawable) ratingView.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);



        ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                LayerDrawable stars1 = (LayerDrawable) ratingView.getProgressDrawable();
                stars1.getDrawable(2).setColorFilter(Color.parseColor("#ffd633"), PorterDuff.Mode.SRC_ATOP);
                stars1.getDrawable(1).setColorFilter(Color.parseColor("#ffd633"), PorterDuff.Mode.SRC_ATOP);
                if (rating == 0) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView submit = (TextView) dialog.findViewById(R.id.submit_txt);

        final EditText dialogText = (EditText) dialog.findViewById(R.id.dialog_text);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text trims to empty and is rejected as a missing field.
                ratingText = dialogText.getText().toString().trim();
                if (TextUtils.isEmpty(ratingText)) {
                    dialogText.setError("This field is required");
                    dialogText.requestFocus();
                } else {
                    dialog.dismiss();
                }
            }

        });

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });


        dialog.show();


    }

    /**
     * Comment sent with the rating; set by the submit handlers before RatingSubmitTask reads it.
     */
    String ratingText = "";

    /**
     * Offers a store rating link. The market URI opens the store app; when no activity handles it,
     * the web store page opens instead.
     */
    public void ratingBarOne() {

        final Dialog dialog = new Dialog(CategoryActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rating_services_one);


        TextView tv = (TextView) dialog.findViewById(R.id.continue_rate);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_url = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_url)));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_url)));
                }

                dialog.dismiss();


            }

        });
        // rating_dialog is set to 1 as soon as the dialog is built, before the user taps, so
        // callRatingDialog will not offer it again even if the user never rates.
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putInt("rating_dialog", 1);
        editor1.commit();

        dialog.show();
    }

    /**
     * Last rating chosen in the delivery-man dialog; submit reads it and RatingSubmitTask sends
     * it.
     */
    float ratingValue = 0;

    /**
     * Shows the delivery-man rating dialog. A rating above 3 hides the comment box and submits at
     * once, defaulting the comment to "Nice"; 3 or below requires a comment. Cancel closes it and
     * may lead to the store prompt. Each showing raises "count_value" by one.
     */
    public void ratingBarDeliveryMan() {

        ratingDialog = new Dialog(CategoryActivity.this);
        ratingDialog.setCancelable(false);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setCancelable(false);
        ratingDialog.setContentView(R.layout.dialog_rating_delivery_man);

        final RatingBar ratingView = (RatingBar) ratingDialog.findViewById(R.id.ratingBar);
        final EditText dialogText = (EditText) ratingDialog.findViewById(R.id.dialog_text);

        final RelativeLayout bottomLayout = (RelativeLayout) ratingDialog.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);

        LayerDrawable stars = (LayerDrawable) ratingView.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                LayerDrawable stars1 = (LayerDrawable) ratingView.getProgressDrawable();
                stars1.getDrawable(2).setColorFilter(Color.parseColor("#ffd633"), PorterDuff.Mode.SRC_ATOP);
                stars1.getDrawable(1).setColorFilter(Color.parseColor("#ffd633"), PorterDuff.Mode.SRC_ATOP);
                if (rating == 0) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // Example: 4 stars hides the comment box; 3 stars shows it again.
                if (rating > 3) {
                    dialogText.setVisibility(View.GONE);
                } else {
                    dialogText.setVisibility(View.VISIBLE);
                }
                ratingValue = rating;
            }
        });

        TextView submit = (TextView) ratingDialog.findViewById(R.id.submit_txt);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingText = dialogText.getText().toString().trim();
                // For a rating above 3 the dialog stays open while RatingSubmitTask runs; that
                // task closes it on success.
                if (ratingValue > 3) {
                    if (dialogText.getText().toString().equals("")) {
                        ratingText = "Nice";
                    } else {
                        ratingText = dialogText.getText().toString().trim();
                    }
                    new RatingSubmitTask().execute();
                } else {
                    // For 3 stars or below, empty text is refused with a field error; otherwise
                    // the dialog closes before the rating is sent.
                    if (TextUtils.isEmpty(ratingText)) {
                        dialogText.setError("This field is required");
                        dialogText.requestFocus();
                    } else {
                        ratingDialog.dismiss();
                        if (dialogText.getText().toString().equals("")) {
                            ratingText = "Nice";
                        } else {
                            ratingText = dialogText.getText().toString().trim();
                        }
                        new RatingSubmitTask().execute();
                    }
                }
            }
        });

        TextView cancel = (TextView) ratingDialog.findViewById(R.id.cancel_txt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
                // Closing without rating still goes through callRatingDialog, so the store prompt
                // can follow once "count_value" reaches 5.
                callRatingDialog();
            }

        });

        // ProductLoadTask opens this dialog when the stored count is a non-zero multiple of 15.
        // Raising it here means the next load sees 16, for example, and does not reopen it.
        int count = prefs.getInt("count_value", 0);
        count = count + 1;

        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putInt("count_value", count);
        editor1.commit();

        ratingDialog.show();
    }

    /**
     * True while no search request is running. searchProducts sets it false before starting
     * SearchProductsTask, and the task's onPostExecute sets it back.
     */
    public boolean serachInProgress = true;

    /**
     * Fetches products that match searchQuery at the current location and adds them to the current
     * product adapter through callParsing, then shows the no-results text when nothing was added.
     */
    private class SearchProductsTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reloads the subscription lists first so callParsing can mark subscribed products in
            // the results.
            callMethods();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();

                // searchQuery was URI-encoded in searchProducts, so it can be appended to the
                // query string as is.
                String api_url = HostUrl.apiUrl3
                        + "products/get-all-products-query?search=" + searchQuery +
                        "&location_id=" + locationId;

                HttpGet httpGet = new HttpGet(api_url);
                httpGet.setHeader("Auth-Key", authKey);
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONObject jObject = new JSONObject(responseData);

                if (status_code == 200) {

                    // The HTTP status and the "code" in the response meta must both be 200 before
                    // the data array is parsed.
                    int hasResults = jObject.getJSONObject("meta").getInt("code");

                    if (hasResults == 200) {

                        JSONArray results = jObject.getJSONArray("data");

                        // Rows are posted to the UI thread from inside callParsing; this
                        // background step does not touch the adapter itself.
                        callParsing(results);

                        success = 1;
                    } else {
                        String message = jObject.getJSONObject("meta").getString("messgae");
                        errorMessage = message;
                    }
                } else {

                    String message = jObject.getJSONObject("meta").
                            getString("messgae");
                    errorMessage = message;
                    success = 0;
                }
            } catch (Exception e) {
                // A network failure, a non-JSON body or a missing key all end here with the
                // generic message.
                success = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The rows that callParsing posted through runOnUiThread were queued on the main
            // thread before this callback, so the adapter already holds them here.
            productAdapter.notifyDataSetChanged();
            TextView ntf = (TextView) findViewById(R.id.no_data_search);
            // With no rows the no-results text shows; this also happens after a failed request.
            if (productAdapter.getCount() == 0) {
                ntf.setVisibility(View.VISIBLE);
            } else {
                ntf.setVisibility(View.GONE);
            }
            // Releases the guard so the next query of 3 or more characters can start a request.
            serachInProgress = true;
        }
    }

    /**
     * Loads the customer's subscriptions from the API and stores those of type "S" locally through
     * LibFunction.addSubscriptionToLocal. Whatever the outcome, onPostExecute resets the category
     * list and starts ProductLoadTask, so onResume's product reload runs after this.
     */
    private class SubscriptionFetchTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String api_url = HostUrl.apiUrl3
                        + "subscriptions/get-all-subscriptions-by-customer-id?customer_id="
                        + customerId;


                HttpGet httpGet = new HttpGet(api_url);
                httpGet.setHeader("Auth-key", authKey);
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONObject jObject = new JSONObject(responseData);

                if (status_code == 200) {
                    int hasResults = jObject.getJSONObject("meta").getInt("code");
                    if (hasResults == 200) {
                        JSONArray results = jObject.getJSONArray("data");

                        // An empty list, like a meta code other than 200, clears the stored
                        // "dialog_product_detail_subscription" string, so callMethods later finds
                        // no subscriptions.
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jSonObject = results.getJSONObject(i);

                                String product_id = jSonObject.getString("product_id");
                                // The value is not kept, but getString still throws when
                                // "product_name" is absent, which ends the loop in the catch.
                                jSonObject.getString("product_name");
                                String product_package_id = jSonObject.getString("product_package_id");
                                String start_date = jSonObject.getString("start_date");

                                String subscriptions_type = jSonObject.getString("subscriptions_type");
                                // Subscriptions of other types are skipped and not stored locally.
                                if (subscriptions_type.equals("S")) {
                                    LibFunction.addSubscriptionToLocal(product_id, product_package_id, start_date, CategoryActivity.this);
                                }
                            }

                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("dialog_product_detail_subscription",
                                    "");
                            editor.commit();
                        }
                        success = 1;
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("dialog_product_detail_subscription",
                                "");
                        editor.commit();
                    }
                } else {
                    message = jObject.getJSONObject("meta").getString("message");
                    success = 0;
                }
            } catch (IOException e) {
                // An IOException sets success to 100 and other failures set 0; onPostExecute does
                // not read either value.
                success = 100;
                message = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception e) {

                success = 0;

                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fresh list and adapter keep the rows that ProductLoadTask adds from being appended
            // to the rows of an earlier load.
            categories = new ArrayList<CategoryDetails>();
            categoryAdapter = new CategoryAdapter(CategoryActivity.this, R.layout.item_category,
                    categories);

            new ProductLoadTask().execute();
        }
    }

    /**
     * Logs the customer out on the server using the phone number from the stored login. On HTTP
     * 200 it clears the stored login, cart, subscription and notification data, opens
     * GetLocationActivity and finishes; otherwise it shows an error dialog.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog d;
        int success = 0;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d = new ProgressDialog(CategoryActivity.this);
            d.setCancelable(true);
            d.setMessage("Processing");
            d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            d.setIndeterminate(true);
            d.setCancelable(false);
            d.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Without a stored login getString throws, success stays 0 and the error dialog is
                // shown.
                String output = prefs.getString("user-login", "");
                JSONObject jObject = new JSONObject(output);
                String phn = jObject.getString("customer_phn_number");

                HttpClient httpClient = new DefaultHttpClient();
                String api_url = HostUrl.apiUrl3 + "users/logout-customer?phone=" + phn;
                HttpGet httpGet = new HttpGet(api_url);
                httpGet.setHeader("Auth-Key", authKey);
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                // The body is read and discarded; only the HTTP status decides the outcome.
                EntityUtils.toString(httpResponse
                        .getEntity());

                if (status_code == 200) {

                    success = 1;

                } else {
                    message = "Some Error Occurred";
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;

                message = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            d.dismiss();
            if (success == 0) {
                com.app.library.Dialog.callDialog("Error", message, CategoryActivity.this);
            } else {
                // Each key is overwritten with an empty value or zero in one commit before
                // leaving, so the next screen starts without this customer's data.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("user-login", "");
                editor.putString("cart_product_detail_subscription", "");
                editor.putString("dialog_product_detail_subscription", "");
                editor.putString("push_notification_array", "");
                editor.putInt("action_bar_heading_notification", 0);
                editor.putString("push_notification_array", "");
                editor.commit();
                Intent intent = new Intent(CategoryActivity.this, GetLocationActivity.class);
                startActivity(intent);

                finish();
            }
        }

    }

    /**
     * POSTs {"type":"home"} to request the first page of up to 10 home banners, adds one
     * SliderDetails per banner to sliderItems on the UI thread, and then builds the slider.
     */
    private class BannerFetchTask extends AsyncTask<Void, Void, Void> {

        int success = 0;

        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();

                String api_url = HostUrl.apiUrl3 + "banners/get-all-banners-by-filter?page=0&pageSize=10";
                HttpPost httpPost = new HttpPost(api_url);

                JSONObject jObject = new JSONObject();
                // The banner type is sent in the JSON body while paging sits in the URL.
                jObject.put("type", "home");

                StringEntity stringEntity = new StringEntity(jObject.toString());

                httpPost.setEntity(stringEntity);
                httpPost.setHeader("Auth-Key", authKey);
                httpPost.addHeader("Accept", "application/json");
                httpPost.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpPost);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());
                if (status_code == 200) {

                    JSONObject jSonObject = new JSONObject(responseData);

                    JSONObject jSonObjectMeta = jSonObject.getJSONObject("meta");

                    if (jSonObjectMeta.getInt("code") == 200) {

                        JSONArray SliderArray = jSonObject.getJSONArray("data");
                        for (int j = 0; j < SliderArray.length(); j++) {

                            JSONObject subJObject = SliderArray.getJSONObject(j);

                            String image_url = subJObject.getString("image_url");
                            String navigation_type = subJObject.getString("navigation_type");
                            String display_category_name = subJObject.getString("display_category_name");
                            String navigation_object_id = subJObject.getString("navigation_object_id");
                            String banner_id = subJObject.getString("banner_id");

                            final SliderDetails sliderDetails = new SliderDetails();
                            sliderDetails.setImage_url(image_url);
                            sliderDetails.setNavigation_type(navigation_type);
                            sliderDetails.setDisplay_category_name(display_category_name);
                            sliderDetails.setNavigation_object_id(navigation_object_id);
                            sliderDetails.setBanner_id(banner_id);
                            // sliderItems backs the pager adapter, so it is only changed on the UI
                            // thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    sliderItems.add(sliderDetails);
                                }
                            });

                        }
                        success = 1;
                    } else {
                        success = 0;
                    }
                } else {
                    message = "Some Error Occurred";
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs whether or not the request succeeded, so the pager and timer are set up even
            // with no banners.
            loadslider();
        }
    }

    public static void updateData() {

    }
    /**
     * Server view type, "product", "brand" or "category". It decides how ProductLoadTask parses
     * results and which list shows them, and the list click listener reads it.
     */
    String viewType = "";

    /**
     * Loads the home content for the stored location. The response's "views" object gives the
     * layout and the kind of rows; product rows go through callParsing into productAdapter, while
     * brand and category rows become CategoryDetails. onPostExecute shows the matching list and
     * title, then may open the delivery-today and rating dialogs.
     */
    private class ProductLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        int success = 0;


        String message = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The login is parsed again because CustomerRefreshTask may have rewritten
                // "user-login" since onCreate, and locationId and authKey are needed for this
                // request.
                prefs = getApplicationContext().getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);

                imageOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnFail(R.mipmap.user_square).showImageForEmptyUri(R.mipmap.user_square).cacheOnDisc().build();
                imageListener = new FadeInImageListener();

                String output = prefs.getString("user-login", "");
                JSONObject jObject;
                jObject = new JSONObject(output);

                customerId = jObject.getString("customer_id");
                userId = jObject.getString("user_id");
                locationId = jObject.getString("location_id");
                authKey = jObject.getString("auth_key");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The location id comes from the stored login, so the list follows the customer's
                // current location.
                String api_url = HostUrl.apiUrl3 + "products/get-products-by-location-mobile?location_id=" + locationId;


                HttpGet httpGet = new HttpGet(api_url);
                System.out.println("api_url////-->" + api_url);


                httpGet.setHeader("Auth-Key", authKey);
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());

                System.out.println("responseData---->   Products/////" + responseData);

                JSONObject jObject = new JSONObject(responseData);


                if (status_code == 200) {

                    JSONObject jSonObject = jObject.getJSONObject("data");

                    JSONObject jSonObjectViews = jSonObject.getJSONObject("views");

                    viewStyle = jSonObjectViews.getString("view");

                    viewType = jSonObjectViews.getString("view_type");

                    // Kept in a field because onPostExecute needs its length for the title and the
                    // empty-state text.
                    resultsArray = jSonObject.getJSONArray("results");
                    // For product views the subscription lists are reloaded first, so callParsing
                    // can mark subscribed products.
                    if (viewType.equals("product")) {
                        callMethods();

                        callParsing(resultsArray);
                    } else {
                        // Brand and category rows read different keys; a view type other than
                        // these two adds nothing to the list.
                        for (int j = 0; j < resultsArray.length(); j++) {

                            JSONObject subJObject = resultsArray.getJSONObject(j);

                            final CategoryDetails category = new CategoryDetails();

                            if (viewType.equals("brand")) {

                                String brand_id = subJObject.getString("brand_id");

                                String brand_name = subJObject.getString("brand_name");

                                String brand_image = subJObject.getString("brand_thumbnail");

                                String brand_category_id = subJObject.getString("product_category_id");

                                String book_price = subJObject.getString("price");

                                category.setBrand_id(brand_id);

                                category.setBrand_name(brand_name);

                                category.setBrand_thumbnail(brand_image);

                                category.setProduct_category_id(brand_category_id);

                                category.setView_type(viewType);

                                category.setView(viewStyle);

                                category.setPrice(book_price);

                                category.setSingleJson(subJObject.toString());

                                // Adding on the UI thread keeps the adapter's changes on the
                                // thread that draws it.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        categories.add(category);
                                        categoryAdapter.add(category);

                                    }
                                });

                            } else if (viewType.equals("category")) {

                                String product_category_id = subJObject.getString("product_category_id");

                                String product_category_image = subJObject.getString("product_category_image");

                                String product_category_name = subJObject.getString("product_category_name");

                                String book_price = subJObject.getString("price");

                                category.setProduct_category_id(product_category_id);

                                category.setProduct_category_name(product_category_name);

                                category.setProduct_category_image(product_category_image);

                                category.setProduct_category_id(product_category_id);

                                category.setView_type(viewType);

                                category.setView(viewStyle);

                                category.setPrice(book_price);

                                category.setSingleJson(subJObject.toString());

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        categories.add(category);
                                        categoryAdapter.add(category);

                                    }
                                });

                            }

                        }
                    }
                    // Reached only when all results parsed; a missing key above lands in the catch
                    // before totalPages is updated.
                    JSONObject jSonObjectMeta = jObject.getJSONObject("meta");


                    if (jSonObjectMeta.has("total_page"))
                        totalPages = jSonObjectMeta.getInt("total_page");
                    else
                        totalPages = 1;

                    success = 1;

                } else {
                    message = jObject.getJSONObject("meta").getString("message");
                    success = 0;
                }

            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            progressDialog.dismiss();

            try {
                if (viewType != null || !viewType.equals("")) {

                    // Example: one product gives MessagesAccess.toTitle(viewType) followed by " in
                    // your area", and several add "s in your area". Categories use the fixed text
                    // "Categories in your area" instead of appending "s".
                    if (viewType.equals("product")) {
                        if (resultsArray.length() == 1) {
                            titleText.setText(MessagesAccess.toTitle(viewType) + " in your area");
                        } else {
                            titleText.setText(MessagesAccess.toTitle(viewType) + "s in your area");
                        }
                        titleText.setVisibility(View.VISIBLE);
                        categoryGrid.setVisibility(View.GONE);
                        categoryList.setVisibility(View.VISIBLE);
                        // Product rows are shown in categoryList through productAdapter, and the
                        // grid is hidden.
                        categoryList.setAdapter(productAdapter);
                        productAdapter.notifyDataSetChanged();
                    } else {
                        // A view style other than "grid view" or "list view" leaves both views as
                        // they were.
                        if (viewStyle.equals("grid view")) {
                            if (resultsArray.length() == 1) {
                                titleText.setText(MessagesAccess.toTitle(viewType) + " in your area");
                            } else {
                                if (viewType.equalsIgnoreCase("brand")) {
                                    titleText.setText(MessagesAccess.toTitle(viewType) + "s in your area");
                                } else {
                                    titleText.setText("Categories in your area");
                                }
                            }
                            titleText.setVisibility(View.VISIBLE);

                            categoryGrid.setAdapter(categoryAdapter);
                            categoryGrid.setVisibility(View.VISIBLE);
                            categoryList.setVisibility(View.GONE);
                        } else if (viewStyle.equals("list view")) {
                            if (resultsArray.length() == 1) {
                                titleText.setText(MessagesAccess.toTitle(viewType) + " in your area");
                            } else {
                                if (viewType.equalsIgnoreCase("brand")) {
                                    titleText.setText(MessagesAccess.toTitle(viewType) + "s in your area");
                                } else {
                                    titleText.setText("Categories in your area");
                                }
                            }
                            titleText.setVisibility(View.VISIBLE);

                            categoryGrid.setVisibility(View.GONE);
                            categoryList.setVisibility(View.VISIBLE);
                            categoryList.setAdapter(categoryAdapter);
                        }
                        if (currentPage==totalPages)
                            currentPage++;
                        else
                            currentPage++;


                        loadState = 1;

                        // Only the brand or category branch reports a failed load with a dialog.
                        if (success == 0) {
                            callDialog("Error", message);
                        }

                        // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                        // at once.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                categoryAdapter.notifyDataSetChanged();
                            }
                        });
                        loading = false;
                        TextView ntf = (TextView) findViewById(R.id.no_data);

                        // An empty results array shows the "no_data" text under the title.
                        if (resultsArray.length() == 0) {
                            ntf.setVisibility(View.VISIBLE);

                        } else {
                            ntf.setVisibility(View.GONE);
                        }
                    }
                }
                // The delivery-today dialog opens when the stored flag is true, using the JSON
                // array stored under "OpenDilverTodayData".
                Boolean defaultValue = false;
                Boolean openDeliveryToday = prefs.getBoolean("OpenDilverToday", defaultValue);
                String deliveryTodayData = prefs.getString("OpenDilverTodayData", "");
                if (openDeliveryToday) {
                    showDeliver_TodayDialog(deliveryTodayData);
                }

                // Example: a stored count of 30 opens the delivery-man rating dialog; 31 or 0 does
                // not.
                int count = prefs.getInt("count_value", 0);

                if (count != 0) {
                    if (count % 15 == 0) {
                        ratingBarDeliveryMan();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Turns API product objects into SubProductDetails rows, marking each with subscription and
     * cart state from the static lists, and posts each row to the product list and adapter on the
     * UI thread. It runs on worker threads. A required key missing from one object stops the loop
     * there and keeps the rows already posted.
     */
    public void callParsing(JSONArray results) {
        try {
            for (int i = 0; i < results.length(); i++) {

                JSONObject jSonObject = results.getJSONObject(i);

                String product_name = jSonObject.getString("product_name");
                String brand_name = jSonObject.getString("brand_name");

                String product_description = jSonObject.getString("product_description");
                String product_id = jSonObject.getString("product_id");
                String product_image = jSonObject.getString("product_image");

                String product_package_id = jSonObject.getString("product_package_id");
                String product_package_name = jSonObject.getString("product_package_name");
                String product_price = jSonObject.getString("product_price");
                String product_thumbs = jSonObject.getString("product_thumbs");
                String product_package_mrp = jSonObject.getString("product_package_mrp");
                String vendor_id = jSonObject.getString("vendor_id");
                String vendor_name = jSonObject.getString("vendor_name");
                String prepaid_charge = jSonObject.getString("prepaid_charge");
                String product_type;
                double product_price_sample;
                boolean requested_status;
                String product_package_id_sample;
                // A null or absent "sample" makes an ordinary product with no sample price;
                // otherwise the row becomes a sample and takes its package id, price and requested
                // status from the sample object.
                if (jSonObject.isNull("sample")) {
                    product_type = "product";
                    product_package_id_sample = "";
                    product_price_sample = 0;
                    requested_status = false;
                } else {
                    product_type = "sample";
                    JSONObject jSonObject1 = jSonObject.getJSONObject("sample");
                    product_package_id_sample = jSonObject1.getString("product_package_id");
                    product_price_sample = jSonObject1.getDouble("product_price");
                    requested_status = jSonObject1.getBoolean("requested_status");
                }
                // The "New" price and MRP setters receive the raw values, before the prepaid
                // charge is added below.
                final SubProductDetails pro = new SubProductDetails();
                pro.setProductPriceNew(product_price);
                pro.setVendor_id(vendor_id);
                pro.setVendor_name(vendor_name);
                pro.setProductPackageMrpNew(product_package_mrp);
                pro.setProduct_type(product_type);
                pro.setRequested_status(requested_status);
                pro.setProduct_package_id_sample(product_package_id_sample);
                // A subscription_setting object is stored as its JSON text; anything else, or no
                // key, is stored as the string "null".
                if (jSonObject.has("subscription_setting")) {
                    if (jSonObject.get("subscription_setting") instanceof JSONObject) {
                        JSONObject jObject = jSonObject.getJSONObject("subscription_setting");
                        String subscription = "" + jObject;
                        pro.setSubscriptionSetting(subscription);
                    } else {
                        pro.setSubscriptionSetting("null");
                    }

                } else {
                    pro.setSubscriptionSetting("null");
                }
                try {

                    pro.setProduct_price_sample(product_price_sample);
                    pro.setProduct_attributes(jSonObject.getJSONArray("product_attributes").toString());
                    // Displayed prices include the prepaid charge: price "40" with prepaid_charge
                    // "2" becomes "42.0", and MRP "45" becomes "47.0". Both sums are computed
                    // before either string changes, so a non-numeric value, or a missing
                    // "product_attributes" array above, leaves both prices raw.
                    double p = Double.parseDouble(product_price) + Double.parseDouble(prepaid_charge);
                    double ppm = Double.parseDouble(product_package_mrp) + Double.parseDouble(prepaid_charge);
                    product_price = String.valueOf(p);
                    product_package_mrp = String.valueOf(ppm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pro.setPrepaid_charge(prepaid_charge);
                pro.setProductName(brand_name + " " + product_name);
                pro.setProductDescription(product_description);
                pro.setProductId(product_id);
                pro.setProductImage(product_image);
                pro.setProductPackageId(product_package_id);
                pro.setProductPackageName(product_package_name);
                pro.setProductPrice(product_price);
                pro.setProductThumbs(product_thumbs);
                pro.setProductSingleJson(jSonObject.toString());
                pro.setProductPackageMrp(product_package_mrp);
                pro.setCategoryScreen("category");

                try {
                    @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // The default date is tomorrow as dd/MM/yyyy; on day 31 of a 31-day month it
                    // rolls to day 1 of the next month.
                    c.add(Calendar.DATE, 1);
                    pro.setDate(dateFormat.format(c.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The two contains checks are independent, so the start date comes from the first
                // subscription whose package id matches.
                if (getPoductIDSubscription.contains(product_id) && getProductPackageIdSubscription.contains(product_package_id)) {

                    pro.setSubscription(true);
                    pro.setStart_date(getProductDateSubscription.get(getProductPackageIdSubscription.indexOf(product_package_id)));

                }

                // The cart lists are parallel by index. Quantity, the weekly, alternate-day and
                // JSON values all use the first index of the package id.
                if (getCartProductId.contains(product_id) && getCartProductPackageId.contains(product_package_id)) {
                    pro.setProductQuantityCart(getCartProductQuantity.get(getCartProductPackageId.indexOf(product_package_id)));

                    Boolean weekly = getWeeklySubscription.get(getCartProductPackageId.indexOf(product_package_id));
                    Boolean alternate = getAlternateDaySubscription.get(getCartProductPackageId.indexOf(product_package_id));
                    String jSON = getSingleJSONSubscription.get(getCartProductPackageId.indexOf(product_package_id));

                    pro.setWeeklyCheckBox(weekly);
                    pro.setAlternateDayCheckBox(alternate);
                    // The stored cart JSON supplies the seven weekday counts, the alternate-day
                    // quantity and the subscription flag, and its "date" replaces tomorrow's
                    // default. A missing key here stops only these values; the quantity and
                    // checkboxes are already set.
                    try {
                        JSONObject jObject = new JSONObject(jSON);
                        String sday = jObject.getString("sDay");

                        String mday = jObject.getString("mDay");

                        String tday = jObject.getString("tDay");

                        String wday = jObject.getString("wDay");

                        String thday = jObject.getString("thDay");

                        String fday = jObject.getString("fDay");

                        String satday = jObject.getString("satDay");

                        String date = jObject.getString("date");
                        Boolean sub = jObject.getBoolean("subscription");

                        String alter_quan = jObject.getString("alternate_quantity");

                        pro.setSunBcription(sub);

                        pro.setsDayCount(sday);
                        pro.setmDayCount(mday);
                        pro.settDayCount(tday);
                        pro.setwDayCount(wday);
                        pro.setThDayCount(thday);
                        pro.setfDayCount(fday);
                        pro.setSatDayCount(satday);


                        pro.setAlternateQuantity(alter_quan);
                        pro.setDate(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Products not in the cart show a quantity of "0".
                    pro.setProductQuantityCart("0");
                }

                // productItems and productAdapter are read when this runs, so the row joins
                // whichever adapter is current at that moment.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        productItems.add(pro);
                        productAdapter.add(pro);

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Badge in the notification action view, assigned in onCreateOptionsMenu and refreshed there
     * and in onStart.
     */
    TextView notificationBadge;
    /**
     * Rebuilds the static cart lists from the stored "cart_product_detail_subscription" JSON. All
     * the work happens in onPreExecute on the UI thread; the background step returns at once. It
     * runs from onCreateOptionsMenu and from onStart after the first start.
     */
    private class CartSubscriptionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All lists are replaced together so their indexes stay aligned with one another.
            getCartProductId = new ArrayList<String>();
            getCartProductQuantity = new ArrayList<String>();
            getCartProductPackageId = new ArrayList<String>();
            getSubscription = new ArrayList();
            getWeeklySubscription = new ArrayList<Boolean>();
            getAlternateDaySubscription = new ArrayList<Boolean>();
            getSingleJSONSubscription = new ArrayList<String>();
            try {
                String output = prefs.getString("cart_product_detail_subscription", "");
                // An empty stored string leaves the lists empty, so no product shows a cart
                // quantity.
                if (!output.isEmpty()) {
                    JSONArray jSonArray = new JSONArray(output);

                    for (int i = 0; i < jSonArray.length(); i++) {

                        JSONObject jsObject = jSonArray.getJSONObject(i);

                        String product_id = jsObject.getString("productId");
                        String product_quantity = jsObject.getString("quantity");
                        String product_package_id = jsObject.getString("package");

                        String sDay = jsObject.getString("sDay");

                        String mDay = jsObject.getString("mDay");

                        String tDay = jsObject.getString("tDay");

                        String wDay = jsObject.getString("wDay");

                        String thDay = jsObject.getString("thDay");

                        String fDay = jsObject.getString("fDay");

                        String satDay = jsObject.getString("satDay");

                        String alternate_quantity = jsObject.getString("alternate_quantity");


                        Boolean weekly = jsObject.getBoolean("weekly");
                        Boolean alternate = jsObject.getBoolean("alternate");

                        // An entry with quantity, all seven day counts and alternate_quantity
                        // equal to "0" is left out. Example: quantity "0" but mDay "2" is kept.
                        if (product_quantity.equals("0") && sDay.equals("0") && mDay.equals("0") && tDay.equals("0") && wDay.equals("0") && thDay.equals("0") &&
                                fDay.equals("0") && satDay.equals("0") && alternate_quantity.equals("0")) {


                        } else {
                            // The parallel lists are appended together so one index describes one
                            // cart entry.
                            getCartProductId.add(product_id);
                            getCartProductQuantity.add(product_quantity);
                            getCartProductPackageId.add(product_package_id);
                            getWeeklySubscription.add(weekly);
                            getAlternateDaySubscription.add(alternate);
                            getSingleJSONSubscription.add(jsObject.toString());

                        }

                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Timer started by loadslider and cancelled in onDestroy.
     */
    Timer swipeTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting page changes after the activity is gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Runs on every resume. With execute, these tasks run one after another on the default serial
     * executor after those queued by onStart, including CustomerRefreshTask, so the
     * ProductLoadTask that SubscriptionFetchTask starts reads the refreshed "user-login".
     */
    @Override

    protected void onResume() {
        super.onResume();

        new CronCheckTask().execute();
        new SubscriptionFetchTask().execute();

    }

    /**
     * Rebuilds the drawer on every start: clears and re-inflates the menu for the login kind,
     * fills the header, version, wallet and badges, then resets the product adapter, starts
     * HomeLoadTask through callMain, refreshes the cart lists after the first start, loads the
     * profile image and starts CustomerRefreshTask. The outer try keeps a failure in these steps
     * from stopping the activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        super.onStart();

        try {
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            // inflateMenu adds items to the current menu, so clearing first keeps repeated starts
            // from stacking duplicate items.
            navigationView.getMenu().clear();
            navigationView.setNavigationItemSelectedListener(this);
            headerView = navigationView.getHeaderView(0);

            changeLocationText = (TextView) headerView.findViewById(R.id.change_location_tv);

            changeLocationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CategoryActivity.this, GetLocationActivity.class);
                    // setFlags replaces all earlier flags, so the intent carries only CLEAR_TOP
                    // and SINGLE_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });


            RelativeLayout poweredByLayout = (RelativeLayout) navigationView.findViewById(R.id.powered_by_ll);
            poweredByLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("Onclick powered By ");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/"));
                    startActivity(browserIntent);
                }
            });

            // A null or absent "customer_photos" leaves the URL empty, and imageOptions then shows
            // the user_square placeholder.
            String profileImageUrl = "";

            String output = prefs.getString("user-login", "");


            try {
                JSONObject jObject = new JSONObject(output);


                if (!jObject.isNull("customer_photos")) {

                    profileImageUrl = jObject.getString("customer_photos");

                }
                customerId = jObject.getString("customer_id");
                System.out.println("customer id start   " + customerId);

            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A customer_id of "0" gets the second drawer menu, the change-location link and a
            // header with only location and region; any other id gets the full menu with name,
            // phone, wallet and logout.
            if (customerId.equalsIgnoreCase("0")) {
                changeLocationText.setVisibility(View.VISIBLE);


                System.out.println("Customer IDDDDD    -000000000   ");
                // R.menu.activity_category_drawer2 is used for customer_id "0" and
                // R.menu.activity_category_drawer for the other branch.
                navigationView.inflateMenu(R.menu.activity_category_drawer2);
                final TextView tv_version1 = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_appversion));
                tv_version1.setGravity(Gravity.CENTER_VERTICAL);
                tv_version1.setTextColor(Color.parseColor("#BDBDBD"));

                tv_version1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // The version label is "v" and the build's version name. The logged-in branch
                // writes the same text into the logout item's action view.
                tv_version1.setText("v" + BuildConfig.VERSION_NAME);
                ImageView mOverflowIcon = (ImageView) headerView.findViewById(R.id.imageView);
                mOverflowIcon.setVisibility(View.VISIBLE);
                try {
                    JSONObject jObject = new JSONObject(output);
                    String location_name = jObject.getString("location_name");
                    String region_name = jObject.getString("region_name");
                    ((TextView) headerView.findViewById(R.id.address)).setText(location_name + ", " + region_name);
                } catch (JSONException e) {
                }

            } else {
                changeLocationText.setVisibility(View.GONE);

                output = prefs.getString("user-login", "");
                navigationView.inflateMenu(R.menu.activity_category_drawer);
                ImageView mOverflowIcon = (ImageView) headerView.findViewById(R.id.imageView);
                mOverflowIcon.setVisibility(View.VISIBLE);

                try {
                    String localurl = prefs.getString("local_url", "");
                    JSONObject localUrlObj = new JSONObject(localurl);
                    System.out.println("Local Url Object   " + localUrlObj);
                    // The refer item is hidden when MCK_ENABLE_REFERRAL_SYSTEM is 0; otherwise
                    // ENABLE_REFERRAL_SYSTEM decides, and when that key is absent the item is
                    // shown. Without the MCK key, or when screen is "MilkMan", the menu's own
                    // default stays.
                    if (!screen.equals("MilkMan")) {

                        if (localUrlObj.has("MCK_ENABLE_REFERRAL_SYSTEM")) {

                            if (Integer.parseInt(localUrlObj.getString("MCK_ENABLE_REFERRAL_SYSTEM")) == 0) {
                                navigationView.getMenu().findItem(R.id.nav_refer).setVisible(false);
                            } else {
                                if (localUrlObj.has("ENABLE_REFERRAL_SYSTEM")) {
                                    if (Integer.parseInt(localUrlObj.getString("ENABLE_REFERRAL_SYSTEM")) == 0) {
                                        navigationView.getMenu().findItem(R.id.nav_refer).setVisible(false);
                                    } else {
                                        navigationView.getMenu().findItem(R.id.nav_refer).setVisible(true);
                                    }
                                } else {
                                    navigationView.getMenu().findItem(R.id.nav_refer).setVisible(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The logout item's action view shows the version text.
                    logoutView = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_logout));
                    logoutView.setGravity(Gravity.CENTER_VERTICAL);
                    logoutView.setTextColor(Color.parseColor("#BDBDBD"));

                    logoutView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    logoutView.setText("v" + BuildConfig.VERSION_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The wallet item's action view carries the rupee icon; setWalletText fills in
                    // the amount.
                    walletView = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_wallet));
                    walletView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.green_rupee_icon_drwaer, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jObject;

                    jObject = new JSONObject(output);

                    try {
                        String customer_phn_number = jObject.getString("customer_phn_number");
                        String customer_name = jObject.getString("customer_name");
                        String customer_address = jObject.getString("customer_address");
                        String location_name = jObject.getString("location_name");
                        String region_name = jObject.getString("region_name");

                        ((TextView) headerView.findViewById(R.id.name_txt)).setText(customer_name);
                        ((TextView) headerView.findViewById(R.id.phone_number_txt)).setText(customer_phn_number);
                        ((TextView) headerView.findViewById(R.id.address)).setText(customer_address + ", " + location_name + ", " + region_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // "Wallet_amount" is used when present and not null, otherwise
                    // "wallet_amount"; when neither exists getDouble throws and the wallet and
                    // badge updates below are skipped.
                    Double wallet_amount = 0.0;
                    if (!jObject.isNull("Wallet_amount")) {
                        wallet_amount = jObject.getDouble("Wallet_amount");
                    } else {
                        wallet_amount = jObject.getDouble("wallet_amount");
                    }
                    System.out.println("Check Wallet Amount   " + wallet_amount);
                    updateDataNavigation(wallet_amount);

                    // the pending-bottles badge is only updated when the wallet data was read
                    try {
                        String localurl = prefs.getString("local_url", "");
                        JSONObject localUrlObj = new JSONObject(localurl);
                        System.out.println("Local Url Object  Reverse Logistics   " + localUrlObj);
                        if (localUrlObj.has("MCK_ENABLE_REVERSE_LOGISTICS")) {
                            int MCK_FLAG = Integer.parseInt(localUrlObj.getString("MCK_ENABLE_REVERSE_LOGISTICS"));
                            int SELLER_FLAG = Integer.parseInt(localUrlObj.getString("ENABLE_REVERSE_LOGISTICS"));
                            System.out.println("mCk Enable Reverse Logistics  start " + MCK_FLAG);
                            System.out.println(" Enable Reverse Logistics  start " + SELLER_FLAG);

                            // The badge reflects pending bottles only when both reverse logistics
                            // flags are 1; otherwise it is left as it was.
                            if (MCK_FLAG == 1 && SELLER_FLAG == 1) {
                                System.out.println("inside visible logistics Starr");

                                totalPendingBottles = jObject.getString("total_pending_bottles");
                                // A count of 0 makes the badge INVISIBLE, which keeps its space in
                                // the layout; other counts are shown as text.
                                if (Integer.parseInt(totalPendingBottles) == 0) {
                                    reverseLogisticsBadge.setVisibility(View.INVISIBLE);

                                } else {
                                    reverseLogisticsBadge.setText(totalPendingBottles + "");
                                    reverseLogisticsBadge.setVisibility(View.VISIBLE);
                                }
                            } else {
                                System.out.println("inside Invisible logistics Starr");

                            }
                        }
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            productItems = new ArrayList<SubProductDetails>();
            productAdapter = new SubProductAdapter(CategoryActivity.this, CategoryActivity.this,
                    R.layout.item_product_main, productItems);
            productAdapter.notifyDataSetChanged();
            // Starts HomeLoadTask when online, or shows the retry dialog when offline.
            callMain();

            // The first start skips this because onCreateOptionsMenu runs CartSubscriptionTask
            // itself; later starts refresh the cart lists after other screens may have changed the
            // cart.
            if (hasLoadedOnce) {

                new CartSubscriptionTask().execute();
            }
            hasLoadedOnce = true;

            // The profile image goes to the header view with the shared cache options.
            ImageView mainImage = (ImageView) headerView.findViewById(R.id.view);
            ImageViewAware imageAware1 = new ImageViewAware(mainImage, false);
            imageLoader.displayImage(profileImageUrl, imageAware1, imageOptions);
            try {
                // On the first start the badge may not exist yet because it comes from the options
                // menu; the catch covers that case and onCreateOptionsMenu sets the badge itself.
                int nCount = prefs.getInt("action_bar_heading_notification", 0);
                if (nCount != 0) {
                    notificationBadge.setText("" + nCount);
                    notificationBadge.setVisibility(View.VISIBLE);
                } else
                    notificationBadge.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refreshes the stored login from the server; later readers of "user-login" see the
            // new data.
            new CustomerRefreshTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * False until the first onStart finishes its work; HomeLoadTask reads it to decide whether to
     * fetch banners.
     */
    boolean hasLoadedOnce = false;

    /**
     * Refreshes the drawer header's name, phone and address from the stored login. It is static so
     * it can be called without an instance, but it needs headerView and prefs, which onStart and
     * onCreate assign; a missing key leaves the header unchanged.
     */
    public static void updateDataNavigation() {
        try {

            String output = prefs.getString("user-login", "");

            JSONObject jObject;

            jObject = new JSONObject(output);

            String customer_phn_number = jObject.getString("customer_phn_number");

            String customer_name = jObject.getString("customer_name");

            String location_name = jObject.getString("location_name");

            String customer_address = jObject.getString("customer_address");

            String region_name = jObject.getString("region_name");

            ((TextView) headerView.findViewById(R.id.name_txt)).setText(customer_name);

            ((TextView) headerView.findViewById(R.id.phone_number_txt)).setText(customer_phn_number);

            ((TextView) headerView.findViewById(R.id.address)).setText(customer_address + ", " + location_name + ", " + region_name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the given amount into the wallet action view through setWalletText; walletView must
     * already be set by onStart.
     */
    public static void updateDataNavigation(Double wallet_amount) {
        try {

            String output = prefs.getString("user-login", "");

            JSONObject jObject;

            jObject = new JSONObject(output);

            if (!jObject.isNull("Wallet_amount")) {
                jObject.getInt("Wallet_amount");
            }
            setWalletText(wallet_amount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "#,###" groups thousands and drops decimals with rounding: 12345.6 becomes "12,346" and
     * 999.4 becomes "999".
     */
    private static void setWalletText(double wallet_amount) {
        walletView.setGravity(Gravity.CENTER_VERTICAL);
        walletView.setTextColor(Color.parseColor("#59b228"));
        walletView.setCompoundDrawablePadding(6);
        walletView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        walletView.setPadding(0, 0, 0, 5);
        DecimalFormat formatter = new DecimalFormat("#,###");
        walletView.setText(formatter.format(wallet_amount) + "");
    }

    /**
     * Back closes an open drawer before it can leave the activity.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Handles drawer taps: home resets the search panel, logout starts LogoutTask, most others
     * open a screen, contact dials a number and the three info items open links from the stored
     * "local_url" JSON. The drawer is closed afterwards and true is returned.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home does not reload content; it only empties the search results and hides the search
        // panel.
        if (id == R.id.nav_home) {
            hideSoftKeyboard();
            productItems = new ArrayList<SubProductDetails>();
            productAdapter = new SubProductAdapter(CategoryActivity.this, CategoryActivity.this, R.layout.item_product_main, productItems);
            productList.setAdapter(productAdapter);
            searchLayout.setVisibility(View.GONE);
            searchActive = false;
        } else if (id == R.id.nav_logout) {
            new LogoutTask().execute();
        } else if (id == R.id.nav_refer) {
            Intent intent = new Intent(CategoryActivity.this, ReferCustomerActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_login) {
            Intent intent = new Intent(CategoryActivity.this, PhoneNumber.class);
            // "login-flow" false and "navigate_from" "category" tell PhoneNumber how it was
            // reached.
            intent.putExtra("login-flow", false);
            intent.putExtra("navigate_from", "category");
            startActivity(intent);
        } else if (id == R.id.nav_wallet) {
            Intent intent = new Intent(CategoryActivity.this, Wallet.class);
            startActivity(intent);

        } else if (id == R.id.nav_subscription) {
            Intent intent = new Intent(CategoryActivity.this, Subscription.class);
            startActivity(intent);
        } else if (id == R.id.nav_order_histroy) {
            Intent intent = new Intent(CategoryActivity.this, OrderHistroy.class);
            startActivity(intent);
        } else if (id == R.id.nav_milkman) {
            Intent intent = new Intent(CategoryActivity.this, MilkMan.class);
            startActivity(intent);
        } else if (id == R.id.nav_calander) {
            Intent intent = new Intent(CategoryActivity.this, CalendarActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_prefrence) {
            Intent intent = new Intent(CategoryActivity.this, PreferenceActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_contact_us) {
            // CONTACT_US comes from the stored "local_url" JSON; if it cannot be read, the dialer
            // opens with an empty number.
            String localurl = prefs.getString("local_url", "");
            String contact_us = "";
            try {
                JSONObject jObject = new JSONObject(localurl);
                contact_us = jObject.getString("CONTACT_US");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contact_us));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_trems) {
            // The three link keys are read in one try, so a missing ABOUT_US or PRIVACY_POLICY key
            // also leaves the terms link empty.
            String localurl = prefs.getString("local_url", "");
            String tnc = "";
            String about_us = "";
            String privacy = "";
            try {
                JSONObject jObject = new JSONObject(localurl);
                about_us = jObject.getString("ABOUT_US");
                privacy = jObject.getString("PRIVACY_POLICY");
                tnc = jObject.getString("TNC");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A browser-specific navigate URI is tried first; when no activity handles it, the
                // plain link is opened with ACTION_VIEW.
                try {
                    Uri webpage = Uri.parse("googlechrome://navigate?url=" + tnc);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Uri webpage = Uri.parse(tnc);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_about_us) {
            String localurl = prefs.getString("local_url", "");
            String tnc = "";
            String about_us = "";
            String privacy = "";
            try {
                JSONObject jObject = new JSONObject(localurl);
                about_us = jObject.getString("ABOUT_US");
                privacy = jObject.getString("PRIVACY_POLICY");
                tnc = jObject.getString("TNC");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    Uri webpage = Uri.parse("googlechrome://navigate?url=" + about_us);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Uri webpage = Uri.parse(about_us);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_privacy) {
            String localurl = prefs.getString("local_url", "");
            String tnc = "";
            String about_us = "";
            String privacy = "";
            try {
                JSONObject jObject = new JSONObject(localurl);
                about_us = jObject.getString("ABOUT_US");
                privacy = jObject.getString("PRIVACY_POLICY");
                tnc = jObject.getString("TNC");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    Uri webpage = Uri.parse("googlechrome://navigate?url=" + privacy);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Uri webpage = Uri.parse(privacy);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The drawer closes after any item, including ones this method does not handle.
        DrawerLayout drawer = ((DrawerLayout) findViewById(R.id.drawer_layout));
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Inflates the search menu and replaces the notification, reverse logistics, coming-tomorrow
     * and search items with custom action views whose icons handle taps. It also sets the reverse
     * logistics item's visibility, fills both badges from preferences and starts
     * CartSubscriptionTask.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        // The posted runnables run after the toolbar has laid out its items, so findViewById can
        // find the item views. Each listener returns false, so a long press is not consumed here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View searchIcon = findViewById(R.id.search_content);
                if (searchIcon != null)
                    searchIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View reverseLogistics = findViewById(R.id.reverse_logistics_icon);
                if (reverseLogistics != null)
                    reverseLogistics.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View commingTommorrow = findViewById(R.id.menu_coming_tmrw);
                if (commingTommorrow != null)
                    commingTommorrow.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
        MenuItem item = menu.findItem(R.id.notification_icon);
        // An item with a custom action view sends taps to that view, so the click listeners below
        // carry out the same navigation as onOptionsItemSelected.
        MenuItemCompat.setActionView(item, R.layout.notification_action_bar);
        RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        ImageView notifyScreen = (ImageView) notificationCount.findViewById(R.id.notify_screen);
        // Stored in the field so onStart can update the badge count on later starts.
        notificationBadge = (TextView) notificationCount.findViewById(R.id.action_bar_heading);
        notifyScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening notifications resets the stored count to 0, so the next badge refresh
                // hides it.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("action_bar_heading_notification", 0);
                editor.commit();
                Intent intent = new Intent(CategoryActivity.this,NotificationActivity.class);
                startActivity(intent);
            }
        });

        MenuItem reverseLogisticsMenuItem = menu.findItem(R.id.reverse_logistics_icon);
        MenuItemCompat.setActionView(reverseLogisticsMenuItem, R.layout.layout_reverse_logistics);
        RelativeLayout subCartReverseLogistics = (RelativeLayout) MenuItemCompat.getActionView(reverseLogisticsMenuItem);
        ImageView reverse_screen = (ImageView) subCartReverseLogistics.findViewById(R.id.reverse_screen);
        // Stored in the field so onStart can update the pending bottle count.
        reverseLogisticsBadge = (TextView) subCartReverseLogistics.findViewById(R.id.action_bar_reverse_logistics);
        reverse_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this,ReverseLogisticsActivity.class);
                startActivity(intent);
            }
        });

        MenuItem commingTommorrowMenuItem = menu.findItem(R.id.menu_coming_tmrw);

        MenuItemCompat.setActionView(commingTommorrowMenuItem, R.layout.layout_menu_cmng_tommorow);
        RelativeLayout commingTommorrowView = (RelativeLayout) MenuItemCompat.getActionView(commingTommorrowMenuItem);
        ImageView commingTommorrow_screen = (ImageView) commingTommorrowView.findViewById(R.id.menu_cmng_tommorow_iv);

        commingTommorrow_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this,ComingTommarow.class);
                startActivity(intent);
            }
        });

        MenuItem searchMenuItem = menu.findItem(R.id.search_content);
        MenuItemCompat.setActionView(searchMenuItem, R.layout.layout_menu_search);

        RelativeLayout searchActionView = (RelativeLayout) MenuItemCompat.getActionView(searchMenuItem);
        ImageView search = (ImageView) searchActionView.findViewById(R.id.menu_search_iv);
        // Same open and close steps as the search case in onOptionsItemSelected.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!searchActive) {
                    appBar.setExpanded(false);
                    collapsingToolbar.setTitle("Search");
                    searchView.setIconified(false);
                    searchView.requestFocus();
                    productItems = new ArrayList<SubProductDetails>();
                    productAdapter = new SubProductAdapter(CategoryActivity.this, CategoryActivity.this, R.layout.item_product_main, productItems);
                    productList.setAdapter(productAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                    searchActive = true;
                    searchView.setQuery("", false);
                } else {
                    appBar.setExpanded(true);
                    try {
                        collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideSoftKeyboard();
                    productItems = new ArrayList<SubProductDetails>();
                    productAdapter = new SubProductAdapter(CategoryActivity.this, CategoryActivity.this, R.layout.item_product_main, productItems);
                    productList.setAdapter(productAdapter);
                    searchLayout.setVisibility(View.GONE);
                    searchActive = false;
                }
            }
        });

        // Without "local_url" or the MCK key the item keeps its visibility from the menu XML; a
        // non-numeric flag ends in the empty catch.
        try {
            String localurl = prefs.getString("local_url", "");
            JSONObject localUrlObj = new JSONObject(localurl);
            System.out.println("Local Url Object  Reverse Logistics   " + localUrlObj);
            if (localUrlObj.has("MCK_ENABLE_REVERSE_LOGISTICS")) {
                int MCK_FLAG = Integer.parseInt(localUrlObj.getString("MCK_ENABLE_REVERSE_LOGISTICS"));
                int SELLER_FLAG = Integer.parseInt(localUrlObj.getString("ENABLE_REVERSE_LOGISTICS"));
                System.out.println("mCk Enable Reverse Logistics  Menu " + MCK_FLAG);
                System.out.println(" Enable Reverse Logistics  Menu " + SELLER_FLAG);

                String output = prefs.getString("user-login", "");
                JSONObject jObject;

                jObject = new JSONObject(output);

                // The item shows only when both MCK_ENABLE_REVERSE_LOGISTICS and
                // ENABLE_REVERSE_LOGISTICS are 1.
                if (MCK_FLAG == 1 && SELLER_FLAG == 1) {
                    reverseLogisticsMenuItem.setVisible(true);
                    try {
                        totalPendingBottles = jObject.getString("total_pending_bottles");
                        // Example: "0" hides the badge and "3" shows it with the text 3.
                        if (Integer.parseInt(totalPendingBottles) == 0) {
                            reverseLogisticsBadge.setVisibility(View.INVISIBLE);

                        } else {
                            reverseLogisticsBadge.setText(totalPendingBottles + "");
                            reverseLogisticsBadge.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    reverseLogisticsMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
        }

        try {
            // A stored notification count of 0 hides the badge; other counts are shown as text.
            int nCount = prefs.getInt("action_bar_heading_notification", 0);
            if (nCount != 0) {
                notificationBadge.setText("" + nCount);
                notificationBadge.setVisibility(View.VISIBLE);
            } else
                notificationBadge.setVisibility(View.INVISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }





        // Fills the cart lists on the first menu creation, when onStart skipped it.
        new CartSubscriptionTask().execute();

        return true;
    }

    /**
     * Retries go through callDialogInternet, whose TRY AGAIN button calls this method again and so
     * checks the connection anew.
     */
    public void callMain() {
        if (NetworkConnectionAccess.checkInternetConnection(CategoryActivity.this)) {
            new HomeLoadTask().execute();
        } else {
            callDialogInternet("No Internet Connection",
                    MessagesAccess.noInternetTryAgainConnection, CategoryActivity.this);
        }
    }

    /**
     * Shows a progress dialog while it fetches home banners once and re-reads the stored login
     * into the id fields. It changes no visible content itself; onPostExecute only dismisses the
     * dialog.
     */
    private class HomeLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog d;

        int success = 0;


        String message = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            d = new ProgressDialog(CategoryActivity.this);
            d.setCancelable(true);
            d.setMessage("Processing");
            d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            d.setIndeterminate(true);
            d.setCancelable(false);
            d.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Cleared again by ProductLoadTask after it shows a brand or category list.
            loading = true;
            try {
                // Banners are fetched only if hasLoadedOnce is still false when this background
                // step reads it; onStart sets it true right after starting the task.
                if (!hasLoadedOnce) {
                    HttpClient httpClient = new DefaultHttpClient();

                    String api_url = HostUrl.apiUrl3 + "banners/get-all-banners-by-filter?page=0&pageSize=10";
                    HttpPost httpPost = new HttpPost(api_url);

                    JSONObject jObject = new JSONObject();
                    jObject.put("type", "home");

                    StringEntity stringEntity = new StringEntity(jObject.toString());

                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Auth-Key", authKey);
                    httpPost.addHeader("Accept", "application/json");
                    httpPost.addHeader("Content-Type", "application/json");

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    int status_code = httpResponse.getStatusLine().getStatusCode();

                    String responseData = EntityUtils.toString(httpResponse
                            .getEntity());
                    if (status_code == 200) {


                        JSONObject jSonObject = new JSONObject(responseData);

                        JSONObject jSonObjectMeta = jSonObject.getJSONObject("meta");

                        if (jSonObjectMeta.getInt("code") == 200) {

                            JSONArray SliderArray = jSonObject.getJSONArray("data");
                            for (int j = 0; j < SliderArray.length(); j++) {

                                JSONObject subJObject = SliderArray.getJSONObject(j);

                                String image_url = subJObject.getString("image_url");
                                String navigation_type = subJObject.getString("navigation_type");
                                String display_category_name = subJObject.getString("display_category_name");
                                String navigation_object_id = subJObject.getString("navigation_object_id");
                                String banner_id = subJObject.getString("banner_id");

                                final SliderDetails sliderDetails = new SliderDetails();
                                sliderDetails.setImage_url(image_url);
                                sliderDetails.setNavigation_type(navigation_type);
                                sliderDetails.setDisplay_category_name(display_category_name);
                                sliderDetails.setNavigation_object_id(navigation_object_id);
                                sliderDetails.setBanner_id(banner_id);
                                // sliderItems backs the pager adapter, so adding happens on the UI
                                // thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // BannerFetchTask may already hold this banner; adding it
                                        // again behind the pager's back would break the slider.
                                        for (SliderDetails held : sliderItems) {
                                            if (held.getBanner_id().equals(sliderDetails.getBanner_id())) {
                                                return;
                                            }
                                        }
                                        sliderItems.add(sliderDetails);

                                    }
                                });

                            }
                            success = 1;
                        } else {
                            success = 0;
                        }
                    } else {
                        message = "Some Error Occurred";
                        success = 0;
                    }
                }

            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            // Reloads the id fields so later requests use the current stored login.
            try {
                prefs = getApplicationContext().getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);

                imageOptions = new DisplayImageOptions.Builder().cacheInMemory().showImageOnFail(R.mipmap.user_square).showImageForEmptyUri(R.mipmap.user_square).cacheOnDisc().build();
                imageListener = new FadeInImageListener();

                String output = prefs.getString("user-login", "");
                JSONObject jObject;
                jObject = new JSONObject(output);

                customerId = jObject.getString("customer_id");
                userId = jObject.getString("user_id");
                locationId = jObject.getString("location_id");
                authKey = jObject.getString("auth_key");
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Dismissed after either outcome; a failed banner request is not reported.
            d.dismiss();
        }

    }

    /**
     * Asks the API whether a scheduled job has run and stores the returned "data" text under
     * "cron_date" for other screens. It sends no Auth-Key header, and its result changes nothing
     * on this screen.
     */
    private class CronCheckTask extends AsyncTask<Void, Void, Void> {

        int success = 0;
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                // The phone number is read but not sent; a login without "customer_phn_number"
                // throws here and skips the request.
                String output = prefs.getString("user-login", "");
                JSONObject jObject;

                jObject = new JSONObject(output);
                String customer_phn_number = jObject.getString("customer_phn_number");

                HttpClient httpClient = new DefaultHttpClient();
                String api_url = HostUrl.apiUrl3 + "products/get-cron-run-or-not";
                HttpGet httpGet = new HttpGet(api_url);

                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());

                JSONObject jObject2 = new JSONObject(responseData);

                if (status_code == 200) {

                    JSONObject jsonObject2 = jObject2.getJSONObject("meta");

                    int code = jsonObject2.getInt("code");

                    if (code == 200) {
                        // A meta code other than 200 leaves "cron_date" as it was.
                        String cronRan = jObject2.getString("data");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cron_date", cronRan);
                        editor.commit();
                        success = 1;
                    }


                } else {
                    message = "Some Error Occurred";
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;

                message = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }

    }

    /**
     * Fetches the customer record by the stored phone number and, when the meta code is 200,
     * replaces "user-login" with the returned "data" object. The stored object is replaced whole,
     * so a field the response lacks is gone for later readers.
     */
    private class CustomerRefreshTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        String message = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            try {

                String output = prefs.getString("user-login", "");
                JSONObject jObject;
                jObject = new JSONObject(output);
                String phn = jObject.getString("customer_phn_number");
                HttpClient httpClient = new DefaultHttpClient();

                // The phone number is appended to the URL without encoding.
                String api_url = HostUrl.apiUrl3 + "customers/get-customer-by-phone?phone=" + phn;

                HttpGet httpGet = new HttpGet(api_url);

                httpGet.setHeader("Auth-Key", authKey);

                HttpResponse httpResponse = httpClient.execute(httpGet);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(httpResponse
                        .getEntity());
                JSONObject jObject2 = new JSONObject(responseData);

                if (status_code == 200) {

                    JSONObject jsonObject2 = jObject2.getJSONObject("meta");

                    int code = jsonObject2.getInt("code");

                    if (code == 200) {

                        JSONObject jSonObject3 = jObject2.getJSONObject("data");
                        success = 1;
                        SharedPreferences.Editor editor = prefs.edit();
                        // Later readers, such as ProductLoadTask and the next onStart, get the
                        // refreshed wallet, bottles and location from this object.
                        editor.putString("user-login", jSonObject3.toString());
                        editor.commit();

                    }
                    message = jsonObject2.getString("message");
                } else {
                    success = 0;
                    message = "Some Server Error Occurred";
                }

            } catch (IOException e) {
                // An IOException sets success to 100 and other failures set 0; onPostExecute does
                // not read either value.
                success = 100;
                message = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception e) {
                success = 0;

                message = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Offline dialog that cannot be dismissed by Back: TRY AGAIN reruns callMain and OK just
     * closes it.
     */
    public void callDialogInternet(String title, String message,
                                   Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // If still offline, callMain opens a new dialog of the same kind.
                        callMain();
                        dialog.cancel();

                    }
                }).setNegativeButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Showing a dialog while the activity is finishing would fail, so it is skipped then.
        if (!isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Single-button error dialog used by ProductLoadTask, shown only while the activity is not
     * finishing.
     */
    public void callDialog(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title

        alertDialogBuilder.setTitle(title);

        // set dialog message

        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Rebuilds the three subscription lists from the stored "dialog_product_detail_subscription"
     * JSON array. SearchProductsTask calls it on the UI thread and ProductLoadTask on a worker
     * thread, each just before callParsing reads the lists.
     */
    public void callMethods() {

        try {
            getPoductIDSubscription = new ArrayList<String>();
            getProductPackageIdSubscription = new ArrayList<String>();
            getProductDateSubscription = new ArrayList<String>();
            // An empty string leaves the three lists empty, so no product is marked as subscribed.
            String output = prefs.getString("dialog_product_detail_subscription", "");
            if (!output.isEmpty()) {
                JSONArray jSonArray = new JSONArray(output);

                for (int i = 0; i < jSonArray.length(); i++) {

                    JSONObject jsObject = jSonArray.getJSONObject(i);

                    String product_id = jsObject.getString("product_id");
                    String product_package_id = jsObject.getString("product_package_id");
                    String start_date = jsObject.getString("start_date");

                    // The three lists are appended together so index i describes one subscription.
                    getPoductIDSubscription.add(product_id);
                    getProductPackageIdSubscription.add(product_package_id);
                    getProductDateSubscription.add(start_date);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the store prompt only when count_value is at least 5 and rating_dialog is still 0,
     * that is, the prompt has not been shown before.
     */
    public void callRatingDialog() {
        try {
            int count = prefs.getInt("count_value", 0);
            int rating_dialog = prefs.getInt("rating_dialog", 0);
            if (count != 0) {

                if (count >= 5) {
                    if (rating_dialog == 0) {
                        ratingBarOne();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the delivery-man rating and shows the server's message or a generic one. On success it
     * closes the rating dialog, and in either case callRatingDialog may then offer the store
     * prompt.
     */
    private class RatingSubmitTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        ProgressDialog d;
        String msg = "";
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            d = new ProgressDialog(CategoryActivity.this);
            d.setCancelable(true);
            d.setMessage("Processing");
            d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            d.setIndeterminate(true);
            d.setCancelable(false);
            d.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();

                String api_url = HostUrl.apiUrl3 + "ratings/add";
                HttpPost httpDelete = new HttpPost(api_url);

                JSONObject jObject = new JSONObject();
                // The float rating is sent as text, so 4 stars is sent as "4.0". The customer id
                // goes in "added_by_user" and the user id in "object_id".
                jObject.put("rating_value", String.valueOf(ratingValue));
                jObject.put("rating_dis", ratingText);
                jObject.put("added_by_user", customerId);
                jObject.put("object_id", userId);
                jObject.put("object_type", "user");


                String data = jObject.toString();

                StringEntity stringEntity = new StringEntity(data);

                httpDelete.setEntity(stringEntity);
                httpDelete.setHeader("Auth-Key", authKey);

                httpDelete.addHeader("Accept", "application/json");
                httpDelete.addHeader("Content-Type", "application/json");

                HttpResponse httpResponse = httpClient.execute(httpDelete);

                int status_code = httpResponse.getStatusLine().getStatusCode();

                String output = EntityUtils.toString(httpResponse.getEntity());

                JSONObject jObject1 = new JSONObject(output);

                if (status_code == 200) {

                    JSONObject jsonObject2 = jObject1.getJSONObject("meta");
                    int code = jsonObject2.getInt("code");
                    if (code == 200) {
                        success = 1;

                        message = jsonObject2.getString("message");
                    } else {
                        message = jsonObject2.getString("message");
                        success = 0;
                    }

                } else {
                    message = "Some Error Occurred";
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            d.dismiss();

            // The toast shows the server's meta message, or "Some Error Occurred" after a failure.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();


            // On failure ratingDialog stays open so the user can submit again.
            if (success == 1) {
                ratingDialog.dismiss();

            }
            // Example: a stored "count_value" of 5 with "rating_dialog" still 0 opens the store
            // prompt after this submission.
            callRatingDialog();
        }

    }

}
