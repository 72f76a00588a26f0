/*
 * Binds CategoryDetails entries to grid or list rows, each showing a name, a "Starting from" price
 * and an image loaded through Universal Image Loader. getView reads from the adapter's own items
 * copy, which the constructor fills from the passed list and add() extends. Each item's view
 * string picks the row layout, and its view_type picks brand or product-category fields. All
 * images share one display options set with a placeholder, and a static listener fades each URL in
 * only the first time it loads.
 */
package com.app.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Adapter that shows categories or brands with their starting price **/
public class CategoryAdapter extends ArrayAdapter<CategoryDetails> {

	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener loadingListener;
	DisplayImageOptions displayOptions;
	public CategoryViewHolder holder = null;
	/**
	 * Copy of the constructor's list that getView reads; add() appends here only, not to
	 * ArrayAdapter's own list, and getCount is not overridden, so the row count comes from
	 * ArrayAdapter's list.
	 */
	private ArrayList<CategoryDetails> items = new ArrayList<CategoryDetails>();
	private Context context;

	public CategoryAdapter(Context context, int textViewResourceId,
			ArrayList<CategoryDetails> objects) {
		super(context, textViewResourceId, objects);
		this.items.addAll(objects);

		this.context = context;
		// The default_category mipmap shows while loading, on failure and for an empty URI;
		// EXACTLY decodes the bitmap down to the target view's size, and resetViewBeforeLoading
		// clears a recycled row's old image before the new load.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.default_category)
				.showStubImage(R.mipmap.default_category)
				.showImageForEmptyUri(R.mipmap.default_category)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true).build();

		imageLoader = ImageLoader.getInstance();
		// One listener instance per adapter, but the URLs it remembers sit in a static list shared
		// by every CategoryAdapter.
		this.loadingListener = new FadeInImageListener();
	}

	@Override
	public void add(CategoryDetails object) {
		items.add(object);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final CategoryDetails category_details = items.get(position);
		CategoryViewHolder holder;
		// A new row's layout comes from the item's view string: exactly "grid view" uses
		// item_category, any value containing "list view" uses item_category_list_view. A recycled
		// row keeps whatever layout it was first inflated with.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (category_details.getView().equals("grid view")) {
				v = inflater.inflate(R.layout.item_category, null);
			} else if(category_details.getView().contains("list view")){
				v = inflater.inflate(R.layout.item_category_list_view, null);
			}
			holder = new CategoryViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.priceView = (TextView) v.findViewById(R.id.price);
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			v.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

	
		// The price arrives as text, and the literal string "null" is shown as 0; for example,
		// price "null" renders "Starting from" followed by the currency sign and 0, while "120"
		// renders 120.
		if (category_details.getPrice().equals("null")) {
			holder.priceView.setText(Html
					.fromHtml("<small><font color='#767676'>Starting from</font></small><big><font color='#4b4a4a'> \u20B9"
							+ "0" + "</font></big>"));

		} else {
			holder.priceView.setText(Html
					.fromHtml("<small><font color='#767676'>Starting from</font></small><big><font color='#4b4a4a'> \u20B9"
							+ category_details.getPrice() + "</font></big>"));
		}
		// view_type "brand" shows the brand name and thumbnail, "category" shows the product
		// category name and image, and any other value leaves the recycled row's previous name and
		// image in place.
		if (category_details.getView_type().equals("brand")) {
			holder.nameView.setText(category_details.getBrand_name());
			// With false, the loader works out the target size from the view's layout params. The
			// category branch below passes true, so there the measured size of the view is used.
			ImageViewAware imageViewAware = new ImageViewAware(
					holder.imageView, false);
			imageLoader.displayImage(category_details.getBrand_thumbnail(),
					imageViewAware, displayOptions, loadingListener);
		} else if (category_details.getView_type().equals("category")) {
			holder.nameView.setText(category_details.getProduct_category_name());

			ImageViewAware imageViewAware = new ImageViewAware(
					holder.imageView, true);
			imageLoader.displayImage(
					category_details.getProduct_category_image(),
					imageViewAware, displayOptions, loadingListener);
		}

		return v;
	}

	private class CategoryViewHolder {
		public TextView nameView;
		public TextView priceView;
		public ImageView imageView;

	}

	/**
	 * Fades a bitmap in over 500 ms the first time its URI finishes loading; because the list is
	 * static and nothing removes entries, a URI fades at most once across all CategoryAdapter
	 * instances, and later loads appear at once. A null bitmap is skipped.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedBitmap) {

			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
