/*
 * Connects native code to four ad and analytics plugins (Facebook, ChartBoost, AdMob, Flurry)
 * through static methods. Each plugin is created on the first call to its *_Init method, which
 * hands it the current activity and a callback that passes (event, message) pairs on to a matching
 * native method. Every other method first runs checkInstance, logs and returns false when its
 * plugin does not exist yet, and otherwise passes the call on. setActivityInstance should run
 * before the inits, because the activity is handed to each plugin only at creation. The activity's
 * start and stop events restart and stop Flurry while an API key is kept.
 */
package fr.ralvatec.common;

import android.util.Log;

import com.valtalor.ase.ASE_AdMob;
import com.valtalor.ase.ASE_Callback;
import com.valtalor.ase.ASE_ChartBoost;
import com.valtalor.ase.ASE_Facebook;
import com.valtalor.ase.ASE_Flurry;
import com.valtalor.ase.ASE_PluginBase;

public class AseWrap {

	// ============================================================
	// ASE Classes + Activity
	// ============================================================	
	private static ActivityBase		m_oActivity		= null;
	
	private static ASE_AdMob		m_oAdMob		= null;
	private static ASE_ChartBoost	m_oChartBoost	= null;
	private static ASE_Facebook		m_oFacebook		= null;
	private static ASE_Flurry		m_oFlurry		= null;
	/**
	 * Non-null only between a successful flurry_Init and flurry_Stop; while set, each activity
	 * start calls init again with this key and each stop calls stop.
	 */
	private static String			m_sFlurryApiKey	= null;	
	
	// ============================================================
	// Test if instance is valid
	// ============================================================
	private static boolean checkInstance(final ASE_PluginBase pInstanceTested)
	{
		// Logs under the tag "ASE" and returns false for a null plugin, so every wrapper below can
		// turn a missing init into a false return without throwing.
		boolean bResult = true;
		
		if (pInstanceTested == null)
		{
			Log.e("ASE", Utilities.Debug.getMethodName(1) + " : no instance");
			bResult = false;
		}
		
		return (bResult);
	}
	
	
	// ============================================================
	// Activity
	// ============================================================
	public static void setActivityInstance(final ActivityBase pInstance)
	{
		// Last instance reset
		if( m_oActivity != null)
		{
			// Detaches the shared listener from the previous activity first, so Flurry is not
			// started and stopped by two activities at once.
			m_oActivity.delEventListener( ActivityBase.EActivityEvent.EVENT_ON_START, m_oActListener);
			m_oActivity.delEventListener( ActivityBase.EActivityEvent.EVENT_ON_STOP, m_oActListener);
		}
		
		// A null instance is accepted: the listener is then attached to nothing and plugins
		// created afterwards receive a null activity.
		m_oActivity = pInstance;
		
		// New instance associate
		if( m_oActivity != null)
		{
			m_oActivity.addEventListener( ActivityBase.EActivityEvent.EVENT_ON_START, m_oActListener);
			m_oActivity.addEventListener( ActivityBase.EActivityEvent.EVENT_ON_STOP, m_oActListener);
		}
	}
	
	/**
	 * Single listener instance, so the same object given to addEventListener can later be removed
	 * with delEventListener.
	 */
	private static ActivityBase.EventListener m_oActListener = new ActivityBase.EventListener()
	{
		@Override
		public void onEvent(final ActivityBase.EActivityEvent eEvent)
		{
			switch( eEvent)
			{
				case EVENT_ON_START:
					// Both checks are needed: after flurry_Stop the plugin still exists but the
					// key is null, so activity starts no longer restart Flurry.
					if (m_oFlurry != null && m_sFlurryApiKey != null)
					{
						m_oFlurry.init(m_sFlurryApiKey);
					}
					break;
		
				case EVENT_ON_STOP:
					if (m_oFlurry != null && m_sFlurryApiKey != null)
					{
						m_oFlurry.stop();
					}
					break;
					
				default:
					// Do not process event
					break;
			}		
		}
	};
	
	/**
	 * Implemented in native code; the boolean it returns is ignored by the callback below, which
	 * only forwards the event.
	 */
	static public native boolean facebook_Callback(int _iEvent, String _sMessage);
	private static ASE_Callback m_oFacebookCbk = new ASE_Callback()
	{
		public void SendMessage(int iEvent, String sMessage)
		{
			AseWrap.facebook_Callback(iEvent, sMessage);
		}
	};	

	static public native boolean chartBoost_Callback(int _iEvent, String _sMessage);
	private static ASE_Callback m_oChartBoostCbk = new ASE_Callback()
	{
		public void SendMessage(int iEvent, String sMessage)
		{
			AseWrap.chartBoost_Callback(iEvent, sMessage);
		}
	};	

	static public native boolean adMob_Callback(int _iEvent, String _sMessage);
	private static ASE_Callback m_oAdMobCbk = new ASE_Callback()
	{
		public void SendMessage(int iEvent, String sMessage)
		{
			AseWrap.adMob_Callback(iEvent, sMessage);
		}
	};	
	
	static public native boolean flurry_Callback(int _iEvent, String _sMessage);
	private static ASE_Callback m_oFlurryCbk = new ASE_Callback()
	{
		public void SendMessage(int iEvent, String sMessage)
		{
			AseWrap.flurry_Callback(iEvent, sMessage);
		}
	};	
	
	
	// ============================================================
	// Facebook
	// ============================================================
    static public boolean facebook_Init(boolean bLogKeyHash)
    {
    	boolean bResult = true;
    	
    	// Only the first call creates and initialises the plugin; any later call returns false and
    	// keeps the first settings, even with a different bLogKeyHash.
    	if (m_oFacebook == null)
    	{    		
    		m_oFacebook = ASE_Facebook.Instance();
        	m_oFacebook.SetActivity(m_oActivity);
        	
        	m_oFacebook.SetCallback(m_oFacebookCbk);
        	m_oFacebook.init(bLogKeyHash);
    	}
    	else
    	{
    		bResult = false;
    	}
        
        return (bResult);
    }
	
    static public boolean facebook_IsConnected()
    {
    	// Returns false both when the plugin was never created and when it is not connected, so
    	// callers cannot tell these cases apart.
    	return (checkInstance(m_oFacebook) ? m_oFacebook.isConnected() : false);
    }
    
    static public boolean facebook_Login()
    {
    	boolean bResult = checkInstance(m_oFacebook);
    	
    	if (bResult == true)
    	{    			
    		m_oFacebook.login();
    	}
    	
    	return (bResult);    		
    }
    
    static public boolean facebook_Logout()
    {
    	boolean bResult = checkInstance(m_oFacebook);
    	
    	if (bResult == true)
    	{    			
    		m_oFacebook.logout();
    	}
    	
    	return (bResult);    		
    }    
    
    static public String facebook_GetUserIdStr()
    {
    	// Gives an empty string rather than null when the plugin does not exist, so callers get a
    	// String in both cases.
    	return (checkInstance(m_oFacebook) ? m_oFacebook.getUserId() : "" );
    }

    static public String facebook_GetUserNameStr()
    {
    	return (checkInstance(m_oFacebook) ? m_oFacebook.getUserName() : "" );
    }    

    static public boolean facebook_Publish(String _sName, String _sCaption, String _sDescription, String _sLink, String _sPicture)
    {
    	// True means only that the dialog was requested on an existing plugin, not that anything
    	// was published.
    	boolean bResult = checkInstance(m_oFacebook);
    	
    	if (bResult == true)
    	{
    		m_oFacebook.showDialog(_sName, _sCaption, _sDescription, _sLink, _sPicture);
    	}
    	
        return (bResult);
    }
    
    
	// ============================================================
	// ChartBoost
	// ============================================================
	
    static public boolean chartBoost_Init(String _sAppId, String _sAppSignature)
    {
    	boolean bResult = true;
    	
    	// Same create-once rule as facebook_Init: a second call returns false and the first app id
    	// and signature stay in use.
    	if (m_oChartBoost == null)
    	{    		
    		m_oChartBoost = ASE_ChartBoost.Instance();
    		m_oChartBoost.SetActivity(m_oActivity);
    		
    		m_oChartBoost.SetCallback(m_oChartBoostCbk);
        	m_oChartBoost.init(_sAppId, _sAppSignature);
    	}
    	else
    	{
    		bResult = false;
    	}
        
        return (bResult);        
    }    
    
	static public boolean chartBoost_ShowInterstitial(String _sLocation)
	{
		// Each ChartBoost wrapper returns whether the plugin exists, not whether the request
		// itself succeeded.
		boolean bResult = checkInstance(m_oChartBoost);
        
        if (bResult == true)
		{
        	m_oChartBoost.showInterstitial(_sLocation);
		}
		
		return (bResult);
	}
	
	static public boolean chartBoost_CacheInterstitial(String _sLocation)
	{
		boolean bResult = checkInstance(m_oChartBoost);
        
        if (bResult == true)
		{
        	m_oChartBoost.cacheInterstitial(_sLocation);
		}
		
		return (bResult);
	}
	
	static public boolean chartBoost_SetInterstitialRules(String _sLocation, boolean _bRequest, boolean _bDisplay)
	{
		boolean bResult = checkInstance(m_oChartBoost);
        
        if (bResult == true)
		{
        	m_oChartBoost.setInterstitialRules(_sLocation, _bRequest, _bDisplay);
		}
		
		return (bResult);
	}	
	
	static public boolean chartBoost_ShowMoreApps()
	{
		boolean bResult = checkInstance(m_oChartBoost);
        
        if (bResult == true)
		{
        	m_oChartBoost.showMoreApps();
		}
		
		return (bResult);
	}	
	
	static public boolean chartBoost_SetMoreAppsRules(boolean _bRequest, boolean _bDisplay)
	{
		boolean bResult = checkInstance(m_oChartBoost);
        
        if (bResult == true)
		{
        	m_oChartBoost.setMoreAppsRules(_bRequest, _bDisplay);
		}
		
		return (bResult);
	}	

	
	
	// ============================================================
	// AdMob
	// ============================================================
	
	static public boolean adMob_Init(final String _sPublisherId, boolean _bIsTesting)
	{
    	boolean bResult = true;
    	
    	// Create-once: the publisher id and testing flag from the first call are kept, and later
    	// calls return false.
    	if (m_oAdMob == null)
    	{
    		m_oAdMob = ASE_AdMob.Instance();
    		m_oAdMob.SetActivity(m_oActivity);
    		    		
    		m_oAdMob.SetCallback(m_oAdMobCbk);
    		m_oAdMob.init(_sPublisherId, _bIsTesting);
    	}
    	else
    	{
    		bResult = false;
    	}
    	
        return (bResult);
	}   

	static public boolean adMob_CreateBanner(final String _sBannerUnitId, final String _sType, boolean _bBannerOnBottom)
	{
		// Starts at false because success needs both an existing plugin and a _sType that names a
		// banner type.
		boolean bResult = false;
        
        if( checkInstance(m_oAdMob))
		{
        	ASE_AdMob.AdMobBannerType[] oTypes = ASE_AdMob.AdMobBannerType.values();
        	for (ASE_AdMob.AdMobBannerType eItem : oTypes)
        	{
        		// Matches _sType case-insensitively against each constant's toString(), so a text
        		// that differs only in letter case still matches. With no match, or a null _sType,
        		// no banner is created and false is returned, and nothing is logged.
        		if (eItem.toString().equalsIgnoreCase(_sType))
        		{
        			m_oAdMob.createBanner(_sBannerUnitId, eItem, _bBannerOnBottom);
		    		bResult = true;
        			break;
        		}
        	}
		}
		return (bResult);
	}   
	
	static public boolean adMob_DestroyBanner()
	{
		boolean bResult = checkInstance(m_oAdMob);
        
        if( bResult == true )
		{
        	m_oAdMob.destroyBanner();
		}
        
		return (bResult);
	}   
	
	static public boolean adMob_RequestInterstitialAd(final String _sInterstitialUnitId)
	{
		boolean bResult = checkInstance(m_oAdMob);
        
        if( bResult == true )
		{
        	m_oAdMob.requestInterstital(_sInterstitialUnitId);
		}
        
		return (bResult);
	}   
	
	static public boolean adMob_IsInterstitialAdReady()
	{
		// False both when the plugin is missing and when no interstitial is ready yet.
		return (checkInstance(m_oAdMob) ? m_oAdMob.isInterstitalReady() : false);
	}
	
	static public boolean adMob_ShowInterstitialAd()
	{
		boolean bResult = checkInstance(m_oAdMob);
        
        if( bResult == true )
		{
        	m_oAdMob.showInterstital();
		}
        
		return (bResult);
	}
	
	
	// ============================================================
	// Flurry
	// ============================================================
	
    static public boolean flurry_Init(final String _sApiKey)
    {
    	boolean bResult = true;
    	
    	// Create-once like the other inits; the key is stored only when the plugin is created
    	// here.
    	if (m_oFlurry == null)
    	{    		
    		m_oFlurry = ASE_Flurry.Instance();
        	m_oFlurry.SetActivity(m_oActivity);
        	
        	m_oFlurry.SetCallback(m_oFlurryCbk);
        	m_oFlurry.init(_sApiKey);
        	
        	// Keep latest api key
        	m_sFlurryApiKey = new String(_sApiKey);
    	}
    	else
    	{
    		bResult = false;
    	}
        
        return (bResult);        
    }	
	
	static public boolean flurry_Stop()
    {
		boolean bResult = checkInstance(m_oFlurry);
		
    	if (bResult == true)
    	{    		
        	m_oFlurry.stop();
        	// Clearing the key stops the listener from restarting Flurry. m_oFlurry stays set, so
        	// a later flurry_Init returns false and does not restart it.
        	m_sFlurryApiKey = null;
    	}
        
        return (bResult);        
    }	
    
    static public boolean flurry_LogEvent(final String _sEventName, boolean _bTimed, final String[] _sEventKeys, final String[] _sEventValues)
	{
		boolean bResult = checkInstance(m_oFlurry);
        
        if( bResult == true )
		{
        	// The length is read only after checkInstance passes, so _sEventKeys must be non-null
        	// when Flurry exists. A keys array of length 2 selects the overload with parameters,
        	// and length 0 logs the bare event name.
        	if (_sEventKeys.length > 0)
        	{
            	m_oFlurry.logEvent(_sEventName, _sEventKeys, _sEventValues, _bTimed);
        	}
        	else
        	{
            	m_oFlurry.logEvent(_sEventName, _bTimed);
        	}        	
		}
        
		return (bResult);		
	}
	
    static public boolean flurry_SetGender(int _iGender)
    {
		boolean bResult = checkInstance(m_oFlurry);
        
        if (bResult == true)
		{
        	// The cast keeps only the low 8 bits: 1 stays 1, while 257 becomes 1 and 255 becomes
        	// -1.
        	m_oFlurry.setGender( (byte) _iGender);
		}
        
		return (bResult);		
    }
    
    static public boolean flurry_SetAge(int _iAge)
    {
		boolean bResult = checkInstance(m_oFlurry);
        
        if (bResult == true)
		{
        	// The age goes on unchanged, with no range check in this class.
        	m_oFlurry.setAge( _iAge);
		}
        
		return (bResult);		        	
    }
    
    static public boolean flurry_SetUserId(final String _sUserId)
    {
		boolean bResult = checkInstance(m_oFlurry);
        
        if (bResult == true)
		{
        	m_oFlurry.setUserId( _sUserId );
		}
        
		return (bResult);		        	
    }    
    
    static public boolean flurry_SetEventLoggingEnabled( final boolean _bValue)
    {
		boolean bResult = checkInstance(m_oFlurry);
        
        if (bResult == true)
		{
        	// Forwards the flag as given; the return value only says whether Flurry existed.
        	m_oFlurry.setLogEnabled( _bValue );
		}
        
		return (bResult);		        	    	
    }    
    
    static public boolean flurry_SetLogLevel( final int _iLevel)
    {
		boolean bResult = checkInstance(m_oFlurry);
        
        if (bResult == true)
		{
        	m_oFlurry.setLogLevel( _iLevel );
		}
        
		return (bResult);		        	    	
    }    
    
}
