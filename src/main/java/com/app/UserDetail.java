/*
 * Collects a customer profile and saves it to the server. onCreate starts LoadRegionsTask, reads
 * the intent extras and, on the "MilkMan" screen, prefills the form from the stored user-login
 * JSON. When regions arrive, the region spinner's selection starts LoadLocationsTask for that
 * region. Both tasks fill parallel name and id lists that the Next button maps by spinner
 * position. Next validates the fields, copies them into static fields and starts SaveUserTask. On
 * success SaveUserTask stores the returned data under user-login, then either closes the screen
 * through a success dialog or moves on to CategoryActivity.
 */
package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.library.Dialog;
import com.app.library.HostUrl;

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

/**
 * Profile form for name, address, region and location, plus email on the "MilkMan" screen. It
 * loads regions, then the locations of the chosen region, and posts the result to
 * users/users-updated.
 */
public class UserDetail extends AppCompatActivity {

    /**
     * The Next button copies their text unchanged, so input made only of spaces is not empty to
     * TextUtils.isEmpty and passes the required-field checks.
     */
    EditText nameEditText, addressEditText;
    /**
     * Static, so these values outlive the activity and are shared across instances. The click
     * handler fills them and SaveUserTask reads them when it builds the request.
     */
    static String customerName="", customerAddress="", regionId="", locationId="";


    /**
     * Opened in onCreate from the HostUrl.prefName file. The MilkMan prefill reads user-login from
     * it, and SaveUserTask writes user-login back after a successful save.
     */
    SharedPreferences preferences;
    /**
     * The region spinner drives the location spinner, because every region selection replaces the
     * location lists and reloads them through LoadLocationsTask.
     */
    Spinner regionSpinner, locationSpinner;
    /**
     * Index i of regionNames and regionIds describe the same region, and the same holds for
     * locationNames and locationIds. Both lists of a pair are appended in the same loop iteration,
     * which keeps them in step.
     */
    ArrayList<String> regionNames, regionIds, locationNames, locationIds;

    /**
     * customerId and userId come from the data-user extra and go into the save request; with no
     * extras they stay null. savedRegionId and savedLocationId hold the prefilled ids that the
     * load tasks look up to preselect spinner entries.
     */
    String customerId, userId, savedRegionId, savedLocationId, savedAddress;
    TextInputLayout emailLayout;
    /**
     * email is sent in every save request but is read from the form only on the MilkMan screen.
     * phoneNumber comes from the phone_number extra. selectedRegionId is written by the region
     * listener and read by LoadLocationsTask when it builds its URL.
     */
    String email="", selectedRegionId = "",phoneNumber="", otpText = "", userData="";

    /**
     * This value applies only when the intent has no extras. Otherwise it is replaced by the
     * "screen" extra.
     */
    String screen = "123";
    /**
     * The toolbar's Up arrow closes this screen and returns to whatever started it. Every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // If this throws, preferences stays null. The prefill and SaveUserTask use it inside
            // their own try blocks, so the failure surfaces there as a caught exception.
            preferences=getSharedPreferences(HostUrl.prefName,MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }
        LinearLayout layout=(LinearLayout)findViewById(R.id.layout);
        emailLayout=(TextInputLayout)findViewById(R.id.email);
        // The email field starts hidden. Only the "MilkMan" screen shows it.
        emailLayout.setVisibility(View.GONE);
        nameEditText=(EditText)findViewById(R.id.name);
        addressEditText=(EditText)findViewById(R.id.locality);
        try {
            regionSpinner=(Spinner)findViewById(R.id.region);
            locationSpinner=(Spinner)findViewById(R.id.location);

            regionNames=new ArrayList<>();
            regionIds=new ArrayList<>();
            locationNames=new ArrayList<>();
            locationIds=new ArrayList<>();

        }catch (Exception e){
            e.printStackTrace();
        }




        // Starting the load before the extras and saved profile are read is fine. onPostExecute
        // runs on the main thread only after onCreate returns, so savedRegionId and screen are set
        // by then.
        LoadRegionsTask loadRegions=new LoadRegionsTask();
        loadRegions.execute();

        Bundle b=getIntent().getExtras();

        // With no extras, phoneNumber and email stay empty, customerId and userId stay null, and
        // screen keeps "123". The form then behaves as the non-MilkMan flow that ends in
        // CategoryActivity.
        if(b!=null) {
            phoneNumber = b.getString("phone_number");
            otpText = b.getString("otp_text");
            userData = b.getString("data-user");
            screen = b.getString("screen");

            try{
                // Without customer_id and user_id, the save request sends those fields unset.
                JSONObject mJSONObject= new JSONObject(userData);
                customerId=mJSONObject.getString("customer_id");
                userId=mJSONObject.getString("user_id");

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Looked up here on every screen because both the click handler and the MilkMan prefill
        // below use it. The field stays hidden unless the screen is MilkMan.
        final EditText emailText=(EditText)findViewById(R.id.email_editText);
        Button nextButton=(Button)findViewById(R.id.button2);
        nextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideSoftKeyboard();
                // These assignments write the static fields that SaveUserTask reads on its
                // background thread. They happen before execute is called, so that thread sees the
                // current values.
                customerName=nameEditText.getText().toString();
                customerAddress=addressEditText.getText().toString();
                // Names map to ids by position in parallel lists, so regionNames/regionIds and
                // locationNames/locationIds must be appended in step. Without a location (none
                // loaded for the region) there is nothing to save.
                if(locationSpinner.getSelectedItem()==null){
                    Dialog.callDialog("Error","Please select location",UserDetail.this);
                    return;
                }
                // The selected spinner position indexes the id list directly. For example,
                // position 2 in the region spinner yields regionIds.get(2), the id appended
                // alongside the third region name.
                regionId=regionIds.get(regionSpinner.getSelectedItemPosition());
                locationId=locationIds.get(locationSpinner.getSelectedItemPosition());
                // Both checks always run, so both fields can show errors at once. Focus ends on
                // the address field because its requestFocus runs last. Saving happens only when
                // both are non-empty.
                if(TextUtils.isEmpty(customerName)){
                    nameEditText.setError("This field is required");
                    nameEditText.requestFocus();
                }
                if (TextUtils.isEmpty(customerAddress)) {
                    addressEditText.setError("This field is required");
                    addressEditText.requestFocus();
                }else if(!TextUtils.isEmpty(customerName)){
                    // Only this screen requires a valid email. Other screens send email with its
                    // initial empty value.
                    if(screen.equals("MilkMan")){
                        email=emailText.getText().toString();
                        if(TextUtils.isEmpty(email)){
                            emailText.setError("Email is empty");
                            emailText.requestFocus();
                        }else if(!isValidEmail(email)){
                            emailText.setError("Invalid email id");
                            emailText.requestFocus();
                        }else {
                            SaveUserTask saveUser = new SaveUserTask();
                            saveUser.execute();
                        }
                    }else {
                        SaveUserTask saveUser = new SaveUserTask();
                        saveUser.execute();
                    }
                }
            }
        });

        // Prefills from the "user-login" JSON, which SaveUserTask stores after a successful save.
        if(screen.equals("MilkMan")){
            // Only the MilkMan screen renames the toolbar and reveals the email field.
            getSupportActionBar().setTitle("Edit Profile");

            try {
                String userLogin=preferences.getString("user-login","");
                // Every field is read before any setText runs, so one missing key leaves the whole
                // form unfilled. The ids are kept for selecting spinner entries once the lists
                // arrive.
                JSONObject mJSONObject=new JSONObject(userLogin);

                String customerName=mJSONObject.getString("customer_name");
                savedRegionId=mJSONObject.getString("region_id");
                mJSONObject.getString("location_name");
                savedLocationId=mJSONObject.getString("location_id");
                savedAddress=mJSONObject.getString("customer_address");
                nameEditText.setText(customerName);
                addressEditText.setText(savedAddress);
                emailText.setText(mJSONObject.getString("customer_email"));

            }catch (Exception e){
                e.printStackTrace();
            }
            // The email field is shown even when the prefill above failed, so the user can still
            // type every value by hand.
            emailLayout.setVisibility(View.VISIBLE);

        }


    }
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token and no keyboard to hide.
        if(getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * In this activity it is called after a successful MilkMan save. setCancelable(false) keeps
     * Back and outside taps from closing it, so pressing OK is the only way out, and that always
     * ends the activity.
     */
    public void callDialog(String title, String message, final Context con){

        AlertDialog.Builder builder=new AlertDialog.Builder(con);
        builder.setTitle(title);
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        // The caller receives RESULT_OK with an empty "data" extra once OK is
                        // pressed.
                        Intent result=new Intent();
                        result.putExtra("data","");
                        setResult(RESULT_OK, result);
                        finish();

                    }
                });
        AlertDialog alert=builder.create();
        // con is cast to Activity, so callers must pass one. The dialog is skipped while that
        // activity is finishing, which avoids showing it over a closing window.
        if(!((Activity) con).isFinishing()) {
            alert.show();
        }

    }
    /**
     * Fetches all regions once per activity, appends them to the parallel region lists and binds
     * them to the region spinner. Its onPostExecute also attaches the listener that drives every
     * location load.
     */
    private class LoadRegionsTask extends AsyncTask<Void,Void,Void> {

        /**
         * status becomes 1 only after the whole data array has been parsed, and onPostExecute
         * shows errorMessage when it is still 0.
         */
        int status=0;
        int counter=0;
        String errorMessage="";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread here and dismissed in onPostExecute, so the spinner
            // dialog stays up for the entire network call.
            progressDialog=new ProgressDialog(UserDetail.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // The later setCancelable(false) overrides the earlier true, so the spinner dialog
            // cannot be dismissed by the user.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                // Runs on the AsyncTask background thread. Any network, HTTP or JSON failure ends
                // in the catch below with the generic message.
                HttpClient client=new DefaultHttpClient();
                String getURL= HostUrl.apiUrl3+"locations/get-all-regions";
                HttpGet get=new HttpGet(getURL);
                get.setHeader("apikey", "");

                get.addHeader("Accept", "application/json");
                get.addHeader("Content-Type", "application/json");

                HttpResponse response=client.execute(get);
                int responseCode=response.getStatusLine().getStatusCode();

                // The body is read once and parsed as JSON whatever the status code, because the
                // error branch also needs fields from it.
                String responseString=EntityUtils.toString(response.getEntity());
                JSONObject object=new JSONObject(responseString);

                // A non-200 reply is expected to carry a JSON "Message". A body that is not JSON
                // throws earlier and falls into the generic error.
                if(responseCode==200){

                    // An empty data array still sets status 1 but leaves the spinner with no
                    // region to select, so no location load starts.
                    JSONArray dataArray=object.getJSONArray("data");

                    // This appends to lists created in onCreate. They are filled on the background
                    // thread and only read by the adapter in onPostExecute.
                    for(int i=0;i<dataArray.length();i++){
                        JSONObject mJSONObject=dataArray.getJSONObject(i);
                        String regionId=mJSONObject.getString("region_id");
                        String regionName=mJSONObject.getString("region_name");

                        regionNames.add(regionName);
                        regionIds.add(regionId);
                    }
                    status=1;

                }else{
                    //Response from provider
                    errorMessage=object.getString("Message");
                    status=0;
                }
            }catch (Exception e){
                // Rows appended before a failing entry stay in the lists. After the error dialog,
                // the spinner can therefore still show a partial region list.
                status=0;
                errorMessage="Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            // The adapter is bound even after an error, so the spinner shows whatever regions were
            // parsed, possibly none.
            progressDialog.dismiss();
            if(status==0){
                Dialog.callDialog("Error",errorMessage,UserDetail.this);
            }
            ArrayAdapter<String> regionAdapter       = new ArrayAdapter<String>(UserDetail.this, R.layout.spinner_text, regionNames);
            regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            regionSpinner.setAdapter(regionAdapter);
            if(screen.equals("MilkMan")){
                // module to load screen data
                try{
                    int regionIndex=regionIds.indexOf(savedRegionId);
                    regionSpinner.setSelection(regionIndex);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The listener is attached after the adapter. Spinner also reports the initial or
            // restored selection, so locations load without any user action.
            regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedRegion = parent.getItemAtPosition(position).toString();
                    // Written on the main thread before LoadLocationsTask starts, so its
                    // background URL uses the id of the region chosen at this position.
                    selectedRegionId = regionIds.get(position);
                    // Both branches replace the location lists and start a load, so the number of
                    // regions does not change what happens on selection.
                    if(regionNames.size()==1){
                        // Fresh lists for each region keep locations from an earlier region out of
                        // the new adapter.
                        locationNames=new ArrayList<>();
                        locationIds=new ArrayList<>();
                        LoadLocationsTask loadLocations=new LoadLocationsTask();
                        loadLocations.execute();
                    }else {
                        locationNames=new ArrayList<>();
                        locationIds=new ArrayList<>();
                        LoadLocationsTask loadLocations=new LoadLocationsTask();
                        loadLocations.execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }
    /**
     * Fetches the locations of selectedRegionId into the fresh lists the region listener created
     * and binds them to the location spinner. On the MilkMan screen it also preselects the saved
     * location.
     */
    private class LoadLocationsTask extends AsyncTask<Void,Void,Void> {

        int status=0;
        int counter=0;
        String errorMessage="";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(UserDetail.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                HttpClient client=new DefaultHttpClient();
                // The selected region id is appended to the path as is.
                String getURL= HostUrl.apiUrl3+"locations/get-all-locations-by-regionsid/id/"+selectedRegionId;
                HttpGet get=new HttpGet(getURL);
                get.setHeader("apikey", "");

                get.addHeader("Accept", "application/json");
                get.addHeader("Content-Type", "application/json");

                HttpResponse response=client.execute(get);
                int responseCode=response.getStatusLine().getStatusCode();

                String responseString= EntityUtils.toString(response.getEntity());
                JSONObject object=new JSONObject(responseString);

                if(responseCode==200){

                    // An empty data array still sets status 1, so the location spinner ends up
                    // empty with no error dialog. The Next button then asks for a location.
                    JSONArray dataArray=object.getJSONArray("data");

                    for(int i=0;i<dataArray.length();i++){
                        JSONObject mJSONObject=dataArray.getJSONObject(i);
                        String locationId=mJSONObject.getString("location_id");
                        String area=mJSONObject.getString("area");
                        String subarea=mJSONObject.getString("subarea");

                        // Entries display as "area, subarea"; for example, area "A" and subarea
                        // "B" give "A, B".
                        locationNames.add(area+", "+subarea);
                        locationIds.add(locationId);
                    }
                    status=1;

                }else{
                    //Response from provider
                    errorMessage=object.getString("Message");
                    status=0;
                }
            }catch (Exception e){
                status=0;
                errorMessage="Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            progressDialog.dismiss();
            if(status==0){
                Dialog.callDialog("Error",errorMessage,UserDetail.this);
            }
            // A new adapter is set on each load, so an empty result leaves the spinner with no
            // selected item. The Next button then rejects the form with "Please select location".
            ArrayAdapter<String> locationAdapter       = new ArrayAdapter<String>(UserDetail.this, R.layout.spinner_text, locationNames);
            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            locationSpinner.setAdapter(locationAdapter);
            if(screen.equals("MilkMan")){
                // module to load screen data
                try{
                    // This runs for every location load, including loads after the user changes
                    // region. It always looks for the one saved location id.
                    int locationIndex=locationIds.indexOf(savedLocationId);
                    locationSpinner.setSelection(locationIndex);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

    }
    /**
     * Posts the profile built from the static form fields and the instance ids. On success it
     * stores the reply's data and then either shows the success dialog or opens CategoryActivity.
     */
    private class SaveUserTask extends AsyncTask<Void,Void,Void> {

        int status=0;
        int counter=0;
        String responseData="", errorMessage="";
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(UserDetail.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{
                HttpClient client=new DefaultHttpClient();
                String url= HostUrl.apiUrl3+"users/users-updated";
                HttpPost post=new HttpPost(url);

                JSONObject postObj=new JSONObject();
                postObj.put("customer_id",customerId);
                postObj.put("customer_name",customerName);
                postObj.put("region_id",regionId);
                postObj.put("location_id",locationId);
                postObj.put("customer_address",customerAddress);
                // phone comes from the phone_number extra. email_id is the empty string unless the
                // MilkMan screen filled it from the form.
                postObj.put("phone",phoneNumber);
                postObj.put("user_id",userId);
                postObj.put("email_id",email);

                String bodyString=postObj.toString();

                // The explicit UTF-8 charset keeps non-ASCII names and addresses intact; a
                // StringEntity built without a charset would encode the body as ISO-8859-1.
                StringEntity bodyEntity=new StringEntity(bodyString,"UTF-8");
                post.setEntity(bodyEntity);
                post.setHeader("apikey", "");

                post.addHeader("Accept", "application/json");
                post.addHeader("Content-Type", "application/json");

                HttpResponse response=client.execute(post);
                int responseCode=response.getStatusLine().getStatusCode();

                String responseString=EntityUtils.toString(response.getEntity());
                JSONObject object=new JSONObject(responseString);

                if(responseCode==200){

                    JSONObject meta=object.getJSONObject("meta");

                    // Success needs both HTTP 200 and a meta code of 200. Anything else leaves
                    // status 0, and onPostExecute shows the error dialog.
                    if(meta.getInt("code")==200){
                        JSONObject data=object.getJSONObject("data");

                        status=1;
                        responseData=data.toString();
                        // The stored data becomes the next prefill source for the "MilkMan"
                        // screen.
                        SharedPreferences.Editor editor=preferences.edit();
                        editor.putString("user-login",responseData);
                        // commit writes synchronously, which is acceptable on this background
                        // thread. The stored login is therefore in place before onPostExecute
                        // shows anything or starts another screen.
                        editor.commit();
                    }else{
                        errorMessage=meta.getString("messgae");
                        status=0;
                    }
                }else{
                    errorMessage="Some Error Occurred";
                    status=0;
                }
            }catch (Exception e){
                status=0;
                errorMessage="Some Error Occurred";
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            // Dismissed before any error dialog, success dialog or activity switch, so two dialogs
            // never overlap here.
            progressDialog.dismiss();

            if(status==0){

                Dialog.callDialog("Error",errorMessage,UserDetail.this);

            }else{
                // The "MilkMan" screen returns to its caller through callDialog. Other screens
                // move on to CategoryActivity.
                if(screen.equals("MilkMan")){
                    callDialog("Success","Details save successfull.",UserDetail.this);
                }else{
                    Intent
                            intent=new Intent(UserDetail.this,CategoryActivity.class);
                    intent.putExtra("screen","register");
                    // Clearing the task means Back from CategoryActivity does not return to this
                    // form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

        }

    }
}
