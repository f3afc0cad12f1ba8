/*
 * Feeds a pager one page per drawable in a fixed list of 86 outline images. Each page is an
 * ImageView that is padded, scaled to fit and given the shared click listener. The pager calls
 * instantiateItem to build and attach a page and destroyItem to detach it. isViewFromObject works
 * because the key returned for each page is the view itself.
 */
package com.gardefen.animalsound.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardefen.animalsound.R;

// Pager adapter showing the outline images
public class ImageAdapter extends PagerAdapter {

	Context context;
	/**
	 * Array order is page order, so position 0 shows outline001 and position 85 shows outline086.
	 * getCount is this array's length.
	 */
	private int[] GalImages = new int[]{R.drawable.outline001, R.drawable.outline002,  
			R.drawable.outline003, R.drawable.outline004 , R.drawable.outline005
			, R.drawable.outline006, R.drawable.outline007, R.drawable.outline008, R.drawable.outline009
			, R.drawable.outline010, R.drawable.outline011, R.drawable.outline012, R.drawable.outline013
			, R.drawable.outline014, R.drawable.outline015, R.drawable.outline016, R.drawable.outline017
			, R.drawable.outline018, R.drawable.outline019, R.drawable.outline020, R.drawable.outline021
			, R.drawable.outline022, R.drawable.outline023, R.drawable.outline024, R.drawable.outline025
			, R.drawable.outline026, R.drawable.outline027, R.drawable.outline028, R.drawable.outline029
			, R.drawable.outline030, R.drawable.outline031, R.drawable.outline032, R.drawable.outline033
			, R.drawable.outline034, R.drawable.outline035, R.drawable.outline036, R.drawable.outline037
			, R.drawable.outline038, R.drawable.outline039, R.drawable.outline040, R.drawable.outline041
			, R.drawable.outline042, R.drawable.outline043, R.drawable.outline044, R.drawable.outline045
			, R.drawable.outline046, R.drawable.outline047, R.drawable.outline048, R.drawable.outline049
			, R.drawable.outline050, R.drawable.outline051, R.drawable.outline052, R.drawable.outline053
			, R.drawable.outline054, R.drawable.outline055, R.drawable.outline056, R.drawable.outline057
			, R.drawable.outline058, R.drawable.outline059, R.drawable.outline060, R.drawable.outline061
			, R.drawable.outline062, R.drawable.outline063, R.drawable.outline064, R.drawable.outline065
			, R.drawable.outline066, R.drawable.outline067, R.drawable.outline068, R.drawable.outline069
			, R.drawable.outline070, R.drawable.outline071, R.drawable.outline072, R.drawable.outline073
			, R.drawable.outline074, R.drawable.outline075, R.drawable.outline076, R.drawable.outline077
			, R.drawable.outline078, R.drawable.outline079, R.drawable.outline080, R.drawable.outline081
			, R.drawable.outline082, R.drawable.outline083, R.drawable.outline084, R.drawable.outline085	
			, R.drawable.outline086};
	
	/**
	 * instantiateItem copies this listener onto each new page, so pages built before
	 * setClickOnImage is called keep the old value, which is null if it was never set.
	 */
	View.OnClickListener clickOnImage;
	
	public void setClickOnImage(View.OnClickListener clickOnImage){
		this.clickOnImage = clickOnImage;
	}

	public ImageAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return GalImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the ImageView it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		ImageView imageView = new ImageView(context);
		// The dimension is read in pixels and used on all four sides.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(GalImages[position]);
		imageView.setOnClickListener(clickOnImage);
		// The page is added at child index 0, in front of any pages already attached.
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast relies on object being the ImageView that instantiateItem returned.
		container.removeView((ImageView) object);
	}
	
	
}
