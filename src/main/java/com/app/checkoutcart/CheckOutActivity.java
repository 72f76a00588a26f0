/*
 * Shows the saved cart, keeps a running price total, and turns the cart into a subscription order
 * once the wallet balance covers it. LoadCartTask reads the cart JSON from shared preferences into
 * the list adapter. The adapter calls back through the NotifyDataAdapter methods as quantities
 * change. Confirming runs a fixed chain: PrepareOrderTask builds orderJson and cartTotal,
 * LoadSubscriptionsTask adds what existing subscriptions cost for tomorrow into fetchedTotal and
 * checks the wallet, and AddSubscriptionsTask posts the order. The three tasks share the
 * activity's progressDialog, which the first shows and whichever task ends the chain dismisses.
 */
package com.app.checkoutcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.library.HostUrl;
import com.app.wallet.Wallet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives adapter callbacks through NotifyDataAdapter (updateValues, addPrice, minusPrice,
 * deletePrice), so the adapter must be built with this activity as its listener.
 */
public class CheckOutActivity extends AppCompatActivity implements NotifyDataAdapter {

    /**
     * Built in onCreate over cartItems and filled by LoadCartTask; its count decides whether the
     * empty-cart layout replaces the content.
     */
    CheckOutAdapter cartAdapter = null;
    ListView cartListView;
    RelativeLayout emptyCartLayout;
    SharedPreferences prefs;
    TextView totalPriceView;
    /**
     * Running displayed total: seeded by LoadCartTask as price including prepaid charge times
     * quantity, then moved up or down by the adapter callbacks.
     */
    Double totalPrice = 0.0;
    /**
     * Set by genrateData when any cart item's date falls before today; reset to false on each
     * call.
     */
    boolean hasPastDate = false;
    String startDate = "";
    /**
     * Tomorrow's weekday name, whose case depends on who set it last: onCreate and
     * LoadSubscriptionsTask store it lowercase to match server keys such as "monday", while
     * genrateData stores it capitalised to match the "Monday" style keys it writes into each order
     * entry.
     */
    String dayName = "";
    /**
     * Cost for tomorrow of subscriptions the server already holds, summed by
     * LoadSubscriptionsTask; reset to 0 by PrepareOrderTask before each confirm.
     */
    double fetchedTotal = 0.0;
    /**
     * Cost for tomorrow of the cart's items, added to by genrateData; it is only ever increased
     * there, so PrepareOrderTask must zero it before each build.
     */
    double cartTotal = 0.0;
    /**
     * Shared by PrepareOrderTask, LoadSubscriptionsTask and AddSubscriptionsTask: shown by the
     * first and dismissed by whichever ends the chain.
     */
    ProgressDialog progressDialog;
    public String customer_id = "";
    /**
     * Request body posted by AddSubscriptionsTask, shaped as {"cartItems": {"s_items": [...],
     * "o_items": [...]}, "customer_id": ...}.
     */
    JSONObject orderJson;
    /**
     * Subscription entries ("S") and one-time entries ("O") built by genrateData; PrepareOrderTask
     * stops the chain when both are empty.
     */
    JSONArray subscriptionItems;
    JSONArray oneTimeItems;
    ArrayList<CheckOutDetails> cartItems;
    RelativeLayout contentLayout;
    /**
     * Null until the menu is prepared, so updateValues and setMenuItemText depend on
     * onPrepareOptionsMenu having run first.
     */
    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_cart, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Holds the current instance of the Menu in use
        optionsMenu = menu;
        try {
            // The count is the number of entries in the stored cart array, e.g. three saved
            // products give "3 item"; a stored string that is not a JSON array falls into the
            // outer catch and leaves the title unchanged.
            String cartInfoSubscription = prefs.getString("cart_product_detail_subscription", "");
            if (!cartInfoSubscription.isEmpty()) {
                JSONArray cartArraySubscription = new JSONArray(cartInfoSubscription);
                try {
                    menu.findItem(R.id.item_count).setTitle(cartArraySubscription.length() + " item");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty stored string means no cart has been saved, so the title shows zero
                // without parsing.
                menu.findItem(R.id.item_count).setTitle("0 item");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back always returns to CategoryActivity with the task cleared, so this screen never
        // stays on the back stack; onKeyDown, the Up button and the continue button repeat the
        // same flags.
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Handles the Back key before onBackPressed would run and returns true to consume the
            // event.
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow enabled in onCreate arrives here as android.R.id.home.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Preferences must be loaded before LoadCartTask starts, because its background work
            // and every later step read the cart and login data from them.
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
            Calendar c = Calendar.getInstance();
            // Adds one day, so dayName is tomorrow's weekday name, e.g. "tuesday" when run on a
            // Monday.
            c.add(Calendar.DAY_OF_YEAR, 1);
            Date dt = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayName = sdf.format(dt.getTime()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The adapter starts empty; LoadCartTask adds the products on the UI thread.
        cartItems = new ArrayList<>();
        cartAdapter = new CheckOutAdapter(this, this, R.layout.item_product_main, cartItems);
        cartListView = (ListView) findViewById(R.id.listView3);
        cartListView.setAdapter(cartAdapter);
        emptyCartLayout = (RelativeLayout) findViewById(R.id.empty_cart_layout);
        Button bt = (Button) findViewById(R.id.button5);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Starts loading the cart before the user details below are read; the task's progress
        // spinner covers the screen while it runs.
        new LoadCartTask().execute();


        TextView userName = (TextView) findViewById(R.id.name);
        TextView phoneNo = (TextView) findViewById(R.id.phone_number);

        try {
            String userInfo = prefs.getString("user-login", "");
            JSONObject jsonObject = new JSONObject(userInfo);
            // The reads run in order, so a missing "wallet_amount" or other key throws before any
            // text is set, leaving both fields with their layout values; an empty "user-login"
            // string also fails to parse and lands in the catch.
            int wallet_amount = jsonObject.getInt("wallet_amount");
            String customerPhnNumber = jsonObject.getString("customer_phn_number");
            String customerName = jsonObject.getString("customer_name");
            String customerLocation = jsonObject.getString("location_name");

            userName.setText(customerName);
            phoneNo.setText(customerPhnNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Button continueButton = (Button) findViewById(R.id.button6);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOutActivity.this, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.linearLayout2);
        totalPriceView = (TextView) findViewById(R.id.total_price);


        // Confirming starts the order chain; every confirm rebuilds the payload from the stored
        // cart, not from the adapter's list.
        TextView confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrepareOrderTask().execute();
            }
        });


    }


    /**
     * Called by the adapter after it changes its data; when the last item is gone the empty layout
     * is shown and the total text is set to "0".
     */
    @Override
    public void updateValues(String type) {
        cartAdapter.notifyDataSetChanged();
        if (cartAdapter.getCount() == 0) {
            emptyCartLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            totalPriceView.setText("0");
        }

        try {
            // Throws a NullPointerException, caught here, if the options menu has not yet been
            // prepared.
            optionsMenu.findItem(R.id.item_count).setTitle(cartAdapter.getCount() + " item");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Lowers the running total and shows it with Double's string form, e.g. 90.0 minus 45.0
     * displays "45.0".
     */
    @Override
    public void minusPrice(Double value) {
        try {
            totalPrice = totalPrice - value;
            totalPriceView.setText("" + totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the running total by the value the adapter passes, e.g. 45.0 plus 45.0 displays
     * "90.0".
     */
    @Override
    public void addPrice(Double value) {
        try {
            totalPrice = totalPrice + value;
            totalPriceView.setText("" + totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same arithmetic as minusPrice; the adapter calls it for a removal.
     */
    @Override
    public void deletePrice(Double value) {
        try {
            totalPrice = totalPrice - value;
            totalPriceView.setText("" + totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved cart array from preferences, builds one CheckOutDetails per entry and seeds
     * totalPrice; it shows its own spinner, separate from the activity's progressDialog.
     */
    private class LoadCartTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's progressDialog, so this spinner never interferes with the confirm
         * chain's dialog.
         */
        ProgressDialog progressDialog;
        int retryCount = 0;
        int loadSucceeded = 0;
        String errorMessage = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(CheckOutActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // This later call overrides the earlier setCancelable(true), so the spinner cannot be
            // dismissed until onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String cartInfoSubscription = prefs.getString("cart_product_detail_subscription", "");
                // An empty or malformed stored string throws here and jumps to the outer catch,
                // leaving the list empty so onPostExecute shows the empty-cart layout; a failure
                // part way keeps the entries already added.
                JSONArray cartArraySubscription = new JSONArray(cartInfoSubscription);
                for (int i = 0; i < cartArraySubscription.length(); i++) {

                    JSONObject productmainObj = cartArraySubscription.getJSONObject(i);

                    JSONObject productSingleObj = productmainObj.getJSONObject("single-json");

                    String productName = productSingleObj.getString("product_name");
                    String productDescription = productSingleObj.getString("product_description");
                    String productId = productSingleObj.getString("product_id");
                    String productImage = productSingleObj.getString("product_image");
                    String productPackageId = productSingleObj.getString("product_package_id");
                    String productPackageName = productSingleObj.getString("product_package_name");
                    String price = productSingleObj.getString("product_price");
                    String productThumbs = productSingleObj.getString("product_thumbs");
                    String brandName = productSingleObj.getString("brand_name");
                    String productPackageMrp = productSingleObj.getString("product_package_mrp");
                    String prepaidCharge = productSingleObj.getString("prepaid_charge");

                    final CheckOutDetails productDetail = new CheckOutDetails();

                    // The raw price and MRP are stored before prepaid_charge is added, so the
                    // adapter can see both the base and the charged amounts.
                    productDetail.setProductPriceNew(price);
                    productDetail.setProductPackageMrpNew(productPackageMrp);


                    try {
                        // Adds the prepaid charge to the displayed price and MRP, e.g. price "40"
                        // with charge "5" becomes "45"; if any of the three strings is not an
                        // integer the values stay unadjusted.
                        int priceNew = Integer.parseInt(price) + Integer.parseInt(prepaidCharge);
                        int packageMrpNew = Integer.parseInt(productPackageMrp) + Integer.parseInt(prepaidCharge);

                        price = String.valueOf(priceNew);
                        productPackageMrp = String.valueOf(packageMrpNew);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Displayed name is the brand followed by the product name, separated by a
                    // space.
                    productDetail.setProductName(brandName + " " + productName);
                    productDetail.setProductDescription(productDescription);
                    productDetail.setProductId(productId);
                    productDetail.setProductImage(productImage);
                    productDetail.setProductPackageId(productPackageId);
                    productDetail.setProductPackageName(productPackageName);
                    productDetail.setProductPrice(price);
                    productDetail.setProductThumbs(productThumbs);
                    productDetail.setProductPackageMrp(productPackageMrp);
                    productDetail.setPrepaid_charge(prepaidCharge);

                    // Keeps the whole product object as text so the adapter can rebuild or save
                    // the entry later.
                    productDetail.setProductSingleJson(productSingleObj.toString());

                    String sunDay = productmainObj.getString("sDay");
                    String productQuantity = productmainObj.getString("quantity");
                    String mlDay = productmainObj.getString("mDay");
                    String tuDay = productmainObj.getString("tDay");
                    String weDay = productmainObj.getString("wDay");
                    String thuDay = productmainObj.getString("thDay");
                    String frDay = productmainObj.getString("fDay");
                    String saDay = productmainObj.getString("satDay");
                    boolean subscription = productmainObj.getBoolean("subscription");
                    boolean weekly = productmainObj.getBoolean("weekly");
                    boolean alternate = productmainObj.getBoolean("alternate");

                    String ndate = productmainObj.getString("date");

                    try {
                        String pattern = "dd/MM/yyyy";
                        // Formatting today and parsing it back drops the time of day, so the
                        // comparison below is by calendar day: an item dated today is not marked,
                        // one dated yesterday is.
                        String today = new SimpleDateFormat(pattern).format(new Date());

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                        String checkInDate = productmainObj.getString("date");

                        Date cDate = sdf.parse(today);

                        Date uCheckInDate = sdf.parse(checkInDate);

                        // A date in the past only sets the highlight flag; the item is still
                        // loaded and counted.
                        if (uCheckInDate.before(cDate)) {
                            productDetail.setBackgroundColorDate(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String alternateQuantity = productmainObj.getString("alternate_quantity");

                    productDetail.setsDayCount(sunDay);
                    productDetail.setAlternateQuantity(alternateQuantity);
                    productDetail.setmDayCount(mlDay);
                    productDetail.settDayCount(tuDay);
                    productDetail.setwDayCount(weDay);
                    productDetail.setThDayCount(thuDay);
                    productDetail.setfDayCount(frDay);
                    productDetail.setSatDayCount(saDay);
                    productDetail.setWeeklyCheckBox(weekly);
                    productDetail.setAlternateDayCheckBox(alternate);
                    productDetail.setSunBcription(subscription);
                    productDetail.setProductQuantityCart(productQuantity);


                    String date_pattern = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(date_pattern);
                    Date dt = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt);
                    c.add(Calendar.DATE, 1);
                    dt = c.getTime();
                    productDetail.setDate(ndate);

                    // Adapter changes must happen on the UI thread, so each product is posted
                    // there instead of being added from the background thread.
                    CheckOutActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cartItems.add(productDetail);
                            cartAdapter.add(productDetail);
                        }
                    });

                    try {
                        // Uses the price including the prepaid charge, e.g. "45" times quantity
                        // "2" adds 90.0; a non-numeric quantity skips only this item's share.
                        totalPrice = totalPrice + Double.parseDouble(price) * Integer.parseInt(productQuantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // errorMessage is recorded here but onPostExecute decides only from the adapter
                // count.
                retryCount = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Dismissed before the empty check, so the spinner closes whether or not anything
            // loaded.
            progressDialog.dismiss();
            cartAdapter.notifyDataSetChanged();
            if (cartAdapter.getCount() == 0) {
                emptyCartLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            // Shows the total accumulated in doInBackground, e.g. "90.0", or "0.0" for an empty
            // cart.
            totalPriceView.setText("" + totalPrice);


        }
    }

    // Builds the order payload from the cart and adds the cart's cost for tomorrow to cartTotal
    public void genrateData() {

        try {

            DateFormat formatter;
            // Fallback start date is tomorrow in yyyy/MM/dd, used for any item whose own date
            // cannot be split into three parts.
            formatter = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);

            startDate = formatter.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        Date dt = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // Left capitalised, e.g. "Monday", because it is used below as a key into the order entry,
        // which stores the days under "Sunday" through "Saturday".
        dayName = sdf.format(dt.getTime());

        // Reset before scanning, so the flag reflects only the cart as it is now.
        hasPastDate = false;
        try {

            // A fresh object and fresh arrays on every call keep a repeated confirm from posting
            // entries twice.
            orderJson = new JSONObject();
            String cartInfoSubscription = prefs.getString("cart_product_detail_subscription", "");
            subscriptionItems = new JSONArray();
            oneTimeItems = new JSONArray();
            // With no stored cart both arrays stay empty and PrepareOrderTask shows the "No Item"
            // dialog.
            if (!cartInfoSubscription.isEmpty()) {
                JSONArray cartArraySubscription = new JSONArray(cartInfoSubscription);

                boolean subsFlag = false;
                for (int i = 0; i < cartArraySubscription.length(); i++) {

                    JSONObject productDetail = cartArraySubscription.getJSONObject(i);


                    String productId = productDetail.getString("productId");
                    String quantity = productDetail.getString("quantity");
                    String cityId = productDetail.getString("package");
                    boolean weekly = productDetail.getBoolean("weekly");
                    boolean alternate = productDetail.getBoolean("alternate");

                    JSONObject mainProduct = productDetail.getJSONObject("single-json");

                    String productName = mainProduct.getString("product_name");
                    String productDescription = mainProduct.getString("product_description");
                    String productId_ = mainProduct.getString("product_id");
                    String productImage = mainProduct.getString("product_image");
                    String productPackageId = mainProduct.getString("product_package_id");
                    String productPackageName = mainProduct.getString("product_package_name");
                    String price = mainProduct.getString("product_price");
                    String productThumbs = mainProduct.getString("product_thumbs");

                    String sDay = productDetail.getString("sDay");
                    String mDay = productDetail.getString("mDay");
                    String tDay = productDetail.getString("tDay");
                    String wDay = productDetail.getString("wDay");
                    String thDay = productDetail.getString("thDay");
                    String fDay = productDetail.getString("fDay");
                    String satDay = productDetail.getString("satDay");
                    String startDate_ = productDetail.getString("date");

                    String alternate_quantity = productDetail.getString("alternate_quantity");
                    boolean subscription = productDetail.getBoolean("subscription");

                    try {
                        String pattern = "dd/MM/yyyy";
                        String today = new SimpleDateFormat(pattern).format(new Date());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        String checkInDate = productDetail.getString("date");
                        Date cDate = dateFormat.parse(today);
                        Date uCheckInDate = dateFormat.parse(checkInDate);
                        // Same calendar-day comparison as in LoadCartTask; a past date only sets
                        // hasPastDate.
                        if (uCheckInDate.before(cDate)) {
                            hasPastDate = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String date = startDate;
                    try {
                        // Converts the cart's dd/MM/yyyy date to yyyy/MM/dd by reversing the three
                        // parts after stripping backslashes; fewer than three parts throws, is
                        // caught, and keeps tomorrow's date.
                        String[] adate = startDate_.replace("\\", "").split("/");
                        date = adate[2] + "/" + adate[1] + "/" + adate[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Double productSubTotal = 0.0;
                    subsFlag = productDetail.getBoolean("alternate");
                    try {
                        // Quantity times the raw product_price without the prepaid charge, e.g.
                        // "2" times "50" gives 100.0; it becomes the one-time entry's "subtotal"
                        // and stays 0.0 if either value fails to parse.
                        productSubTotal = (double) (Integer.parseInt(quantity.trim()) * Integer.parseInt(price.trim()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject orderDetail = new JSONObject();
                    // Subscription entries carry a per-weekday quantity map and are costed for
                    // tomorrow only; one-time entries are costed by their quantity.
                    if (subscription) {
                        orderDetail.put("product_name", productName);
                        orderDetail.put("product_package_name", productPackageName);
                        orderDetail.put("product_price", price);
                        orderDetail.put("product_id", productId_);
                        orderDetail.put("product_qnt", quantity);
                        orderDetail.put("subtotal", "");
                        orderDetail.put("product_package_id", productPackageId);
                        orderDetail.put("Sunday", sDay);
                        orderDetail.put("Monday", mDay);
                        orderDetail.put("Tuesday", tDay);
                        orderDetail.put("Wednesday", wDay);
                        orderDetail.put("Thursday", thDay);
                        orderDetail.put("Friday", fDay);
                        orderDetail.put("Saturday", satDay);
                        orderDetail.put("repeat_weekly", weekly);
                        orderDetail.put("alternate_day", alternate);
                        orderDetail.put("start_date", date);
                        orderDetail.put("truefalse", true);
                        orderDetail.put("qty", alternate_quantity);
                        orderDetail.put("subscription_type", "S");
                        // Reads tomorrow's quantity from the entry just built, e.g. "2" from
                        // "Monday"; if dayName did not match a day key this throws and the outer
                        // catch ends the whole build with the payload incomplete.
                        String saveDayName = orderDetail.getString(dayName);

                        // With both flags set the alternate quantity decides inclusion and cost,
                        // e.g. alternate quantity "3" at price "30" adds 90.0 to cartTotal; "0"
                        // drops the entry.
                        if (weekly && alternate) {

                            if (!alternate_quantity.equals("0")) {
                                subscriptionItems.put(orderDetail);
                                productSubTotal = (double) (Integer.parseInt(alternate_quantity) * Integer.parseInt(price));
                                cartTotal = cartTotal + productSubTotal;
                            }

                        } else if (weekly || alternate) {
                            // Weekly entries are sent only when at least one weekday has a non-"0"
                            // quantity, and cost tomorrow's quantity times price, e.g. Monday "2"
                            // at "30" adds 60.0.
                            if (weekly) {
                                if (!sDay.equals("0") || !mDay.equals("0") || !tDay.equals("0") || !wDay.equals("0") || !thDay.equals("0") || !fDay.equals("0") || !satDay.equals("0")) {
                                    subscriptionItems.put(orderDetail);
                                    productSubTotal = (double) (Integer.parseInt(saveDayName) * Integer.parseInt(price));
                                    cartTotal = cartTotal + productSubTotal;
                                }
                            }

                            // Alternate-only entries are always sent and cost the alternate
                            // quantity times price, even when that quantity is "0".
                            if (alternate) {
                                subscriptionItems.put(orderDetail);
                                productSubTotal = (double) (Integer.parseInt(alternate_quantity) * Integer.parseInt(price));
                                cartTotal = cartTotal + productSubTotal;
                            }

                        } else {

                            // With neither flag the entry is treated as weekly: kept if any day is
                            // non-zero and costed by tomorrow's quantity.
                            if (!sDay.equals("0") || !mDay.equals("0") || !tDay.equals("0") || !wDay.equals("0") || !thDay.equals("0") || !fDay.equals("0") || !satDay.equals("0")) {
                                subscriptionItems.put(orderDetail);
                                productSubTotal = (double) (Integer.parseInt(saveDayName) * Integer.parseInt(price));
                                cartTotal = cartTotal + productSubTotal;
                            }
                        }

                    } else {

                        orderDetail.put("product_name", productName);
                        orderDetail.put("product_package_name", productPackageName);
                        orderDetail.put("product_price", price);
                        orderDetail.put("product_id", productId_);
                        // One-time entries use "qty" for the cart quantity, while subscription
                        // entries put the alternate quantity under "qty" and the cart quantity
                        // under "product_qnt".
                        orderDetail.put("qty", quantity);
                        orderDetail.put("subtotal", productSubTotal);
                        orderDetail.put("product_package_id", productPackageId);
                        orderDetail.put("start_date", date);
                        orderDetail.put("subscription_type", "O");

                        // A zero quantity leaves the entry out of both the payload and cartTotal.
                        if (!quantity.equals("0")) {
                            oneTimeItems.put(orderDetail);
                            productSubTotal = (double) (Integer.parseInt(quantity) * Integer.parseInt(price));
                            cartTotal = cartTotal + productSubTotal;
                        }
                    }

                }
            }


            // The customer id comes from the stored login; a missing login string throws here, so
            // orderJson keeps no "cartItems" or "customer_id".
            String userInfo = prefs.getString("user-login", "");
            JSONObject jsonObject = new JSONObject(userInfo);
            String customerId = jsonObject.getString("customer_id");
            JSONObject dataObject = new JSONObject();
            dataObject.put("s_items", subscriptionItems);
            dataObject.put("o_items", oneTimeItems);
            // On a fresh object accumulate behaves like put, storing the single cartItems object.
            orderJson.accumulate("cartItems", dataObject);
            orderJson.put("customer_id", customerId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its work on the UI thread: onPreExecute builds the payload and onPostExecute either
     * stops or starts LoadSubscriptionsTask.
     */
    private class PrepareOrderTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Both totals are accumulated with +=, so they must be zeroed before genrateData and
            // LoadSubscriptionsTask add to them.
            fetchedTotal = 0.0;
            cartTotal = 0.0;

            // Runs on the UI thread before the spinner appears, reading preferences and filling
            // orderJson, the item arrays and cartTotal.
            genrateData();

            // Assigns the activity-wide dialog so LoadSubscriptionsTask or AddSubscriptionsTask
            // can dismiss it later.
            progressDialog = new ProgressDialog(CheckOutActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing runs in the background; the task exists to order the UI steps around it.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Both arrays empty means every cart entry had zero quantity, or the cart was missing
            // or unreadable, so no request is sent.
            if (subscriptionItems.length() == 0 && oneTimeItems.length() == 0) {
                progressDialog.dismiss();
                com.app.library.Dialog.callDialog("No Item", "All products in the cart have zero selected quantity. Please add quantity to continue.", CheckOutActivity.this);
            } else {
                // The spinner stays up while the chain continues.
                new LoadSubscriptionsTask().execute();
            }

        }
    }

    /**
     * Fetches the customer's existing subscriptions for tomorrow, prices them into fetchedTotal,
     * and compares fetchedTotal plus cartTotal with the wallet before placing the order.
     */
    private class LoadSubscriptionsTask extends AsyncTask<Void, Void, Void> {


        int loadSucceeded = 0;
        int retryCount = 0;
        String errorMessage = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, 1);
            Date dt = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            // Lowercased here because the server response uses lowercase day keys such as
            // "monday"; this overwrites the capitalised value genrateData left.
            dayName = sdf.format(dt.getTime()).toLowerCase();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                DateFormat formatter;
                // The server expects tomorrow's date in yyyy-MM-dd, unlike the yyyy/MM/dd used in
                // the order payload.
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, 1);
                Date dt = c.getTime();

                String userInfo = prefs.getString("user-login", "");
                JSONObject jsonObject = new JSONObject(userInfo);
                customer_id = jsonObject.getString("customer_id");

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String url = HostUrl.apiUrl3 + "subscriptions/get-subscriptions-by-customers-id-and-date/consumer_id/" + customer_id + "/date/" + formatter.format(dt);
                HttpGet getRequest = new HttpGet(url);
                getRequest.setHeader("apikey", "");
                getRequest.addHeader("Accept", "application/json");
                getRequest.addHeader("Content-Type", "application/json");
                // The body is parsed as JSON before the status is checked, so a non-JSON error
                // body ends in the catch with the generic message.
                HttpResponse response = httpClient.execute(getRequest);
                int responseCode = response.getStatusLine().getStatusCode();
                String result = EntityUtils.toString(response.getEntity());
                JSONObject subscriptionInfo = new JSONObject(result);

                // Success needs both HTTP 200 and a "meta" code of 200; any other case leaves
                // loadSucceeded at 0 and onPostExecute shows errorMessage.
                if (responseCode == 200) {
                    JSONObject meta = subscriptionInfo.getJSONObject("meta");
                    int responseCode_ = meta.getInt("code");
                    if (responseCode_ == 200) {
                        JSONArray dataArray = subscriptionInfo.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String brandName = dataObject.getString("brand_name");
                            String friday = dataObject.getString("friday");
                            String monday = dataObject.getString("monday");
                            String product_category_name = dataObject.getString("product_category_name");
                            String product_id = dataObject.getString("product_id");
                            String product_name = dataObject.getString("product_name");
                            String product_package_id = dataObject.getString("product_package_id");
                            String product_package_name = dataObject.getString("product_package_name");
                            String product_thumbs = dataObject.getString("product_thumbs");
                            String quantity = dataObject.getString("quantity");
                            String repeat_weekly = dataObject.getString("repeat_weekly");
                            String saturday = dataObject.getString("saturday");
                            String start_date = dataObject.getString("start_date");
                            String subscription_id = dataObject.getString("subscription_id");
                            String subscriptions_type = dataObject.getString("subscriptions_type");
                            String sunday = dataObject.getString("sunday");
                            String thursday = dataObject.getString("thursday");
                            String timestamp = dataObject.getString("timestamp");
                            String tuesday = dataObject.getString("tuesday");
                            String wednesday = dataObject.getString("wednesday");
                            String unit_price = dataObject.getString("unit_price");
                            String alternate = dataObject.getString("alternate_day");
                            String is_paused = dataObject.getString("is_paused");

                            String discounted_price = dataObject.getString("discounted_price");
                            // Tomorrow's quantity for this subscription, read with the lowercase
                            // dayName key.
                            String currentDayValue = dataObject.getString(dayName);
                            String product_package_mrp = dataObject.getString("product_package_mrp");
                            boolean flag = dataObject.getBoolean("flag");
                            // Alternate-day subscriptions are costed by their stored quantity,
                            // e.g. "2" at unit price "25.5" adds 51.0.
                            if (alternate.equals("1")) {
                                fetchedTotal = fetchedTotal + Integer.parseInt(quantity) * (Double.parseDouble(unit_price));
                            } else {
                                // Other subscriptions are costed by tomorrow's column, so a
                                // subscription with "0" for that day adds nothing.
                                fetchedTotal = fetchedTotal + Integer.parseInt(currentDayValue) * (Double.parseDouble(unit_price));
                            }

                        }

                        // Set only after every entry is priced; a parse failure in the loop skips
                        // this and reports an error even though fetchedTotal was partly summed.
                        loadSucceeded = 1;
                    } else {
                        errorMessage = meta.getString("message");
                        loadSucceeded = 0;
                    }
                } else {
                    // A non-200 HTTP status takes the message from the top level of the body
                    // instead of from "meta".
                    errorMessage = subscriptionInfo.getString("message");
                }

            } catch (Exception e) {
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Without the existing subscriptions' cost the balance cannot be checked, so nothing
            // is placed.
            if (loadSucceeded == 0) {
                progressDialog.dismiss();
                com.app.library.Dialog.callDialog("Error", errorMessage, CheckOutActivity.this);
                return;
            }
            try {
                String userInfo = prefs.getString("user-login", "");
                JSONObject jsonObject = new JSONObject(userInfo);
                // The balance comes from the login data stored in preferences, not from the
                // server.
                Double wallet_amount = jsonObject.getDouble("wallet_amount");

                // Existing subscriptions and the new cart are both charged for tomorrow, so they
                // are checked together, e.g. 320.0 plus 200.0 gives 520.0.
                Double amount = fetchedTotal + cartTotal;

                // Only a strictly larger amount blocks the order: with a wallet of 500.0, 520.0
                // shows the low-balance dialog while exactly 500.0 proceeds.
                if (amount > wallet_amount) {
                    progressDialog.dismiss();

                    // A custom non-cancelable dialog; both of its buttons close it, and the
                    // confirm button also opens the Wallet screen.
                    final Dialog dialog = new Dialog(CheckOutActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    LayoutInflater factory = LayoutInflater.from(CheckOutActivity.this);
                    View alertDialogView = factory.inflate(R.layout.dialog_lowbalance, null);

                    TextView ok = (TextView) alertDialogView.findViewById(R.id.confirm);
                    TextView cancel = (TextView) alertDialogView.findViewById(R.id.cancel);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CheckOutActivity.this, Wallet.class);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialog.setContentView(alertDialogView);
                    dialog.show();
                } else {
                    // The spinner stays up; AddSubscriptionsTask dismisses it when the post
                    // finishes.
                    new AddSubscriptionsTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts orderJson to the add-subscriptions endpoint and, on success, clears the stored cart
     * and returns to CategoryActivity through callDialogOkFinish.
     */
    private class AddSubscriptionsTask extends AsyncTask<Void, Void, Void> {


        int saveSucceeded = 0;
        int retryCount = 0;
        String resultMessage = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String url = HostUrl.apiUrl3 + "subscriptions/add-subscriptions";
                HttpPost postRequest = new HttpPost(url);
                // Sends orderJson as built by genrateData during this confirm, so it depends on
                // PrepareOrderTask having run first.
                String datastring = orderJson.toString();
                StringEntity se = new StringEntity(datastring);
                postRequest.setEntity(se);

                postRequest.setHeader("apikey", "");
                postRequest.addHeader("Accept", "application/json");
                postRequest.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(postRequest);
                int responseCode = response.getStatusLine().getStatusCode();
                String result = EntityUtils.toString(response.getEntity());
                JSONObject orderInfo = new JSONObject(result);
                // As with the fetch, both the HTTP status and the "meta" code must be 200 for the
                // order to count as saved.
                if (responseCode == 200) {
                    JSONObject meta = orderInfo.getJSONObject("meta");
                    int responseCode_ = meta.getInt("code");
                    if (responseCode_ == 200) {
                        // The server's message is kept for the success dialog as well as the error
                        // dialog.
                        saveSucceeded = 1;
                        resultMessage = meta.getString("message");
                    } else {
                        resultMessage = meta.getString("message");
                        saveSucceeded = 0;
                    }
                } else {
                    // A non-200 status uses the generic message without reading the body's
                    // message.
                    resultMessage = "Some Error Occurred";
                    saveSucceeded = 0;
                }

            } catch (Exception e) {
                saveSucceeded = 0;
                resultMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Ends the confirm chain, so the shared spinner is dismissed on both outcomes.
            progressDialog.dismiss();
            if (saveSucceeded == 0) {
                com.app.library.Dialog.callDialog("Error", resultMessage, CheckOutActivity.this);
            } else {

                // Clearing the stored cart only after a confirmed save keeps the cart intact for a
                // retry after any failure.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("cart_product_detail_subscription", "");
                edit.commit();
                // The success dialog's OK button leaves this screen for CategoryActivity.
                callDialogOkFinish("SUCCESS", resultMessage, CheckOutActivity.this);
            }


        }
    }


    /**
     * Builds a non-cancelable alert whose OK button just closes it and whose "ADD AMOUNT" button
     * closes it and opens the Wallet screen.
     */
    public void callDialogLowBalance(String title, String detail, Context context) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        alt_bld.setTitle(title);
        alt_bld.setMessage(detail)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("ADD AMOUNT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(CheckOutActivity.this, Wallet.class);
                        startActivity(intent);
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        // context must be an Activity for this cast; the alert is skipped when that activity is
        // already finishing.
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }
    }

    /**
     * Non-cancelable alert whose only way out is OK, which returns to CategoryActivity with the
     * task cleared.
     */
    public void callDialogOkFinish(String title, String detail, Context context) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        alt_bld.setTitle(title);
        alt_bld.setMessage(detail)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Uses the same clear-task flags as the back handlers, so the
                                // checkout screen does not remain after a successful order.
                                Intent intent = new Intent(CheckOutActivity.this, CategoryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
        android.app.AlertDialog alert = alt_bld.create();
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }
    }

    /**
     * Sets the menu count title to the given text, e.g. "2" shows "2 item"; it needs
     * onPrepareOptionsMenu to have stored optionsMenu first.
     */
    public void setMenuItemText(String total) {
        optionsMenu.findItem(R.id.item_count).setTitle(total + " item");
    }


}
