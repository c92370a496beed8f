/*
 * Hosts a native game engine in an Android activity: it loads the engine's libraries, forwards
 * lifecycle, touch and key events to native methods, and serves native callbacks for text entry,
 * dialogs, localisation and asset lookup. onCreate registers the instance with native code, sets
 * the external files folder, starts a background unpack thread and launches a splash activity. The
 * unpack thread sets forceDownload and the static deferredInit, then finishes the splash.
 * onActivityResult, onStart and onResume read those flags to start the downloader or post
 * systemInit. init() registers OBB archives, shows a splash view and posts AE_init, and render
 * stays a no-op until that call has set isGameInitialized. Touch pointers live in mapPointers,
 * guarded by locking the map itself, and are either forwarded at once or replayed whole in
 * preRender, depending on threadSafeTouches.
 */
package fr.ralvatec.newage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.ralvatec.basegame.R;
import fr.ralvatec.common.ActivityBase;
import fr.ralvatec.common.ActivityWithPurchases;
import fr.ralvatec.common.AseWrap;
import fr.ralvatec.common.Utilities;
import fr.ralvatec.common.Utilities.Debug;
import fr.ralvatec.downloader.AtfDownloaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends ActivityWithPurchases {
	/**
	 * Static, so the sequence number passed to Debug.logMethod keeps counting across activity
	 * instances. Each logged lifecycle call increments it.
	 */
	private static int counter = 0;
	private boolean isInitialized = false;
	private boolean isGameInitialized = false;
	/**
	 * Handle returned by StreamClip "create" for the loading music. It holds -1 whenever no clip
	 * is alive.
	 */
	private int hLoadingMusic = -1;
	
	/**
	 * When true, the final per-event AE_inputEvent call in inputEvent passes null instead of the
	 * MotionEvent.
	 */
	static boolean touchLog = false;

	/**
	 * Non-null only while init is loading: notifyProgress writes into it, and the posted init
	 * runnable removes it and sets it back to null.
	 */
	private TextView mTextViewLoading = null;

	// This is for multi-touch input //
	private class Pointer {
		public int mAction = 0;
		public MotionEvent.PointerCoords mCoords = new MotionEvent.PointerCoords();
		public boolean changed = true;

		public Pointer(int action, float x, float y) {
			mAction = action;
			mCoords.x = x;
			mCoords.y = y;
		}
	}

	/**
	 * Keyed by Android pointer id. inputEvent and preRender both lock this map.
	 * requestStoreItemPurchase reads its size to detect multi-touch.
	 */
	Map<Integer, Pointer> mapPointers = new HashMap<Integer, Pointer>();
	/**
	 * Set by inputEvent whenever the map changes, and cleared by preRender after it replays the
	 * map.
	 */
	boolean changedMapPointers = false;
	/**
	 * False: inputEvent forwards each touch to native code at once. True: inputEvent only updates
	 * the map, and preRender sends the whole set before each frame.
	 */
	boolean threadSafeTouches = false;

	/**
	 * Created again on each keyboardInput call. After validation it is only hidden, so inputEvent
	 * checks its visibility before validating again.
	 */
	EditText editBox = null;

	private class MyKeyboardListener implements KeyboardView.OnKeyboardActionListener {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
		}

		@Override
		public void onPress(int primaryCode) {
			Log.i("mkay", Integer.toString(primaryCode));
		}

		@Override
		public void onRelease(int primaryCode) {
		}
		
		@Override public void onText(CharSequence text) {}
		@Override public void swipeDown() {}
		@Override public void swipeLeft() {}
		@Override public void swipeRight() {}
		@Override public void swipeUp() {}
	}

	
	/**
	 * Only onPress does anything, logging the key code; the other callbacks are empty.
	 */
	KeyboardView.OnKeyboardActionListener keyboardListener = new MyKeyboardListener();

	static {
		// Runs once when the class is initialised, before any native method below can be called;
		// libraries load in the listed order.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("freetype");
			System.loadLibrary("freeimage");
			System.loadLibrary("ogre");
			System.loadLibrary("rendersystem_gles2");
			System.loadLibrary("RTShaderSystem");
			System.loadLibrary("openal");
			System.loadLibrary("AppTestEclipse");
		} catch (Exception e) {
			Log.e("NewAge", e.getMessage());
		}
	}

	/**
	 * onCreate passes the activity here; the quit path in onBackPressed passes null before
	 * exiting.
	 */
	public static native void AE_setActivityInstance(Object mainActivity);

	public static native String AE_getTitle();

	public native boolean AE_init(int surfaceW, int surfaceH);

	public native boolean AE_initThreaded(int surfaceW, int surfaceH);


	public native boolean AE_render(int surfaceW, int surfaceH, boolean isInUI);

	/**
	 * A pointerId of -1 with zero values is sent as a reset, before preRender replays the map and
	 * when all pointers go up or are cancelled.
	 */
	public native boolean AE_inputEvent(int pointerId, int action, float x, float y, MotionEvent ev);

	public native boolean AE_keyEvent(int action, int unicodeChar, int keyCode, KeyEvent ev);

	public native void AE_onTogglePause(boolean nowPaused);

	/**
	 * Declared by the base class and implemented natively here.
	 */
	@Override
	public native boolean AE_callGenericCB(String cbName, long func, long param1);

	public native void AE_executeVoidFunction(long func, long param);

	public native boolean AE_cheatsEnabled();

	public native int AE_purchaseResult(int hint, String itemId);

	public native int AE_fakePurchase(String name, boolean isUnlock);

	public native int AE_keyboardValidate(String str);

	public native int AE_getAssetSize(Object assetManager, String path);

	public native String AE_getLocalizedString(String tag);

	public static native String AE_getFileFullPath(String fileName);

	public static native void AE_setExternalFilesDir(String mainDir, Object expansionDir);

	public static native void AE_leakLocalInstances(Class<?> myself, int count);

	public static native void AE_addResourceLocation(String name, String type, String subtype);

	public native void AE_removeAlphaToRGB(byte[] data);

	public native void AE_testAssert();

	public native void AE_cleanup();

	public static native String AE_getBuildDateTime();

	public static native void AE_setAssertResult(long assertPtr, int res);

	@Override
	public void onBackPressed() {
		AlertDialog.Builder oXAlert = new AlertDialog.Builder(this);
		oXAlert.setMessage(getLocString(getString(R.string.loc_quit_ask), "«Quit?»")).setPositiveButton(getLocString(getString(R.string.loc_quit_yes), "«Yes»"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				onActivityEvent(ActivityBase.EActivityEvent.EVENT_ON_STOP);
				preCleanup();
				AE_setActivityInstance(null);
				System.exit(0);
			}
		})
		.setNegativeButton(getLocString(getString(R.string.loc_quit_no), "«No»"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				moveTaskToBack(true);
			}
		})
		.setNeutralButton(getLocString(getString(R.string.loc_quit_cancel), "«Cancel»"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog oQuitDialog = oXAlert.create();
		oQuitDialog.show();
	}

	/**
	 * Acts only in batched mode and only after a change. Native code first gets the -1 reset, then
	 * every pointer still in the map, so it always sees the complete current set. The flag is
	 * cleared after the lock is released.
	 */
	public void preRender() {
		if (changedMapPointers && threadSafeTouches) {
			synchronized (mapPointers) {
				AE_inputEvent(-1, 0, 0.0f, 0.0f, null);
				for (Integer id : mapPointers.keySet()) {
					Pointer ptr = mapPointers.get(id);
					AE_inputEvent(id, ptr.mAction, ptr.mCoords.x, ptr.mCoords.y, null);
				}
			}
			changedMapPointers = false;
		}
	}

	public void postRender() {
		// Render stuff here
	}

	/**
	 * Running preRender right after the swap hands the next frame its pending touches as early as
	 * possible.
	 */
	public void onJustRendered() {
		postRender();
		swap();
		preRender();
	}

	@Override
	public boolean render(final int drawWidth, final int drawHeight, final boolean forceRedraw) {
		if (!isGameInitialized)
			return false;
		preRender();
		boolean res = AE_render(drawWidth, drawHeight, forceRedraw);
		postRender();
		return res;
	}

	/**
	 * Each resource is nulled after release, so the quit dialog's call followed by cleanup() does
	 * nothing the second time.
	 */
	public void preCleanup() {
		if (mIabHelper != null) { mIabHelper.dispose(); mIabHelper = null; }
		// Also get rid of mStoreRetryThread
		if (mStoreRetryThread != null) { mStoreRetryThread.interrupt(); mStoreRetryThread = null; }
	}

	@Override
	public void cleanup() {
		Debug.logMethod(this, counter++);
		preCleanup();
		AE_cleanup();
	}

	/**
	 * Registers every ".obb" file in our OBB folder as a Zip resource location in the "General"
	 * group. If the folder can't be listed, list() returns null and nothing is registered.
	 */
	private void addOBBsAsResourceLocations() {
		List<String> obbFiles = new ArrayList<String>();
		FilenameFilter findObbs = new FilenameFilter() {
			@Override
			public boolean accept(File file, String filename) { return filename.endsWith(".obb"); }
		};
		// NOTE we check "getOurObbFolder()" ONLY in this subsection, as this is
		// the ONLY folder ATF-downloaded OBB/ZIP files appear.

		File folder = Utilities.getOurObbFolder();
		String[] files = folder.list(findObbs);
		if (files != null) {
			obbFiles.addAll(Arrays.asList(files));
		}
		for (String obbFile : obbFiles) {
			String path = folder.getAbsolutePath() + "/" + obbFile;
			// This check only logs; the path is registered whether or not it exists.
			if (!new File(path).exists()) { Log.wtf("OBB", "dafuq"); }
			AE_addResourceLocation(path, "Zip", "General");
		}
	}

	@Override
	public boolean init() {
		boolean foundOBBs = false;

		// isInitialized belongs to this instance: a recreated activity initializes again, after
		// the destroyed one's cleanup(). Later init() calls on the same instance return false.
		if (isInitialized) {
			Log.wtf("Debug!", "init() called more than once");
		} else {
			isInitialized = true;

			//
			// Debug stuff:
			//
			new Thread() {
				public void run() {
					if (!Utilities.isDebuggable()) {
						Utilities.mapAllPaks();
					}
				}
			}.start();

			//
			// System initialization:
			//

			// 1. Add /Android/obb/fr.ralvatec.appname to resource locations
			//     as a general resource location (e.g. for Config)
			addOBBsAsResourceLocations();

			// 2. Create splash image
			final ImageView splash = new ImageView(this) {
				{
					setBackgroundColor(0xFFFFFFFF);
					setImageResource(R.drawable.splash_android_1_1280x800);
					setScaleType(ScaleType.FIT_XY);
				}
			};
			addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// 3. Add build date text (debuggable builds only)
			mTextViewLoading = new TextView(this) {
				{
					setTextColor(0xFF1F003F);
					setTextSize(16.0f);
					setText(Utilities.isDebuggable() ? AE_getBuildDateTime() : "");
				}
			};
		
			addContentView(mTextViewLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 4. Load default extracted OBBs if any and not already installed:
			final File obbDir = new File(Utilities.getOurObbFolder().getAbsolutePath());
			if (!obbDir.exists()) {
				obbDir.mkdirs();
				Toast.makeText(this, "Created OBB filder", Toast.LENGTH_LONG).show();
			}
			
			final FilenameFilter obbFilter = new FilenameFilter() {
				@Override
				public boolean accept(File file, String filename) { return filename.endsWith(".obb"); }
			};

			final File[] files = obbDir.listFiles(obbFilter);
			final File[] files2 = new File(Environment.getExternalStorageDirectory().getPath() + "/Download").listFiles(obbFilter);
			// listFiles() returns null when the folder can't be read
			boolean noFiles = files == null || files.length == 0;
			// Download-folder OBBs are used only when our own folder has none. If both are empty,
			// init fails with the message below.
			if (noFiles && files2 != null && files2.length != 0) {
				Toast.makeText(this, "Mapping developer OBB files from /sdcard/Download", Toast.LENGTH_LONG).show();
				for (File obbFile : files2)
					AE_addResourceLocation(obbFile.getAbsolutePath(), "Zip", "General");
			} else if (noFiles) {
				// Definitively no OBBs: halp!
				Toast.makeText(this, "Retry or reinstall", Toast.LENGTH_LONG).show();
				mInitFailedMessage = "No OBB file(s) found, can't load game.";
				return false;
			}

			// 5. Just load default stuff, like configs and translations
			handler.post(new Runnable() {
				@Override
				public void run() {
					hLoadingMusic = Utilities.StreamClip.invoke(0, "create music/09.mp3");
					Utilities.StreamClip.invoke(hLoadingMusic, "play");
					isGameInitialized = AE_init(surfaceWidth, surfaceHeight);
					Utilities.StreamClip.invoke(hLoadingMusic, "destroy");
					hLoadingMusic = -1;
					removeView(splash);
					removeView(mTextViewLoading);
					mTextViewLoading = null;
				}
			});

			foundOBBs = true; // init() succeeded, the game loads on the UI thread
		}

		return foundOBBs;
	}

	/**
	 * Only logs the event.
	 */
	public void pointerEvent(int id, int action, float x, float y) {
		Log.i("Pointer", String.format("ev: id=%d act=%d x=%f y=%f", id, action, x, y));
	}

	// Map Android's actionMasked value to local/remote action value.
	private int actionToInt(int actionMasked) {
		int act = 0;
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			act = 1;
			break;

		case MotionEvent.ACTION_MOVE:
			act = 3;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			act = 2;
			break;

		default:
			break;
		}
		return act;
	}

	/**
	 * Divides by the surface size. For example, x = 640 on a surface 1280 wide gives 0.5. The y
	 * offset is fixed at 0.
	 */
	Pair<Float, Float> normalizedXY(float x, float y) {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return new Pair<Float, Float>(x / surfaceWidth, (y - 0/*topBarHeight*/) / surfaceHeight);
	}

	@Override
	public boolean inputEvent(final int action, final float x, final float y, final MotionEvent ev) {
		final int eAction = actionToInt(ev.getActionMasked());

		// For a second finger going down, the action is 0x0105: the masked bits give index 1, and
		// the low byte is ACTION_POINTER_DOWN.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);

		if (ev.getAction() != action) {
			Log.i("MTouch", "Action Mismatch?");
		}

		final MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		ev.getPointerCoords(pointerIndex, coords);
		Pair<Float, Float> xy = normalizedXY(coords.x, coords.y);

		// Every case below sets this back to true, so only actions that match no case leave it
		// false.
		changedMapPointers = false;

		synchronized (mapPointers) { // begin map access locking ----------------

			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// falls through to plain ACTION_DOWN
			case MotionEvent.ACTION_DOWN: {

				Pointer ptr = new Pointer(eAction, xy.first, xy.second);
				mapPointers.put(pointerId, ptr);
				changedMapPointers = true;

				break;
			}

			case MotionEvent.ACTION_UP:
				// Only the last finger lifting produces ACTION_UP. In immediate mode, native code
				// gets the reset before the pointer is removed.
				if (!threadSafeTouches) AE_inputEvent(-1, 0, 0, 0, null);
				// falls through to ACTION_POINTER_UP
			case MotionEvent.ACTION_POINTER_UP: {

				mapPointers.remove(pointerId);
				changedMapPointers = true;

				break;
			}

			// Every pointer in the event is updated, not only the one at pointerIndex. In
			// immediate mode each pointer is also sent straight away.
			case MotionEvent.ACTION_MOVE: {

				for (int j = 0; j < ev.getPointerCount(); j++) {
					final int myId = ev.getPointerId(j);
					xy = normalizedXY(ev.getX(j), ev.getY(j));
					Pointer ptr = new Pointer(eAction, xy.first, xy.second);
					// An existing entry for this id is simply replaced.
					mapPointers.put(myId, ptr);
					if (!threadSafeTouches) AE_inputEvent(myId, eAction, xy.first, xy.second, null);
				}
				changedMapPointers = true;

				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				Log.i("MTouch", "in case MotionEvent.ACTION_CANCEL");
				if (!threadSafeTouches) AE_inputEvent(-1, 0, 0, 0, null);
				mapPointers.clear();
				changedMapPointers = true;
				break;
			}
			}

			if (!threadSafeTouches) {
				// eAction holds the local code, and ACTION_CANCEL's value 3 equals the local move
				// code. This test therefore skips moves, which the loop already sent, while a
				// cancel (local 0) is still sent.
				if (eAction != MotionEvent.ACTION_CANCEL)
					AE_inputEvent(pointerId, eAction, xy.first, xy.second, touchLog ? null : ev);
			}

		} // end map access locking e.g. synchronized(mapPointers) ----------------

		// handle debug notifications
		if (Utilities.isDebuggable())
			if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				if (ev.getPointerCount() >= 3) {
					if (ev.getActionIndex() == 1) {

						int delay = 5 * (ev.getPointerCount() - 2);
						showSimpleNotification(-1, "You are hereby notified.", delay);
					}
					else if (ev.getActionIndex() == 2) {
						cancelNotification(-1);
					}
				}
			}

		// In debuggable builds, lifting a finger while ten or more are down opens the quit dialog.
		if (ev.getPointerCount() >= 10) {
			if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				if (Utilities.isDebuggable())
					onBackPressed();
			}
		}
		
		// Any new touch while the edit box is visible hides the soft keyboard and submits the
		// current text to native code.
		if ((editBox != null) && (editBox.getVisibility() == View.VISIBLE)) {
			if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
				AE_keyboardValidate(editBox.getText().toString());
				editBox.setVisibility(View.INVISIBLE);
			}
		}

		hideSystemUI();
		
		return true;
	}

	/**
	 * Matches by identity among the parent's children. Returns false for null, for a view without
	 * a parent, or when the view isn't found.
	 */
	public static boolean removeView(View removeMe) {
		if (removeMe != null) {
			ViewGroup rootView = (ViewGroup) removeMe.getParent();
			if (rootView != null) {
				for (int i = 0; i < rootView.getChildCount(); i++) {
					View v = rootView.getChildAt(i);
					if (v == removeMe) {
						rootView.removeViewAt(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	// eTextType 1 selects the numeric keyboard, anything else plain text
	public int keyboardInput(String strContent, int selectionStart, int eTextType) {
		removeView(editBox);

		editBox = new EditText(this) {
			{
				setTextSize(48);
				setGravity(Gravity.CENTER);
				setSingleLine();
				setBackgroundColor(0xFFC0C0C0);
				setTextColor(0xFF000000);
				
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(8);
				setFilters(filterArray);
			}
		};

		if (eTextType == 1) {
			editBox.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			editBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}

		addContentView(editBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		editBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				Log.d("dbg", "afterTextChanged -> \"" + s.toString() + "\"");
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d("dbg", "beforeTextChanged -> \"" + s.toString() + "\""); 
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("dbg", "onTextChanged -> \"" + s.toString() + "\"");				
			}
		});
				
		editBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i("dbg keyCode =", String.valueOf(keyCode));
				
				// Validates on Enter key-up only, so the key-down of the same press doesn't submit
				// twice. Returning false lets the event reach other handlers.
				if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					AE_keyboardValidate(editBox.getText().toString());
					editBox.setVisibility(View.INVISIBLE);
				}
				return false; // We don't handle this event, let it trickle
			}
		});

		if (strContent != null) {
			editBox.setText(strContent);
			// Selecting everything makes the first keystroke replace the supplied text.
			editBox.setSelection(0, editBox.getText().length());
			editBox.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
			return 0;
		}
		return 1;
	}

	void showSoftKeyboardAlone() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard to stay visible, then toggles the soft input without any focused
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public boolean keyEvent(final int action, final int unicodeChar, final int keyCode, final KeyEvent ev) {
		return AE_keyEvent(action, unicodeChar, keyCode, ev);
	}

	public void addResourceLocation(String newPackPath, String group, String newPackName) {
		AE_addResourceLocation(newPackPath, group, newPackName);
	}

	/**
	 * Static, so it is shared by all instances. onCreate clears it, the unpack thread sets it to
	 * whether the debug pak exists, onActivityResult sets it from the returned extras, and
	 * onResume posts systemInit when it is set. While it is true, systemInit returns false.
	 */
	public static boolean deferredInit = true;

	@Override
	protected boolean systemInit() {
		// Don't initialize in Splash mode...
		if (deferredInit)
			return false;
		return super.systemInit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The order is: layout and title, base onCreate, window flags, Utilities context, native
		// activity registration and external files folder, then the unpack thread and the splash
		// activity.
		Debug.logMethod(this, counter++);

		
		setContentView(R.layout.activity_main);
		
		String acTitle = getString(R.string.app_name);
		
		TextView acTitleText = (TextView) findViewById(R.id.text1);
		
		acTitleText.setText(acTitle);
		setTitle(acTitle);
		
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		Utilities.mContext = this;
		Utilities.checkStorage();

		AseWrap.setActivityInstance(this);
		AE_setActivityInstance(this);
		String extFileRoot = getExternalFilesDir(null).getPath();

		AE_setExternalFilesDir(extFileRoot, null);
		
		// Cleared before the unpack thread starts, because that thread may set it again once it
		// knows whether the debug pak exists.
		deferredInit = false;
		startUnpacking();

		// Start splash activity
		Intent intent = new Intent(this, SplashActivity.class) {
			{
				putExtra("atf.Activity", getClass().getName());
				addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
		};
		// Request code 0; the splash result arrives in onActivityResult through the "ResumeInit"
		// or "ResumeGame" extras.
		startActivityForResult(intent, 0);
		// Will happily return back to us.
	} // end onCreate

	void unpackingProgress(int percent) {
	}

	private boolean forceDownload = false;

	void startUnpacking() {
		// Runs on a background thread, so forceDownload and deferredInit are written here and read
		// later on the UI thread. The media folder is always wiped before extraction. A full wipe
		// happens only when deleteAllFiles is true.
		Thread unpackThread = new Thread() {
			@Override
			public void run() {
				boolean deleteAllFiles = false;
				// delete ALL stuff first, so that we can test the installer
				if (deleteAllFiles) Utilities.deleteDirectory(getExternalFilesDir(null).getPath(), true);
				// delete ONLY visible assets, so that we can test content
				Utilities.deleteDirectory(getExternalFilesDir(null).getPath() + "/media", true);
				Utilities.extractAssets("", false, true); // recursive unpack
				Utilities.extractAssets("media", true, false); // just extract media

				// Save bitmaps with ResourceLocation "tga.jpg" to keep good optimized internal resource lookup.
				boolean thereAre = false;
				try {
					// Any exception ends the loop quietly. The finally block still registers the
					// "tga.jpg" folder if at least one image was written before the failure.
					for (String s : getAssets().list("tga.jpg")) {
						thereAre |= extractAssetJPEG("tga.jpg/" + s, true);
					}
				} catch (Exception e) {
					// Nothing here except maybe logging the exception type.
				} finally {
					if (thereAre) AE_addResourceLocation("tga.jpg", "FileSystem", "General");
				}

				String fakePakName = Utilities.getOurObbFolder() + "/main" + Utilities.getObbNameSuffix(0);
				boolean fakePakExists = new File(fakePakName).exists();
				Log.d("NewAge", "Fake version 0 debug pak " + (fakePakExists ? "exists" : "doesn't exist"));

				// Download only if neither the debug pak nor an OBB from the
				// assets was found:
				forceDownload = !fakePakExists && !Utilities.mFoundAssetOBB;
				deferredInit = fakePakExists;
				SplashActivity.finishPlease();
			}
		};
		unpackThread.start();
	}

	@Override
	public void onStart() {
		Debug.logMethod(this, counter++);

		if (forceDownload) {
			// Start downloader activity
			Intent intent = new Intent(this, AtfDownloaderActivity.class) {
				{
					addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					putExtra("atf.Activity", getClass().getName());
					putExtra("RestartMe", "yes");
				}
			};
			startActivityForResult(intent, 0);
			forceDownload = false;
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		Debug.logMethod(this, counter++);
		super.onPause();
		// Native code is paused after the base class's onPause, and then every stream clip is
		// paused.
		AE_onTogglePause(true);
		Utilities.StreamClip.invoke(-1, "pauseAll true");
	}

	@Override
	public void onResume() {
		Debug.logMethod(this, counter++);
		super.onResume();
		AE_onTogglePause(false);
		
		// The flag is cleared both here and inside the runnable, so a second onResume before the
		// runnable runs doesn't post it twice. When systemInit runs, it sees false and continues
		// into the base implementation.
		if (deferredInit) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deferredInit = false;
					systemInit();
				}
			});
			deferredInit = false;
		}

		hideSystemUI();
		Utilities.StreamClip.invoke(-1, "pauseAll false");
	}

	@Override
	public void onStop() {
		Debug.logMethod(this, counter++);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Debug.logMethod(this, counter++);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("DS12", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// An activity may finish with no result Intent (Back, a cancelled purchase): that result
		// goes to the purchase handling.
		if (data != null && data.getStringExtra("ResumeGame") != null) {
			// Return to normal; init() will happen automatically.
			if (resultCode == RESULT_FIRST_USER) {
				System.exit(0);
			}
			deferredInit = true;
		} else if (data != null && data.getStringExtra("ResumeInit") != null) {
			// Splash screen init is done, so we can now show our ImageView.
			deferredInit = !forceDownload;
		} else {
			// The hint is -1 when the result carries no Intent or no "RESPONSE_CODE" extra.
			int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", -1) : -1;
			msPurchaseResultHint = responseCode;

			// handle the buy result 
			if (mIabHelper == null || !mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("DS12", "onActivityResult handled by IABUtil.");
			}
		}
	}

	@Override
	public boolean cheatsEnabled() {
		boolean yes = AE_cheatsEnabled();
		return yes;
	}

	@Override
	public int purchaseResult(final int responseCode, final String requestId) {
		return AE_purchaseResult(responseCode, requestId);
	}

	@Override
	public int requestStoreItemPurchase(String productId, boolean needsRefreshPurchaseStatus) {
		// Needs cheats or a debuggable build, plus more than one finger currently in mapPointers.
		if ((cheatsEnabled() || Utilities.isDebuggable()) &&
				mapPointers.size() > 1)
			// Multi-touch purchase in debug/cheat mode uses the test product.
			productId = "android.test.purchased";

		return super.requestStoreItemPurchase(productId, needsRefreshPurchaseStatus);
	}

	public long getUniqueDeviceId() {
		// The string's 32-bit hashCode is widened to long, so the result never goes beyond the int
		// range.
		String sId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		return sId.hashCode();
	}

	/**
	 * Returns false when starting the activity throws, for example when no app can handle the URI.
	 */
	public boolean openUri(String uri) {
		boolean success = false;
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(browserIntent);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// The Native Localized string method with default
	// Will use the supplied default string if no localization is found.
	public String getLocString(String id, String d) {
		// "*INVALID*" or an empty string from native code means no translation, and the caller's
		// default is returned.
		String s = AE_getLocalizedString(id);
		if (s.equals("*INVALID*") || s.equals("")) {
			s = d;
		}
		return s;
	}

	public void notifyProgress(int percent, String message) {
		// For example, message "Loading" with 40 shows "Loading 40%". Once init has removed the
		// view, calls do nothing.
		if (mTextViewLoading != null) {
			mTextViewLoading.setText(message + " " + percent + "%");
		}
	}

	/**
	 * assertResultPtr is non-zero only while a dialog is waiting for an answer.
	 */
	private int assertResult = -1; // -1 = pending, 0 = Crash, 1 = Continue, 2 = Nevermind
	private long assertResultPtr = 0;

	/**
	 * show() doesn't wait for a button, so this normally returns 2 at once. The real choice
	 * reaches native code later through AE_setAssertResult, and the pointer is then reset to 0 so
	 * the next assert can open a dialog. While a dialog is pending, further asserts are answered
	 * with 1.
	 */
	public int showAssertDialog(long assertPtr, String message) {
		if (assertResultPtr != 0) {
			// Recursive assert: auto-continue.
			AE_setAssertResult(assertPtr, 1);

			return 1;
		}
		assertResult = -1;
		assertResultPtr = assertPtr;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle("Assert!").setCancelable(false).setPositiveButton("Crash", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				assertResult = 0;
				AE_setAssertResult(assertResultPtr, assertResult);
				assertResultPtr = 0;
			}
		}).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				assertResult = 1;
				AE_setAssertResult(assertResultPtr, assertResult);
				assertResultPtr = 0;
			}
		}).setNeutralButton("Nevermind", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				assertResult = 2;
				AE_setAssertResult(assertResultPtr, assertResult);
				assertResultPtr = 0;
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		// The dialog doesn't block; answer "Nevermind" until the user picks a button.
		if (assertResult == -1) {
			assertResult = 2;
		}

		return assertResult;
	}

	public void callOnUiThread(final long nativeCallbackExec, final long data) {
		// The callback is posted even when already on the main thread; the check only logs.
		if (areWeInMainThread()) Log.e("NewAge", "We're already in the main thread!");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AE_executeVoidFunction(nativeCallbackExec, data);
			}
		});
	}

	public int mapAssetFiles(String folder, boolean recursive) {
		return Utilities.mapAssets(folder, recursive);
	}

	/**
	 * msAssetFiles maps a folder to sets of paths keyed by extension. Dots are escaped before each
	 * "*" becomes ".*", so the dots introduced by that replacement stay unescaped. For example,
	 * "*.mesh" becomes ".*\.mesh", which fully matches "a/b.MESH" because matching ignores case.
	 * The mask "*" returns every path without using a regex.
	 */
	public String[] findAssetsMatching(String path, String mask) {
		// Assume we're searching for all files FIRST.
		Map<String, HashSet<String>> oAssetFiles = Utilities.msAssetFiles.get(path);
		List<String> list = new ArrayList<String>();

		if (oAssetFiles != null) {
			// Find all files first:
			if (mask.equals("*")) {
				for (HashSet<String> set : oAssetFiles.values())
					list.addAll(set);
			}
			else // (!mask.equals("*")) 
			{
				// Parse mask into regex string
				Pattern pat = Pattern.compile(mask.replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*"), Pattern.CASE_INSENSITIVE);

				// Early out: enumerate condition 1: find extensions matching given mask
				HashSet<String> extList = Utilities.getExtension(mask) != null ? oAssetFiles.get(Utilities.getExtension(mask)) : null;
				// When the mask has a concrete extension, only that extension's set is searched.
				// If no such set exists, the search map becomes empty and no results are returned.
				// A mask without a dot has no concrete extension: every category is searched.
				if (extList != null || Utilities.getExtension(mask) != null && !Utilities.getExtension(mask).isEmpty() && !Utilities.getExtension(mask).contains("*")) {
					// Ignore other categories if we're trying to find extension files
					oAssetFiles = new HashMap<String, HashSet<String>>();
					if (extList != null) {
						// Wrapping the single set in a new map lets the loop below stay the same
						// whether one category or all are searched.
						oAssetFiles.put("Fake", extList); // Set will not be modified	
					}
				}
				// Look at every category
				Matcher match = pat.matcher("");
				for (final HashSet<String> assetSet : oAssetFiles.values()) {
					for (final String sPath : assetSet) {
						match.reset(sPath);
						// Test against filtering 
						if (match.matches()) {
							list.add(sPath);
						}
					}
				}

			} // end if mask != *
		}

		String[] assetFiles = list.toArray(new String[0]);
		Log.i("DS12", "Mask = " + mask + "; Num files = " + assetFiles.length);
		return assetFiles;
	}

	public boolean assetFileExists(String path, String filePath) {
		// Assume we're searching for all files FIRST.
		Map<String, HashSet<String>> oAssetFiles = Utilities.msAssetFiles.get(path);
		if (oAssetFiles == null) {
			return false;
		}
		// Early out: enumerate condition 1: find extensions matching given mask
		HashSet<String> extList = oAssetFiles.get(Utilities.getExtension(filePath));
		if (extList != null) {
			oAssetFiles = new HashMap<String, HashSet<String>>();
			oAssetFiles.put("key", extList); // Set will not be modified.
		}

		// Look at every category
		for (final HashSet<String> assetSet : oAssetFiles.values()) {
			if (assetSet.contains(filePath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when the asset can't be opened either way. openFd gives the stored length. The
	 * stream fallback returns whatever available() reports, cast to int.
	 */
	public int getAssetSize(String path /*assumed within assets directory*/) 	{
		int iSize = 0;
		try
		{
			AssetFileDescriptor assetDesc = this.getAssets().openFd(path);
			iSize = (int) assetDesc.getLength(); 
			assetDesc.close();
		}
		catch (IOException inEx) // openFd() fails for compressed assets
		{
			try
			{
				InputStream ins = getAssets().open(path);
				iSize = ins.available();
				ins.close();			
			}
			catch (IOException ex) {}
		}
		return iSize;
	}

	// Unpacks .jpg files, listed inside /assets/tga.jpg,
	// and stores the resulting image as TGA (or PNG) in folder "tga.jpg",
	// which is added to OGRE_FILESYSTEM resource locations.
	public boolean extractAssetJPEG(String assetPath, boolean overwriteExisting) {
		boolean success = false;
		OutputStream outs = null;
		try {
			InputStream ins = getAssets().open(assetPath);

			Bitmap bmp = BitmapFactory.decodeStream(ins);
			ins.close();

			String subPath = assetPath.replaceFirst("(.+)\\.jpe?g", "$1");
			String path = "";
			if (subPath.contains("/")) {
				path = subPath.substring(0, subPath.lastIndexOf('/'));
			}
			String dstPath = getExternalFilesDir(null).getPath() + "/";
			File dir = new File(dstPath + path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			else if (!dir.isDirectory()) {
				throw new IOException("Invalid asset extraction directory!");
			}

			// Extract to same file name, but with .tga extension
			String dstName = dstPath + subPath;
			if (!overwriteExisting && new File(dstName).exists()) {
				return false;
			}

			outs = new FileOutputStream(dstName);

			if (subPath.endsWith(".tga")) {
				// The buffer holds the bitmap's raw rows; the compaction below assumes 4 bytes per
				// pixel.
				ByteBuffer buf = ByteBuffer.allocate(bmp.getRowBytes() * bmp.getHeight());
				bmp.copyPixelsToBuffer(buf);
				short w = (short) bmp.getWidth(), h = (short) bmp.getHeight();

				byte[] aopTGAHeader = new byte[18];
				aopTGAHeader[2] = 0x02; // Uncompressed RGB (24-bpp)

				// TGA stores width and height little-endian. For example, width 1280 (0x0500)
				// writes 0x00 and then 0x05.
				aopTGAHeader[12] = (byte) (w & 0xFF);
				aopTGAHeader[13] = (byte) (w >> 8);
				aopTGAHeader[14] = (byte) (h & 0xFF);
				aopTGAHeader[15] = (byte) (h >> 8);
				aopTGAHeader[16] = 24;
				aopTGAHeader[17] = 32; // Flags (32 = top-left Y origin) 

				outs.write(aopTGAHeader);
				byte[] bgra = buf.array();

				// Android: RGBA -> TGA: BGR

				byte t = bgra[0];
				bgra[0] = bgra[2];
				bgra[2] = t;
				try {
					AE_removeAlphaToRGB(bgra); // Fails if libAppTestEclipse wasn't built
				} catch (UnsatisfiedLinkError e) {
					// compact 4-component rgba into 3-component bgr in-place 
					for (int px = 1, di = 3, si = 4, end = w * h; px < end; px++) {
						bgra[di++] = bgra[2 + si];
						bgra[di++] = bgra[1 + si];
						bgra[di++] = bgra[0 + si];
						si += 4;
					}
				}

				// Only the compacted 3-bytes-per-pixel prefix of the array is written.
				outs.write(bgra, 0, w * h * 3);

			} else if (subPath.endsWith(".png")) {
				// PNG is lossless, so the quality value 90 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, outs);
			} else {
				outs.close();
				throw new IOException("Unsupported image format extraction!");
			}
			outs.flush();
			outs.close();

			success = true;
		} catch (IOException e) {
			Log.d("DS12", e.toString());
			// a failed write leaves the output stream open otherwise
			try { if (outs != null) outs.close(); } catch (IOException e2) {}
		}
		return success;
	}

	/**
	 * Two-letter ISO code of the default locale, such as "fr".
	 */
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getTimeStamp() {
		// Formats the current time in the default time zone, with a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}
}
