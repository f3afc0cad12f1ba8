package com.gardefen.animalsound.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gardefen.animalsound.R;

public class CommonFunction {
	
	/**
	 * Note the argument order: height comes before width.
	 */
	public static Drawable getResizedBitmapByResourceId(int resourceId, float destHeight, float destWidth) {
		Bitmap bmp = BitmapFactory.decodeResource(RuntimeConstant.getAppResources(), resourceId);
		return getResizedBitmapByBitmap(bmp, destHeight, destWidth);			
	}			
    /**
     * The input bitmap is recycled unless the drawable holds it, so callers must not use it
     * afterwards. Aspect ratio is not kept: 200x100 to width 50, height 50 scales by 0.25 and 0.5.
     * On OutOfMemoryError this returns null.
     */
    public static Drawable getResizedBitmapByBitmap (Bitmap bMap, Float destHeight, Float destWidth) {
    	Drawable out_img = null;
    	Bitmap resizedBitmap = null;
    	// A null source falls back to the placeholder image.
    	if(bMap ==null){
    		bMap = BitmapFactory.decodeResource(RuntimeConstant.getAppResources(), R.drawable.no_image_available);   		
    	}
    	int width = bMap.getWidth();
		int height = bMap.getHeight();
		float scaleWidth = destWidth / width;
		float scaleHeight = destHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);	
		try{		
			resizedBitmap = Bitmap.createBitmap(bMap,0, 0, width, height, matrix, false);			
			out_img = new BitmapDrawable (RuntimeConstant.getAppResources(), resizedBitmap);			
		}catch (OutOfMemoryError e){
			bMap.recycle();	
			if (resizedBitmap != null) {
				resizedBitmap.recycle();
			}
		}	
		
		// createBitmap hands back the source itself when nothing changes, and that one is kept.
		if (bMap != resizedBitmap) {
			bMap.recycle();
		}
		matrix.reset();
		return out_img;
	}
	
}
