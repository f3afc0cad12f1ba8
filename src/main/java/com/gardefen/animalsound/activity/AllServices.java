/*
 * Parses a text made of four pipe-separated sections into two lists of links with matching image
 * URLs, downloads those images into bitmaps, and shows the first list through a gallery adapter.
 * It also wraps GET, POST and DELETE HTTP calls, loads and shows an interstitial ad, and hides the
 * system bars. ExtractData drives the parsing: FindAllPos stores the section bounds in static
 * fields, ExtractToString cuts the four sections with them, ExtractToListString splits each
 * section on '|', and GetBitmaps fetches the images. All results live in static fields, so
 * GameOfferAdapter only has data if ExtractData ran before it was built. A DisplayInterstitialAd
 * call shows nothing until LoadInterstitialAd has created the ad.
 */
package com.gardefen.animalsound.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gardefen.animalsound.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

@SuppressLint("DefaultLocale")
public class AllServices extends Application
{
	
	/**
	 * This is the package of this class, "com.gardefen.animalsound.activity".
	 */
	public static String PACKAGE_NAME = AllServices.class.getPackage().getName();
	public static boolean can_show_list_game=false;
	private static final String LOG_TAG = "InterstitialAds";
	/**
	 * This is the only interstitial the code creates, and it is used for the "MINI_GAME_ADS" key.
	 */
	private static InterstitialAd startGameInterstitial;
	private static InterstitialAd quitGameInterstitial;
	private static InterstitialAd miniGameInterstitial;
	
	///xu ly show list icon 
	private static String str_icon_link,str_icon_img;
	private static String str_quit_link,str_quit_img;
	/**
	 * These capacities cap how many entries ExtractToListString keeps, and any entries beyond them
	 * are dropped.
	 */
	private static final int MAX_LIST_ICON=20;
	private static final int MAX_LIST_QUIT=10;
	private static String[] list_icon_link	;		
	/**
	 * This is set by ExtractData to the number of entries in the first section, and
	 * GameOfferAdapter.getCount reads it live.
	 */
	public static int length_list_icon=		0			;
	private static String[] list_icon_img	;		
	public static int length_list_quit=0;
	private static String[] list_quit_link	;	
	/**
	 * Each bitmap shares its index with the link list and stays null when its download or decode
	 * failed.
	 */
	static Bitmap[] list_bm_icon;
	static Bitmap[] list_bm_quit;
	/**
	 * Each start is inclusive and each end exclusive; FindAllPos writes them and ExtractToString
	 * reads them.
	 */
	public static int  pos_start_1=0;
	public static int  pos_end_1=0;
	public static int  pos_start_2=0;
	public static int  pos_end_2=0;
	public static int  pos_start_3=0;
	public static int  pos_end_3=0;
	public static int  pos_start_4=0;
	public static int  pos_end_4=0;
	private static String[] list_quit_img;
	private static String[] list_banner_link;

	// Sections are separated by "||", "|||", "||" and terminated by "||||"
	public static void FindAllPos(String str_file_link)
	{
		pos_start_1 = 0;
		// For "a|b||x|y|||c||z||||" the bounds are 0..3, 5..8, 11..12 and 14..15. A missing
		// separator gives -1, and the substring calls in ExtractToString then throw
		// StringIndexOutOfBoundsException.
		pos_end_1 = str_file_link.indexOf("||");	
		pos_start_2 = 2 + pos_end_1;
		pos_end_2 = str_file_link.indexOf("|||", pos_start_2);		
		pos_start_3 = 3 + pos_end_2;
		pos_end_3 = str_file_link.indexOf("||", pos_start_3);
		pos_start_4 = 2 + pos_end_3;
		pos_end_4 = str_file_link.indexOf("||||", pos_start_4);
		
	}
	
	public static void ExtractToString(String str_file_link){
		// Because each end is exclusive, no separator text gets in; the example above gives "a|b",
		// "x|y", "c" and "z".
		str_icon_link = str_file_link.substring(pos_start_1, pos_end_1);
		str_icon_img = str_file_link.substring(pos_start_2, pos_end_2);
		str_quit_link = str_file_link.substring(pos_start_3, pos_end_3);
		str_quit_img = str_file_link.substring(pos_start_4, pos_end_4);	
	}	
	
	/**
	 * Fills list_str from index 0 with the text between '|' characters and returns how many slots
	 * were filled. "a|b" gives ["a","b"] and 2, "a|" gives ["a",""], "" gives [""] and 1, and two
	 * pipes in a row give an empty entry.
	 */
	public static int ExtractToListString(String str1,  String[] list_str){
		int _lenght = 0;
		int start = 0;
		int cur = 0;
		for (int i = 0; i < str1.length() && _lenght < list_str.length; i++) {
			if (str1.charAt(i) == '|') {
				cur = i;
				list_str[_lenght] = str1.substring(start, cur);
				start = cur + 1;
				_lenght++;
			}
		}
		
		// When the loop stopped because the array was full, the text after the last pipe read is
		// dropped.
		if (_lenght < list_str.length) {
			cur = str1.length();
			list_str[_lenght] = str1.substring(start, cur);		
			_lenght++;
		}
		
		return _lenght;
	}

	/**
	 * Only the first _length URLs are fetched. URL.getContent must give an InputStream, and any
	 * exception (a bad or null URL, a network error, a cast failure) is printed and leaves that
	 * slot unchanged.
	 */
	public static void GetBitmaps(String[] _list_url, Bitmap[] _listbm, int _length){
		for (int i = 0; i < _length; i++) {
			try {
				Log.i("TTVD", "GetBitmaps===" + _list_url[i]);
				InputStream is = (InputStream) new URL(_list_url[i]).getContent();					
				_listbm[i] = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	public static void LogData(String[] _list_url,int _length ){
		for (int i = 0; i < _length; i++) {
		}
	}
	
	/**
	 * Fresh arrays are allocated on every call, so earlier results are replaced. FindAllPos must
	 * run before ExtractToString because the latter reads the position fields. Images are fetched
	 * by the link counts, so an image section shorter than its link section leaves null URLs, and
	 * those slots stay without a bitmap.
	 */
	public static void ExtractData(String file_content) {
		list_icon_link = new String[MAX_LIST_ICON];
		list_icon_img = new String[MAX_LIST_ICON];
		list_bm_icon = new Bitmap[MAX_LIST_ICON];
		list_quit_img = new String[MAX_LIST_QUIT];
		list_quit_link = new String[MAX_LIST_QUIT];	
		list_bm_quit = new Bitmap[MAX_LIST_QUIT];

		FindAllPos(file_content);
		ExtractToString(file_content);
		length_list_icon = ExtractToListString(str_icon_link, list_icon_link);
		ExtractToListString(str_icon_img, list_icon_img);
		length_list_quit = ExtractToListString(str_quit_link, list_quit_link);
		ExtractToListString(str_quit_img, list_quit_img);
		GetBitmaps(list_icon_img, list_bm_icon, length_list_icon);
		GetBitmaps(list_quit_img, list_bm_quit, length_list_quit);		
		
		LogData(list_icon_link, length_list_icon);
		LogData(list_icon_img, length_list_icon);
	}	
	
	
	/**
	 * Example open connection Get,Post,Delete method HTTP request
	 * 
	 * @param url
	 * @param method
	 * @param params
	 * @return Result
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static String openConnection(String url, String method, Bundle params) throws ClientProtocolException, IOException, URISyntaxException {
		Log.i("URL", url);
		String Result = "";
		// Upper-casing lets "get" or "Post" match. Any other method leaves the result "".
		method = method.toUpperCase();
		if (method.equals("POST")) { // POST method
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// params must not be null here or in the DELETE branch, because keySet is called
			// without a check. Only GET tolerates null.
			for (String key : params.keySet()) {
				nameValuePairs.add(new BasicNameValuePair(key, params.getString(key)));
			}
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.d("openConnection->url", url);
			// BasicResponseHandler returns the body as a string and throws HttpResponseException
			// for any status of 300 or above.
			Result = hc.execute(postMethod, res);

		} else if (method.equals("GET")) { // GET method
			HttpClient client = new DefaultHttpClient();
			if (params != null) {
				List<NameValuePair> paramsQuery = new ArrayList<NameValuePair>();
				for (String key : params.keySet()) {
					paramsQuery.add(new BasicNameValuePair(key, params.getString(key)));
				}
				String query = URLEncodedUtils.format(paramsQuery, "utf-8");
				if (!(url.endsWith("?"))) {
					url += "?";
				}
				url += query;
			}
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			// Unlike POST and DELETE, the body is read whatever the status code is, through read,
			// which drops line breaks.
			Result = read(response.getEntity().getContent());

		} else if (method.equals("DELETE")) { // DELETE method
			HttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpDelete deleteMethod = new HttpDelete(url);
			HttpParams httpParams = new BasicHttpParams();
			for (String key : params.keySet()) {
				httpParams.setParameter(key, params.getString(key));
			}
			deleteMethod.setParams(httpParams);
			Result = hc.execute(deleteMethod, res);
		}
		Log.d("URL.Result=", Result);
		// Entities and tags are turned into plain text, so "a&amp;b" comes back as "a&b".
		Result = Html.fromHtml(Result).toString();
		return Result;
	}

	/**
	 * Lines are joined with no separator, so "a\nb" becomes "ab". Bytes are decoded with the
	 * platform default charset, and the stream is closed afterwards.
	 */
	public static String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1024);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}	
	

    /**
     * An unlisted error code gives "" in the log message.
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
       case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }	
    
    ///////////// ADS /////////////////
    static class StartGameAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            Log.i(LOG_TAG, "startInterstitial was loaded!");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(LOG_TAG, String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
        }
    }    
    
    /**
     * It does nothing with the context it is given.
     */
    public static void UserWantToQuit(Context context) {
    }

    @SuppressLint("NewApi")
	public static void HideSystemBar(Activity myActivityReference)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
        	// Both flags are set together, so the status bar and the navigation bar are hidden in
        	// one call.
        	int UI_OPTIONS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        	myActivityReference.getWindow().getDecorView().setSystemUiVisibility(UI_OPTIONS);
        }	    	
    }
    
    /**
     * Only "MINI_GAME_ADS" has an effect. Each call builds a new InterstitialAd that replaces the
     * previous reference and starts loading it. A null key or any other exception is caught and
     * logged.
     */
    public static void LoadInterstitialAd(Context context, String need_ads) {
    	try{
    		if (need_ads.equals("MINI_GAME_ADS"))
    			{
    				startGameInterstitial = new InterstitialAd(context);
        	    	startGameInterstitial.setAdUnitId(context.getString(R.string.ads_interstitital_id));
        	    	startGameInterstitial.setAdListener(new StartGameAdListener());
        	    	AdRequest startInterstitialAdRequest = new AdRequest.Builder().build();
        	    	startGameInterstitial.loadAd(startInterstitialAdRequest);
    			}    		
    		}
    	catch(Exception e){
    		Log.i("Display Ad Error", "Error");
    	}
    }

    public static void DisplayInterstitialAd(Context context, String need_ads) {
    	try{
	    	if (need_ads.equals("MINI_GAME_ADS"))
			{
				// isLoaded is false while a load is in progress or after it failed. In both cases
				// a new load then starts, and if LoadInterstitialAd was never called, the null ad
				// throws and is caught here.
				if (startGameInterstitial.isLoaded()) 
	    		{
					startGameInterstitial.show();
	        	    } 
				else {
	            		Log.i(LOG_TAG, "Start Game Interstitial ad was not ready to be shown.");
			     	 }
				// Preload the next ad
				LoadInterstitialAd(context, "MINI_GAME_ADS");
			}    		
		}
    	catch(Exception e){
    	}
    }    

    /// xu ly show list icon   
    public static class GameOfferAdapter extends BaseAdapter	implements AdapterView.OnItemClickListener {
	    private String[] listLink;       
		private Bitmap[] listIcon;       	
	    
	    static final int MAX_NUM_GAME = 20;        
	    
	    /** Context */
	    private Context mContext;    	
	    
	    /**
	     * The adapter captures references to the static arrays as they stand now. A later
	     * ExtractData call allocates new arrays that it won't see, but getCount still reads the
	     * current static count.
	     */
	    public GameOfferAdapter(Context c) {
	        mContext = c;
	        SetListLink();  
	    }   
	    
	    public void SetListLink(){
	    	listLink = new String[MAX_NUM_GAME];
	    	listIcon = new Bitmap[MAX_NUM_GAME];	    	
	    	listLink = list_icon_link;
	    	listIcon = list_bm_icon;
	    }
	    
	    @Override
		public int getCount() {
	    	// listLink is null when ExtractData never ran, so the gallery shows no items.
	    	if (listLink == null)
	    	{
	    		return 0;
	    	}
			return length_list_icon;
		} 
	    @Override
		public Object getItem(int position) {
			// The position itself is returned, not the link or the bitmap.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		} 
	    
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	// A new ImageView is built on every call, and convertView is ignored.
	    	ImageView iv = new ImageView(mContext);
	        try {
				// A null bitmap gives an empty view. A null array or an index out of range is
				// caught, and the bare view is returned.
				iv.setImageBitmap(listIcon[position]);
				iv.setAdjustViewBounds(true);
		        // The view is given Gallery layout params, so it is laid out as a Gallery child.
		        iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return iv;
	    }      
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A click only logs the link at that position.
			Log.i("TTVD", "link shop:::::::::::" + listLink[position]);

		}	
	   
		
	}    
    
}
