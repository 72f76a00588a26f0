/*
 * Lets the user pick a region and then a location from two searchable spinners filled from the
 * server, and saves the choice as a login record before opening the category screen. onCreate
 * wires the views and starts RegionTask. Once regions load, each region selection clears the
 * chosen location, replaces the location lists and starts LocationTask for that region id. Both
 * tasks fill the activity's paired id and name lists in the same order, so a spinner position maps
 * to the id at that index. The continue button needs both ids set, then writes a JSON record under
 * the user-login preference key.
 */
package com.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  /**
   * Sent as the Auth-Key header on both requests and saved in the login record; onCreate sets it
   * to the empty string.
   */
  private String authKey;
  private Button continueButton;
  /**
   * Kept index-aligned with locationNames: the same position in both lists describes one location,
   * and the location spinner's position indexes them.
   */
  ArrayList<String> locationIds;
  ArrayList<String> locationNames;
  private SearchableSpinner locationSpinner;
  private TextView locationText;
  private View locationView;
  /**
   * An empty string means nothing has been chosen yet; onClick checks the ids for it before
   * saving.
   */
  private String locationName = "";
  private String locationId = "";
  private String regionName = "";
  private String regionId = "";
  boolean regionChecked = false;
  /**
   * Kept index-aligned with regionNames, filled in the same loop of RegionTask.
   */
  ArrayList<String> regionIds;
  ArrayList<String> regionNames;
  private SearchableSpinner regionSpinner;
  private TextView regionText;
  private View regionView;
  /**
   * Assigned in onCreate and used by onClick to store the selection.
   */
  SharedPreferences prefs;
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id != R.id.btn_continue)
    {
      if (id == R.id.tv_skiptologin)
      {
        Intent intent = new Intent(this, PhoneNumber.class);
        // The extras tell PhoneNumber that it was opened as a login flow coming from this screen.
        intent.putExtra("login-flow", true);
        intent.putExtra("navigate_from", "location");
        startActivity(intent);
        // Finishing this activity means pressing back on the next screen does not return here.
        finish();
      }
      return;
    }
    System.out.println("getRegion id  " + this.regionId);
    System.out.println("getLocation id  " + this.locationId);
    // Region is checked first, so with neither chosen the user sees only the region prompt.
    if (this.regionId.equals(""))
    {
      Dialog.callDialog("Meadowvale Dairy", "Please select region", this);
      return;
    }
    if (this.locationId.equals(""))
    {
      Dialog.callDialog("Meadowvale Dairy", "Please select location", this);
      return;
    }
    try
    {
      // Only region, location and auth key come from this screen; the customer, wallet and user
      // fields get placeholder "0" or empty values.
      JSONObject userLogin = new JSONObject();
      userLogin.put("region_id", this.regionId);
      userLogin.put("location_id", this.locationId);
      userLogin.put("region_name", this.regionName);
      userLogin.put("location_name", this.locationName);
      userLogin.put("auth_key", this.authKey);
      userLogin.put("wallet_amount", "0");
      userLogin.put("customer_id", "0");
      userLogin.put("customer_name", "0");
      userLogin.put("customer_address", "0");
      userLogin.put("customer_phn_number", "");
      userLogin.put("customer_phn_number", "");
      userLogin.put("Wallet_amount", "0");
      userLogin.put("user_id", "0");
      System.out.println("Location Object  " + userLogin);
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putString("user-login", userLogin.toString());
      // commit() writes synchronously, so the record is stored before the next activity is
      // started.
      editor.commit();
      startActivity(new Intent(this, CategoryActivity.class));
      finish();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_get_location);
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    try
    {
      this.prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // authKey stays empty on this screen, so both requests go out with an empty Auth-Key header.
    this.authKey = "";
    this.regionText = ((TextView)findViewById(R.id.region_text));
    ((TextView)findViewById(R.id.tv_skiptologin)).setOnClickListener(this);
    this.regionView = findViewById(R.id.region_view);
    PackageManager packageManager = getPackageManager();
    try
    {
      packageManager.getPackageInfo(getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    this.regionNames = new ArrayList<>();
    this.regionIds = new ArrayList<>();
    this.locationNames = new ArrayList<>();
    this.locationIds = new ArrayList<>();
    this.locationText = ((TextView)findViewById(R.id.location_text));
    this.locationView = findViewById(R.id.location_view);
    this.continueButton = ((Button)findViewById(R.id.btn_continue));
    // The activity is the listener for both the button and the skip link; onClick tells them apart
    // by view id.
    this.continueButton.setOnClickListener(this);
    try
    {
      this.regionSpinner = ((SearchableSpinner)findViewById(R.id.region_spn));
      this.regionSpinner.setTitle("Select Region");
      this.regionSpinner.setPositiveButton("OK");
      this.locationSpinner = ((SearchableSpinner)findViewById(R.id.location_spn));
      this.locationSpinner.setTitle("Select Location");
      this.locationSpinner.setPositiveButton("OK");
      this.regionNames = new ArrayList<>();
      this.regionIds = new ArrayList<>();
      this.locationNames = new ArrayList<>();
      this.locationIds = new ArrayList<>();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Regions load in the background while a non-cancelable progress dialog blocks input until
    // onPostExecute.
    new RegionTask().execute();
  }
  
  /**
   * Fetches the locations of the current regionId and binds them to the location spinner; status 1
   * marks success, 0 a failure with errorMessage set.
   */
  private class LocationTask
    extends AsyncTask<Void, Void, Void>
  {
    ProgressDialog dialog;
    int status = 0;
    int count = 0;
    String errorMessage = "";
    
    @Override
    protected Void doInBackground(Void... params)
    {
      return loadLocations(params);
    }
    
    protected Void loadLocations(Void... params)
    {
      try
      {
        HttpClient httpClient = new DefaultHttpClient();
        // regionId is read when the task runs, so it is the region selected just before the
        // listener started this task.
        String url = HostUrl.apiUrl3 + "locations/get-all-locations-by-regionsid?id=" + GetLocationActivity.this.regionId;
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Auth-Key", GetLocationActivity.this.authKey);
        httpGet.addHeader("Accept", "application/json");
        httpGet.addHeader("Content-Type", "application/json");
        HttpResponse response = httpClient.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        // The whole body is read to a string before the status check, so either branch can parse
        // it.
        String responseData = EntityUtils.toString(response.getEntity());
        System.out.println("responseData- get All Locationnnn   --->" + responseData);
        // Only a 200 response is read as data; any other code takes the server's top-level Message
        // text.
        if (statusCode == 200)
        {
          JSONArray data = new JSONObject(responseData).getJSONArray("data");
          for (int j = 0; j < data.length(); j++)
          {
            JSONObject location = data.getJSONObject(j);
            String locationIdValue = location.getString("location_id");
            String area = location.getString("area");
            String subarea = location.getString("subarea");
            // The shown name joins area and subarea, e.g. area "North" and subarea "Park" give
            // "North, Park"; the id is added at the same index.
            GetLocationActivity.this.locationNames.add(area + ", " + subarea);
            GetLocationActivity.this.locationIds.add(locationIdValue);
          }
          this.status = 1;
        }
        else
        {
          this.errorMessage = new JSONObject(responseData).getString("Message");
          this.status = 0;
        }
      }
      catch (Exception e)
      {
        // Any failure, such as a network error or a missing JSON key, lands here with a generic
        // message; entries added before the failure stay in the lists.
        this.status = 0;
        this.errorMessage = "Some Error Occurred";
        e.printStackTrace();
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      this.dialog.dismiss();
      // Unlike RegionTask, the adapter is still set after an error, so the spinner shows whatever
      // was loaded, possibly nothing.
      if (this.status == 0) {
        Dialog.callDialog("Error", this.errorMessage, GetLocationActivity.this);
      }
      // The adapter wraps the list object current at this point; a later region choice replaces
      // the lists with new ones rather than clearing this one.
      ArrayAdapter<String> adapter = new ArrayAdapter<>(GetLocationActivity.this, R.layout.spinner_text, GetLocationActivity.this.locationNames);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      GetLocationActivity.this.locationSpinner.setAdapter(adapter);
      GetLocationActivity.this.locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
          // position indexes both the adapter's names and locationIds, since both were filled in
          // the same loop.
          GetLocationActivity.this.locationId = GetLocationActivity.this.locationIds.get(position);
          GetLocationActivity.this.locationName = parent.getItemAtPosition(position).toString();
          // The first entry gets its own text color; the label and underline styling is the same
          // either way.
          if (position == 0)
          {
            ((TextView)view).setTextColor(Color.parseColor("#a9b7ca"));
            GetLocationActivity.this.locationText.setTextColor(Color.parseColor("#4e6470"));
            GetLocationActivity.this.locationView.setBackgroundColor(Color.parseColor("#cedbeb"));
            return;
          }
          ((TextView)view).setTextColor(Color.parseColor("#4e6470"));
          GetLocationActivity.this.locationText.setTextColor(Color.parseColor("#4e6470"));
          GetLocationActivity.this.locationView.setBackgroundColor(Color.parseColor("#cedbeb"));
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      });
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Created and shown on the UI thread before the request starts, and dismissed in
      // onPostExecute.
      this.dialog = new ProgressDialog(GetLocationActivity.this);
      this.dialog.setCancelable(true);
      this.dialog.setMessage("Processing");
      this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.dialog.setIndeterminate(true);
      this.dialog.setCancelable(false);
      this.dialog.show();
    }
  }
  
  /**
   * Fetches all regions and, on success, fills the region spinner, whose selections start
   * LocationTask.
   */
  private class RegionTask
    extends AsyncTask<Void, Void, Void>
  {
    ProgressDialog dialog;
    int status = 0;
    int count = 0;
    String errorMessage = "";
    
    @Override
    protected Void doInBackground(Void... params)
    {
      return loadRegions(params);
    }
    
    protected Void loadRegions(Void... params)
    {
      try
      {
        HttpClient httpClient = new DefaultHttpClient();
        String url = HostUrl.apiUrl3 + "locations/get-all-regions";
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Auth-Key", GetLocationActivity.this.authKey);
        httpGet.addHeader("Accept", "application/json");
        httpGet.addHeader("Content-Type", "application/json");
        HttpResponse response = httpClient.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        String responseData = EntityUtils.toString(response.getEntity());
        System.out.println("responseData---->" + responseData);
        // The body is parsed before the status check, so a non-JSON body ends in the catch
        // whatever the status code.
        JSONObject jsonObject = new JSONObject(responseData);
        if (statusCode == 200)
        {
          JSONArray data = jsonObject.getJSONArray("data");
          // Ids and names are added in one loop so their indexes match; the first region in the
          // response becomes position 0.
          for (int j = 0; j < data.length(); j++)
          {
            JSONObject region = data.getJSONObject(j);
            String regionIdValue = region.getString("region_id");
            String regionNameValue = region.getString("region_name");
            GetLocationActivity.this.regionNames.add(regionNameValue);
            GetLocationActivity.this.regionIds.add(regionIdValue);
          }
          this.status = 1;
        }
        else
        {
          // Error text comes from meta.message here, while LocationTask reads a top-level Message
          // key.
          this.errorMessage = jsonObject.getJSONObject("meta").getString("message");
          this.status = 0;
        }
      }
      catch (Exception e)
      {
        this.status = 0;
        this.errorMessage = "Some Error Occurred";
        e.printStackTrace();
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      this.dialog.dismiss();
      // On failure the region spinner gets no adapter, so regionId stays empty and continue keeps
      // showing the region prompt.
      if (this.status == 1)
      {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(GetLocationActivity.this, R.layout.spinner_text, GetLocationActivity.this.regionNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        GetLocationActivity.this.regionSpinner.setAdapter(adapter);
        GetLocationActivity.this.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
          {
            // The region is stored as soon as it is selected; Android spinners normally report the
            // first item once an adapter is set, so the first region's locations load without a
            // tap.
            GetLocationActivity.this.regionId = GetLocationActivity.this.regionIds.get(position);
            GetLocationActivity.this.regionName = parent.getItemAtPosition(position).toString();
            if (position == 0)
            {
              GetLocationActivity.this.regionChecked = false;
              ((TextView)view).setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionText.setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionView.setBackgroundColor(Color.parseColor("#cedbeb"));
            }
            else
            {
              GetLocationActivity.this.regionChecked = false;
              ((TextView)view).setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionText.setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionView.setBackgroundColor(Color.parseColor("#cedbeb"));
            }
            // Reload the locations of the selected region; the old region's location no longer applies
            GetLocationActivity.this.locationId = "";
            if (GetLocationActivity.this.regionNames.size() == 1)
            {
              // New lists are created instead of clearing the old ones, so the previous location
              // adapter keeps its data until LocationTask sets a new adapter.
              GetLocationActivity.this.locationNames = new ArrayList<>();
              GetLocationActivity.this.locationIds = new ArrayList<>();
              new LocationTask().execute();
            }
            else
            {
              GetLocationActivity.this.locationNames = new ArrayList<>();
              GetLocationActivity.this.locationIds = new ArrayList<>();
              new LocationTask().execute();
            }
          }
          
          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
      }
      else
      {
        // The message is either the server's meta.message or the generic text set in the catch.
        Dialog.callDialog("Error", this.errorMessage, GetLocationActivity.this);
      }
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      this.dialog = new ProgressDialog(GetLocationActivity.this);
      this.dialog.setCancelable(true);
      this.dialog.setMessage("Processing");
      this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.dialog.setIndeterminate(true);
      this.dialog.setCancelable(false);
      this.dialog.show();
    }
  }
}
