/*
 * Renders each ReverseLogisticsDetails as a list row with a product image, the product and package
 * name, and the balance. The list passed in is kept by reference, so entries the caller adds show
 * up after notifyDataSetChanged. getCount and getItem read that same list. Rows are recycled
 * through a ViewHolder stored in the view's tag, and images are fetched by the shared Universal
 * Image Loader instance.
 */
package com.app.ReverseLogistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class ReverseLogisticsAdapter extends ArrayAdapter<ReverseLogisticsDetails> {

    SharedPreferences prefs;
	DisplayImageOptions options;
    ImageLoader imageLoader	= ImageLoader.getInstance();

	private Context context;
	private ArrayList<ReverseLogisticsDetails> items = new ArrayList<ReverseLogisticsDetails>();
	public ReverseLogisticsAdapter(Context context, int textViewResourceId,	ArrayList<ReverseLogisticsDetails> items) {
		super(context, textViewResourceId, items);
		
		this.items = items;
		this.context = context;

        try{
            prefs = context.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }

		// The product_square placeholder is shown while loading, on failure and for an empty URL.
		// resetViewBeforeLoading clears a recycled row's old picture before the new one arrives.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.mipmap.product_square)
		.showStubImage(R.mipmap.product_square)
		.showImageForEmptyUri(R.mipmap.product_square)
		.cacheInMemory(true)
		 .cacheOnDisc(true)
	     .resetViewBeforeLoading(true)
		.build();
	    imageLoader= ImageLoader.getInstance(); 
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ReverseLogisticsDetails getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder from its tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_reverselogistics, parent, false);

			holder = new ViewHolder();

			//initialize the view of the row here
			holder.productImage=(ImageView)v.findViewById(R.id.product_iv);
            holder.productName=(TextView)v.findViewById(R.id.product_name);
			holder.productQty=(TextView)v.findViewById(R.id.product_qty);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		//pass the data to the different views of the row
		final ReverseLogisticsDetails row_pos = items.get(position);

		// Name and package are joined with one space, so "Water" and "1L" give "Water 1L". The
		// balance string is shown as is.
		holder.productName.setText(row_pos.getProduct_name()+" "+row_pos.getProduct_package_name());
        holder.productQty.setText(row_pos.getBalance());

		ImageViewAware imageAware = new ImageViewAware(holder.productImage, false);
		imageLoader.getInstance().displayImage(row_pos.getProduct_package_image(), imageAware, options);

		return v;
	}
	
	
	/**
	 * Caches the row's three views so getView skips findViewById when a row is reused.
	 */
	public class ViewHolder
	{
		ImageView productImage;
        TextView productName,productQty;

	}
}
