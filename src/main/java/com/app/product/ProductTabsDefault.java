/*
 * Shows the products of a category or brand, or the packages of one product, as swipeable tabs.
 * onCreate reads the launch extras, builds a custom action bar with a cart-count badge, loads
 * login details from shared preferences and starts ProductLoadTask. That task first rebuilds the
 * static cart and subscription lists from saved JSON, then posts to the products API off the main
 * thread, and finally fills a ViewPager through ProductsPagerAdapter. categoryNames and getArray
 * are filled together, so tab i has the title categoryNames[i] and the product JSON
 * getArray.get(i). The cart lists are static and public, and updateData refreshes the badge from
 * them.
 */
package com.app.product;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.checkoutcart.CheckOutActivity;
import com.app.comingtmrw.ComingTommarow;
import com.app.library.HostUrl;
import com.app.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTabsDefault extends AppCompatActivity {
    String locationId = "";
    String regionId = "";
    String categoryId = "";
    String viewType = "";
    /**
     * When true, the screen asks for one product's packages, using navigationObjectId, instead of
     * a category or brand product list, and shows a single untitled tab.
     */
    boolean screenProduct = false;
    String categoryName = "Products";
    String navigationObjectId = "";

    /**
     * Static and filled from the saved login JSON in onCreate; it is sent as the Auth-Key header
     * on each request.
     */
    public static String auth_key = "";
    public static String user_id = "";
    /**
     * Holds one JSON array string per tab, index-aligned with categoryNames; it is reset in
     * onPreExecute and filled in doInBackground.
     */
    public ArrayList<String> getArray = new ArrayList<>();
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static Context context;
    /**
     * Cart lists are parallel: index i of the ID, quantity and package lists, of
     * getWeeklySubscription and getAlternateDaySubscription and of getSingleJSONSubscription
     * describes the same saved cart entry.
     */
    public static ArrayList<String> getCartProductId = new ArrayList<>();
    public static ArrayList<String> getCartProductQuantity = new ArrayList<>();
    public static ArrayList<String> getCartProductPackageId = new ArrayList<>();
    public static ArrayList<String> getSubscription = new ArrayList<>();
    /**
     * These three lists are parallel and come from the "dialog_product_detail_subscription"
     * preference: the product ID, package ID and start date of each entry.
     */
    public static ArrayList<String> getPoductIDSubscription = new ArrayList<>();
    public static ArrayList<String> getProductPackageIdSubscription = new ArrayList<>();
    public static ArrayList<String> getProductDateSubscription = new ArrayList<>();
    public static ArrayList<Boolean> getWeeklySubscription = new ArrayList<>();
    public static ArrayList<Boolean> getAlternateDaySubscription = new ArrayList<>();
    public static ArrayList<String> getSingleJSONSubscription = new ArrayList<>();

    private String[] categoryNames;
    /**
     * Static cart-count badge in the custom action bar. It points at the view of the most recently
     * created instance, and both updateData and onPreExecute write to it.
     */
    static TextView headingText;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("category_id");
            categoryName = bundle.getString("category_name");
            viewType = bundle.getString("view_type");
            screenProduct = bundle.getBoolean("screen_product");
            navigationObjectId = bundle.getString("navigation_object_id");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));//status bar or the time bar at the top
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        context=this;
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.single_heading_actionbar, null);
        headingText = (TextView) customView.findViewById(R.id.action_bar_heading);

        TextView name = (TextView) customView.findViewById(R.id.name);
        // A category name that is the literal string "null" is replaced by an empty heading.
        if(categoryName.equals("null")){
            categoryName="";
        }
        name.setText(categoryName);
        ImageView arrowback = (ImageView) customView.findViewById(R.id.action_bar_backbutton);
        ImageView imageView =(ImageView)customView.findViewById(R.id.cart_checkout);
        // The cart and coming-tomorrow icons open their screens and close this one, so going back
        // from them does not return here.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductTabsDefault.this,CheckOutActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView imageView1 =(ImageView)customView.findViewById(R.id.coming_tmrw);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductTabsDefault.this,ComingTommarow.class);
                startActivity(intent);
                finish();
            }
        });

        arrowback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view's parent is the action bar's Toolbar; zeroing its content insets lets
        // the view span the full width without the default start gap.
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // If the login JSON is missing or malformed, the exception is only logged. Location,
        // region, auth key and user ID keep their earlier values, which are empty for a new
        // instance's location and region, and later requests go out with those values.
        try {
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
            String details = prefs.getString("user-login", "");

            JSONObject json = new JSONObject(details);
            locationId = json.getString("location_id");
            regionId = json.getString("region_id");
            auth_key = json.getString("auth_key");
            user_id = json.getString("user_id");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Replaces the main thread's policy with one that permits everything, so disk or network
        // work on that thread is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Runs last because onPreExecute reads prefs and writes headingText, and both are set
        // above.
        new ProductLoadTask().execute();
    }

    /**
     * Callable from anywhere, but only after an instance's onCreate has set headingText. It shows
     * the cart entry count, such as "3", and hides the badge at zero.
     */
    public static void updateData(){
        headingText.setText(""+getCartProductId.size());
        if(getCartProductId.size()==0){
            headingText.setVisibility(View.GONE);
        } else {
            headingText.setVisibility(View.VISIBLE);
        }
    }

    private class ProductLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int success = 0, count = 0;
        String extra = "";
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The later setCancelable(false) wins, so the back key cannot dismiss the dialog while
            // loading.
            progressDialog = new ProgressDialog(ProductTabsDefault.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            try {
                // Fresh list objects replace the static ones on each load, so code still holding
                // an old list reference no longer sees updates.
                getCartProductId = new ArrayList<>();
                getCartProductQuantity = new ArrayList<>();
                getCartProductPackageId = new ArrayList<>();
                getSubscription = new ArrayList<>();

                getWeeklySubscription = new ArrayList<Boolean>();
                getAlternateDaySubscription = new ArrayList<Boolean>();
                getSingleJSONSubscription = new ArrayList<String>();
                getPoductIDSubscription = new ArrayList<String>();
                getProductPackageIdSubscription = new ArrayList<String>();
                getProductDateSubscription = new ArrayList<String>();

                // Each entry of the saved cart array adds one element to each of the six cart
                // lists, keeping them index-aligned. A parse failure midway leaves the lists
                // partly filled and skips the popup parsing below.
                String cart = prefs.getString("cart_product_detail_subscription", "");
                if (!cart.isEmpty()) {
                    JSONArray ja = new JSONArray(cart);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        String product_id = j.getString("productId");
                        String quantity = j.getString("quantity");
                        String pakage_id = j.getString("package");
                        // The day counts are read but not kept; the ID, quantity, package, the
                        // weekly and alternate-day flags and the entry's JSON are stored.
                        String s_day = j.getString("sDay");
                        String m_day = j.getString("mDay");
                        String t_day = j.getString("tDay");
                        String w_day = j.getString("wDay");
                        String th_day = j.getString("thDay");
                        String f_day = j.getString("fDay");
                        String sat_day = j.getString("satDay");
                        String alternate_quantity = j.getString("alternate_quantity");
                        boolean weekly = j.getBoolean("weekly");
                        boolean alternate = j.getBoolean("alternate");
                        getCartProductId.add(product_id);
                        getCartProductQuantity.add(quantity);
                        getCartProductPackageId.add(pakage_id);
                        getWeeklySubscription.add(weekly);
                        getAlternateDaySubscription.add(alternate);
                        getSingleJSONSubscription.add(j.toString());
                    }
                    // The badge is touched only when a saved cart string exists, and it is only
                    // hidden here, never made visible; an empty or absent cart string leaves it as
                    // it was.
                    headingText.setText(getCartProductId.size() + "");
                    if (getCartProductId.size() == 0) {
                        headingText.setVisibility(View.GONE);
                    }
                }

                String popup = prefs.getString("dialog_product_detail_subscription", "");
                if (!popup.isEmpty()) {
                    JSONArray ja = new JSONArray(popup);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        String product_id = j.getString("product_id");
                        String p_package_id = j.getString("product_package_id");
                        String start_date = j.getString("start_date");
                        getPoductIDSubscription.add(product_id);
                        getProductPackageIdSubscription.add(p_package_id);
                        getProductDateSubscription.add(start_date);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even after a parse failure, so every load starts with no tab data.
            getArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // There are two request shapes. One is a category or brand listing with the IDs in the
            // query string and an empty body; the other is a package lookup for one product with a
            // JSON body.
            if (!screenProduct) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    String url = "";
                    // Any viewType other than "brand" asks for the category listing.
                    if (viewType.equals("brand")) {
                        url = HostUrl.apiUrl3 + "products/get-products-by-location-mobile-by-brand?location_id=" + locationId + "&brand_id=" + categoryId;
                    } else {
                        url = HostUrl.apiUrl3 + "products/get-products-by-location-mobile-by-cat?location_id=" + locationId + "&category_id=" + categoryId;
                    }
                    HttpPost post1 = new HttpPost(url);
                    System.out.println("api_url-->  get Product by location  " + url);
                    StringEntity se1 = new StringEntity("");
                    post1.setEntity(se1);
                    post1.setHeader("Auth-Key", auth_key);
                    post1.addHeader("Accept", "application/json");
                    post1.addHeader("Content-Type", "application/json");
                    HttpResponse response = client.execute(post1);
                    int status = response.getStatusLine().getStatusCode();

                    String responseData = EntityUtils.toString(response.getEntity());
                    System.out.println("responseData  Product Tab  ----> " + responseData);
                    // The body is parsed before the status check, so a non-JSON error body throws
                    // and the catch below reports it with the generic message.
                    JSONObject json = new JSONObject(responseData);
                    if (status == 200) {
                        JSONObject obj = json.getJSONObject("meta");
                        int code1 = obj.getInt("code");

                        // Success needs both HTTP 200 and a meta code of 200. Each data element
                        // becomes one tab, with its category_name as the title and its products
                        // array, re-serialized, as the content. Three elements give three titles
                        // and three strings at matching indexes.
                        if (code1 == 200) {
                            JSONArray data = json.getJSONArray("data");
                            categoryNames = new String[data.length()];

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                String category_name = jsonObject.getString("category_name");
                                JSONArray products = jsonObject.getJSONArray("products");
                                categoryNames[i] = category_name;
                                getArray.add(products.toString());
                            }
                            success = 1;
                        } else {
                            // On a meta code other than 200, the message is read from meta.
                            success = 0;
                            msg = obj.getString("messgae");
                        }

                    } else {
                        msg = "Some Error Occurred";
                        success = 0;
                    }
                } catch (Exception ex) {
                    success = 0;
                    msg = "Some Error Occurred";
                    ex.printStackTrace();
                }


            }
            else {
                try {
                    HttpClient client = new DefaultHttpClient();
                    String url = HostUrl.apiUrl3 + "products/get-packages-by-product-id";
                    HttpPost post = new HttpPost(url);
                    System.out.println("Api Url Banner " + url);

                    // product_id carries navigationObjectId from the launch extras.
                    JSONObject main = new JSONObject();
                    main.put("product_id", navigationObjectId);
                    main.put("location_id", locationId);
                    main.put("region_id", regionId);
                    System.out.println("json.tostring//// Banner  -->" + main);
                    StringEntity se = new StringEntity(main.toString());
                    post.setEntity(se);
                    post.setHeader("Auth-Key", auth_key);
                    post.addHeader("Accept", "application/json");
                    post.addHeader("Content-Type", "application/json");
                    HttpResponse response = client.execute(post);
                    int status = response.getStatusLine().getStatusCode();

                    String responseData = EntityUtils.toString(response.getEntity());
                    System.out.println("responseData---->   get Product banner  ???????????????    " + responseData);
                    JSONObject json = new JSONObject(responseData);
                    if (status == 200) {
                        JSONObject obj = json.getJSONObject("meta");
                        int code1 = obj.getInt("code");

                        if (code1 == 200) {
                            JSONArray data = json.getJSONArray("data");
                            System.out.println("Banner Array Size  " + data.length());
                                // The whole data array, even an empty one, becomes a single tab
                                // with a blank title, so this branch reaches the pager whenever
                                // both codes are 200.
                                categoryNames = new String[1];
                                categoryNames[0] = "";
                                getArray.add(data.toString());
                                success = 1;
                        } else {
                            success = 0;
                            msg = obj.getString("messgae");
                        }

                    } else {
                        // Here success keeps its initial 0 on an HTTP error or an exception, so
                        // onPostExecute falls back to the no-product layout.
                        msg = json.getString("message");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Tabs are shown only when the request succeeded and produced at least one tab. An
            // empty category list leaves getArray empty and shows the no-product layout.
            if (getArray.size() != 0 && success != 0) {
                setContentView(R.layout.product_main_tabs);
                ViewPager pager = (ViewPager) findViewById(R.id.pager);
                TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
                FragmentPagerAdapter adapter = new ProductsPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                indicator.setViewPager(pager);
                // A package lookup has one blank-titled tab, so the tab strip is hidden.
                if (screenProduct) {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                setContentView(R.layout.no_product_found);
            }
        }
    }

    /**
     * Pages come from categoryNames and getArray. Both are filled together in doInBackground and
     * used only after success, so their lengths match.
     */
    class ProductsPagerAdapter extends FragmentPagerAdapter {
        public ProductsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Because position is below categoryNames.length, position % length equals position.
            // With three tabs, position 2 gives 2 % 3 = 2, so both title arguments receive the
            // same name.
            return ProductsFragment.newInstance(categoryNames[position % categoryNames.length], getArray.get(position),position,categoryNames[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryNames[position % categoryNames.length];
        }

        @Override
        public int getCount() {
            // One page per category name, or a single page for a package lookup.
            return categoryNames.length;
        }
    }
}
