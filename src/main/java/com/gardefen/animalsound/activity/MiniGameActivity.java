/*
 * Runs a four-picture listening quiz: each round plays one animal's sound, and the player taps the
 * matching picture. onCreate builds the full list of picture and sound resource names, then stores
 * screen and app data in RuntimeConstant, which playSound and populateCurrentData read later. Each
 * round is a random set of entries plus the index of the answer. Next and a correct tap push the
 * old round onto two parallel stacks that Back pops in step. The activity also places a banner ad,
 * counts starts in preferences for interstitial ads, and opens store or share screens.
 */
package com.gardefen.animalsound.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gardefen.animalsound.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class MiniGameActivity extends Activity {

	/**
	 * Index into currentData of the answer whose sound is playing; image N (from 1) is correct
	 * when this equals N-1.
	 */
	private Byte choosenData;
	/**
	 * The entries shown this round, in slot order: slot 0 is image1, slot 3 is image4.
	 */
	private List<Pair<String, String>> currentData;
	private List<Pair<String, String>> allData;
	/**
	 * Static, so the count survives across instances of this activity within one process; it only
	 * decides whether the tutorial toast still appears.
	 */
	static int num_next_or_back = 0;
	private MediaPlayer soundToSpeak;

	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;

	private Button main_btnBack;
	private Button main_btnNext;
	private Button main_btnSpeak;
	private Button main_btnHome;

	Dialog dialog;
	public AdView mAdView;
	/**
	 * Earlier rounds for Back; each push here is paired with a push to choosenStack, so popping
	 * both together restores a round with its answer.
	 */
	Stack<List> stack = new Stack<List>();
	Stack<Byte> choosenStack = new Stack<Byte>();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before setContentView because the first round is drawn from allData.
		this.initContent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_game);

		// Launcher icon size, subtracted from the layout height
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int iconSize = activityManager.getLauncherLargeIconSize();
		// Get size of device screen
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Example: a 1920-pixel display, a 72-pixel status bar and a 192-pixel icon give 1920 - 72
		// - 192 = 1656.
		RuntimeConstant.setLayoutHeight(display.getHeight()
				- this.getStatusBarHeight() - iconSize);
		RuntimeConstant.setDeviceWidth(display.getWidth());
		// Save application context
		RuntimeConstant.setAppPackageName(this.getPackageName());
		RuntimeConstant.setAppResources(this.getResources());
		RuntimeConstant.setAppContext(this.getApplicationContext());

		// Get 4 images
		this.image1 = (ImageView) findViewById(R.id.main_image1);
		this.image2 = (ImageView) findViewById(R.id.main_image2);
		this.image3 = (ImageView) findViewById(R.id.main_image3);
		this.image4 = (ImageView) findViewById(R.id.main_image4);

		// Get buttons
		this.main_btnBack = (Button) findViewById(R.id.main_btnBack);
		this.main_btnNext = (Button) findViewById(R.id.main_btnNext);
		this.main_btnSpeak = (Button) findViewById(R.id.main_btnSpeak);
		this.main_btnHome = (Button) findViewById(R.id.buttonHome);

		// Back to home
		this.main_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main_btnHome.startAnimation(AnimationUtils.loadAnimation(
						MiniGameActivity.this, R.anim.fset));
				MiniGameActivity.this.finish();
			}
		});

		// Pick data to show
		this.prepareDisplayData();
		// Both calls must follow the findViewById lookups, because populateCurrentData writes into
		// image1 to image4.
		this.populateCurrentData();

		// Play sound at first
		playSound(this.currentData.get(this.choosenData).second);

		this.main_btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Next and Back share this counter, so only the first four presses of either
				// button show the toast.
				if (num_next_or_back < 4) {
					showTutorial();
				}
				num_next_or_back++;

				MiniGameActivity.this.main_btnNext
						.startAnimation(AnimationUtils.loadAnimation(
								MiniGameActivity.this, R.anim.fset));
				// Add data to stack for later return
				MiniGameActivity.this.stack.add(MiniGameActivity.this.currentData);
				// Add choosen to stack for later return
				MiniGameActivity.this.choosenStack.add(MiniGameActivity.this.choosenData);

				// Load data for next
				MiniGameActivity.this.prepareDisplayData();
				// prepareDisplayData replaces currentData with a new list, so the list just pushed
				// still holds the old round unchanged.
				MiniGameActivity.this.populateCurrentData();

				// Could back now
				MiniGameActivity.this.main_btnBack.setClickable(true);
				// Pick random animal and play sound
				MiniGameActivity.this.choosenData = (byte) Math
						.floor((Math.random() * MiniGameActivity.this.currentData
								.size()));
				playSound(MiniGameActivity.this.currentData
						.get(MiniGameActivity.this.choosenData).second);

			}
		});

		this.main_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (num_next_or_back < 4) {
					showTutorial();
				}
				num_next_or_back++;

				MiniGameActivity.this.main_btnBack
						.startAnimation(AnimationUtils.loadAnimation(
								MiniGameActivity.this, R.anim.fset));
				// Back is also disabled when the stack becomes empty below, so an empty stack here
				// means no earlier round exists.
				if (MiniGameActivity.this.stack.size() == 0) {
					MiniGameActivity.this.main_btnBack.setClickable(false);
				} else {
					// Get back data from stack to current data
					MiniGameActivity.this.currentData = MiniGameActivity.this.stack
							.pop();
					// Also get the choosen data
					MiniGameActivity.this.choosenData = MiniGameActivity.this.choosenStack
							.pop();
					// Play the sound
					playSound(MiniGameActivity.this.currentData
							.get(MiniGameActivity.this.choosenData).second);
					// And refresh screen
					MiniGameActivity.this.populateCurrentData();
					// If this last one, disable button back
					if (MiniGameActivity.this.stack.size() == 0) {
						MiniGameActivity.this.main_btnBack.setClickable(false);
					}
				}
			};
		});

		this.main_btnSpeak.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MiniGameActivity.this.main_btnSpeak
						.startAnimation(AnimationUtils.loadAnimation(
								MiniGameActivity.this, R.anim.fset));
				// The playing look set here is reset by the completion listener that playSound
				// attaches.
				MiniGameActivity.this.main_btnSpeak
						.setBackgroundResource(R.drawable.voice_button_playing);

				// Play again
				playSound(MiniGameActivity.this.currentData
						.get(MiniGameActivity.this.choosenData).second);
			}

		});

		this.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes sound
				if (choosenData == 0) {
					// clickEvent only posts the next round after a delay, so the yes sound plays
					// first, and 1.5 seconds later it is replaced by the new round's sound.
					clickEvent();
					playSound("raw/yes");
				} else {
					clickEventFalse();
				}

			}
		});

		this.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes sound
				if (choosenData == 1) {
					clickEvent();
					playSound("raw/yes");
				} else {
					clickEventFalse();
				}
			}
		});

		this.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes sound
				if (choosenData == 2) {
					clickEvent();
					playSound("raw/yes");
				} else {
					clickEventFalse();
				}
			}
		});

		this.image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes sound
				if (choosenData == 3) {
					clickEvent();
					playSound("raw/yes");
				} else {
					clickEventFalse();
				}
			}
		});

		Button btnRateGame = (Button) findViewById(R.id.buttonRateGame);
		Button btnMoreGame = (Button) findViewById(R.id.buttonMoreGame);
		btnMoreGame.setOnClickListener(new BtnMoreGameListener());
		btnRateGame.setOnClickListener(new BtnRateGameListener());

		showAds();
		loadAds();

	}

	private void showAds() {
		try {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			Log.d("load ads fail", e.getMessage());
		}
	}

	private void loadAds() {
		// DisplayInterstitialAd is called on every start, before the counter below is read.
		AllServices.DisplayInterstitialAd(getBaseContext(), "MINI_GAME_ADS");

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		int countStart = sharedPreferences.getInt(
				"START_GAME_COUNT", 0);

		Log.i("countStart", "" + countStart);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		countStart++;
		editor.putInt("START_GAME_COUNT", countStart);
		editor.apply();

		// Example: a stored 14 becomes 15, which is above 10 and divisible by 5, so
		// LoadInterstitialAd runs; later it runs at 20, 25 and so on, but never at 5 or 10.
		if (countStart > 10 && (countStart % 5) == 0) {
			AllServices.LoadInterstitialAd(getBaseContext(), "MINI_GAME_ADS");
		}
	}

	public void showTutorial() {
		// Toast với nội dung và thời gian hiển thị nội dung
		Toast.makeText(getApplicationContext(),
				"Press speaker button and find animal", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is handled here, by closing the activity; any other key returns false.
		boolean returnValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			returnValue = true;
			break;
		}
		}

		return returnValue;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Relies on playSound having created a player during onCreate.
		if (soundToSpeak.isPlaying()) {
			soundToSpeak.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any exception start throws, for example when the player is in a state that cannot
			// start, is ignored, so resuming never stops the activity.
			soundToSpeak.start();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Releases the player last created by playSound; each earlier one was already released
		// when it was replaced.
		soundToSpeak.release();
	}

	private void initContent() {
		// Init data
		this.allData = new ArrayList<Pair<String, String>>();
		// Example names: i = 7 gives "drawable/outline007" and "raw/sound007", and i = 12 gives
		// "drawable/outline012" and "raw/sound012".
		for (int i = 1; i <= Constant.maxData; i++) {
			if (i < 10) {
				this.allData.add(new Pair<String, String>("drawable/outline00"
						+ i, "raw/sound00" + i));
			} else {
				this.allData.add(new Pair<String, String>("drawable/outline0"
						+ i, "raw/sound0" + i));
			}
		}
	}

	private void prepareDisplayData() {
		this.currentData = new LinkedList<Pair<String, String>>();
		// Draws random indexes until Constant.maxOnScreenData distinct entries are collected; on a
		// duplicate, i-- repeats the same slot, so the loop can only end if allData holds at least
		// that many distinct entries.
		for (byte i = 1; i <= Constant.maxOnScreenData; i++) {
			byte curDataIndex = (byte) Math.floor((Math.random() * Constant.maxData));

			if (this.currentData.contains(this.allData.get(curDataIndex))) {
				i--;
			} else {
				this.currentData.add(this.allData.get(curDataIndex));
			}
		}
		// Choose one to play
		this.choosenData = (byte) Math.floor((Math.random() * this.currentData
				.size()));
	}

	// Refresh screen
	private void populateCurrentData() {

		// The screen size is read again for each slot, and each picture is scaled to fit a quarter
		// of the height and the width divided by 2.2; on 1080 by 1920 that is 480 by about 490.9
		// pixels.
		for (byte i = 0; i < Constant.maxOnScreenData; i++) {
			int id = 0;
			Drawable drawable;

			DisplayMetrics displayMetrics = getApplicationContext()
					.getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			// The name carries its own type, as in "drawable/outline007", so no default type is
			// passed; a name that is not found gives 0.
			id = RuntimeConstant.getAppResources().getIdentifier(
					this.currentData.get(i).first, null,
					RuntimeConstant.getAppPackageName());
			drawable = CommonFunction.getResizedBitmapByResourceId(id, height / 4,width / 2.2f);
			// Only slots 0 to 3 have a view; a slot past 3 would be resized but never shown.
			switch (i) {
			case 0:
				this.image1.setImageDrawable(drawable);
				break;
			case 1:
				this.image2.setImageDrawable(drawable);
				break;
			case 2:
				this.image3.setImageDrawable(drawable);
				break;
			case 3:
				this.image4.setImageDrawable(drawable);
				break;
			}
		}
	}

	/**
	 * Shares the dialog field with showDialogFalse and the delayed runnables, so the runnable that
	 * dismisses it acts on whichever dialog is in the field when it runs.
	 */
	private void showDialog() {

		// A dialog still shown from an earlier tap is closed before the field is replaced.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background leaves only the custom layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.my_custom_dialog);
		dialog.show();

	}

	private void showDialogFalse() {

		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.my_custom_dialog_false);
		dialog.show();

	}

	/**
	 * dataId uses the "type/name" form, for example "raw/yes"; an unknown name resolves to 0, and
	 * then nothing plays and the current player is kept.
	 */
	private void playSound(String dataId) {
		int soundPlayId = RuntimeConstant.getAppResources().getIdentifier(
				dataId, null, RuntimeConstant.getAppPackageName());

		if (soundPlayId != 0) {
			try {
				// Releasing the old player before creating a new one keeps only one player alive,
				// so a new sound cuts off the one before it.
				if (soundToSpeak != null) {
					soundToSpeak.release();
				}
				soundToSpeak = MediaPlayer.create(RuntimeConstant
						.getAppContext(), soundPlayId);
				soundToSpeak.start();
				soundToSpeak
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								MiniGameActivity.this.main_btnSpeak
										.setBackgroundResource(R.drawable.voice_button);
							}
						});
			} catch (IllegalStateException ex) {

			} catch (NullPointerException ex) {

			}
		}
	}

	private void clickEvent() {
		showDialog();
		// After 1.5 seconds it saves the current round, draws and shows a new one, plays its sound
		// and closes the success dialog.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Add data to stack for later return
				MiniGameActivity.this.stack.add(MiniGameActivity.this.currentData);
				// Add choosen to stack for later return
				MiniGameActivity.this.choosenStack.add(MiniGameActivity.this.choosenData);

				// Load data for next
				MiniGameActivity.this.prepareDisplayData();
				MiniGameActivity.this.populateCurrentData();

				// Could back now
				MiniGameActivity.this.main_btnBack.setClickable(true);
				// Play sound of the chosen animal
				playSound(MiniGameActivity.this.currentData
						.get(MiniGameActivity.this.choosenData).second);
				dialog.dismiss();
			}
		}, 1500);
	}

	private void clickEventFalse() {
		showTutorial();
		Handler handler = new Handler();
		showDialogFalse();
		// No sound
		playSound("raw/no");
		// The no sound and the dialog start at once; only the dismissal waits 1.5 seconds, and the
		// round does not change.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);

	}

	// Get height of status bar
	private int getStatusBarHeight() {
		int statusBarHeight = 0;

		// Looks up the platform's own status bar dimension by name; if none is found the height
		// stays 0 and nothing is subtracted.
		int resourceId = this.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = this.getResources().getDimensionPixelSize(
					resourceId);
		}

		return statusBarHeight;
	}

	/**
	 * Sends the app's store-page link as plain text through an activity whose class name contains
	 * the word searched for below.
	 */
	public void shareFb() {
		String text = "http://play.google.com/store/apps/details?id="
				+ getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);

		// Tạo danh sách các ứng dụng hỗ trợ gửi text
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);

		// Duyệt danh sách tìm ứng dụng Facebook
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			// Every matching activity found in the list is started, one after another.
			if (ri.activityInfo.name.contains("facebook")) {

				// Tạo intent để chọn Facebook để gửi text
				ComponentName name = new ComponentName(
						ri.activityInfo.applicationInfo.packageName,
						ri.activityInfo.name);

				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(name);

				// Thực hiện gửi text (facebook)
				startActivity(intent);
			}
		}
	}

	public void goToApp() {
		// Tries the web store page first; if starting it throws, the market scheme is tried, and a
		// failure there is not caught.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getPackageName())));
		}
	}
	
	private class BtnMoreGameListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			goToStore();
		}
	}
	
	public void goToStore() {
		// Tries the market search first and falls back to the web search only on
		// ActivityNotFoundException.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:examplepublisher"));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/search?q=pub:examplepublisher")));
		}
	}
	
	private class BtnRateGameListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			goToApp();
		}
	}
	
	/**
	 * Animates the home button and finishes, the same steps as the anonymous listener set on the
	 * home button in onCreate.
	 */
	class HomeButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MiniGameActivity.this.main_btnHome
					.startAnimation(AnimationUtils.loadAnimation(
							MiniGameActivity.this, R.anim.fset));
			MiniGameActivity.this.finish();
		}
	}

}
