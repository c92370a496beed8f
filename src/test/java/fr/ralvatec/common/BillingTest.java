/*
 * Drives initInAppBilling and the price and purchase calls on MainActivity against
 * InAppBillingServiceStandIn and Amazon's PurchasingManager. bindStore makes the app's bind to the
 * Play billing intent reach an InAppBillingServiceStandIn. purchase builds purchase JSON, and sign
 * signs it with a key pair made fresh for each test. deliverPurchase calls onActivityResult as the
 * buy screen would. settle alternates idling the main looper with sleeping until a condition
 * holds, because billing answers arrive from other threads.
 */
package fr.ralvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingServiceStandIn;

import fr.ralvatec.EngineOut;
import fr.ralvatec.billing.IabHelper;
import fr.ralvatec.newage.MainActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Purchases as the native game drives them on MainActivity, against the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * No store in these tests offers "1_not_sold", so it only ever goes through the lookups
	 * unpriced.
	 */
	private static final String[] IDS = { "premium_pack", "leet_potion", "1_not_sold" };

	private MainActivity activity;
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The app's own key cannot verify signatures made with this pair, which is why the second
		// test's purchase is dropped; the third test gives the helper the matching public key.
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// Capturing after setup means the output holds only what the test itself drives.
		EngineOut.start();
	}

	@Test
	public void withoutBillingServiceSetupFailsAndPurchasesAnswerUnpaid() {
		activity.initInAppBilling(IDS, "Google");
		ShadowLooper.idleMainLooper();

		// With no billing service bound, setup fails and leaves the helper null.
		assertNull(activity.mIabHelper);
		assertFalse(activity.isItemStoreConnected());
		// A return of 0 means no purchase flow was started.
		assertEquals(0, activity.requestStoreItemPurchase("premium_pack", false));
	}

	@Test
	public void inventoryGivesPricesAndDropsPurchasesThePlaceholderKeyCannotVerify() throws Exception {
		InAppBillingServiceStandIn store = bindStore();
		store.giveProduct("premium_pack", "€1,99");
		// The purchase is signed with the test key, not the app's, so inventory drops it.
		store.givePurchase(purchase("leet_potion", "t1", "true"), sign(purchase("leet_potion", "t1", "true")));

		activity.initInAppBilling(IDS, "Google");
		settle(activity::isItemStoreConnected);

		assertEquals(1.99f, activity.getItemPurchasePrice("premium_pack"), 0.001f);
		// "leet_potion" was never given as a product, so it has no price and 0 comes back.
		assertEquals(0f, activity.getItemPurchasePrice("leet_potion"), 0f);
		assertFalse(activity.doesInventoryHaveItem("leet_potion"));
	}

	@Test
	public void signedPurchaseReachesNativeAndIsConsumedWhileBadSignatureFails() throws Exception {
		InAppBillingServiceStandIn store = bindStore();
		// Settling on "t0" being consumed shows that the inventory query consumes this earlier
		// purchase.
		String leftover = purchase("android.test.purchased", "t0", "");
		store.givePurchase(leftover, sign(leftover));
		// The app's own setup, with the test's public key in place of the placeholder.
		final IabHelper helper = new IabHelper(activity, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		activity.mIabHelper = helper;
		activity.initInAppBilling(IDS, "Google");
		// startSetup's callback queries the inventory with the activity's item ids and its own
		// listener, so the earlier purchase goes through the app's handling.
		helper.startSetup(result -> helper.queryInventoryAsync(true, activity.mPurchasableItemIds,
				((ActivityWithPurchases) activity).mGotInventoryListener));
		settle(() -> store.consumed().contains("t0"));

		// A return of 1 means the purchase flow started.
		assertEquals(1, activity.requestStoreItemPurchase("leet_potion", true));
		String bought = purchase("leet_potion", "t1", "true");
		// The store also holds the bought purchase, and the settle on "t1" below shows that it is
		// then consumed.
		store.givePurchase(bought, sign(bought));
		deliverPurchase(bought, sign(bought));
		assertTrue(EngineOut.text().contains("AE_purchaseResult(1, leet_potion)"));
		settle(() -> store.consumed().contains("t1"));

		assertEquals(1, activity.requestStoreItemPurchase("premium_pack", false));
		// The signature belongs to a different JSON, so verification fails and the native side
		// gets result 0.
		deliverPurchase(purchase("premium_pack", "t2", "false"), sign(bought));
		assertTrue(EngineOut.text().contains("AE_purchaseResult(0, premium_pack)"));

		// a buy screen that closes with no result Intent ends the flow unpaid
		assertEquals(1, activity.requestStoreItemPurchase("premium_pack", false));
		// A cancelled result with no Intent carries no SKU, so the native side is told "unknown".
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", from(int.class, ActivityWithPurchases.RC_REQUEST),
				from(int.class, Activity.RESULT_CANCELED), from(Intent.class, null));
		assertTrue(EngineOut.text().contains("AE_purchaseResult(0, unknown)"));
	}

	@Test
	public void amazonStoreReportsSandboxItemsAndRefusesPurchase() {
		PurchasingManager.giveItem("premium_pack", "$0.99");
		activity.initInAppBilling(IDS, "Amazon");
		ShadowLooper.idleMainLooper();

		// The sandbox flag comes from PurchasingManager's answer, and while it is set the purchase
		// request returns 0.
		assertTrue(activity.isSandboxMode);
		assertTrue(activity.isItemStoreConnected());
		assertEquals(0.99f, activity.getItemPurchasePrice("premium_pack"), 0.001f);
		assertEquals(0, activity.requestStoreItemPurchase("premium_pack", false));

		activity.isSandboxMode = false; // as the live store would report
		// The request starts (1), but after idling the answer reported for the item is still 0.
		assertEquals(1, activity.requestStoreItemPurchase("premium_pack", false));
		ShadowLooper.idleMainLooper();
		assertTrue(EngineOut.text().contains("AE_purchaseResult(0, premium_pack)"));
	}

	private InAppBillingServiceStandIn bindStore() {
		InAppBillingServiceStandIn store = Robolectric.buildService(InAppBillingServiceStandIn.class).create().get();
		// The action and package are those of the app's bind, and the store's onBind binder is
		// what that bind receives.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store.onBind(bind));
		return store;
	}

	/** The store's buy screen answering the purchase flow. */
	private void deliverPurchase(String json, String signature) {
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", from(int.class, ActivityWithPurchases.RC_REQUEST),
				from(int.class, Activity.RESULT_OK), from(Intent.class, data));
	}

	private static String purchase(String sku, String token, String payload) {
		// The JSON is built by concatenation, so the arguments must not contain quotes.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"" + payload + "\"}";
	}

	private String sign(String json) throws Exception {
		// The SHA1withRSA signature over the UTF-8 bytes is returned in base64, the form
		// deliverPurchase puts in INAPP_DATA_SIGNATURE.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(json.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/** Lets the billing threads answer and their results run on the main thread. */
	private static void settle(BooleanSupplier done) throws InterruptedException {
		// At most 500 passes of about 10 ms each, roughly 5 seconds, before the assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
