/*
 * Shows the referral offer screen. On creation it posts the customer id, phone and app version
 * name to the settings endpoint and caches the returned data object in shared preferences under
 * local_url. Only after that does it fill the screen. setReferData reads the bonus and threshold
 * values from that cache and the referral code from the stored user-login record, then builds the
 * two offer sentences. onClick reads the same preferences again at tap time, either to dial the
 * CONTACT_US number or to share the stored referral_sms text.
 */
package com.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.R;
import com.app.library.HostUrl;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferCustomerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and then read by setReferData, onClick and the background task, so all
     * three see the same preference file.
     */
    private SharedPreferences prefs;
    /**
     * The bonus and threshold strings start empty and keep their last values whenever the cached
     * settings cannot be parsed.
     */
    private String offerText = "", stepText = "", referralCode = "",refereeBonus = "",referrerBonus = "",referralThreshold = "";
    /**
     * Assigned only in setReferData. onClick tests its text to decide whether sharing may go
     * ahead, so an empty referral code blocks the share.
     */
    private TextView referCodeView;
    /**
     * Read from the user-login record on each invite tap. If that read fails, it keeps the value
     * from an earlier tap, or null on the first tap.
     */
    private String referralSms;

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and just closes this screen.
     * Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the input method service to hide the keyboard for the focused view's window. With no
     * focused view there is no window token to pass, so it does nothing.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_customer);
        // It only acts if some view already holds focus this early.
        hideSoftKeyboard();


        try {
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, which is why it can be
        // used here without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Refer & Earn");
        // The screen stays unfilled under the progress dialog until this task finishes and calls
        // setReferData.
        new FetchReferralSettingsTask().execute();

    }

    public void setReferData() {

        try {
            String stringResponse=prefs.getString("local_url","");
            System.out.println("Setting URLLL    "+stringResponse);
            JSONObject response2 = new JSONObject(stringResponse);

            // The three reads run in order, so a missing key stops the rest. For example, if
            // REFERRER_BONUS is absent, REFEREE_BONUS is already set but the other two keep their
            // old values.
            refereeBonus  = response2.getString("REFEREE_BONUS");
            referrerBonus=response2.getString("REFERRER_BONUS");
            referralThreshold=response2.getString("REFERRAL_THRESHOLD_VALUE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The referral code is read in its own try, so a bad login record leaves the bonuses
        // filled in and the code as "", and missing settings still leave the code.
        try {
            String peopleLocal=prefs.getString("user-login","");
            System.out.println("User :Loginnnn   ");
            JSONObject peopleLocalObj=new JSONObject(peopleLocal);
            referralCode=peopleLocalObj.getString("referral_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: with REFERRER_BONUS 50 and REFEREE_BONUS 25, this ends "you will get ₹50 your
        // friend will get ₹25". Values that were never read stay at their empty starting strings,
        // so the amounts show blank.
        offerText = "Invite your friends by sharing your referral code to download your app & you will get ₹"+referrerBonus+" your friend will get ₹"+refereeBonus;
        // With a threshold of 100, this begins "If they do a recharge of ₹100".
        stepText = "If they do a recharge of ₹"+referralThreshold+", You will get ₹"+referrerBonus+", & your friend will get ₹"+refereeBonus+".";
        TextView offerTV = (TextView) findViewById(R.id.refer_offer_tv);
        TextView step3TV = (TextView) findViewById(R.id.step3tv);
        referCodeView = (TextView) findViewById(R.id.refer_code_tv);

        TextView callTV = (TextView) findViewById(R.id.call_for_assist_tv);
        // Listeners are attached here rather than in onCreate, so both tap targets do nothing
        // until the fetch task has finished.
        callTV.setOnClickListener(this);

        RelativeLayout inviteRL = (RelativeLayout) findViewById(R.id.invite_rl);
        inviteRL.setOnClickListener(this);

        step3TV.setText(stepText);
        offerTV.setText(offerText);

        referCodeView.setText(referralCode);
    }

    /**
     * Each case re-reads preferences at tap time, so it sees whatever the last settings fetch or
     * login stored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.call_for_assist_tv:
                // CONTACT_US comes from the same cached settings object. If it cannot be read,
                // contactUs stays empty and the dial intent still goes out with no number after
                // the scheme.
                String localUrl=prefs.getString("local_url","");
                String contactUs="";
                try {
                    JSONObject localUrlJsonObject = new JSONObject(localUrl);
                    contactUs=localUrlJsonObject.getString("CONTACT_US");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            try {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:"+contactUs));
                // The catch keeps the screen alive when no installed app handles the dial intent.
                startActivity(phoneIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

            case R.id.invite_rl:

                try {
                    String peopleLocal=prefs.getString("user-login","");
                    JSONObject peopleLocalObj=new JSONObject(peopleLocal);
                    referralSms=peopleLocalObj.getString("referral_sms");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sharing is gated on the code that setReferData displayed, not on the message
                // text read just above.
                if(referCodeView.getText().toString().isEmpty()) {
                    Toast.makeText(ReferCustomerActivity.this, "Please enter valid referral code",Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_SEND with type text/plain lets the user pick any app that accepts
                    // shared plain text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, referralSms);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
                break;
        }
    }

    // Fetches the referral settings and stores them before showing the referral data

    private class FetchReferralSettingsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        /**
         * Set to 1 once the settings are stored and to 0 on any failure, with errorMessage filled
         * alongside.
         */
        int resultCode = 0;
        int retryCount = 0;
        String extraInfo = "", errorMessage = "", extraMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReferCustomerActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // This later call overrides setCancelable(true) above, so the back button cannot close
            // the dialog while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on a worker thread. It gathers the customer id, phone and version name, posts them
         * as JSON, and writes the data object to local_url only when the HTTP status and meta.code
         * are both 200. Any exception, including a parse error in the response, lands in the outer
         * catch with resultCode 0.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String peopleLocal=prefs.getString("user-login","");
                String customerId="";
                String mobileNumber="";

                PackageManager packageManager = getPackageManager();
                String versionName = "";
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    System.out.println("Version NAme     + " + versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Without a stored login, the request still goes out, with empty customer_id and
                // phone.
                if(!peopleLocal.isEmpty()) {
                    JSONObject userLoginObject = new JSONObject(peopleLocal);
                    // A login record that lacks either key throws here and skips the request
                    // entirely.
                    customerId = userLoginObject.getString("customer_id");
                    mobileNumber=userLoginObject.getString("customer_phn_number");
                }

                HttpClient httpClient = new DefaultHttpClient();
                String api_url = HostUrl.apiUrl3 + "settings/get-setting";
                HttpPost httpPost = new HttpPost(api_url);
                System.out.println("api_url-->" + api_url);

                JSONObject json = new JSONObject();

                json.put("customer_id", customerId);
                json.put("device_version", versionName);
                json.put("device_type", "android");
                json.put("phone", mobileNumber);
                System.out.println("json.tostring////-->" + json);
                httpPost.setEntity(new StringEntity(json.toString()));
                httpPost.setHeader("apikey", "");
                httpPost.addHeader("Accept", "application/json");
                httpPost.addHeader("Content-Type", "application/json");


                // This blocking network call is why the work runs off the main thread, where
                // Android forbids network access.
                HttpResponse execute = httpClient.execute(httpPost);

                int httpCode = execute.getStatusLine().getStatusCode();

                String responseData = EntityUtils.toString(execute.getEntity());

                System.out.println("responseData---->" + responseData);
                // The body is parsed before the status is checked, so a non-JSON error body ends
                // in the outer catch instead of the branches below.
                JSONObject jsonObject = new JSONObject(responseData);


                if (httpCode == 200) {
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    int metaObjectCode = metaObject.getInt("code");
                    if (metaObjectCode == 200) {
                        JSONObject dataObject=jsonObject.getJSONObject("data");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("local_url",dataObject.toString());
                        // commit finishes the write before returning, so local_url is in place
                        // when onPostExecute calls setReferData to read it.
                        editor.commit();
                        resultCode = 1;
                    } else {
                        errorMessage = metaObject.getString("messgae");
                        resultCode = 0;
                    }
                } else {
                    // For any status other than 200, the server's meta.message becomes the error
                    // text.
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    errorMessage = metaObject.getString("message");
                    resultCode = 0;
                }


            } catch (Exception e) {
                resultCode=0;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before binding, and that happens on every outcome, because
            // onPostExecute does not branch on resultCode. A screen destroyed meanwhile (left or
            // rotated) has neither dialog nor views to bind; its new instance fetches again.
            if (isDestroyed()) return;
            progressDialog.dismiss();
            setReferData();
        }
    }
}
