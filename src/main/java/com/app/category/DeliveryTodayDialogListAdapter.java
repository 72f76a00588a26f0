/*
 * Fills del_today_list_item rows with a product image, a name and two text fields for today's
 * delivery items, reusing rows through a ViewHolder tag. getView takes each item from the
 * adapter's own items list, which the constructor starts empty and add() fills. The list passed to
 * the constructor goes only to ArrayAdapter. Images load through the Universal Image Loader
 * singleton, with the product_square placeholder shown while loading, on failure and for empty
 * URIs.
 */
package com.app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class DeliveryTodayDialogListAdapter extends
		ArrayAdapter<TodayDeliveryDetails> {

	ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private ArrayList<TodayDeliveryDetails> items;
	DisplayImageOptions displayOptions;

	public DeliveryTodayDialogListAdapter(Context context,
			int textViewResourceId, ArrayList<TodayDeliveryDetails> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		// items is replaced with a new empty list right after being set, so only objects given to
		// add() are reachable from getView.
		this.items = new ArrayList<TodayDeliveryDetails>();
		this.context = context;
		
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.product_square)
				.showStubImage(R.mipmap.product_square)
				.showImageForEmptyUri(R.mipmap.product_square)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		
		
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public void add(TodayDeliveryDetails object) {
		items.add(object);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the list attaches the returned row itself.
			convertView = vi.inflate(R.layout.del_today_list_item, parent,
					false);
			viewHolder = new ViewHolder();

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_iv);

			viewHolder.productNameView = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.packageView = (TextView) convertView
					.findViewById(R.id.product_package);

			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.our_price);

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TodayDeliveryDetails todayDeliveryDetails = items.get(position);

	

		viewHolder.productNameView
				.setText(todayDeliveryDetails.getItem_name());
		// packageView receives the item amount and priceView the item quantity.
		viewHolder.packageView.setText(todayDeliveryDetails.getItem_amount());
		viewHolder.priceView.setText(todayDeliveryDetails.getItem_qty());
		
		// false makes the loader size the image from layout params rather than the measured view;
		// no listener is passed, so no fade animation runs.
		ImageViewAware imageViewAware = new ImageViewAware(viewHolder.imageView,
				false);
		ImageLoader.getInstance().displayImage(todayDeliveryDetails.getItem_image(), imageViewAware,
				displayOptions);


		return convertView;
	}

	public class ViewHolder {

		public ImageView imageView;
		public TextView priceView;
		public TextView productNameView;
		public TextView packageView;

	}

}
