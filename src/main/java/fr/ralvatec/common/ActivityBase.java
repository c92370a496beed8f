/*
 * Base activity for the native GLES2 game layer that adds lifecycle event broadcasting, system-UI
 * dimming, scheduled local notifications, a debug message box and a Google Play licence check.
 * Listeners registered per EActivityEvent in a shared map are invoked from onStart and onStop
 * after the platform call has run. checkLicense acts only when the subclass's getStoreName reports
 * Google; it builds its policy and checker once and reuses them, and onDestroy releases the
 * checker. The rendering, input and lifecycle hooks inherited from NvGLES2Activity do nothing here
 * and report false.
 */
package fr.ralvatec.common;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.nvidia.devtech.NvGLES2Activity;

import fr.ralvatec.basegame.R;
import fr.ralvatec.downloader.AtfDownloaderService;
import fr.ralvatec.newage.AlarmManagerBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class ActivityBase extends NvGLES2Activity
{
		public enum EActivityEvent
		{
			EVENT_ON_START,
			EVENT_ON_STOP
		}
	
		public		interface					EventListener
		{
			public		void					onEvent(EActivityEvent eEvent);
		}
		
		/**
		 * One listener list per event, created lazily by addEventListener; an event that was never
		 * registered has no entry, which onActivityEvent treats as having no listeners.
		 */
		private Map<EActivityEvent, Vector<EventListener>>	m_oEventListeners = new HashMap<EActivityEvent, Vector<EventListener>>();		
		
		
		protected	static		final				String				TAG = "DS12";
		private						Runnable			theRunnable	=	new	Runnable(){public void run() {	}	};
		/**
		 * Licensing outcomes arrive here; each logs its code in hex, so policyReason 0x100 logs as
		 * Status(0x100), and a denial or an application error also posts theRunnable to handler
		 * after a delay.
		 */
		private						LicenseCheckerCallback		mLicenseCheckerCallback	=new	LicenseCheckerCallback()
																	{
																		@Override
																		public			void			allow(int policyReason)
																		{
																			Log.d(TAG, String.format("Status(%#x)", policyReason));
																		}
																		@Override
																		public			void			dontAllow(int policyReason)
																		{
																			Log.d(TAG, String.format("Status(%#x)", policyReason));
																			handler.postDelayed(theRunnable,23371);
																		}
																		@Override
																		public			void			applicationError(int errorCode)
																		{
																			Log.d(TAG, String.format("Status(%#x)", errorCode));
																			handler.postDelayed(theRunnable,23371);
																		}
																	};
		/**
		 * Both are created on the first Google-store call to checkLicense and reused afterwards;
		 * they stay null until then, which onDestroy checks.
		 */
		private						Policy								mLicensingPolicy				=			null;
		private						LicenseChecker						mLicenseChecker					=			null;

		
		
		abstract		public		String					getStoreName();
		abstract		public		boolean					AE_callGenericCB(String callback_name,long param1, long param2);
		

	    @Override
	    public	boolean	init()
	    {
	        return false;
	    }
	    
	    @Override
	    public void cleanup()
	    {
	    }
	    
	    @Override
	    public	boolean	render(int width, int height, boolean redrawFrameBuffer)
	    {
	        return false;
	    }
	    
	    @Override
	    public boolean inputEvent(int queued, float joyx, float joyy, MotionEvent event)
	    {
        	return false;
	    }
	    
	    @Override
	    public boolean keyEvent(int queued, int ascii, int code, KeyEvent event)
	    {
        	return false;
	    }
	    
	    @Override
	    public void onStart() 
	    {
	    	super.onStart();
	        // Dispatched after super.onStart so listeners see an activity that has already
	        // started.
	        onActivityEvent(EActivityEvent.EVENT_ON_START);
	    }
	    
	    @Override
	    public void onStop() 
	    {
	        super.onStop();
	        onActivityEvent(EActivityEvent.EVENT_ON_STOP);
	    }

	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    void autoHideSystemUI() 
	    {
	        // Below API 14 this does nothing; on newer systems, each time the system bars become
	        // fully visible (flag value 0) the listener puts the decor view back into low-profile
	        // mode.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	        {
	            final View rootView = getWindow().getDecorView();
	            rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
	            {
	                @Override
	                public void onSystemUiVisibilityChange(int visibility)
	                {
	                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) 
	                    {
	                        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	                        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	                    }
	                }
	            });
	        }
	    }
	    
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    protected void hideSystemUI() {
	        // Dims the system bars on API 11 and above; older versions are left untouched.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            View decorView = getWindow().getDecorView();
	            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	        }
	    }
	    
	    public			boolean				showSimpleNotification(int iNotificationId, String strMessage, int iAppearInSeconds)
	    {
	    	if(Utilities.isDebuggable())
	    		Toast.makeText(this, String.format("Notification #%d in %d seconds!", iNotificationId, iAppearInSeconds), Toast.LENGTH_LONG).show();
	        // The delay is converted from seconds to milliseconds, so 30 becomes 30000; the same
	        // id lets cancelNotification target this alarm. The method returns true in every case.
	        AlarmManagerBroadcastReceiver.setSingleAlarm(this,iNotificationId,strMessage,iAppearInSeconds*1000);
	        return true;
	    }
	    
	    public			boolean				cancelNotification(int iNotificationId)
	    {
	    	if(Utilities.isDebuggable())
	    		Toast.makeText(this, String.format("Notification #%d cancelled.", iNotificationId), Toast.LENGTH_LONG).show();
	        AlarmManagerBroadcastReceiver.cancelAlarm(this,iNotificationId);
	        return true;
	    }
	    
		/**
		 * Adding the same listener twice for one event keeps a single entry, so it is notified
		 * once per event.
		 */
		public			void					addEventListener(EActivityEvent eEvent, EventListener oListener)
		{
			Vector<EventListener> oList = m_oEventListeners.get(eEvent);
			if (oList == null)
			{
				oList = new Vector<EventListener>();
				m_oEventListeners.put(eEvent, oList);
			}
			if (oList.contains(oListener) == false)
				oList.add(oListener);
		}
		
		/**
		 * Unknown events or unregistered listeners are silently ignored.
		 */
		public			void					delEventListener(EActivityEvent eEvent, EventListener oListener)
		{
			Vector<EventListener> oList = m_oEventListeners.get(eEvent);
			if (oList != null)
				oList.remove(oListener);		
		}

		protected void onActivityEvent(EActivityEvent eEvent)	{	
			Vector<EventListener> oList = m_oEventListeners.get(eEvent);
			if (oList == null) return;
			// Listeners run in registration order on the calling thread; one that adds or removes
			// a listener for the same event inside onEvent makes the Vector's fail-fast iterator
			// throw ConcurrentModificationException.
			for (EventListener oEvent : oList) 
				oEvent.onEvent(eEvent);
		}
    
	    static public			boolean		areWeInMainThread()
	    {
	    	// A thread without a Looper gets null from myLooper, so the comparison yields false
	    	// for it.
	    	return Looper.getMainLooper().equals(Looper.myLooper());
	    }
		
	    /**
	     * Logs msg at error level, then shows it in a non-cancellable dialog titled Debug message
	     * that only the OK button closes.
	     */
	    public		void			showMessageBox(final String msg)
	    {
		    final Context base = this;		    	

		    Runnable run = new Runnable() {
	    	
		        @Override
		        public void run()
		        {
		        	AlertDialog.Builder builder = new AlertDialog.Builder(base);
		        	
		    		builder.setMessage(msg)       
		    			   .setTitle("Debug message")
		    			   .setCancelable(false)
		    			   .setPositiveButton("OK",
		    			    new DialogInterface.OnClickListener() 
		    			    {
		    			           public void onClick(DialogInterface dialog, int id)
		    			           {}
		    			   }
		    	        );
		    		AlertDialog alert = builder.create(); 
		    		alert.show();
		        }
		     }; 
		     
		    Log.e(TAG, msg);
		     
		     // Dialogs must be built on the UI thread, so calls from other threads hand the
		     // runnable to runOnUiThread.
		     if(areWeInMainThread())
		     	run.run();
		     else
		    	 runOnUiThread(run);
	    }		    
	    
	    protected		void			checkLicense()
	    {
	    	if("Google".equals(getStoreName()))
	    	{
	    		mLicensingPolicy	=	mLicensingPolicy!=null?mLicensingPolicy:(Policy)new ServerManagedPolicy(this,new AESObfuscator(AtfDownloaderService.SALT,getPackageName(),"android_id"));
		        mLicenseChecker		=	mLicenseChecker!=null?mLicenseChecker:(LicenseChecker)new LicenseChecker(this,mLicensingPolicy,getString(R.string.BASE64_PUBLIC_KEY));
		        // Asynchronous: the result comes back later through mLicenseCheckerCallback.
		        mLicenseChecker.checkAccess(mLicenseCheckerCallback);
	    	}
	    	else
	    		getStoreName();
	    }

	    @Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        // Unbinds the licensing checker only if checkLicense created one.
	        if(mLicenseChecker != null) mLicenseChecker.onDestroy();
	    }
	    
		public long getNativeHeapAllocatedSize()
		{
			// Bytes currently allocated on the native heap, as reported by Debug.
			return Debug.getNativeHeapAllocatedSize();
		}

}
