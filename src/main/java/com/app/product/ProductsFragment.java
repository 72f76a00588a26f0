/*
 * Turns a JSON array of product records, passed in as text, into SubProductDetails rows shown in a
 * ListView. newInstance puts that text and a category name into the fragment arguments. onCreate
 * copies them into static fields, builds the adapter and runs AddData before any view exists, and
 * onCreateView then attaches that same adapter to the list. While parsing, each row is merged with
 * subscription and cart state held in static lists on ProductTabsDefault, matched by product id
 * and package id. updateValues implements the NotifyDataAdapter callback by scrolling the list to
 * a given row.
 */
package com.app.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Pelviza.R;
import com.app.library.HostUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductsFragment extends Fragment implements NotifyDataAdapter {
	/**
	 * Static, so it is shared by every instance, and each newInstance call overwrites it with the
	 * latest checking argument.
	 */
	static String checkValue = "" ;
	/**
	 * Static and set in onCreate from the category_name argument. AddData reads it right after
	 * onCreate sets it, so each row gets the category of the fragment building it.
	 */
	static String categoryName = "";

	/**
	 * The checking text becomes the check argument, which is the product JSON array that AddData
	 * parses, and data becomes category_name.
	 */
	public static ProductsFragment newInstance(String check,String checking,
                                               int position, String data) {
		ProductsFragment f = new ProductsFragment();
		checkValue = checking;
		System.out.println("Categoty Nameeeee  checkkkk  "+data);

		Bundle args = new Bundle();
		args.putString("check", checking);
		args.putString("category_name", data);
		f.setArguments(args);
		return f;
	}

	/**
	 * Loaded in onCreate from the preferences file named by HostUrl.prefName, and it stays null if
	 * that lookup threw.
	 */
	SharedPreferences preferences;

	ListView listView;
    /**
     * Built in onCreate over the products list and also given each row through add in AddData;
     * onCreateView hands this same instance to the ListView.
     */
    SubProductAdapter adapter = null;
    ArrayList<SubProductDetails> products;

    /**
     * Static copy of the check argument, the raw JSON array text that AddData parses.
     */
    static String checkString= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure here is only printed, so the fragment still builds its rows without
		// preferences.
		try {
			preferences = getActivity().getSharedPreferences(
					HostUrl.prefName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getArguments() is null when the fragment was not built through newInstance, which makes
		// this throw; these keys must match the ones newInstance writes.
		checkString = getArguments().getString("check");
		categoryName = getArguments().getString("category_name");
		products = new ArrayList<SubProductDetails>();
		adapter = new SubProductAdapter(getActivity(),this,
				R.layout.item_product_main, products);

         // Rows are parsed here, before onCreateView, so the adapter already holds them when the
         // list is attached.
         AddData(checkString);
	}

    // Add data into Array List . Data consists the products details
    public void AddData(String check){
        try {
            JSONArray subCategoryData = new JSONArray(check);
            for (int m = 0; m < subCategoryData.length(); m++) {
                try {
                    JSONObject jsonObject1 = subCategoryData.getJSONObject(m);
                    String brandName = jsonObject1.getString("brand_name");
                    String productPrice = jsonObject1.getString("product_price");
                    String productId = jsonObject1.getString("product_id");
                    String productName = jsonObject1.getString("product_name");
                    String productDescription = jsonObject1.getString("product_description");

                    String productImage = jsonObject1.getString("product_image");
                    String productPackageId = jsonObject1.getString("product_package_id");
                    String productPackageName = jsonObject1
                            .getString("product_package_name");
                    String productPackageMrp = jsonObject1.getString("product_package_mrp");
                    String productThumbs = jsonObject1.getString("product_thumbs");
                    String productPostpaid = jsonObject1.getString("postpaid_charge");
                    String productVendorId = jsonObject1.getString("vendor_id");
                    String productVendorName = jsonObject1.getString("vendor_name");
                    String productPackagePriceId = jsonObject1
                            .getString("vendor_product_price_id");
                    double productSampleCharge = 0;
                    boolean requestStatus = false;
                    String productType = "";
                    // An absent or null sample, or a sample given as an array, means an ordinary
                    // product; only a sample object marks a sample. A sample object lacking one of
                    // its three keys throws JSONException, not ClassCastException, so that escapes
                    // this catch and skips the whole element.
                    try {
                        if (jsonObject1.isNull("sample")) {
                            // product
                            productType = "product";
                        } else {
                            if (jsonObject1.get("sample") instanceof JSONArray) {
                                // product
                                productType = "product";
                            } else {
                                // sample
                                productType = "sample";
                                JSONObject sample = jsonObject1
                                        .getJSONObject("sample");
                                String productPackageIdSample = sample
                                        .getString("product_package_id");
                                productSampleCharge = sample
                                        .getDouble("product_price");
                                requestStatus = sample
                                        .getBoolean("requested_status");
                                productType = "sample";
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }

                    // The New setters get the raw product_price and product_package_mrp before the
                    // postpaid charge is added further down, so the row keeps both the raw and the
                    // summed values.
                    SubProductDetails data = new SubProductDetails();
                    data.setProductPriceNew(productPrice);
                    data.setVendor_id(productVendorId);
                    data.setVendor_name(productVendorName);
                    data.setVendor_product_price_id(productPackagePriceId);
                    data.setProductPackageMrpNew(productPackageMrp);
                    data.setProduct_type(productType);
                    data.setRequested_status(requestStatus);
                    data.setProduct_package_id(productPackageId);
                    data.setCategoryName(categoryName);
                    // Stored as text: the object's JSON when subscription_setting is an object,
                    // otherwise the literal string null, whether the key is absent or holds
                    // another type.
                    if(jsonObject1.has("subscription_setting")){
                        if(jsonObject1.get("subscription_setting") instanceof JSONObject){
                            data.setSubscriptionSetting(""+jsonObject1.getJSONObject("subscription_setting"));
                        }else{
                            data.setSubscriptionSetting("null");
                        }

                    }else{
                        data.setSubscriptionSetting("null");
                    }
                    try {
                        data.setProduct_price_sample(productSampleCharge);
                        data.setProduct_attributes(""
                                + jsonObject1.getJSONArray("product_attributes"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Adds postpaid_charge to both price and MRP, e.g. price 40, MRP 50 and charge
                    // 5 give 45.0 and 55.0, since String.valueOf of a double keeps a decimal part.
                    // Both sums are computed before either is assigned, so if any of the three is
                    // not numeric both raw strings are kept.
                    try {
                        double total = Double.parseDouble(productPrice)
                                + Double.parseDouble(productPostpaid);
                        double total2 = Double.parseDouble(productPackageMrp)
                                + Double.parseDouble(productPostpaid);
                        productPrice = String.valueOf(total);
                        productPackageMrp = String.valueOf(total2);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The display name joins brand and product name with a single space.
                    data.setProductName(brandName + " " + productName);
                    data.setProductDescription(productDescription);
                    data.setProductId(productId);
                    data.setProductImage(productImage);
                    data.setProductPackageId(productPackageId);
                    data.setProductPackageName(productPackageName);
                    data.setProductPrice(productPrice);
                    data.setProductThumbs(productThumbs);
                    data.setProductSingleJson(jsonObject1.toString());
                    data.setProductPackageMrp(productPackageMrp);
                    data.setPrepaid_charge(productPostpaid);
                    data.setSubscriptionCheckBox(false);
                    data.setSubscriptionLayoutVisiblity(false);
                    JSONArray productJson = jsonObject1
                            .getJSONArray("product_attributes");
                    // Only the first product_attributes entry is read, and each attribute_name
                    // overwrites the previous one, so the row ends with the last name in
                    // attributes_heads_value. An empty array or missing keys leave the default
                    // empty string.
                    try {
                        for(int n =0 ; n < productJson.getJSONObject(0).getJSONArray("attributes_heads_value").length() ;n++){
                            try {
                                data.setProductDetailData(""+productJson.getJSONObject(0).getJSONArray("attributes_heads_value").getJSONObject(n).getString("attribute_name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Setting tomorrow date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date currentDates  = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(currentDates);
                    c.add(Calendar.DATE, 1);
                    currentDates = c.getTime();
                    data.setDate(dateFormat.format(currentDates.getTime()));
                    // Id and package id are checked for membership separately, not as one pair.
                    // The start date is taken at the index of the package id in
                    // getProductPackageIdSubscription, so that list and getProductDateSubscription
                    // must stay index-aligned.
                    if(ProductTabsDefault.getPoductIDSubscription.contains(productId) && ProductTabsDefault.getProductPackageIdSubscription.contains(productPackageId)){
                        data.setSubscription(true);
                        data.setStart_date(ProductTabsDefault.getProductDateSubscription.get(ProductTabsDefault.getProductPackageIdSubscription.indexOf(productPackageId)));
                    }
                    // Quantity, the weekly and alternate-day flags and the saved subscription
                    // JSON are looked up by package id. Every key of the JSON is read before any
                    // setter runs, so one missing key leaves all subscription fields at their
                    // defaults and the date at tomorrow.
                    if (ProductTabsDefault.getCartProductId
                            .contains(productId)
                            && ProductTabsDefault.getCartProductPackageId
                            .contains(productPackageId)) {
                        // cartIndex comes from the package id alone and is used for every parallel
                        // cart list, so those lists must keep the same order and length.
                        int cartIndex = ProductTabsDefault.getCartProductPackageId
                                .indexOf(productPackageId);
                        data.setProductQuantityCart(ProductTabsDefault.getCartProductQuantity
                                .get(cartIndex));
                        data.setWeeklyCheckBox(ProductTabsDefault.getWeeklySubscription.get(cartIndex));
                        data.setAlternateDayCheckBox(ProductTabsDefault.getAlternateDaySubscription.get(cartIndex));
                        String subscriptionDatas=ProductTabsDefault.getSingleJSONSubscription
                                .get(cartIndex);
                        try {
                            JSONObject sc = new JSONObject(subscriptionDatas);
                            //Getting Values
                            String sDayPlus = sc.getString("sDay");
                            String mDayPlus = sc.getString("mDay");
                            String tDayPlus = sc.getString("tDay");
                            String wDayPlus = sc.getString("wDay");
                            String thDayPlus = sc.getString("thDay");
                            String fDayPlus = sc.getString("fDay");
                            String satDayPlus = sc.getString("satDay");
                            String date_SelectedSub = sc.getString("date");

                            Boolean subcription = sc.getBoolean("subscription");
                            String alternateSubQuantity = sc.getString("alternate_quantity");
                            data.setSunBcription(subcription);
                            data.setsDayCount(sDayPlus);
                            data.setmDayCount(mDayPlus);
                            data.settDayCount(tDayPlus);
                            data.setwDayCount(wDayPlus);
                            data.setThDayCount(thDayPlus);
                            data.setfDayCount(fDayPlus);
                            data.setSatDayCount(satDayPlus);
                            data.setAlternateQuantity(alternateSubQuantity);
                            data.setDate(date_SelectedSub);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Rows not in the cart show a quantity of 0 and keep the class defaults
                        // for day counts and check boxes.
                        data.setProductQuantityCart("0");
                    }
                    products.add(data);
                    adapter.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without attaching to container, since the fragment manager adds the returned
		// view itself.
		View view = inflater.inflate(R.layout.product_view,
				container, false);

        listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		return view;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateValues(final String position) {

        // listView is set only in onCreateView, so this callback must not run before the view
        // exists. The scroll runs on the UI thread 100 ms later, moves to the row with 0 offset
        // from the top over 500 ms, and a position that is not a decimal integer throws
        // NumberFormatException, which is caught so nothing scrolls.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.smoothScrollToPositionFromTop(Integer.valueOf(position), 0, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);
    }

}
