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
  private String authKey;
  private Button continueButton;
  ArrayList<String> locationIds;
  ArrayList<String> locationNames;
  private SearchableSpinner locationSpinner;
  private TextView locationText;
  private View locationView;
  private String locationName = "";
  private String locationId = "";
  private String regionName = "";
  private String regionId = "";
  boolean regionChecked = false;
  ArrayList<String> regionIds;
  ArrayList<String> regionNames;
  private SearchableSpinner regionSpinner;
  private TextView regionText;
  private View regionView;
  SharedPreferences prefs;
  String tempValue = "";
  
  public GetLocationActivity() {}
  
  @Override
  public void onClick(View paramView)
  {
    int id = paramView.getId();
    if (id != R.id.btn_continue)
    {
      if (id == R.id.tv_skiptologin)
      {
        Intent localIntent = new Intent(this, PhoneNumber.class);
        localIntent.putExtra("login-flow", true);
        localIntent.putExtra("navigate_from", "location");
        startActivity(localIntent);
        finish();
      }
      return;
    }
    System.out.println("getRegion id  " + this.regionId);
    System.out.println("getLocation id  " + this.locationId);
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
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("region_id", this.regionId);
      localJSONObject.put("location_id", this.locationId);
      localJSONObject.put("region_name", this.regionName);
      localJSONObject.put("location_name", this.locationName);
      localJSONObject.put("auth_key", this.authKey);
      localJSONObject.put("wallet_amount", "0");
      localJSONObject.put("customer_id", "0");
      localJSONObject.put("customer_name", "0");
      localJSONObject.put("customer_address", "0");
      localJSONObject.put("customer_phn_number", "");
      localJSONObject.put("customer_phn_number", "");
      localJSONObject.put("Wallet_amount", "0");
      localJSONObject.put("user_id", "0");
      System.out.println("Location Object  " + localJSONObject);
      SharedPreferences.Editor localEditor = this.prefs.edit();
      localEditor.putString("user-login", localJSONObject.toString());
      localEditor.commit();
      startActivity(new Intent(this, CategoryActivity.class));
      finish();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_get_location);
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    try
    {
      this.prefs = getSharedPreferences(HostUrl.prefName, 0);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.authKey = "";
    this.regionText = ((TextView)findViewById(R.id.region_text));
    ((TextView)findViewById(R.id.tv_skiptologin)).setOnClickListener(this);
    this.regionView = findViewById(R.id.region_view);
    PackageManager localPackageManager = getPackageManager();
    try
    {
      localPackageManager.getPackageInfo(getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    this.regionNames = new ArrayList<>();
    this.regionIds = new ArrayList<>();
    this.locationNames = new ArrayList<>();
    this.locationIds = new ArrayList<>();
    this.locationText = ((TextView)findViewById(R.id.location_text));
    this.locationView = findViewById(R.id.location_view);
    this.continueButton = ((Button)findViewById(R.id.btn_continue));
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    new RegionTask().execute(new Void[0]);
  }
  
  private class LocationTask
    extends AsyncTask<Void, Void, Void>
  {
    ProgressDialog dialog;
    int status = 0;
    int count = 0;
    String errorMessage = "";
    
    private LocationTask() {}
    
    @Override
    protected Void doInBackground(Void... paramVarArgs)
    {
      return loadLocations(paramVarArgs);
    }
    
    protected Void loadLocations(Void... paramVarArgs)
    {
      try
      {
        HttpClient localHttpClient = new DefaultHttpClient();
        String str = HostUrl.apiUrl3 + "locations/get-all-locations-by-regionsid?id=" + GetLocationActivity.this.regionId;
        HttpGet localHttpGet = new HttpGet(str);
        localHttpGet.setHeader("Auth-Key", GetLocationActivity.this.authKey);
        localHttpGet.addHeader("Accept", "application/json");
        localHttpGet.addHeader("Content-Type", "application/json");
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
        int i = localHttpResponse.getStatusLine().getStatusCode();
        String responseData = EntityUtils.toString(localHttpResponse.getEntity());
        System.out.println("responseData- get All Locationnnn   --->" + responseData);
        if (i == 200)
        {
          JSONArray localJSONArray = new JSONObject(responseData).getJSONArray("data");
          for (int j = 0; j < localJSONArray.length(); j++)
          {
            JSONObject localJSONObject = localJSONArray.getJSONObject(j);
            String locationIdValue = localJSONObject.getString("location_id");
            String str1 = localJSONObject.getString("area");
            String str2 = localJSONObject.getString("subarea");
            GetLocationActivity.this.locationNames.add(str1 + ", " + str2);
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
      catch (Exception localException)
      {
        this.status = 0;
        this.errorMessage = "Some Error Occurred";
        localException.printStackTrace();
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
      this.dialog.dismiss();
      if (this.status == 0) {
        Dialog.callDialog("Error", this.errorMessage, GetLocationActivity.this);
      }
      ArrayAdapter<String> localArrayAdapter = new ArrayAdapter<>(GetLocationActivity.this, R.layout.spinner_text, GetLocationActivity.this.locationNames);
      localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      GetLocationActivity.this.locationSpinner.setAdapter(localArrayAdapter);
      GetLocationActivity.this.locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
        @Override
        public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          GetLocationActivity.this.locationId = GetLocationActivity.this.locationIds.get(paramAnonymousInt);
          GetLocationActivity.this.locationName = paramAnonymousAdapterView.getItemAtPosition(paramAnonymousInt).toString();
          if (paramAnonymousInt == 0)
          {
            ((TextView)paramAnonymousView).setTextColor(Color.parseColor("#a9b7ca"));
            GetLocationActivity.this.locationText.setTextColor(Color.parseColor("#4e6470"));
            GetLocationActivity.this.locationView.setBackgroundColor(Color.parseColor("#cedbeb"));
            return;
          }
          ((TextView)paramAnonymousView).setTextColor(Color.parseColor("#4e6470"));
          GetLocationActivity.this.locationText.setTextColor(Color.parseColor("#4e6470"));
          GetLocationActivity.this.locationView.setBackgroundColor(Color.parseColor("#cedbeb"));
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView) {}
      });
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      this.dialog = new ProgressDialog(GetLocationActivity.this);
      this.dialog.setCancelable(true);
      this.dialog.setMessage("Processing");
      this.dialog.setProgressStyle(0);
      this.dialog.setIndeterminate(true);
      this.dialog.setCancelable(false);
      this.dialog.show();
    }
  }
  
  private class RegionTask
    extends AsyncTask<Void, Void, Void>
  {
    ProgressDialog dialog;
    int status = 0;
    int count = 0;
    String errorMessage = "";
    
    private RegionTask() {}
    
    @Override
    protected Void doInBackground(Void... paramVarArgs)
    {
      return loadRegions(paramVarArgs);
    }
    
    protected Void loadRegions(Void... paramVarArgs)
    {
      try
      {
        HttpClient localHttpClient = new DefaultHttpClient();
        String str = HostUrl.apiUrl3 + "locations/get-all-regions";
        HttpGet localHttpGet = new HttpGet(str);
        localHttpGet.setHeader("Auth-Key", GetLocationActivity.this.authKey);
        localHttpGet.addHeader("Accept", "application/json");
        localHttpGet.addHeader("Content-Type", "application/json");
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
        int i = localHttpResponse.getStatusLine().getStatusCode();
        str = EntityUtils.toString(localHttpResponse.getEntity());
        System.out.println("responseData---->" + str);
        JSONObject localJSONObject = new JSONObject(str);
        if (i == 200)
        {
          JSONArray localJSONArray = localJSONObject.getJSONArray("data");
          for (int j = 0; j < localJSONArray.length(); j++)
          {
            JSONObject localJSONObject1 = localJSONArray.getJSONObject(j);
            String regionIdValue = localJSONObject1.getString("region_id");
            String regionNameValue = localJSONObject1.getString("region_name");
            GetLocationActivity.this.regionNames.add(regionNameValue);
            GetLocationActivity.this.regionIds.add(regionIdValue);
          }
          this.status = 1;
        }
        else
        {
          this.errorMessage = localJSONObject.getJSONObject("meta").getString("message");
          this.status = 0;
        }
      }
      catch (Exception localException)
      {
        this.status = 0;
        this.errorMessage = "Some Error Occurred";
        localException.printStackTrace();
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
      this.dialog.dismiss();
      if (this.status == 1)
      {
        ArrayAdapter<String> localArrayAdapter = new ArrayAdapter<>(GetLocationActivity.this, R.layout.spinner_text, GetLocationActivity.this.regionNames);
        localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        GetLocationActivity.this.regionSpinner.setAdapter(localArrayAdapter);
        GetLocationActivity.this.regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
          @Override
          public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
          {
            GetLocationActivity.this.regionId = GetLocationActivity.this.regionIds.get(paramAnonymousInt);
            GetLocationActivity.this.regionName = paramAnonymousAdapterView.getItemAtPosition(paramAnonymousInt).toString();
            if (paramAnonymousInt == 0)
            {
              GetLocationActivity.this.regionChecked = false;
              ((TextView)paramAnonymousView).setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionText.setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionView.setBackgroundColor(Color.parseColor("#cedbeb"));
            }
            else
            {
              GetLocationActivity.this.regionChecked = false;
              ((TextView)paramAnonymousView).setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionText.setTextColor(Color.parseColor("#4e6470"));
              GetLocationActivity.this.regionView.setBackgroundColor(Color.parseColor("#cedbeb"));
            }
            // Reload the locations of the selected region; the old region's location no longer applies
            GetLocationActivity.this.locationId = "";
            if (GetLocationActivity.this.regionNames.size() == 1)
            {
              GetLocationActivity.this.locationNames = new ArrayList<>();
              GetLocationActivity.this.locationIds = new ArrayList<>();
              new LocationTask().execute(new Void[0]);
            }
            else
            {
              GetLocationActivity.this.locationNames = new ArrayList<>();
              GetLocationActivity.this.locationIds = new ArrayList<>();
              new LocationTask().execute(new Void[0]);
            }
          }
          
          @Override
          public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView) {}
        });
      }
      else
      {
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
      this.dialog.setProgressStyle(0);
      this.dialog.setIndeterminate(true);
      this.dialog.setCancelable(false);
      this.dialog.show();
    }
  }
}
