/*
 * Splash screen whose text and closing are driven from elsewhere through a static handle to the
 * live instance. Once finishPlease has run, the cancelledAlready latch makes any later instance
 * finish straight away and lets Back close it.
 */
package fr.ralvatec.newage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import fr.ralvatec.basegame.R;

public class SplashActivity extends Activity {
	/**
	 * Volatile because callers on other threads read it and finishPlease clears it.
	 */
	static volatile SplashActivity mInstance = null;
	static boolean cancelledAlready = false;
	
	public static void setText(final String s) {
		if (mInstance!=null) {
				mInstance.runOnUiThread(
					new Runnable() {  
						@Override  
						public void run() {		
							// Checked again because finishPlease may clear the handle before this
							// runnable runs.
							if (mInstance!=null) {
								TextView v = (TextView)mInstance.findViewById(R.id.text1);
								v.setText(s);
							}
						}
					}
				);
			}	
    }
	
	public static void finishPlease() {
		cancelledAlready = true;
		if (mInstance!=null) mInstance.finish();
		mInstance = null;
	}
	
	@Override
	public void onBackPressed() {
		if (cancelledAlready) finish();
        // Otherwise ignored: the splash screen is only closed through finishPlease()
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		String s = MainActivity.AE_getTitle();
		setTitle(s);
		TextView v = (TextView)findViewById(R.id.text1);
		v.setText("");
		super.onCreate(savedInstanceState);
		// Create intent to deliver some kind of result data
		Intent resultIntent = new Intent() {{
		    putExtra("ResumeInit", "yes");
		    addFlags(FLAG_ACTIVITY_NO_ANIMATION);
		}};
		// The caller receives this result, with the ResumeInit extra, when the splash finishes.
		setResult(Activity.RESULT_OK,resultIntent);

		if (!cancelledAlready) mInstance = this;
		else finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
