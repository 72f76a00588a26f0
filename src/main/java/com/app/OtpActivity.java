/*
 * Verifies the one-time code sent to a phone number and then routes the user onward. onCreate
 * copies the customer JSON, the auth key and the login-flow flag passed in by PhoneNumber into
 * static fields. The static VerifyOtpTask and the static updateMessageBox read those fields, since
 * neither has an activity instance of its own. Submitting the code, tapping Try Again or calling
 * updateMessageBox starts VerifyOtpTask. It posts the phone and code, keeps the returned auth key
 * and user data, then copies the customer's subscriptions into local storage. Its onPostExecute
 * sends unregistered users to UserDetail, and closes the screen for registered users, opening
 * CategoryActivity first when in the login flow.
 */
package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.app.library.LibFunction;
import com.app.library.NetworkConnectionAccess;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {


    /**
     * These fields are static so that VerifyOtpTask, a static nested class, and updateMessageBox
     * can reach them. Each onCreate overwrites prefs, appContext and otpField with the newest
     * instance. The string fields keep their last values across instances until new extras replace
     * them.
     */
    static SharedPreferences prefs;
    private static Context appContext;
    static EditText otpField;
    static String isRegistered = "";
    static String phoneNumber = "";
    static String customerData = "";
    static String authKey = "";
    static String otpText = "";
    /**
     * isRegistered is compared against this value; an is_register of "1" marks an existing
     * account.
     */
    static String registeredFlag = "1";
    private TextView versionView;
    private String versionName = "";
    /**
     * Comes from the login-flow extra and is handed back to PhoneNumber or on to UserDetail. When
     * true, a verified registered user is sent to CategoryActivity instead of only closing this
     * screen.
     */
    private static boolean loginFlow;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The up arrow reopens PhoneNumber with navigate_from "otp", which hides its skip
            // link, and with the number to prefill, so the user can correct it or ask for a new
            // code.
            case android.R.id.home:
                Intent intent = new Intent(this, PhoneNumber.class);
                intent.putExtra("navigate_from", "otp");
                intent.putExtra("customer_phn_number", phoneNumber);
                intent.putExtra("login-flow", loginFlow);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow: it reopens PhoneNumber prefilled and closes this
        // screen.
        Intent intent = new Intent(this, PhoneNumber.class);
        intent.putExtra("navigate_from", "otp");
        intent.putExtra("customer_phn_number", phoneNumber);
        intent.putExtra("login-flow", loginFlow);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // The field is static, so it is reset before the extras are read. Bundle.getBoolean
        // returns false when the extra is absent, so a previous instance's value is never carried
        // over.
        loginFlow = false;


        try {
            prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // VerifyOtpTask shows its progress and error dialogs on this context and starts the next
        // activity from it.
        appContext = this;
        otpField = (EditText) findViewById(R.id.otp);
        versionView = (TextView) findViewById(R.id.version_tv);

        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            System.out.println("Version NAme     + " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // These extras come from PhoneNumber's GenerateOtpTask; dataCustomer is the data object of
        // the otp-generate response, as a JSON string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customerData = bundle.getString("dataCustomer");
            authKey = bundle.getString("auth_key");
            loginFlow = bundle.getBoolean("login-flow");
            try {

                // If the JSON is missing or a key is absent, the exception is only logged. Any
                // field whose key was not reached keeps its earlier static value.
                JSONObject data = new JSONObject(customerData);
                isRegistered = data.getString("is_register");
                phoneNumber = data.getString("customer_phn_number");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Button submit = (Button) findViewById(R.id.button2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Empty input stops here with an inline error. Otherwise the task runs only when
                // NetworkConnectionAccess reports a connection; if not, the retry dialog opens.
                otpText = otpField.getText().toString();
                if (TextUtils.isEmpty(otpText)) {
                    otpField.setError("This field is required");
                    otpField.requestFocus();
                } else {
                    if (NetworkConnectionAccess.checkInternetConnection(OtpActivity.this)) {
                        new VerifyOtpTask().execute();
                    } else {
                        callDialog("Internet Issue", "Please check your internet connection", OtpActivity.this);
                    }
                }
            }
        });

        TextView resetOtpView = (TextView) findViewById(R.id.resend_otp);
        resetOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend goes back to PhoneNumber with the number prefilled, where submitting it
                // posts to otp-generate again for a fresh code.
                Intent intent = new Intent(OtpActivity.this, PhoneNumber.class);
                intent.putExtra("navigate_from", "otp");
                intent.putExtra("customer_phn_number", phoneNumber);
                intent.putExtra("login-flow", loginFlow);
                startActivity(intent);
                finish();

            }
        });


    }

    /**
     * Try Again re-runs VerifyOtpTask once the connection is back, and otherwise opens another
     * copy of this dialog; OK only closes it.
     */
    public void callDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        if (NetworkConnectionAccess.checkInternetConnection(OtpActivity.this)) {
                            new VerifyOtpTask().execute();
                        } else {
                            callDialog("Internet Issue", "please check your internet connection", OtpActivity.this);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        // The dialog is shown only when the given activity is not finishing, since a window cannot
        // be attached to an activity that is going away.
        boolean isFinish = ((Activity) context).isFinishing();
        if (!isFinish) {
            alert11.show();
        }
    }


    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Keeps, in order, only the characters strictly between '/' and ':', which are exactly the
     * ASCII digits '0' to '9'. For example, "Code: 12-34" gives "1234", and text with no digits
     * gives an empty string. A null input throws NullPointerException when length() is called.
     */
    public static String stripNonDigits(
            final CharSequence input) {
        final StringBuilder sb = new StringBuilder(
                input.length()
        );
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            if (c > '/' && c < ':') {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * resultCode 1 means verified. 0 means show errorMessage. 100 is set when the subscription
     * sync after a verified code fails; onPostExecute only tests for 0, so 100 is handled like
     * success.
     */
    private static class VerifyOtpTask extends AsyncTask<Void, Boolean, Void> {

        ProgressDialog pd;
        int resultCode = 0;
        int retryCount = 0;
        /**
         * Holds the verification response's data object as JSON. It becomes the stored user-login
         * and the data-user extra for UserDetail.
         */
        String userData = "";
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is built on appContext, the latest OtpActivity. The later
            // setCancelable(false) overrides the earlier true, so Back cannot dismiss it while the
            // request runs.
            pd = new ProgressDialog(appContext);
            pd.setCancelable(true);
            pd.setMessage("Processing");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Runs on the UI thread after doInBackground. The error text is either the server's
            // meta.message or the generic message set in a catch.
            if (resultCode == 0) {
                Dialog.callDialog("Error", errorMessage, appContext);

            } else {
                // Any is_register other than "1" means a new user. That user goes to UserDetail
                // with the number, the code, the verified data and the auth key returned by
                // verification, to finish sign-up.
                if (!isRegistered.equals(registeredFlag)) {
                    Intent in = new Intent(appContext, UserDetail.class);
                    in.putExtra("phone_number", phoneNumber);
                    in.putExtra("otp_text", otpText);
                    in.putExtra("data-user", userData);
                    in.putExtra("screen", "123");
                    in.putExtra("auth_key", authKey);
                    in.putExtra("login-flow", loginFlow);
                    appContext.startActivity(in);
                    ((Activity) appContext).finish();
                } else {


                    // Registered user: the verified data is saved as user-login before leaving
                    // this screen.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("user-login", userData);
                    editor.commit();

                    // Outside the login flow the screen only closes, which returns the user to the
                    // previous activity in the back stack.
                    if (loginFlow == true) {

                        Intent in = new Intent(appContext, CategoryActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // setFlags replaces every flag set before it, so this call alone decides
                        // the launch. An existing CategoryActivity in the task is brought forward
                        // and the activities above it are cleared.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        appContext.startActivity(in);
                        ((Activity) appContext).finish();
                    } else {
                        ((Activity) appContext).finish();

                    }

                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // Runs on a worker thread and only sets fields that onPostExecute reads later. The
                // body carries phone and customer_otp; the header carries the auth key received
                // from otp-generate.
                String url = HostUrl.apiUrl3 + "users/otp-verification";
                HttpPost httppost = new HttpPost(url);
                JSONObject json = new JSONObject();
                json.put("phone", phoneNumber);
                json.put("customer_otp", otpText);
                StringEntity se;
                se = new StringEntity(json.toString());
                httppost.setEntity(se);
                httppost.setHeader("Auth-Key", authKey);
                httppost.addHeader("Accept", "application/json");
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                String responseData = EntityUtils.toString(response.getEntity());

                // Success needs both HTTP 200 and meta.code 200. For any other status the body is
                // still parsed for meta.message; a body without that JSON falls to the catch and
                // gets the generic message.
                if (statusCode == 200) {
                    JSONObject jsonres = new JSONObject(responseData);
                    JSONObject meta = jsonres.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonres.getJSONObject("data");
                        // The auth key in this response replaces the static one, so the
                        // subscription request below and the extras built in onPostExecute use the
                        // new key.
                        authKey = data.getString("auth_key");
                        resultCode = 1;
                        userData = data.toString();


                        // user-login is written here only for registered users, and that is what
                        // allows the subscription sync below to run for them.
                        if (isRegistered.equals(registeredFlag)) {

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user-login", userData);
                            editor.commit();
                        }


                    } else {
                        errorMessage = meta.getString("message");
                        resultCode = 0;
                    }
                } else {
                    JSONObject jsonres = new JSONObject(responseData);
                    JSONObject meta = jsonres.getJSONObject("meta");
                    errorMessage = meta.getString("message");
                    resultCode = 0;
                }
            } catch (Exception e) {
                resultCode = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }

            // Runs only after the code was verified, as long as a user-login is stored. A failure
            // here keeps the verification and only marks the sync as failed (100).
            try {
                // This local customerData is the stored login JSON, not the static field with the
                // same name. For an unregistered user the sync runs only if a login was stored
                // earlier.
                String customerData = prefs.getString("user-login", "");
                if (resultCode == 1 && !customerData.isEmpty()) {

                    JSONObject data = new JSONObject(customerData);
                    // getString throws when customer_id is missing, which lands in the catch below
                    // and sets 100.
                    String customer_id = data.getString("customer_id");


                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    String url = HostUrl.apiUrl3 + "subscriptions/get-all-subscriptions-by-customer-id?customer_id=" + customer_id;
                    HttpGet httpGet = new HttpGet(url);

                    httpGet.setHeader("Auth-Key", authKey);
                    httpGet.addHeader("Accept", "application/json");
                    httpGet.addHeader("Content-Type", "application/json");
                    HttpResponse response = httpclient.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    String returnResponse = EntityUtils.toString(response.getEntity());

                    // The body is parsed before the status check, so a non-JSON reply of any
                    // status sets 100.
                    JSONObject jsonres = new JSONObject(returnResponse);
                    if (statusCode == 200) {

                        JSONObject meta = jsonres.getJSONObject("meta");
                        int code = meta.getInt("code");

                        if (code == 200) {
                            // A data value that is not an array is skipped, and then nothing is
                            // stored locally.
                            if (jsonres.get("data") instanceof JSONArray) {
                                JSONArray results = jsonres.getJSONArray("data");

                                // Every entry needs all four keys; a missing key ends the loop
                                // with 100, after earlier entries were already passed on. Only
                                // entries of type "S" go to LibFunction.addSubscriptionToLocal,
                                // with appContext.
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject c = results.getJSONObject(i);
                                    String product_id = c.getString("product_id");
                                    String product_id_pkg = c.getString("product_package_id");
                                    String new_start_date = c.getString("start_date");
                                    String subscription_type = c.getString("subscriptions_type");

                                    if (subscription_type.equals("S")) {
                                        LibFunction.addSubscriptionToLocal(product_id, product_id_pkg, new_start_date, appContext);
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                resultCode = 100;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception e) {
                resultCode = 100;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fills the code field from the given text, keeping only its digits, and starts verification
     * at once; unlike the submit button, it skips the connection check. For example, "OTP: 4821"
     * fills "4821" and runs the task, while text without digits shows the required-field error. It
     * needs otpField from an OtpActivity's onCreate; if otpField is null, the resulting exception
     * is only logged.
     */
    public static void updateMessageBox(String otp) {
        try {
            String strippedValue = stripNonDigits(otp);
            otpField.setText(strippedValue);
            // The value is read back from the field so that otpText, which VerifyOtpTask posts,
            // matches what is on screen.
            otpText = otpField.getText().toString();
            if (TextUtils.isEmpty(otpText)) {
                otpField.setError("This field is required");
                otpField.requestFocus();
            } else {
                new VerifyOtpTask().execute();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
