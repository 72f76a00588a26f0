/*
 * Collects the user's phone number and asks the server to send a one-time code to it. onCreate
 * prefills the number and login-flow flag passed back from OtpActivity, builds the terms and
 * privacy links from the stored local_url JSON, and starts Google Cloud Messaging registration in
 * the background so gcmId can be sent. Submitting through the button or the keyboard checks the
 * number and runs GenerateOtpTask. That task posts the number to users/otp-generate and, on
 * success, opens OtpActivity with the returned data, auth key and flag. The skip link, hidden when
 * the screen was reached from the OTP or splash screen, closes the screen without signing in.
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
import android.support.design.widget.TextInputEditText;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.app.library.NetworkConnectionAccess;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PhoneNumber extends Activity implements View.OnClickListener {

    private String versionName = "";
    ProgressBar progressBar;
    private TextView versionView;
    SharedPreferences prefs;
    /**
     * Passed on unchanged to OtpActivity, so the flag set when sign-in began survives the round
     * trip between the two screens.
     */
    private boolean loginFlow = false;
    /**
     * Records which screen opened this one; it decides whether the skip link shows and whether
     * skipping opens GetLocationActivity.
     */
    private String navigateFrom = "";
    TextInputEditText phoneInput;
    /**
     * Written by each registerDevice task on its worker thread and read by GenerateOtpTask; it is
     * null until a registration succeeds.
     */
    String gcmId;

    String phoneNumber = "";
    TextView termsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        // Pan the window so the focused field stays visible above the keyboard
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        try {
            prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        versionView = (TextView) findViewById(R.id.version_tv);
        TextView skipView = (TextView) findViewById(R.id.tv_skiplogin);
        skipView.setOnClickListener(this);
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            System.out.println("Version NAme     + " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        Button submit = (Button) findViewById(R.id.button2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        phoneInput = (TextInputEditText) findViewById(R.id.phone_number);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String customer_phn_number = bundle.getString("customer_phn_number");
            // getBoolean returns false when login-flow is absent.
            loginFlow = bundle.getBoolean("login-flow");
            navigateFrom = bundle.getString("navigate_from");
            if (customer_phn_number != null) {
                phoneInput.setText(customer_phn_number);
            }
        }

        System.out.println("Login Flow  " + loginFlow);

        // When the user comes from the OTP screen or the splash screen, skipping is not offered.
        if (navigateFrom.equalsIgnoreCase("otp") || navigateFrom.equalsIgnoreCase("splash")) {
            skipView.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.VISIBLE);
        }

        try {
            // local_url must hold JSON with PRIVACY_POLICY and TNC. When nothing usable is stored
            // or a key is missing, an exception is thrown and caught, and the terms text stays as
            // the layout defines it.
            String localUrl = prefs.getString("local_url", "");
            JSONObject data = new JSONObject(localUrl);
            String policy = data.getString("PRIVACY_POLICY");
            String terms = data.getString("TNC");
            termsView = (TextView) findViewById(R.id.checkBox3);
            String policy_string_id = "By signing in you indicate that you have read and agreed to our <font color='#3399cc'> <a href=\"" + terms + "\"  >Terms of Service</a></font> and" + "<font color='#3399cc'> <a href=\"" + policy + "\" >Privacy Policy</a></font>.";
            // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps and
            // open their URLs.
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            termsView.setText(Html.fromHtml(policy_string_id));


        } catch (Exception e) {
            e.printStackTrace();
        }

// Login when enter is clicked on the keyboard
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // A hardware Enter key reports IME_NULL. Returning true marks the action as
                // handled, so the default editor behavior does not also run.
                if (id == R.id.login || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneNumber();
                    return true;
                }
                return false;
            }
        });


        registerDevice();
        registerDevice();
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.tv_skiplogin:

                // Skipping from the location screen moves on to GetLocationActivity; from any
                // other screen it only closes this one.
                if (navigateFrom.equalsIgnoreCase("location")) {
                    Intent intent = new Intent(this, GetLocationActivity.class);
                    startActivity(intent);

                }
                finish();
                break;
        }
    }


    /**
     * Each call starts its own background registration, and gcmId ends up with the ID from
     * whichever call succeeds last. A failure only changes the result message, which onPostExecute
     * ignores, and leaves gcmId as it was.
     */
    private void registerDevice() {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(PhoneNumber.this);
                    String SENDER_ID = "YOUR_GCM_SENDER_ID";
                    gcmId = gcm.register(SENDER_ID);
                    msg = "Registration ID  OF Device :" + gcmId;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }


    /**
     * Only emptiness and a length of at least 10 characters are checked: "98765" is rejected as
     * incorrect and "9876543210" passes. The value is kept in phoneNumber for GenerateOtpTask to
     * send.
     */
    private void submitPhoneNumber() {

        hideSoftKeyboard();
        phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setError("This field is required");
            phoneInput.requestFocus();
        } else if (phoneNumber.length() < 10) {
            phoneInput.setError("Incorrect Phone Number");
            phoneInput.requestFocus();
        } else {
            if (NetworkConnectionAccess.checkInternetConnection(this)) {
                new GenerateOtpTask().execute();
            } else {
                callDialog("Internet Issue", "Please check your internet connection", this);
            }
        }
    }


    /**
     * The same retry dialog as in OtpActivity, except that Try Again re-runs GenerateOtpTask.
     */
    public void callDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        if (NetworkConnectionAccess.checkInternetConnection(PhoneNumber.this)) {
                            new GenerateOtpTask().execute();
                        } else {
                            callDialog("Internet Issue", "please check your internet connection", PhoneNumber.this);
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
        boolean isFinish = ((Activity) context).isFinishing();
        if (!isFinish) {
            alert11.show();
        }
    }


    public void hideSoftKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }



    /**
     * A non-static inner class, so it reads phoneNumber, gcmId and loginFlow straight from the
     * activity and can start OtpActivity and finish this screen.
     */
    private class GenerateOtpTask extends AsyncTask<Void, Boolean, Void> {

        ProgressDialog pd;
        int resultCode = 0;
        int retryCount = 0;
        String userData = "";
        String errorMessage = "";
        String authKey = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh registration is queued before this task is submitted. With the serial
            // executor that execute() uses by default, it finishes before this task's
            // doInBackground builds the body.
            registerDevice();
            pd = new ProgressDialog(PhoneNumber.this);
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
            // Only 0 counts as failure. On success, OtpActivity receives the data object, whose
            // is_register and customer_phn_number it reads, along with the auth key and login
            // flag, and this screen closes.
            if (resultCode == 0) {
                Dialog.callDialog("Error", errorMessage, PhoneNumber.this);
            } else {
                Intent in = new Intent(PhoneNumber.this, OtpActivity.class);
                in.putExtra("dataCustomer", userData);
                in.putExtra("auth_key", authKey);
                in.putExtra("login-flow", loginFlow);
                startActivity(in);
                finish();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                String url = HostUrl.apiUrl3 + "users/otp-generate";
                HttpPost httppost = new HttpPost(url);
                System.out.println("api_url-->" + url);
                JSONObject json = new JSONObject();
                json.put("phone", phoneNumber);
                // When gcmId is null, org.json's put removes the key, so the body then has no
                // customer_gcm_id.
                json.put("customer_gcm_id", gcmId);
                json.put("device_type", "android");
                json.put("iphone_device_token", "null");
                System.out.println("json.tostring////-->" + json);
                StringEntity se;
                se = new StringEntity(json.toString());
                httppost.setEntity(se);
                httppost.setHeader("apikey", "");
                httppost.addHeader("Accept", "application/json");
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                String responseData = EntityUtils.toString(response.getEntity());
                // The body is parsed before the status check, so any non-JSON reply falls to the
                // catch with the generic message. Replies with other statuses show meta.message.
                JSONObject jsonres = new JSONObject(responseData);
                if (statusCode == 200) {
                    JSONObject meta = jsonres.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonres.getJSONObject("data");
                        // OtpActivity sends this key in the Auth-Key header when it verifies the
                        // code.
                        authKey = data.getString("auth_key");
                        resultCode = 1;
                        userData = data.toString();
                    } else {
                        errorMessage = meta.getString("message");
                        resultCode = 0;
                    }
                } else {
                    JSONObject meta = jsonres.getJSONObject("meta");
                    errorMessage = meta.getString("message");
                    resultCode = 0;
                }
            } catch (Exception e) {
                resultCode = 0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }
    }


}
