/*
 * Supplies ViewPager banner pages, one per SliderDetails entry, each inflated from
 * slidingimages_layout and filled by Universal Image Loader. Tapping a page starts
 * ProductTabsDefault with extras chosen by the slide's navigation type. The page object handed to
 * the pager is the inflated view itself, so isViewFromObject compares it by equality and
 * destroyItem removes it straight from the container.
 */
package com.app.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Pelviza.R;
import com.app.product.ProductTabsDefault;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ArrayList<SliderDetails> sliders;
	private Context context;

	private LayoutInflater inflater;

	public SlidingImageAdapter(Context context, ArrayList<Integer> id,
			ArrayList<SliderDetails> sliders) {
		this.context = context;

		// sliders is held by reference, so getCount reports its current size.
		this.sliders = sliders;
		inflater = LayoutInflater.from(context);
		// inSampleSize 3 makes the decoder subsample each banner instead of decoding it at full
		// resolution, and EXACTLY then scales it down to the view's size; no placeholder images
		// are set.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		options.inScaled = true;
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return sliders.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		View imageLayout = inflater.inflate(R.layout.slidingimages_layout,
				view, false);

		assert imageLayout != null;
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(com.facebook.R.id.image);

		// This empty listener is replaced by the one set below once the slide for this position is
		// known.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}

		});
		final SliderDetails slider = sliders.get(position);
		ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
		imageLoader.displayImage(slider.getImage_url(),
				imageViewAware, displayOptions);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the exact value "Category" takes this branch; for example, "category" or
				// "Brand" go to the else branch, which also adds navigation_object_id and
				// screen_product and sets view_type to "brand".
				if (slider.getNavigation_type().equals("Category")) {
					System.out.println("On Category");
					Intent intent = new Intent(context,
							ProductTabsDefault.class);
					intent.putExtra("category_id",
							slider.getNavigation_object_id());
					intent.putExtra("category_name",
							slider.getDisplay_category_name());
					intent.putExtra("view_type", "Category");
					context.startActivity(intent);
				} else {
					System.out.println("else  On Category");
					Intent intent = new Intent(context,
							ProductTabsDefault.class);
					intent.putExtra("category_id",
							slider.getNavigation_object_id());
					intent.putExtra("category_name",
							slider.getDisplay_category_name());
					intent.putExtra("navigation_object_id",
							slider.getNavigation_object_id());
					intent.putExtra("screen_product", true);
					intent.putExtra("view_type", "brand");
					context.startActivity(intent);
				}
			}
		});
		// The view is added to the container and also returned as the page key that
		// isViewFromObject and destroyItem later receive.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * Returning null keeps no page state, and restoreState likewise ignores what it is given.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

}
