/*
 * Shows checkout order rows in a list and keeps a subscription cart as a JSON array string in
 * SharedPreferences under the key "cart_product_detail_subscription". The adapter works from its
 * own copy of the item list, and getView fills each row's product name and date from it.
 * addProductCartSubscription rewrites the stored array in steps: it drops entries with the same
 * package through the two-argument updateCartproductQuantity, appends the new entry, saves, and
 * then saves again after the no-argument overload prunes all-zero entries. UpdateData then
 * rebuilds the static id and quantity lists on ProductTabsDefault from what was saved.
 */
package com.app.checkoutcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.product.ProductTabsDefault;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOutAdapterOrder extends ArrayAdapter<CheckOutDetails> {

	ImageLoader imageLoader;
	/**
	 * Private copy of the constructor's list; getCount, getItem, add and getView all read this
	 * copy, so the list held by the ArrayAdapter superclass does not decide which rows appear.
	 */
	private ArrayList<CheckOutDetails> items; 
	private Context context;
	DisplayImageOptions displayOptions;
	private ImageLoadingListener imageLoadingListener;
	/**
	 * Every cart method reads or writes through this field, so it has to be assigned before any of
	 * them runs; the constructor does not set it.
	 */
	SharedPreferences preferences;
	NotifyDataAdapter dataListener;
	
	

	
	public CheckOutAdapterOrder(Context context, NotifyDataAdapter dataListener,
			int textViewResourceId, ArrayList<CheckOutDetails> items) {
		super(context, textViewResourceId, items);
		imageLoader = ImageLoader.getInstance();
		// Copying into a new list means later adds or removals on the caller's list do not change
		// the rows shown here.
		this.items = new ArrayList<CheckOutDetails>();
		this.items.addAll(items);
		this.context = context;
		this.dataListener = dataListener;

		// Loaded images are kept in both the memory cache and the disc cache.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		// Shared fade-in listener for loaded product images; see ImageFadeListener.
		imageLoadingListener = new ImageFadeListener();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CheckOutDetails getItem(int i) {
		return items.get(i);
	}

	/**
	 * Adds only to the private copy and does not call notifyDataSetChanged, so the list shows the
	 * new row only after something else triggers a refresh.
	 */
	@Override
	public void add(CheckOutDetails item) {
		items.add(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ItemViewHolder viewHolder = null;
		// A new row view is inflated only when there is no recycled view, and its holder is stored
		// as the view's tag so a recycled view reuses it.
		if (mView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.item_order_checkout, null);
			viewHolder = new ItemViewHolder();
			viewHolder.productImage = (ImageView) mView.findViewById(R.id.view);
			mView.setTag(viewHolder);
		}  else {
			viewHolder = (ItemViewHolder) mView.getTag();
		}
		// These lookups run on every call, including for recycled views, because only the image
		// view is cached in the holder when the view is created.
		viewHolder.productName = (TextView) mView.findViewById(R.id.product_name);
		final TextView date = (TextView) mView.findViewById(R.id.date);
		final TextView productQuantityCart=(TextView)mView.findViewById(R.id.our_price);
		final TextView productOrderQuantityCart=(TextView)mView.findViewById(R.id.product_order_quantity);
		
		final CheckOutDetails listItem = items.get(position);
		
			
		
		date.setText(listItem.getDate());
		viewHolder.productName.setText((listItem.getProductName()));
	
		// getDate must not return null here, because isEmpty is called on it directly; an empty
		// date hides the date view, and any other value shows it again on a recycled row.
		if(listItem.getDate().isEmpty() || listItem.getDate().equals( "") ){
			date.setVisibility(View.GONE);
		}else{
			date.setVisibility(View.VISIBLE);
		}
		
		return mView;
	}

	/**
	 * Parses the stored array and removes the entries whose "package" equals packageName; the id
	 * argument is never compared. The result is returned without being saved. If the stored string
	 * is not a valid array, the exception is caught and null is returned.
	 */
	public JSONArray updateCartproductQuantity(String id, String packageName)
	{
		JSONArray temp = null;
		String value = preferences.getString("cart_product_detail_subscription", "");
		try{
			temp = new JSONArray(value);
			for (int a = 0; a < temp.length(); a++) {
				JSONObject jsonData = temp.getJSONObject(a);
				// getString throws when a key is missing, so an entry without one of these keys
				// ends the loop, and the array is returned as it stood at that point.
				String productId = jsonData.getString("productId");
				String tempPackage = jsonData.getString("package");

				String tempsDay = jsonData.getString("sDay");
				String tempmDay = jsonData.getString("mDay");
				String temptDay = jsonData.getString("tDay");
				String tempwDay = jsonData.getString("wDay");
				String tempthDay = jsonData.getString("thDay");
				String tempfDay = jsonData.getString("fDay");
				String tempsatDay = jsonData.getString("satDay");
				String quantity = jsonData.getString("quantity");
				String alternate_quantity=jsonData.getString("alternate_quantity");
				
				if(tempPackage.equals(packageName)){
					temp.remove(a);
				}

			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Parses the stored array and removes each entry whose quantity, seven day counts and
	 * alternate_quantity are all the string "0". An entry with mDay "2" and everything else "0"
	 * stays. The check is a string comparison, so "00" is not treated as zero. Returns null when
	 * the stored string cannot be parsed.
	 */
	public JSONArray updateCartproductQuantity()
	{
		JSONArray temp = null;
		String value = preferences.getString("cart_product_detail_subscription", "");
		try{
			temp = new JSONArray(value);
			for (int a = 0; a < temp.length(); a++) {
				JSONObject jsonData = temp.getJSONObject(a);
				String productId = jsonData.getString("productId");
				String tempPackage = jsonData.getString("package");

				String tempsDay = jsonData.getString("sDay");
				String tempmDay = jsonData.getString("mDay");
				String temptDay = jsonData.getString("tDay");
				String tempwDay = jsonData.getString("wDay");
				String tempthDay = jsonData.getString("thDay");
				String tempfDay = jsonData.getString("fDay");
				String tempsatDay = jsonData.getString("satDay");
				String quantity = jsonData.getString("quantity");
				String alternate_quantity=jsonData.getString("alternate_quantity");

				if(quantity.equals("0") && tempsDay.equals("0") &&
						tempmDay.equals("0") && temptDay.equals("0") && tempwDay.equals("0") &&
						tempthDay.equals("0") && tempfDay.equals("0") && tempsatDay.equals("0") && alternate_quantity.equals("0") )
				{
					temp.remove(a);
					// the next entry has shifted into this index
					a--;
				}

			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Every argument is stored as given. single_packageJson is parsed into a nested object under
	 * "single-json", and invalid JSON throws there, which skips the save in that branch.
	 * Exceptions are printed and swallowed, so the caller gets no failure signal.
	 */
	public void addProductCartSubscription(String productId, String quantity, String packageName, String sDay, String mDay, String tDay, 
			String wDay, String thDay, String fDay, String satDay, boolean weekly, boolean alternate, String single_packageJson, String alternateQuantity, boolean subscription, String date){
		try {
			JSONArray temp = null;
			JSONObject jsonData = null;
			
				// With nothing stored yet there is nothing to replace or prune, so a one-entry
				// array is written directly.
				if(preferences.getString("cart_product_detail_subscription", "").isEmpty()){
					temp = new JSONArray();

					jsonData = new JSONObject();
					jsonData.put("productId", productId);
					jsonData.put("quantity", quantity);
					jsonData.put("package", packageName);
					jsonData.put("sDay", sDay);
					jsonData.put("mDay", mDay);
					jsonData.put("tDay", tDay);
					jsonData.put("wDay", wDay);
					jsonData.put("thDay", thDay);
					jsonData.put("fDay", fDay);
					jsonData.put("satDay", satDay);
					jsonData.put("weekly", weekly);
					jsonData.put("alternate", alternate);
					jsonData.put("alternate_quantity", alternateQuantity);
					jsonData.put("subscription", subscription);
					jsonData.put("date", date);
					jsonData.put("single-json", new JSONObject(single_packageJson));

					temp.put(jsonData);

					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("cart_product_detail_subscription", temp.toString());
					editor.commit();
					preferences.getString("cart_product_detail_subscription", "");
					
				}else{
					
					// Removes the earlier entry for this package so the new entry replaces it
					// rather than duplicating it. If this returns null, temp.put throws and the
					// exception is caught, so nothing is saved.
					temp = updateCartproductQuantity(productId, packageName);

					jsonData = new JSONObject();
					jsonData.put("productId", productId);
					jsonData.put("quantity", quantity);
					jsonData.put("package", packageName);

					jsonData.put("sDay", sDay);
					jsonData.put("mDay", mDay);
					jsonData.put("tDay", tDay);
					jsonData.put("wDay", wDay);
					jsonData.put("thDay", thDay);
					jsonData.put("fDay", fDay);
					jsonData.put("satDay", satDay);
					jsonData.put("weekly", weekly);
					jsonData.put("alternate", alternate);
					jsonData.put("subscription", subscription);
					jsonData.put("alternate_quantity", alternateQuantity);
					jsonData.put("date", date);

					jsonData.put("single-json", new JSONObject(single_packageJson));

					temp.put(jsonData);

					// The first commit has to come before the next line, because the no-argument
					// updateCartproductQuantity reads the array back from preferences. The second
					// write then stores the pruned array, so an entry just added with every count
					// at "0" is dropped.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("cart_product_detail_subscription", temp.toString());
					editor.commit();
					editor.putString("cart_product_detail_subscription", updateCartproductQuantity().toString());
					editor.commit();
					preferences.getString("cart_product_detail_subscription", "");
				}
			// Runs only after the writes above, so both refreshes see the array as it was just
			// saved.
			UpdateData();
			ProductTabsDefault.updateData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the static id and quantity lists on ProductTabsDefault from the stored array; the
	 * lists are replaced with empty ones first, so they stay empty if parsing fails.
	 */
	public void UpdateData() {
		try {
			ProductTabsDefault.getCartProductId = new ArrayList<String>();
			ProductTabsDefault.getCartProductQuantity = new ArrayList<String>();

			String dataCounter = preferences.getString("cart_product_detail_subscription", "");
			JSONArray temp = new JSONArray(dataCounter);

			for (int a = 0; a < temp.length(); a++) {
				JSONObject jsonData = temp.getJSONObject(a);
				String productId = jsonData.getString("productId");
				String quantity = jsonData.getString("quantity");

				String sDay = jsonData.getString("sDay");
				String mDay = jsonData.getString("mDay");
				String tDay = jsonData.getString("tDay");
				String wDay = jsonData.getString("wDay");
				String thDay = jsonData.getString("thDay");
				String fDay = jsonData.getString("fDay");
				String satDay = jsonData.getString("satDay");
				String alternate_quantity=jsonData.getString("alternate_quantity");
				// getBoolean throws when "weekly" or "alternate" is missing;
				// addProductCartSubscription writes both keys on every entry it creates.
				Boolean weekly =jsonData.getBoolean("weekly");
				Boolean alternate =jsonData.getBoolean("alternate");

				

				// An entry whose counts are all "0" is listed only when weekly or alternate is
				// true. For example, all zeros with weekly true is listed, while all zeros with
				// both flags false is left out. Any entry with a nonzero count is always listed.
				if(quantity.equals("0") && sDay.equals("0") &&
						mDay.equals("0") && tDay.equals("0") && wDay.equals("0") &&
						thDay.equals("0") && fDay.equals("0") && satDay.equals("0") && alternate_quantity.equals("0") )
				{
					if(weekly||alternate)
					{
						ProductTabsDefault.getCartProductId.add(productId);
						ProductTabsDefault.getCartProductQuantity.add(quantity);
					}
	
				} else{
					ProductTabsDefault.getCartProductId.add(productId);
					ProductTabsDefault.getCartProductQuantity.add(quantity);
				}	

			}

		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * productImage is set once when a row view is created; productName is looked up again on every
	 * getView call.
	 */
	private class ItemViewHolder {
		TextView productName;
		ImageView productImage;
	}

	private static class ImageFadeListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs recorded by one adapter also count for every other instance; each URI
		 * fades in only on its first completed load in the process.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) 
		{
			// A null bitmap gets no animation and is not recorded, so a later successful load of
			// the same URI still fades in.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

}
