/*
 * Launch screen that refreshes cached server data and then decides where the user goes. onCreate
 * starts push registration, shows the version name and checks for SMS read permission; an existing
 * grant, or any answer to the permission prompt, starts SplashLoadTask. That task makes its
 * requests one after another: the settings fetch cached under local_url and findusvalues, then,
 * for a stored login, a customer lookup that rewrites wallet_amount in user-login and a
 * subscription list passed to LibFunction. onPostExecute turns the final resultCode into a retry
 * dialog, an OK dialog, an update prompt, or navigation to GetLocationActivity or
 * CategoryActivity.
 */
package com.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.library.HostUrl;
import com.app.library.LibFunction;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before any load task starts. SplashLoadTask reads and writes it on both
     * its worker and main-thread steps.
     */
    SharedPreferences prefs;
    ProgressBar progressBar;
    /**
     * Set from registerForPush's worker thread when registration succeeds.
     */
    String registrationId = "";
    private TextView versionView;
    /**
     * Filled in onCreate before callPermission can start SplashLoadTask, which sends it as
     * device_version.
     */
    String versionName="";
    String smsPermission = Manifest.permission.READ_SMS;
                /*Get Registered id*/

    private void registerForPush() {
        // Registration blocks on the network, so it runs in its own AsyncTask. An IOException only
        // changes the returned message.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
                    registrationId = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID  OF Device :" + registrationId;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // The message returned by doInBackground is not used here.
                super.onPostExecute(msg);

            }
        }.execute(null, null, null);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started before prefs is opened. That order is harmless because registration does not
        // touch prefs.
        registerForPush();
        try {
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        versionView=(TextView)findViewById(R.id.version_tv);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's system areas. It is
        // applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            // If the package lookup fails, the label stays blank and versionName stays empty for
            // the settings request.
            versionView.setText(versionName);
            System.out.println("Version NAme     + " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar7);
        // Kept hidden until a load task actually starts, so it does not spin behind the permission
        // prompt.
        progressBar.setVisibility(View.GONE);


        // Called last because it may start SplashLoadTask at once, and that task needs
        // progressBar, prefs and versionName already set.
        callPermission();
    }

    /**
     * If READ_SMS is already granted, loading starts directly. Otherwise the request uses code 2,
     * and loading continues in onRequestPermissionsResult.
     */
    public void callPermission() {
        try {
            // The catch only logs, so a failure here leaves the splash with no task running.
            if (ActivityCompat.checkSelfPermission(this, smsPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 2);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                new SplashLoadTask().execute();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches start SplashLoadTask whatever grantResults holds, so refusing the SMS
        // permission does not stop the splash from loading.
        if (requestCode == 2) {
            progressBar.setVisibility(View.VISIBLE);
            new SplashLoadTask().execute();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new SplashLoadTask().execute();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Non-cancelable dialog whose only way out is Try Again. Every caller passes
     * SplashActivity.this, which the isFinishing check needs because it casts context to Activity.
     */
    public void callDialog(String title, String content, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked call asyntask again
                        new SplashLoadTask().execute();
                        dialog.cancel();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Showing a dialog on an activity that is already finishing would fail, so in that case
        // the dialog is built but never shown.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * OK only closes the dialog. After an Access Denied result the splash stays on screen, with no
     * task running and no navigation.
     */
    public void callDialogok(String title, String content, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Update opens the store listing for this package. Nothing here navigates onward, so the app
     * does not continue past the splash from this prompt.
     */
    public void callDialogUpdateApp(String title, String content, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String s=getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + s)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + s)));
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    private class SplashLoadTask extends AsyncTask<Void, Void, Void> {
        int resultCode = 0;
        /**
         * errorMessage is shown only for code 403.
         */
        String extraInfo = "", errorMessage = "";
        /**
         * These start at "0" so onPostExecute can still parse them if the settings call never
         * fills them. Example: the settings call fails, then the customer lookup sets resultCode
         * to 1. "0" is not above 36, and it passes the category check only when the stored
         * category_version is -1 or 0.
         */
        String categoryVersion="0",appsVersion="0";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The three request blocks each have their own try, so a failure in one does not stop the
         * next. resultCode ends as whatever the last block that assigned it set. Example: a
         * settings meta code of 500 sets 0, then a successful customer lookup sets it back to 1,
         * and the screen proceeds. Without a stored login, only the first block makes a request.
         */
        @Override
        protected Void doInBackground(Void... params) {

                try {
                    String peopleLocal=prefs.getString("user-login","");
                    String customerId="";
                    String mobileNumber="";





                // Without a stored login, the settings request still goes out with an empty id and
                // phone.
                if(!peopleLocal.isEmpty()) {
                    JSONObject userLoginObject = new JSONObject(peopleLocal);
                    customerId = userLoginObject.getString("customer_id");
                    mobileNumber=userLoginObject.getString("customer_phn_number");
                }

                HttpClient httpClient = new DefaultHttpClient();
                String api_url = HostUrl.apiUrl3 + "settings/get-setting";
                HttpPost httpPost = new HttpPost(api_url);

                    JSONObject json = new JSONObject();

                    json.put("customer_id", customerId);
                    json.put("device_version", versionName);
                    json.put("device_type", "android");
                    json.put("phone", mobileNumber);
                    httpPost.setEntity(new StringEntity(json.toString()));
                    httpPost.setHeader("apikey", "");
                    httpPost.addHeader("Accept", "application/json");
                    httpPost.addHeader("Content-Type", "application/json");


                    // This blocking call is why the whole sequence runs in doInBackground.
                    HttpResponse execute = httpClient.execute(httpPost);

                    int httpCode = execute.getStatusLine().getStatusCode();

                    String responseData = EntityUtils.toString(execute.getEntity());

                    System.out.println(" get Settingggg response "+responseData);
                    // The body is parsed before the status is checked, so a non-JSON body lands in
                    // the generic catch with resultCode 0.
                    JSONObject jsonObject = new JSONObject(responseData);


                // Settings statuses 403 and 409 count as success (resultCode 1) without storing
                // anything. The screen then goes on with the previously cached settings and the
                // default version strings.
                if (httpCode == 200) {
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    int metaObjectCode = metaObject.getInt("code");
                    if (metaObjectCode == 200) {
                        JSONObject dataObject=jsonObject.getJSONObject("data");
                        // find_us_values is optional. Without it an empty array is stored, so a
                        // successful store writes a JSON array either way.
                        JSONArray jsonArray = new JSONArray();

                        if (dataObject.has("find_us_values")) {
                            jsonArray = dataObject.getJSONArray("find_us_values");
                        }
                        // resultCode is set before the two version reads. If either key is
                        // missing, the catch resets it to 0 and nothing is stored, because the
                        // editor is never reached.
                        resultCode = 1;
                        categoryVersion=dataObject.getString("CATEGORY_VERSION");
                        appsVersion=dataObject.getString("ANDROID_APPS_VERSION");



                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("local_url",dataObject.toString());
                        editor.putString("findusvalues",jsonArray.toString());
                        // commit finishes the write before the later blocks and onPostExecute read
                        // preferences.
                        editor.commit();


                    } else {
                        errorMessage = metaObject.getString("messgae");
                        resultCode = 0;
                    }


                } else if(httpCode == 403) {

                    resultCode = 1;

                }
                    else if(httpCode == 409) {

                        resultCode = 1;

                    }

                    else {
                        errorMessage = "Some Error Occurred";
                        resultCode = 0;
                    }


            }catch (IOException e) {
                resultCode=100;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }catch (Exception e) {
                resultCode=0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }

            try {
                // The customer lookup runs only with a stored login, using its Auth-Key. Its catch
                // only logs, so a network failure here leaves resultCode as the settings block set
                // it.
                String peopleLocal=prefs.getString("user-login","");

                if(!peopleLocal.isEmpty()) {
                    JSONObject userLoginObject = new JSONObject(peopleLocal);
                    String auth = userLoginObject.getString("auth_key");
                    String mobileNumber = userLoginObject.getString("customer_phn_number");

                    HttpClient httpClient = new DefaultHttpClient();
                    String api_url = HostUrl.apiUrl3 + "customers/get-customer-by-phone?phone=" + mobileNumber;
                    HttpGet httpGet = new HttpGet(api_url);

                    httpGet.setHeader("Auth-Key", auth);
                    httpGet.addHeader("Accept", "application/json");
                    httpGet.addHeader("Content-Type", "application/json");


                    HttpResponse execute1 = httpClient.execute(httpGet);

                    int httpCode1 = execute1.getStatusLine().getStatusCode();

                    String responseData1 = EntityUtils.toString(execute1.getEntity());

                    System.out.println("responseData   Get Customer by phone number ---->" + responseData1);
                    // As above, a non-JSON body throws before any status branch runs.
                    JSONObject jsonObject1 = new JSONObject(responseData1);


                    if (httpCode1 == 200) {
                        JSONObject metaObject = jsonObject1.getJSONObject("meta");
                        int meta = metaObject.getInt("code");
                        if (meta == 200) {
                            JSONObject dataObject = jsonObject1.getJSONObject("data");
                            resultCode = 1;
                            // A null or unreadable Wallet_amount leaves 0.0, and that value is
                            // still written over the stored wallet_amount.
                            Double wallet = 0.0;
                            try {
                                if(dataObject.isNull("Wallet_amount")) {

                                } else {
                                    wallet = dataObject.getDouble("Wallet_amount");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // The login record is re-read and rewritten as a whole, so only
                                // wallet_amount changes. put replaces any earlier value under that
                                // key.
                                String peopleLocal1=prefs.getString("user-login","");
                                JSONObject userLoginObject1 = new JSONObject(peopleLocal1);
                                userLoginObject1.remove("wallet_amount");
                                userLoginObject1.put("wallet_amount",wallet);

                                SharedPreferences.Editor spreEditor=prefs.edit();
                                spreEditor.putString("user-login",userLoginObject1.toString());
                                spreEditor.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (meta == 403) {
                            resultCode = 403;
                            errorMessage = "Access Denied";
                        }


                    } else if (httpCode1 == 403) {
                        resultCode = 403;
                        errorMessage = "Access Denied";

                    } else if (httpCode1 == 400) {
                        // onPostExecute has no branch for 400, so this code takes the same
                        // continue path as 1.
                        resultCode = 400;


                    } else {
                        resultCode = 0;


                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The subscription fetch needs both customer_id and auth_key from the stored login.
            // Each entry whose subscriptions_type is "S" is handed to
            // LibFunction.addSubscriptionToLocal with its product id, package id and start date.
            try {
                String peopleLocal=prefs.getString("user-login","");

                if(!peopleLocal.isEmpty()) {
                    JSONObject userLoginObject = new JSONObject(peopleLocal);
                    String customerId = userLoginObject.getString("customer_id");
                    String auth = userLoginObject.getString("auth_key");
                    HttpClient httpClient = new DefaultHttpClient();
                    String api_url = HostUrl.apiUrl3 + "subscriptions/get-all-subscriptions-by-customer-id?customer_id=" + customerId;
                    HttpGet httpGet = new HttpGet(api_url);

                    httpGet.setHeader("Auth-Key", auth);
                    httpGet.addHeader("Accept", "application/json");
                    httpGet.addHeader("Content-Type", "application/json");


                    HttpResponse execute2 = httpClient.execute(httpGet);

                    int httpCode2 = execute2.getStatusLine().getStatusCode();

                    String responseData2 = EntityUtils.toString(execute2.getEntity());

                    JSONObject jsonObject2 = new JSONObject(responseData2);


                    if (httpCode2 == 200) {
                        JSONObject metaObject = jsonObject2.getJSONObject("meta");
                        int meta = metaObject.getInt("code");
                        if (meta == 200) {
                            // When data is not an array, nothing is added and resultCode is left
                            // as it was.
                            if(jsonObject2.get("data") instanceof JSONArray) {
                                JSONArray dataArrays = jsonObject2.getJSONArray("data");

                                for (int i = 0; i < dataArrays.length(); i++) {
                                    JSONObject dataObject1 = dataArrays.getJSONObject(i);
                                    // All four fields are read before the type test. An entry
                                    // missing any of them throws, which skips the remaining
                                    // entries and lands in the generic catch with resultCode 0.
                                    String productId = dataObject1.getString("product_id");

                                    String packageId = dataObject1.getString("product_package_id");

                                    String startDate = dataObject1.getString("start_date");
                                    String type = dataObject1.getString("subscriptions_type");
                                    if (type.equals("S")) {
                                        LibFunction.addSubscriptionToLocal(productId, packageId, startDate, SplashActivity.this);
                                    }
                                }
                            }
                        } else if (meta == 403) {
                            resultCode = 403;
                            errorMessage = "Access Denied";
                        } else {
                            // A meta code other than 200 or 403 clears the stored subscription dialog
                            // detail.
                            SharedPreferences.Editor spreEditorLogin = prefs.edit();
                            //passing the data in the shared prefrece with key
                            spreEditorLogin.putString("dialog_product_detail_subscription", "");
                           spreEditorLogin.commit();
                        }


                    } else if (httpCode2 == 403) {
                        resultCode = 403;
                        errorMessage = "Access Denied";

                    }


                }
            }catch (IOException e){
                resultCode = 100;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }

            catch (Exception e) {
                System.out.println("inside Exceptionnnnnnnn  ?????????????????   ");
                resultCode = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The bar is hidden first on every outcome. The retry dialog shows it again when Try
            // Again is pressed.
            progressBar.setVisibility(View.GONE);
            // Codes are checked in the order 100, 403, 0. Anything else, which means 1 or 400,
            // goes on to the version and login routing.
            if (resultCode == 100) {
                callDialog("Internet Issue", "Check Internet Connection and Re-Try", SplashActivity.this);

            } else if(resultCode == 403) {
                System.out.println("40333333  ");

                callDialogok("Error", errorMessage, SplashActivity.this);

            } else if (resultCode == 0) {
                System.out.println("0000000000  ");
            callDialog("Error", "Some Error Occured", SplashActivity.this);

            } else {
                    String appsVersionPref=prefs.getString("ANDROID_APPS_VERSION","0");

                    // A server ANDROID_APPS_VERSION above 36 shows the update prompt and stops
                    // here. For example, "37" prompts and "36" continues.
                    if(Integer.parseInt(appsVersion)>36){
                        callDialogUpdateApp("App Update","You have an older version of the app. Kindly update to enjoy new features",SplashActivity.this);

                    } else {
                        // A missing stored value reads as -1, so any server version of -1 or more
                        // passes on first launch.
                        int category_version_prefs = Integer.parseInt(prefs.getString("category_version", "-1"));
                        int category_version_server = Integer.parseInt(categoryVersion);
                        // If the server version is lower than the stored one, nothing happens:
                        // there is no navigation and the splash stays on screen.
                        if (category_version_server >= category_version_prefs) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Saving the server value makes it the floor that the next launch
                            // compares against.
                            editor.putString("category_version", "" + category_version_server);
                            editor.commit();

                /* route depending on whether the user is logged in */


                            String peopleLocal = prefs.getString("user-login", "");
                            // Without a stored login, the user is sent to pick a location. A
                            // stored login whose customer_id is "0" goes the same way, and any
                            // other id opens CategoryActivity.
                            if (peopleLocal.isEmpty()) {
                                Intent intent = new Intent(SplashActivity.this, GetLocationActivity.class);
                                startActivity(intent);
                                // Each route calls finish, so back from the next screen does not
                                // return to the splash.
                                finish();
                            } else if (!peopleLocal.isEmpty()) {
                                try {
                                    String userLoginDetails = prefs.getString("user-login", "");
                                    System.out.println("userLoginDetails ???????????????    ");
                                    JSONObject userLoginObject = new JSONObject(userLoginDetails);
                                    String customerId = userLoginObject.getString("customer_id");

                                    if (customerId.equalsIgnoreCase("0")) {
                                        Intent intent = new Intent(SplashActivity.this, GetLocationActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, CategoryActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent intent = new Intent(SplashActivity.this, PhoneNumber.class);
                                intent.putExtra("navigate_from", "splash");
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
            }

        }
    }

}
