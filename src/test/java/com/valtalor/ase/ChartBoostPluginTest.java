/*
 * Checks that the interstitial rules set per location through AseWrap, and the more-apps rules,
 * decide which ChartBoost actions reach the callback output. With the rules (true, false),
 * "level_end" reports 0 but not 2. "shop" with (false, true) produces no callback at all when
 * cached. "menu", which has no rules, is shown, reports 2, and then reports 3 when a tap closes
 * it.
 */
package com.valtalor.ase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.ViewGroup;

import fr.ralvatec.EngineOut;
import fr.ralvatec.common.AseWrap;
import fr.ralvatec.newage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartBoostPluginTest {

	@Test
	public void rulesDecideWhatIsRequestedAndShown() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		EngineOut.start();
		assertTrue(AseWrap.chartBoost_Init("app-id", "app-signature"));

		assertTrue(AseWrap.chartBoost_SetInterstitialRules("level_end", true, false));
		AseWrap.chartBoost_SetInterstitialRules("shop", false, true);
		AseWrap.chartBoost_ShowInterstitial("level_end");
		AseWrap.chartBoost_CacheInterstitial("shop");
		// No rules were set for "menu", and the check below shows it is still shown.
		AseWrap.chartBoost_ShowInterstitial("menu");
		idleMainLooper();
		String out = EngineOut.text();
		assertTrue(out.contains("chartBoost_Callback(0, level_end)"));
		assertFalse(out.contains("chartBoost_Callback(2, level_end)"));
		// The prefix ", shop)" matches any callback code, so this rules out every callback for
		// "shop".
		assertFalse(out.contains(", shop)"));
		assertTrue(out.contains("chartBoost_Callback(2, menu)"));

		// A tap closes the interstitial on screen.
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertTrue(EngineOut.text().contains("chartBoost_Callback(3, menu)"));

		// With the second flag false, more apps gives no callback 5; the same call after setting
		// it to true does report it, with an empty location.
		AseWrap.chartBoost_SetMoreAppsRules(true, false);
		AseWrap.chartBoost_ShowMoreApps();
		idleMainLooper();
		assertFalse(EngineOut.text().contains("chartBoost_Callback(5, )"));
		AseWrap.chartBoost_SetMoreAppsRules(true, true);
		AseWrap.chartBoost_ShowMoreApps();
		idleMainLooper();
		assertTrue(EngineOut.text().contains("chartBoost_Callback(5, )"));
	}
}
