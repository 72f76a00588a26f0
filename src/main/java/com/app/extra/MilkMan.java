/*
 * Shows the customer's profile from the cached "user-login" JSON in prefs and refreshes summary
 * counts from the server. onCreate builds the image options, reads phone and auth key, and calls
 * dataSave to fill labels, images and navigation links. It then starts FetchProfileTask to fetch
 * wallet, order and subscription counts by phone. The edit menu opens UserDetail for a result, and
 * a RESULT_OK return reruns dataSave. A network failure offers a Try Again dialog that restarts
 * the task. FadeInImageListener fades each image URI in on its first successful load only.
 */
package com.app.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.UserDetail;
import com.app.category.CategoryActivity;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.app.ordershistroy.OrderHistroy;
import com.app.subscription.Subscription;
import com.app.wallet.Wallet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MilkMan extends AppCompatActivity {
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imageOptions;
    private ImageLoadingListener imageListener;
    /**
     * phone is the customer number used in the profile query and passed to the editor; userLogin
     * is the raw login JSON string forwarded to it.
     */
    String phone,userLogin;
    /**
     * Request code for the profile editor, matched in onActivityResult.
     */
    int editProfileRequest = 100;
    SharedPreferences prefs;
    String authKey = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my_profile, menu);

        // Posted so it runs after the menu views exist; findViewById can still return null, hence
        // the check. Returning false leaves the long press unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View cart = findViewById(R.id.edit_profile);
                if (cart != null) {
                    cart.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
        return true;

    }

    @Override
    protected void onStart() {
        // onStart follows onCreate, so prefs and imageOptions are ready. It runs each time the
        // screen becomes visible and loads "customer_photos" into the same view dataSave fills
        // from "customer_profile_image".
        super.onStart();
        try {
            // A missing key throws here and is swallowed, leaving whatever image the view already
            // shows.
            String jsonData = prefs.getString("user-login", "");
            JSONObject jsonObj = new JSONObject(jsonData);
            String profileImage = jsonObj.getString("customer_photos");
            ImageView user_image = (ImageView) findViewById(R.id.user_image);
            ImageViewAware imageAware = new ImageViewAware(user_image, false);
            imageLoader.displayImage(profileImage, imageAware, imageOptions, imageListener);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.edit_profile:
                // The editor receives the phone, the raw login JSON, this screen's name and the
                // auth key.
                Intent intent = new Intent(this, UserDetail.class);
                intent.putExtra("phone_number", phone);
                intent.putExtra("otp_text", "123");
                intent.putExtra("data-user", userLogin);
                intent.putExtra("screen", "MilkMan");
                intent.putExtra("auth_key", authKey);
                // The editor's result is handled in onActivityResult with editProfileRequest.
                startActivityForResult(intent, editProfileRequest);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        try {
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
            // The placeholder is used both when a load fails and when the URI is empty; images are
            // cached in memory and on disc.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.user_square)
                    .showImageForEmptyUri(R.mipmap.user_square)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
            // One listener instance is shared by every image request on this screen.
            imageListener = new FadeInImageListener();
            String jsonData = prefs.getString("user-login", "");
            JSONObject jsonObj = new JSONObject(jsonData);
            phone = jsonObj.getString("customer_phn_number");
            authKey = jsonObj.getString("auth_key");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cached data is shown at once, before the network task returns.
        dataSave();
        //Fetch profile will calls from here
        new FetchProfileTask().execute();

    }

    /**
     * Rebuilds the profile views and link listeners from prefs; it is called from onCreate and
     * after a successful edit. A missing key stops the rest of the try block, but the listeners
     * below are still attached. Each call sets the listeners again, replacing the previous ones.
     */
    public void dataSave() {

        final TextView username = (TextView) findViewById(R.id.name_txt);
        final TextView mobile = (TextView) findViewById(R.id.phone_number);
        final TextView supportMilkContentStr = (TextView) findViewById(R.id.contact);
        final TextView orderNumber = (TextView) findViewById(R.id.name_user);
        final TextView locationsSet = (TextView) findViewById(R.id.location);
        final ImageView user_image = (ImageView) findViewById(R.id.imageview);
        final ImageView customer_image = (ImageView) findViewById(R.id.user_image);
        try {
              // The raw string is kept in userLogin so the edit menu can forward it.
              userLogin = prefs.getString("user-login", "");
            JSONObject jsonObj = new JSONObject(userLogin);
            String nameSet = jsonObj.getString("user_name");
            String customerName = jsonObj.getString("customer_name");
            String location1 = jsonObj.getString("location_name");
            String region_name = jsonObj.getString("region_name");
            String loc = jsonObj.getString("customer_address");
            phone = jsonObj.getString("customer_phn_number");
            String photos = jsonObj.getString("user_profile_image");
            String customer_photos = "";
            // The customer image is optional. When absent, the empty URI makes the loader show the
            // placeholder.
            if(jsonObj.has("customer_profile_image")) {
                customer_photos = jsonObj.getString("customer_profile_image");
            }
            orderNumber.setText(nameSet);
            ImageViewAware imageAware = new ImageViewAware(user_image, false);
            imageLoader.displayImage(photos, imageAware, imageOptions, imageListener);
            // The address is shown as street address, location and region, joined by commas.
            locationsSet.setText(loc + ", " + location1 + ", " + region_name);
            username.setText(customerName);
            mobile.setText(phone);
            ImageViewAware customerAvatar = new ImageViewAware(customer_image, false);
            imageLoader.displayImage(customer_photos, customerAvatar, imageOptions, imageListener);
            CategoryActivity.updateDataNavigation();
            // The support number comes from a separate prefs entry, "local_url". If that fails,
            // the contact label keeps its layout text.
            String localContact = prefs.getString("local_url", "");
            JSONObject localObj = new JSONObject(localContact);
            String mnumber = localObj.getString("CONTACT_US");
            supportMilkContentStr.setText(mnumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView callMilkMeli = (TextView) findViewById(R.id.call_milkman_btn);

        callMilkMeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                    sendIntent.setData(Uri.parse("tel:" + supportMilkContentStr.getText().toString().trim()));
                    startActivity(sendIntent);
                } catch (SecurityException ex) {

                    ex.printStackTrace();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }


        });
        // Go by the ids: textView9 opens Subscription, textVie11 opens Wallet and textView10 opens
        // OrderHistroy.
        TextView ordersHistory = (TextView) findViewById(R.id.textView9);
        TextView orderHistory = (TextView) findViewById(R.id.textVie11);
        TextView walletHistory = (TextView) findViewById(R.id.textView10);
        ordersHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent histroyIntent= new Intent(MilkMan.this, Subscription.class);
                startActivity(histroyIntent);

            }
        });
        orderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent histroyIntent = new Intent(MilkMan.this, Wallet.class);
                startActivity(histroyIntent);

            }
        });
        walletHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderhistIntent = new Intent(MilkMan.this, OrderHistroy.class);
                startActivity(orderhistIntent);

            }
        });
    }


    /**
     * Fetches the customer by phone and keeps the wallet, order and subscription counts as strings
     * for onPostExecute. success is 1 on a full result, 100 on a network error and 0 otherwise.
     */
    private class FetchProfileTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int success = 0, size = 0;
        String address = "", message = "", walletPoints = "", orderCount = "",
                subscriptionCount = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MilkMan.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();

                // The phone is appended directly to the query string.
                String api_url = HostUrl.apiUrl3 + "customers/get-customer-by-phone?phone="+phone;
                HttpGet httpGet = new HttpGet(api_url);
                httpGet.setHeader("Auth-Key", authKey);
                HttpResponse response = httpClient
                        .execute(httpGet);
                int statecode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                JSONObject responseJSON = new JSONObject(responseBody);
                // success is set to 1 only inside the meta code 200 branch; any other code leaves
                // it 0 and keeps the server's message.
                if (statecode == 200) {
                    JSONObject meta = responseJSON.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        JSONObject data = responseJSON.getJSONObject("data");
                        success = 1;
                        message = meta.getString("message");
                       // wallet
                        walletPoints = "0";
                        if (!data.isNull("Wallet_amount")) {
                            walletPoints = String.valueOf(data.getInt("Wallet_amount"));
                        }
                        //TotalOrders
                        orderCount = "0";
                        if (!data.isNull("totalOrders")) {
                            orderCount = String.valueOf(data.getInt("totalOrders"));
                        }
                        //TotalSubscriptions
                        subscriptionCount = "0";
                        if (!data.isNull("TotalSubscriptions")) {
                            subscriptionCount = String.valueOf(data.getInt("TotalSubscriptions"));
                        }
                    }
                    // An exception anywhere, even after success was set to 1, is caught below and
                    // resets success to 0.
                    message = meta.getString("message");
                }

                else {
                    success = 0;
                    message = "Some Server Error Occurred";
                }

            } catch (IOException io) {
                // 100 separates network failures so onPostExecute can offer the retry dialog
                // instead of a plain error.
                success = 100;
                message = "Some Error Occurred";
                io.printStackTrace();
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (success == 1) {
                // The count labels get the same targets as the links set in dataSave:
                // subscriptions, wallet and orders.
                TextView subscriptionTxt = (TextView) findViewById(R.id.subscription_count);
                TextView walletTxt = (TextView) findViewById(R.id.wallet_count);
                TextView orderTxt = (TextView) findViewById(R.id.order_count);
                subscriptionTxt.setText(subscriptionCount + "");
                walletTxt.setText(walletPoints + "");
                orderTxt.setText(orderCount + "");

                subscriptionTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent histroyIntent= new Intent(MilkMan.this, Subscription.class);
                        startActivity(histroyIntent);
                    }
                });
                walletTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent histroyIntent = new Intent(MilkMan.this, Wallet.class);
                        startActivity(histroyIntent);
                    }
                });
                orderTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent orderhistIntent = new Intent(MilkMan.this, OrderHistroy.class);
                        startActivity(orderhistIntent);
                    }
                });
            } else if (success == 100) {
                // This uses the local callDialog, whose Try Again starts a fresh FetchProfileTask.
                callDialog("Internet Issue", "Check Internet Connection and Re-Try", MilkMan.this);
            } else {
                Dialog.callDialog("Error", message, MilkMan.this);

            }

            // The progress dialog is dismissed only after the outcome dialog has been created and
            // shown.
            progressDialog.dismiss();

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the profile editor rebuilds the views from prefs;
        // cancelling changes nothing.
        if (resultCode == RESULT_OK && requestCode == editProfileRequest) {
            dataSave();

        }
    }


    /**
     * Shows a non-cancelable dialog whose only button restarts the profile fetch. It is skipped
     * while the activity is finishing, since showing a dialog on a finishing window fails. context
     * must be an Activity because of the cast.
     */
    public void callDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new FetchProfileTask().execute();
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        if (!((Activity) context).isFinishing()) {

            alert.show();
        }
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so it is shared by every listener instance for the life of the
         * process. The synchronized wrapper guards each single call.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                // The 500 ms fade runs only on a URI's first successful display; later loads of it
                // appear without animation. Failed loads with a null bitmap are never recorded.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }



}
