/*
 * Checks that a post published before login is queued and starts a login through
 * ASE_FacebookProxyActivity, and that it is published exactly once, when a session first opens.
 * runProxy picks the proxy out of the activities MainActivity started, builds it with that intent,
 * and idles the looper so the session answers. posts counts the post callbacks in the captured
 * output. The later steps show that a re-authorisation does not post again, and that a publish
 * while logged in posts at once without starting any activity.
 */
package com.valtalor.ase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import fr.ralvatec.EngineOut;
import fr.ralvatec.common.AseWrap;
import fr.ralvatec.newage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {

	/** Runs the login proxy ASE_Facebook started, until the session answers. */
	private static ASE_FacebookProxyActivity runProxy(Activity activity) {
		// getNextStartedActivity removes each intent it returns, so the loop walks past other
		// started activities until it reaches the proxy's.
		Intent intent;
		do
			intent = shadowOf(activity).getNextStartedActivity();
		while (!intent.getComponent().getClassName().equals(ASE_FacebookProxyActivity.class.getName()));
		ASE_FacebookProxyActivity proxy = Robolectric.buildActivity(ASE_FacebookProxyActivity.class, intent).setup().get();
		idleMainLooper();
		return proxy;
	}

	private static int posts() {
		// The limit -1 keeps trailing empty pieces, so pieces minus one is the match count; two
		// matches, one at the very end, give 3 pieces and a count of 2.
		return EngineOut.text().split("facebook_Callback\\(0, post_id=", -1).length - 1;
	}

	@Test
	public void publishBeforeLoginWaitsForTheSessionToOpen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EngineOut.start();
		assertTrue(AseWrap.facebook_Init(false));

		// No account to sign in with: the login fails and the post stays queued.
		assertTrue(AseWrap.facebook_Publish("Victory", "Level 3", "Won", "https://example.org/", "icon.png"));
		// The proxy finishes even when the login fails.
		assertTrue(runProxy(activity).isFinishing());
		assertEquals("", AseWrap.facebook_GetUserIdStr());
		assertEquals(0, posts());

		// From here on the session has an account to sign in with, so the next login opens it.
		Session.setTestAccount("1001", "player.one");
		assertTrue(AseWrap.facebook_Publish("Victory", "Level 3", "Won", "https://example.org/", "icon.png"));
		assertTrue(runProxy(activity).isFinishing());
		assertEquals("1001", AseWrap.facebook_GetUserIdStr());
		assertEquals("player.one", AseWrap.facebook_GetUserNameStr());
		assertEquals(1, posts());

		// A later session change (more permissions) does not post the queued share again.
		ASE_Facebook.Instance().reauthorizeWithReadPermissions("[\"email\"]");
		idleMainLooper();
		assertTrue(runProxy(activity).isFinishing());
		assertEquals(1, posts());

		// Logged in: the next post is published at once, with no new login.
		Intent lastStarted = shadowOf(activity).peekNextStartedActivity();
		assertTrue(AseWrap.facebook_Publish("Again", "Level 4", "Won", "https://example.org/", "icon.png"));
		idleMainLooper();
		assertEquals(2, posts());
		assertSame(lastStarted, shadowOf(activity).peekNextStartedActivity());
	}
}
