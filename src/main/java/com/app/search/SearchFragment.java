/*
 * Shows a product search screen in which a search box sends queries to a product-search endpoint
 * and fills a list with the results. Each text change or submit builds a fresh empty list and
 * adapter. Input of at least three trimmed characters is then URL-encoded and handed to a new
 * SearchTask, while shorter input only clears the list. The task downloads and parses JSON off the
 * UI thread and builds one SubProductDetails per result, merging cart quantity and subscription
 * choices from the static lists in ProductTabsDefault. It posts each row to the UI thread and,
 * when done, toggles the progress bar and the empty-result message. The listeners and the task
 * share the adapter, productList and query fields, so each task remembers the adapter it was
 * started for and adds rows only while that adapter is still current.
 */
package com.app.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HideKeyBoard;
import com.app.library.HostUrl;
import com.app.product.NotifyDataAdapter;
import com.app.product.ProductTabsDefault;
import com.app.product.SubProductAdapter;
import com.app.product.SubProductDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the results list for the current query; every new query, and closing the search box,
 * replaces both the list and its adapter rather than clearing them in place.
 */
public class SearchFragment extends Fragment {
    ListView listView;
    SubProductAdapter adapter = null;
    ArrayList<SubProductDetails> productList;
    TextView noDataView;
    ProgressBar progressBar;
    Context context;
    Activity activity;
    SearchView searchView;
    /**
     * After search() runs with three or more characters this holds the trimmed, URL-encoded text;
     * for shorter input it holds the trimmed raw text and no request is made.
     */
    String query = "";

    /**
     * The host activity is kept both as a Context and as an Activity; each adapter built later
     * casts the context to NotifyDataAdapter, so the host must implement that interface or the
     * first adapter construction throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serach_fragment, null);
        noDataView = (TextView) view.findViewById(R.id.no_data_search);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        // Asks for the soft keyboard as soon as the view is built; SHOW_IMPLICIT makes this a
        // request the system may decline.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
        // Closing the search box hides the keyboard and empties the results by swapping in a new
        // empty list and adapter; returning false keeps SearchView's own close handling of
        // clearing and dismissing the field.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                HideKeyBoard.hideKeyboard(activity);
                productList = new ArrayList<>();
                adapter = new SubProductAdapter(context, (NotifyDataAdapter) context, R.layout.item_product_main, productList);
                listView.setAdapter(adapter);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);

                // Returning true marks the submit as handled, so SearchView does not launch its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                search(s);
                return true;
            }

            // Runs on every keystroke as well as on submit. Example: "  ab " trims to "ab", which
            // is under three characters, so the list is only cleared; "milk bread" is encoded by
            // URLEncoder to "milk+bread" and then to "milk%20bread" before a task starts.
            public void search(String s) {
                productList = new ArrayList<>();
                adapter = new SubProductAdapter(context, (NotifyDataAdapter) context, R.layout.item_product_main, productList);
                listView.setAdapter(adapter);
                query = s.trim();
                // The empty-result message is hidden on every change and only comes back from
                // onPostExecute once a task finishes with an empty adapter.
                noDataView.setVisibility(View.GONE);
                if (query.length() >= 3) {
                    query = query.trim();
                    // the query becomes a path segment of the request URL
                    try {
                        query = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        query = query.replace(" ", "%20");
                    }
                    // A new task starts for each qualifying change while earlier tasks keep
                    // running; rows from those earlier tasks are dropped by the adapter check
                    // inside the task.
                    SearchTask task = new SearchTask();
                    task.execute();
                }
            }
        });
        // The starting empty list and adapter are set here, after the listeners are registered;
        // those listeners touch listView only when they fire, which is after this method has
        // assigned it.
        productList = new ArrayList<>();
        adapter = new SubProductAdapter(context, (NotifyDataAdapter) context, R.layout.item_product_main, productList);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any non-idle scroll state, touch scrolling or fling, hides the keyboard;
                // returning to idle (0) does nothing.
                if (scrollState != 0)
                    HideKeyBoard.hideKeyboard(activity);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return view;
    }

    /**
     * Fetches one page of search results for the query field and turns each JSON entry into a list
     * row; it reads the query field when the background step runs and returns no value, delivering
     * rows through runOnUiThread instead.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        int success = 0, flag = 0;
        String message = "";
        // The list made for this task's query; a later query replaces it.
        final SubProductAdapter target = adapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpclient;
                httpclient = new DefaultHttpClient();
                // URL is the base address, a fixed search path, then the already-encoded query as
                // the last path segment.
                String url = HostUrl.apiUrl3 + "products/get-all-products-query/search/" + query;
                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("apikey", "");
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");

                HttpResponse response = httpclient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                // The body is parsed as JSON before the status is checked, so a non-JSON body on
                // any status throws and lands in the catch below.
                String json = EntityUtils.toString(response.getEntity());
                JSONObject jsonObject = new JSONObject(json);
                // Rows are read only when both the HTTP status and the body's meta.code are 200;
                // any other status reads an error message from the body instead.
                if (responseCode == 200) {
                    if (jsonObject.getJSONObject("meta").getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String product_name = obj.getString("product_name");
                            String brand_name = obj.getString("brand_name");
                            String product_description = obj.getString("product_description");
                            String product_id = obj.getString("product_id");
                            String product_image = obj.getString("product_image");
                            String product_package_id = obj.getString("product_package_id");
                            String product_package_name = obj.getString("product_package_name");
                            String product_price = obj.getString("product_price");
                            String product_thumbs = obj.getString("product_thumbs");
                            String product_package_mrp = obj.getString("product_package_mrp");
                            final SubProductDetails object = new SubProductDetails();
                            // The displayed name is brand and product joined by one space, e.g.
                            // brand "Acme" and product "Milk" give "Acme Milk".
                            object.setProductName(brand_name + " " + product_name);
                            object.setProductDescription(product_description);
                            object.setProductId(product_id);
                            object.setProductImage(product_image);
                            object.setProductPackageId(product_package_id);
                            object.setProductPackageName(product_package_name);
                            object.setProductPrice(product_price);
                            object.setProductThumbs(product_thumbs);
                            object.setProductSingleJson(obj.toString());
                            object.setProductPackageMrp(product_package_mrp);
                            object.setCategoryScreen("category");
                            // The setting is kept as JSON text only when it is an object; a
                            // missing key or any other value type, such as JSON null, is stored as
                            // the literal string "null".
                            if (obj.has("subscription_setting")) {
                                if (obj.get("subscription_setting") instanceof JSONObject) {
                                    object.setSubscriptionSetting("" + obj.getJSONObject("subscription_setting"));
                                } else {
                                    object.setSubscriptionSetting("null");
                                }
                            } else {
                                object.setSubscriptionSetting("null");
                            }
                            // Default delivery date is tomorrow in dd/MM/yyyy; Calendar.add rolls
                            // the month and year over at a month's end. A cart subscription parsed
                            // below replaces this date.
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date todayDateD = new Date();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(todayDateD);
                            calendar.add(Calendar.DATE, 1);
                            object.setDate(dateFormat.format(calendar.getTime()));
                            // The cart lists in ProductTabsDefault are read as parallel. Quantity
                            // and the subscription values come from the first index of the
                            // package id.
                            if (ProductTabsDefault.getCartProductId.contains(product_id) && ProductTabsDefault.getCartProductPackageId.contains(product_package_id)) {
                                object.setProductQuantityCart(ProductTabsDefault.getCartProductQuantity.get(ProductTabsDefault.getCartProductPackageId.indexOf(product_package_id)));
                                boolean getWeekSubscription = ProductTabsDefault.getWeeklySubscription.get(ProductTabsDefault.getCartProductPackageId.indexOf(product_package_id));
                                boolean getAlternateDaySubscription = ProductTabsDefault.getAlternateDaySubscription.get(ProductTabsDefault.getCartProductPackageId.indexOf(product_package_id));
                                String getSingleJSONSubscription = ProductTabsDefault.getSingleJSONSubscription.get(ProductTabsDefault.getCartProductPackageId.indexOf(product_package_id));
                                object.setWeeklyCheckBox(getWeekSubscription);
                                object.setAlternateDayCheckBox(getAlternateDaySubscription);
                                // All keys are read before any day count is set, so a parse
                                // failure or missing key leaves the quantity and both checkbox
                                // flags set above but keeps the default day counts and tomorrow's
                                // date.
                                try {
                                    JSONObject ob = new JSONObject(getSingleJSONSubscription);
                                    String sDay = ob.getString("sDay");
                                    String mDay = ob.getString("mDay");
                                    String tDay = ob.getString("tDay");
                                    String wDay = ob.getString("wDay");
                                    String thDay = ob.getString("thDay");
                                    String fDay = ob.getString("fDay");
                                    String satDay = ob.getString("satDay");
                                    String date = ob.getString("date");
                                    Boolean subscription = ob.getBoolean("subscription");
                                    String alternate_quantity = ob.getString("alternate_quantity");
                                    object.setSunBcription(subscription);
                                    object.setsDayCount(sDay);
                                    object.setmDayCount(mDay);
                                    object.settDayCount(tDay);
                                    object.setwDayCount(wDay);
                                    object.setThDayCount(thDay);
                                    object.setfDayCount(fDay);
                                    object.setSatDayCount(satDay);
                                    object.setAlternateQuantity(alternate_quantity);
                                    object.setDate(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Products that are not in the cart show a quantity of "0".
                                object.setProductQuantityCart("0");
                            }
                            // Rows go only to the list made for this task's query, so results of
                            // an earlier or repeated query never join the current one.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This check runs on the UI thread, the same thread where
                                    // search() and onClose reassign adapter, so the comparison
                                    // sees a settled value.
                                    if (adapter == target) {
                                        productList.add(object);
                                        adapter.add(object);
                                    }
                                }
                            });
                        }
                        // Set only after every row has been posted; rows may still be waiting in
                        // the UI queue at this point.
                        success = 1;
                    } else {
                        message = jsonObject.getString("messgae");
                    }
                } else {
                    message = jsonObject.getString("message");
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Rows were posted to the main thread before this result, so they are queued ahead of it
         * and counted here. The count and the message use the fragment's current adapter, which
         * may belong to a newer query than this task's.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);
        }
    }
}
