/*
 * Shows the signed-in customer's subscriptions in a list, loads them from the server and sends
 * edits back one subscription at a time. onCreate reads the customer id and auth key from shared
 * preferences into static fields, works out tomorrow's weekday name, and starts LoadTask.
 * LoadTask's background request parses each record into a SubscriptionProductDetails and hands it
 * to the UI thread for the list. Adapter callbacks through NotifyDataAdapter store the row index
 * in position and start UpdateTask, which builds the request body from that row on the UI thread
 * before posting it in the background. Returning OK from the coming-tomorrow screen rebuilds the
 * list and reloads it.
 */
package com.app.subscription;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.app.library.LibFunction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Subscription extends AppCompatActivity implements NotifyDataAdapter{

    /**
     * Static, so it outlives any single instance of the screen; onCreate resets it to true along
     * with the two scroll flags below.
     */
    public static boolean changeDetection = true;
    ArrayList<SubscriptionProductDetails> products;
    SubscriptionProductAdapter adapter = null;
    /**
     * Static and filled in onCreate from the stored login JSON; both keep their earlier values,
     * empty on first start, if that JSON is missing or lacks either key, and the two tasks then
     * send those values as they are.
     */
    static String customerId = "", authKey = "";
    RelativeLayout emptyCartLayout;
    TextView noDataText;
    /**
     * Becomes false when the list goes idle (scroll state 0) and true during any other state;
     * showLoadResult also sets it false when a load ends.
     */
    public static boolean scrollStateChanged = true;
    public static boolean scrollStateStart = true;
    ListView listView;
    LinearLayout actionLayout;
    SharedPreferences prefs;
    /**
     * Counts onScroll callbacks, not rows; see the scroll listener in onCreate for how it is
     * compared.
     */
    int scrollCount = 0;
    /**
     * Request body built by genrateData on the UI thread and read by UpdateTask in the background;
     * it holds at most one object.
     */
    JSONArray updateJson;
    /**
     * Index of the row the last adapter callback reported. UpdateTask sends only that row, so a
     * Confirm press sends whichever index was stored last, or 0 if none was.
     */
    int position = 0;
    /**
     * Lowercase English weekday name for tomorrow, computed once in onCreate and used as a JSON
     * key both when reading and when sending.
     */
    String tomorrowDay = "";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through changeOccuredCheck like the back key; the menu item opens
        // ComingTommarow with request code 1, which onActivityResult matches.
        switch (id){
            case android.R.id.home:
                changeOccuredCheck();
                return true;
            case R.id.menu_coming_tmrw:
                Intent intent = new Intent(this, ComingTommarow.class);
                startActivityForResult(intent, 1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the list and adapter are replaced with empty ones before reloading, so rows
        // from the previous load are not kept beside the fresh ones. LoadTask's UI-thread posts
        // add to whatever products and adapter hold when they run.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                data.getStringExtra("result");
                products = new ArrayList<>();
                adapter = new SubscriptionProductAdapter(this, this, R.layout.item_product_main, products);
                listView.setAdapter(adapter);
                new LoadTask().execute();
            }
        }
    }

    /**
     * Decides how leaving this screen works. It asks ActivityManager for up to 10 running tasks
     * and looks only at the first. If that task holds a single activity and it is this one,
     * finishing would leave nothing behind, so the category screen is first started as the root of
     * a new cleared task. Otherwise the screen just finishes and the activity beneath shows again.
     */
    public void changeOccuredCheck(){
        ActivityManager mngr = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );

        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);

        if(taskList.get(0).numActivities == 1 &&
                taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            Log.i("log", "This is last activity in the stack");

            Intent intent = new Intent(this, CategoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }
        else{
            finish();
        }

    }

    /**
     * Asks whether to save before leaving. context must be an Activity, since both the Cancel
     * handler and the isFinishing check cast it. Save runs UpdateTask for the current position;
     * Cancel finishes without sending. setCancelable(false) means only these two buttons close it.
     */
    public void callDialogBackPress(String title, String msg, final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                new UpdateTask().execute();
                            }
                        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                ((Activity)context).finish();
            }
        } );
        AlertDialog alert = builder.create();
        // A dialog cannot be shown on an activity whose window is going away, so it is skipped
        // while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {
        changeOccuredCheck();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to changeOccuredCheck and reported as handled by returning true
        // instead of reaching the default handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeOccuredCheck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coming_tmrw, menu);
        // Posting to a Handler runs this after the current message, once the menu's views have
        // been added, so findViewById can find the item's view; the result can still be null,
        // hence the check. The listener returns false, leaving the long press unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View menuComingTomorrow = findViewById( R.id.menu_coming_tmrw );

                if ( menuComingTomorrow != null ) {

                    menuComingTomorrow.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These statics can carry values from an earlier instance of the screen, so each creation
        // resets them.
        changeDetection = true;
        scrollStateChanged = true;
        scrollStateStart = true;
        emptyCartLayout = (RelativeLayout) findViewById(R.id.empty_cart_layout);

        // If getSharedPreferences throws, prefs stays null; the next block then fails on
        // prefs.getString, and its catch leaves customerId and authKey unchanged.
        try {
            prefs = this.getSharedPreferences(HostUrl.prefName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        noDataText = (TextView) findViewById(R.id.no_data);

        // The stored login is a JSON string with customer_id and auth_key; an empty or unparseable
        // value throws inside the try.
        try {
            String loginDetails = prefs.getString("user-login", "");
            JSONObject loginJson = new JSONObject(loginDetails);
            customerId = loginJson.getString("customer_id");
            authKey = loginJson.getString("auth_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        products = new ArrayList<>();
        adapter = new SubscriptionProductAdapter(this, this, R.layout.item_product_main, products);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // State 0 is SCROLL_STATE_IDLE; touch scrolling and flinging both count as
                // scrolling.
                if (scrollState == 0) {
                    scrollStateChanged = false;
                } else {
                    scrollStateChanged = true;
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int first, int visible, int total) {

                // Counts callbacks, not rows: with 3 rows, scrollStateStart turns false on exactly
                // the third callback. Once scrollCount passes the item count the equality cannot
                // match again, so a list that grows afterwards does not trigger it.
                scrollCount = scrollCount + 1;
                if (adapter.getCount() == scrollCount) {
                    scrollStateStart = false;
                }
            }
        });
        listView.setAdapter(adapter);

        ((Button) findViewById(R.id.button6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Subscription.this, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // Adding one DAY_OF_YEAR rolls over months and years, so on 31 December the result is 1
        // January.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date newDate = cal.getTime();
        // This produces the lowercase English weekday name for tomorrow, whatever the device's
        // language. On a Monday it gives "tuesday", which is used directly as a JSON key matching
        // the server's per-day fields.
        tomorrowDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(newDate.getTime()).toLowerCase();

        // The load starts before actionLayout is looked up below. showLoadResult touches
        // actionLayout later on the UI thread, after onCreate has returned, so the field is set by
        // then.
        new LoadTask().execute();

        actionLayout = (LinearLayout) findViewById(R.id.linearLayout2);

        // Simply finishes, returning to whatever screen lies beneath.
        Button addMoreBtn = (Button) findViewById(R.id.add_more);
        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button confirmBtn = (Button) findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the row at the current position, not every row.
                new UpdateTask().execute();
            }
        });

        ImageView fab = (ImageView) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Subscription.this, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });

        TextView messageText = (TextView) findViewById(R.id.cart_emtpy_text);
        messageText.setText("You have not placed any orders yet.");

    }

    @Override
    public void updateValues(String action) {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            emptyCartLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);

            // commit writes synchronously on the UI thread and returns only after the write
            // finishes.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("dialog_product_detail_subscription", "");
            editor.commit();
        } else {
            try {
                if (!action.equals("delete")) {
                    for (int i = 0; i < products.size(); i++) {
                        SubscriptionProductDetails productDetails = products.get(i);
                        String productId, productPackageId, startDate;

                        productId = productDetails.getProductId();
                        productPackageId = productDetails.getProductPackageId();
                        startDate = productDetails.getStart_date();

                        if (productDetails.getSubscriptions_type().equals("S"))
                            LibFunction.addSubscriptionToLocal(productId, productPackageId, startDate, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callMinusProduct(int position) {
        this.position = position;
        new UpdateTask().execute();
    }

    @Override
    public void callPlusProduct(int position) {
        this.position = position;
        new UpdateTask().execute();
    }

    @Override
    public void callActiveSubscription(int position) {
        this.position = position;
        new UpdateTask().execute();
    }

    // Builds the update request body for the subscription at the current position.
    public  void genrateData(){
        updateJson = new JSONArray();
        SubscriptionProductDetails productDetails = products.get(position);
        try{
            JSONObject productJSON =  new JSONObject();
            productJSON.put("subscription_id", productDetails.getSubscription_id());
            productJSON.put("customer_id", customerId);
            productJSON.put("subscription_type", productDetails.getSubscriptions_type());
            productJSON.put("start_date", productDetails.getStart_date());
            productJSON.put("repeat_weekly", productDetails.getWeeklyCheckBox());
            productJSON.put("alternate_day", productDetails.getAlternateDayCount());
            // The local paused flag is the inverse of the server's is_paused value. LoadTask sets
            // it true when the server sends "0", and here true is sent as 0, so an unchanged row
            // goes back with the same value.
            if(productDetails.is_paused()){
                productJSON.put("is_paused", 0);
            }else{
                productJSON.put("is_paused", 1);
            }
            productJSON.put("sunday",productDetails.getsDayCount());
            productJSON.put("monday",productDetails.getmDayCount());
            productJSON.put("tuesday",productDetails.gettDayCount());
            productJSON.put("wednesday",productDetails.getwDayCount());
            productJSON.put("thursday",productDetails.getThDayCount());
            productJSON.put("friday",productDetails.getfDayCount());
            productJSON.put("saturday",productDetails.getSatDayCount());
            productJSON.put("timestamp",productDetails.getTimestamp());
            productJSON.put("product_id", productDetails.getProductId());
            productJSON.put("product_package_id", productDetails.getProductPackageId());
            productJSON.put("quantity", productDetails.getProductQty());
            productJSON.put("unit_price", productDetails.getProductPrice());
            productJSON.put("total_price", "0");
            // For types other than "S" the cart quantity applies to tomorrow only, so it
            // overwrites that weekday's key written above; JSONObject.put replaces an existing
            // key. If tomorrow is Tuesday, "tuesday" first gets gettDayCount() and then
            // getProductQuantityCart().
            if(!productDetails.getSubscriptions_type().equals("S")){
                productJSON.put(tomorrowDay,productDetails.getProductQuantityCart());
            }
            updateJson.put(productJSON);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Non-cancelable error dialog whose only button retries UpdateTask; the retry rebuilds the
     * body from whatever position holds at that moment.
     */
    public void callDialog(String title, String msg, final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new UpdateTask().execute();
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }
    }

    /**
     * onPreExecute runs on the UI thread, shows a blocking spinner and builds updateJson there, so
     * the background step only serialises and posts it. succeeded and message carry the outcome
     * from the background thread to onPostExecute.
     */
    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int succeeded = 0;
        String message = "";

        @Override
        protected Void doInBackground(Void... params) {
            return updateSubscriptions(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showUpdateResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Subscription.this);
            // The later setCancelable(false) takes effect, so back or an outside touch cannot
            // dismiss the spinner.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

             genrateData();
        }

        /**
         * Posts updateJson as JSON with the Auth-Key header. Success needs both HTTP 200 and
         * meta.code 200, and the server's message is then shown as a toast. A 200 with another
         * meta code keeps the server message as an error. The body is parsed before the status is
         * checked, so a non-JSON body ends in the catch. Failure paths without a server message
         * use "Some Error Occurred".
         */
        protected Void updateSubscriptions(Void... param) {
            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = HostUrl.apiUrl3 + "subscriptions/update-subscription";
                HttpPost post = new HttpPost(getURL);
                String jsonText = updateJson.toString();
                StringEntity entity = new StringEntity(jsonText);
                post.setEntity(entity);
                post.setHeader("Auth-Key", authKey);
                post.addHeader("Accept", "application/json");
                post.addHeader("Content-Type", "application/json");

                HttpResponse resp = client.execute(post);
                int responseCode = resp.getStatusLine().getStatusCode();
                String respStr = EntityUtils.toString(resp.getEntity());
                JSONObject jsonRootObject = new JSONObject(respStr);

                if (responseCode == 200) {
                    JSONObject meta = jsonRootObject.getJSONObject("meta");
                    if (meta.getInt("code") == 200) {
                        succeeded = 1;
                        message = meta.getString("message");
                    } else{
                        message = meta.getString("message");
                        succeeded = 0;
                    }
                } else {
                    message = "Some Error Occurred";
                    succeeded = 0;
                }

            } catch (IOException e) {
                succeeded = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception e) {
                succeeded = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute; the spinner is dismissed before either
         * outcome is shown.
         */
        protected void showUpdateResult(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if(succeeded == 0){
                Dialog.callDialog("Error", message, Subscription.this);
            }else{
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches every subscription of the customer and fills the list. loadState records the
     * outcome: 1 after a parsed success, 100 after an IOException, and 0 otherwise. No spinner is
     * created here; progressBar6 from the layout is hidden when the task ends.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        int loadState = 0;
        String message = "";

        @Override
        protected Void doInBackground(Void... params) {
            return loadSubscriptions(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showLoadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void loadSubscriptions(Void... param) {
            try {

                HttpClient client = new DefaultHttpClient();
                String getURL = HostUrl.apiUrl3 + "subscriptions/get-all-subscriptions-by-customer-id?customer_id=" + customerId;
                HttpGet get = new HttpGet(getURL);
                get.setHeader("Auth-key", authKey);
                get.addHeader("Accept", "application/json");
                get.addHeader("Content-Type", "application/json");

                HttpResponse resp = client.execute(get);
                int responseCode = resp.getStatusLine().getStatusCode();
                String respStr = EntityUtils.toString(resp.getEntity());
                System.out.println("responseData---->get All Subscriptions " + respStr);
                JSONObject jsonRootObject = new JSONObject(respStr);
                // For a meta code other than 200, the stored "dialog_product_detail_subscription"
                // preference is cleared and loadState stays 0 with an empty message. For an HTTP
                // status other than 200, the top-level "message" is kept instead.
                if (responseCode == 200) {
                    JSONObject meta = jsonRootObject.getJSONObject("meta");
                    if (meta.getInt("code") == 200) {
                        JSONArray productArray = jsonRootObject.getJSONArray("data");
                        // Each element becomes one row. getString throws JSONException for a
                        // missing key, so a record lacking any required field ends the loop in the
                        // catch below. Rows already posted stay, and loadState becomes 0.
                        for(int i = 0; i < productArray.length(); i++){
                            JSONObject object = productArray.getJSONObject(i);
                            System.out.println("object Subscriptionnnn   ////"+object);
                            String brandName, productName, productThumbs, productId;
                            String prepaidCharge,productPackageId, productPackageName, quantity;
                            String weeklyCheckBox, isPaused, isProductDetails;
                            String mdrCheckBox, tdrCheckBox, wdrCheckBox, thdrCheckBox, fdrCheckBox, satdrCheckBox, sdrCheckBox;
                            String project_category_name , productSingleJson, priceNew, mrpNew, vendor_id, vendor_name,
                                    packagePriceNew1,packageMrpNew1, subscription_setting;

                            brandName = object.getString("brand_name");
                            productName = object.getString("product_name");
                            object.getString("unit_price");
                            quantity = object.getString("quantity");
                            productId = object.getString("product_id");

                            productPackageId = object.getString("product_package_id");
                            productPackageName = object.getString("product_package_name");
                            productThumbs = object.getString("product_thumbs");
                            isPaused = object.getString("is_paused");
                            isProductDetails = object.getString("subscription_id");
                            mdrCheckBox = object.getString("monday");
                            tdrCheckBox = object.getString("tuesday");
                            wdrCheckBox = object.getString("wednesday");
                            thdrCheckBox = object.getString("thursday");
                            fdrCheckBox = object.getString("friday");
                            satdrCheckBox = object.getString("saturday");
                            sdrCheckBox = object.getString("sunday");
                            weeklyCheckBox = object.getString("repeat_weekly");
                            prepaidCharge = object.getString("delivery_charge");
                            project_category_name = object.getString("product_category_name");
                            priceNew = object.getString("discounted_price");
                            mrpNew = object.getString("product_package_mrp");
                            String end_date = object.getString("end_date");
                            String start_date = object.getString("start_date");
                            String subscriptions_type = object.getString("subscriptions_type");
                            String timestamp = object.getString("timestamp");
                            String alternateDayCount = object.getString("alternate_day");
                            // vendor_id and vendor_name are optional and default to empty strings.
                            if(object.has("vendor_id")){
                                vendor_id = object.getString("vendor_id");
                            }else{
                                vendor_id = "";
                            }
                            if(object.has("vendor_name")){
                                vendor_name = object.getString("vendor_name");
                            }else{
                                vendor_name = "";

                            }

                            productSingleJson = object.toString();

                            final SubscriptionProductDetails product = new SubscriptionProductDetails();

                            // The raw prices are kept before the delivery charge is added and
                            // stored as the "New" values below.
                            packagePriceNew1 =priceNew;
                            packageMrpNew1 = mrpNew;
                            // The displayed price and MRP include the delivery charge:
                            // discounted_price "40" with delivery_charge "5" gives "45.0", since
                            // String.valueOf formats a double. Both assignments come after both
                            // sums, so if any of the three values fails to parse, both keep their
                            // raw server text.
                            try{
                                double priceNewPlusCharge = Double.parseDouble(priceNew) + Double.parseDouble(prepaidCharge);
                                double mrpNewPlusCharge = Double.parseDouble(mrpNew) + Double.parseDouble(prepaidCharge);

                                priceNew = String.valueOf(priceNewPlusCharge);
                                mrpNew = String.valueOf(mrpNewPlusCharge);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            product.setProductPriceNew(packagePriceNew1);
                            product.setProductPackageMrpNew(packageMrpNew1);

                            product.setVendor_id(vendor_id);
                            product.setVendor_name(vendor_name);

                            product.setmDayCount(mdrCheckBox);
                            product.settDayCount(tdrCheckBox);
                            product.setwDayCount(wdrCheckBox);
                            product.setThDayCount(thdrCheckBox);
                            product.setfDayCount(fdrCheckBox);
                            product.setSatDayCount(satdrCheckBox);
                            product.setsDayCount(sdrCheckBox);
                            product.setPrepaid_charge(prepaidCharge);
                            product.setProductName((brandName + " " + productName));
                            product.setProductDescription("");
                            product.setProductId(productId);
                            product.setProductImage(productThumbs);
                            product.setProductPackageId(productPackageId);
                            product.setProductPackageName(productPackageName);
                            product.setProductPrice(priceNew);
                            product.setProductThumbs(productThumbs);
                            product.setSubscription_id(isProductDetails);
                            product.setStart_date(start_date);
                            product.setSubscriptions_type(subscriptions_type);
                            product.setTimestamp(timestamp);
                            product.setProductPackageMrp(mrpNew);
                            product.setProduct_category_name(project_category_name);
                            product.setProductSingleJson(productSingleJson);
                            product.setAlternateDayCount(alternateDayCount);
                            if (end_date != null) {
                                product.setEnd_date(end_date);
                            } else{
                                System.out.println("null ?????????????????? ");
                                product.setEnd_date("");
                            }


                            // Type "S" shows the overall quantity. Other types show tomorrow's
                            // per-day quantity, read with tomorrowDay as the key, for example
                            // "tuesday".
                            if (subscriptions_type.equals("S")) {
                                product.setProductQuantityCart(quantity);
                            } else {
                                String day = object.getString(tomorrowDay);
                                product.setProductQuantityCart(day);
                            }

                            // A non-"0" alternate_day ticks the alternate-day box, and
                            // repeat_weekly "1" ticks the weekly box; neither branch sets a box to
                            // false.
                            if(!alternateDayCount.equals("0")){
                                product.setAlternateDayCheckBox(true);
                            }
                            if (weeklyCheckBox.equals("1")) {
                                product.setWeeklyCheckBox(true);
                            }
                            if (isPaused.equals("0")) {
                                product.setIs_paused(true);
                            } else
                                product.setIs_paused(false);
                            product.setAlternateQuantity(quantity);

                            product.setProductQty(quantity);
                            product.setCountProcessSwitch(false);

                            // An object is stored as its JSON text. When the key is absent, or its
                            // value is any other type including JSON null, the literal string
                            // "null" is stored.
                            if(object.has("subscription_setting")){
                                if(!(object.get("subscription_setting") instanceof JSONObject)){
                                    subscription_setting = "null";
                                    product.setSubscriptionSetting(subscription_setting);
                                }else{
                                    subscription_setting = "" + object.getJSONObject("subscription_setting");
                                    product.setSubscriptionSetting(subscription_setting);
                                }
                            }else{
                                subscription_setting = "null";
                                product.setSubscriptionSetting(subscription_setting);
                            }

                            // The list and adapter belong to the UI, so each product is added on
                            // the UI thread; the background loop does not wait for these posts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    products.add(product);
                                    adapter.add(product);
                                }
                            });

                            // Registered locally from the background thread, with the same
                            // arguments updateValues uses for "S" rows.
                            if (subscriptions_type.equals("S")) {
                                LibFunction.addSubscriptionToLocal(productId, productPackageId, start_date, Subscription.this);
                            }

                        }
                        loadState = 1;
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("dialog_product_detail_subscription", "");
                        editor.commit();
                    }


                } else {
                    message = jsonRootObject.getString("message");
                    loadState = 0;
                }

            } catch (IOException e) {
                // 100 marks a network failure so that showLoadResult can show "Network Issue";
                // JSON and other errors use 0.
                loadState = 100;
                message = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception e) {
                loadState = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. The rows posted by the loop were queued on the main looper before
         * this call, so they have all been added by now and adapter.getCount() counts them. Here
         * runOnUiThread runs its Runnable at once, because it is already on that thread.
         */
        protected void showLoadResult(Void result) {
            super.onPostExecute(result);
            ((ProgressBar) findViewById(R.id.progressBar6)).setVisibility(View.GONE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

            if(loadState == 100){
                noDataText.setText("Network Issue");
            }

            // Both branches hide actionLayout; a non-empty list also hides the no-data text and
            // the empty layout.
            if (adapter.getCount() == 0) {
                emptyCartLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.GONE);
                emptyCartLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            }
            // Marks the list as idle once a load ends, whatever the outcome.
            scrollStateChanged = false;
        }
    }

}
