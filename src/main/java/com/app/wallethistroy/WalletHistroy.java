/*
 * Shows the signed-in customer's wallet transactions in a list that loads one page at a time from
 * the server, and opens an order's details when a debit row is tapped. onCreate reads customer_id
 * and auth_key from the stored "user-login" JSON, sets up the list with a loading footer and
 * starts the first load through callMain. LoadWalletTask posts the page request, adds rows on the
 * UI thread and, on success, records lastPage; its finish step advances currentPage and clears
 * isLoading. The scroll listener asks for the next page only while no load runs and currentPage
 * has not passed lastPage.
 */
package com.app.wallethistroy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;
import com.app.library.MessagesAccess;
import com.app.library.NetworkConnectionAccess;
import com.app.ordershistroy.orderdetails.SingleOrderDetailsActivity;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletHistroy extends AppCompatActivity {
    ListView listView ;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_histroy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            this.prefs = this.getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If "user-login" is missing or lacks a key, the exception leaves customerId and authKey
        // at their initial values, and requests are still sent with them.
        try{
            String temp = prefs.getString("user-login", "");
            JSONObject json = new JSONObject(temp);
            customerId = json.getString("customer_id");
            authKey = json.getString("auth_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (ListView)findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.loadmore, null, false);

        walletItems = new ArrayList<WalletHistroyDetails>();
        adapter=new WalletHistroyAdapter(this,R.layout.item_wallet_histroy,walletItems);
        // The footer is attached before setAdapter because older platform versions reject
        // addFooterView once an adapter is set. It holds no entry, so it cannot be tapped.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        // Set before the first request so the scroll listener cannot start a second load while
        // page 0 is pending.
        isLoading = true;
        callMain();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
                final WalletHistroyDetails selectedItem = (WalletHistroyDetails) parent.getItemAtPosition(position);
                // Only debit rows whose description holds at least one digit open details. The
                // description, which the adapter shows after "#" as the order number, is sent as
                // order_id. Credit rows and debits without a digit do nothing when tapped.
                if(selectedItem.getType().equals("Debit") && (selectedItem.getDescription().contains("1") || selectedItem.getDescription().contains("2") || selectedItem.getDescription().contains("3") || selectedItem.getDescription().contains("4") || selectedItem.getDescription().contains("5") || selectedItem.getDescription().contains("6") || selectedItem.getDescription().contains("7") || selectedItem.getDescription().contains("8") || selectedItem.getDescription().contains("9") || selectedItem.getDescription().contains("0"))) {
                    new DetailsProcess().execute(new String[] { selectedItem.getDescription()});
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the second-to-last adapter row. For
                // example, with 20 rows, first visible 12 and 8 visible, 12 + 8 = 20 >= 19, so a
                // load is wanted; combined with the check below, it starts only while isLoading is
                // false.
                boolean loadMore = firstVisibleItem + visibleItemCount >= adapter.getCount() - 1;
                loadMore = loadMore || isLoading;

                // Loading continues only while currentPage <= lastPage, where lastPage is the last
                // page of the count the server last reported. Because lastPage starts at -1 and
                // changes only on success, a failed first load stops further scroll loads.
                if(loadMore && !isLoading && currentPage <= lastPage) {
                    // The footer, removed when the previous load finished, is shown again as the
                    // loading row for this page.
                    listView.addFooterView(footerView, null, false);
                    callMain();
                }
            }
        });

    }

    /**
     * Fetches one order by id and, when the server returns it, opens SingleOrderDetailsActivity
     * with it; a non-cancelable spinner blocks the screen in the meantime.
     */
    public class DetailsProcess extends AsyncTask<String[],Void,String[]> {
        int status = 0, counter = 0;
        String errorMessage = "";
        ProgressDialog progressDialog;
        JSONObject orderData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WalletHistroy.this);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String[] doInBackground(String[]... params) {
            String[] result = new String[10];
            String[] param = params[0];
            try{
                HttpClient httpClient = new DefaultHttpClient();
                String finalUrl = HostUrl.apiUrl3+"orders/get-order-by-order-id"+"?order_id="+param[0];
                HttpGet getRequest = new HttpGet(finalUrl);
                getRequest.setHeader("Auth-Key", authKey);
                getRequest.addHeader("Accept","application/json");
                getRequest.addHeader("Content-Type","application/json");
                HttpResponse response = httpClient.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                String responseData = EntityUtils.toString(response.getEntity());
                JSONObject jsonResponse = new JSONObject(responseData);
                // Success needs both HTTP 200 and meta.code 200. Only then is status set to 1 and
                // orderData filled, and onPostExecute relies on this before it uses orderData.
                if(statusCode==200){
                    JSONObject meta = jsonResponse.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if(code == 200){
                        this.status = 1;
                        orderData = jsonResponse.getJSONObject("data");
                    } else {
                        this.status = 0;
                        errorMessage = meta.getString("message");
                    }
                } else {
                    this.status = 0;
                    errorMessage = "Some Error Occurred";
                }
            } catch (Exception e) {
                this.status = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String[] result) {
            progressDialog.dismiss();
            // On any failure, the dialog just closes and no screen opens.
            if(status!=0) {
                Intent intent = new Intent(WalletHistroy.this, SingleOrderDetailsActivity.class);
                // The order goes to the details screen as JSON text under "SingleJson".
                intent.putExtra("SingleJson", orderData.toString());
                WalletHistroy.this.startActivity(intent);
            }
        }
    }

    /**
     * Starts one page load when a connection is available. Otherwise it leaves isLoading set and
     * asks the user, and the dialog's "TRY AGAIN" button calls back here.
     */
    public void callMain()
    {
        if(NetworkConnectionAccess.checkInternetConnection(WalletHistroy.this))
        {
            new LoadWalletTask().execute();
        }
        else
        {
            // Counts as loading until a retry, so scrolling asks only once.
            isLoading = true;
            callDialogInternet("No Internet Connection", MessagesAccess.noInternetTryAgainConnection, WalletHistroy.this);
        }
    }

    public void callDialogInternet(String title, String msg, Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(false).setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int id)
            {
                // Retries through callMain, which either starts the load or, if the device is
                // still offline, shows this dialog again.
                callMain();
                dialog.cancel();
            }
        }).setNegativeButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int id)
            {
                // No more pages load; the loading footer goes.
                listView.removeFooterView(footerView);
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        // Skipped when the activity is finishing, since its window may already be going away and
        // showing a dialog there could fail.
        if (!isFinishing())
            alert.show();
    }

    WalletHistroyAdapter adapter=null;
    ArrayList<WalletHistroyDetails> walletItems;
    boolean isLoading = false;
    /**
     * currentPage is the next page to request, counted from 0. lastPage stays -1 until a page
     * loads successfully, which keeps scroll loading off until then.
     */
    int currentPage = 0 , lastPage = -1;
    String authKey = "", customerId = "";
    SharedPreferences prefs;
    View footerView;

    /**
     * Posts customer_id and page to the wallet endpoint and adds each returned transaction to the
     * list. Rows are added through runOnUiThread because the adapter's lists back the visible
     * ListView.
     */
    private class LoadWalletTask extends AsyncTask<Void, Void, Void> {
        int status = 0;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        protected Void doInBackground(Void... params) {
            try{
                HttpClient httpClient = new DefaultHttpClient();
                String finalUrl = HostUrl.apiUrl3+"customers/get-customer-wallet";
                HttpPost postRequest = new HttpPost(finalUrl);
                JSONObject json = new JSONObject();
                json.put("customer_id",customerId);
                // The page requested is whatever currentPage holds when the task runs; currentPage
                // changes only in onLoadFinished, after this request ends.
                json.put("page",currentPage);
                System.out.println("json.tostring////-->"+json);
                StringEntity input = new StringEntity(json.toString());
                postRequest.setEntity(input);
                postRequest.setHeader("Auth-Key", authKey);
                postRequest.addHeader("Accept", "application/json");
                postRequest.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(postRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                String responseData = EntityUtils.toString(response.getEntity());
                System.out.println("responseData---->"+responseData);
                JSONObject jsonResponse = new JSONObject(responseData);
                if(statusCode==200) {
                    JSONObject meta = jsonResponse.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if(code == 200) {
                        JSONArray dataArray = jsonResponse.getJSONArray("data");
                        // A row missing any of these keys throws and ends the loop. Rows already
                        // posted stay, but status stays 0 and lastPage is not updated.
                        for (int i=0; i <dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            String amount = object.getString("amount");
                            String consumer_id = object.getString("consumer_id");
                            String description = object.getString("description");
                            String timestamp = object.getString("timestamp");
                            String type = object.getString("type");
                            String description_type = object.getString("reason");
                            String user_id = object.getString("user_id");
                            String wallet_transaction_id = object.getString("wallet_transaction_id");
                            final WalletHistroyDetails p = new WalletHistroyDetails();
                            p.setAmount(amount);
                            p.setConsumer_id(consumer_id);
                            p.setDescription(description);
                            p.setTimestamp(timestamp);
                            p.setType(type);
                            p.setUser_id(user_id);
                            p.setReason(description_type);
                            p.setWallet_transaction_id(wallet_transaction_id);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Each row goes into both lists. walletItems is the list the
                                    // adapter was built on, and ArrayAdapter takes its count from
                                    // it, while adapter.add fills the adapter's own copy that
                                    // getView reads. Adding to only one list would make the count
                                    // and the drawn rows differ.
                                    walletItems.add(p);
                                    adapter.add(p);
                                }
                            });
                        }
                        this.status = 1;
                        JSONObject paginationObject = meta.getJSONObject("pagination");
                        // Updated only after a fully successful page: the last page's number,
                        // counted from 0 as currentPage is.
                        lastPage = paginationObject.getInt("X-Pagination-Page-Count") - 1;
                    } else {
                        this.status = 0;
                    }
                } else {
                    // A non-200 reply is still read as JSON for its meta.message; a body without
                    // it lands in the catch with a generic message.
                    JSONObject meta = jsonResponse.getJSONObject("meta");
                    this.status = 0;
                    errorMessage = meta.getString("message");
                }
                isLoading = true;
            } catch (Exception e) {
                this.status = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        /**
         * Runs on the UI thread whether the load succeeded or not. It moves to the next page,
         * drops the loading footer, refreshes the list, clears isLoading and toggles the
         * empty-state text.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
            // Both branches advance currentPage by one. For example, with a page count of 3,
            // lastPage is 2; after pages 0, 1 and 2 load, currentPage is 3, so the scroll check
            // stops further requests.
            if (currentPage == lastPage) {
                currentPage++;
            } else {
                currentPage++;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    listView.removeFooterView(footerView);
                    adapter.notifyDataSetChanged();
                }
            });
            isLoading = false;
            TextView nod = (TextView)findViewById(R.id.no_data);
            // The "no data" text shows only when the list has no rows, including after a failed
            // first load.
            if(adapter.getCount() == 0 ){
                nod.setVisibility(View.VISIBLE);
            } else {
                nod.setVisibility(View.GONE);
            }
        }

    }

}
