/*
 * Drives the AdMob plugin through AseWrap on a Robolectric MainActivity and checks the callback
 * lines it prints, captured by EngineOut. A banner is created, found as the newest child of the
 * content view anchored bottom-centre, and then removed; an interstitial is then requested, shown
 * and clicked. idleMainLooper runs the posted work before each callback check.
 */
package com.valtalor.ase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import fr.ralvatec.EngineOut;
import fr.ralvatec.common.AseWrap;
import fr.ralvatec.newage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobPluginTest {

	@Test
	public void bannerAndInterstitialReportThroughTheCallback() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		EngineOut.start();
		assertTrue(AseWrap.adMob_Init("pub-0001", true));

		// An unknown size name makes creation fail, while "banner" is accepted.
		assertFalse(AseWrap.adMob_CreateBanner("unit-b", "billboard", true));
		assertTrue(AseWrap.adMob_CreateBanner("unit-b", "banner", true));
		idleMainLooper();
		assertTrue(EngineOut.text().contains("adMob_Callback(0, unit-b)"));
		// The banner is added last, so it is the content view's final child.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		AseWrap.adMob_DestroyBanner();
		// Destroying the banner detaches the view itself from its parent.
		assertEquals(null, banner.getParent());

		assertFalse(AseWrap.adMob_IsInterstitialAdReady());
		AseWrap.adMob_RequestInterstitialAd("unit-i");
		idleMainLooper();
		assertTrue(EngineOut.text().contains("adMob_Callback(3, unit-i)"));
		assertTrue(AseWrap.adMob_IsInterstitialAdReady());
		AseWrap.adMob_ShowInterstitialAd();
		// Showing the ad uses it up, so it is not ready again until the next request.
		assertFalse(AseWrap.adMob_IsInterstitialAdReady());
		// The shown interstitial is the newest child, and a click on it reports callback 5.
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertTrue(EngineOut.text().contains("adMob_Callback(5, unit-i)"));
	}
}
