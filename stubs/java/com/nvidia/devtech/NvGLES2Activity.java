// Stand-in for NVIDIA's NvGLES2Activity, the GL surface host (a renderer, not served): no GL surface.
// It keeps what ActivityBase and MainActivity use: systemInit() runs init(), then render() once a
// frame on the handler while the activity runs; touches and keys go to inputEvent and keyEvent.
package com.nvidia.devtech;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class NvGLES2Activity extends Activity
{
	private static final int FRAME_MS = 16;

	protected Handler handler = new Handler();
	protected int surfaceWidth = 0;
	protected int surfaceHeight = 0;
	protected String mInitFailedMessage = null;

	private boolean initialized = false;
	private boolean rendering = false;

	private final Runnable frame = new Runnable()
	{
		public void run()
		{
			if (!rendering)
				return;
			render(surfaceWidth, surfaceHeight, false);
			handler.postDelayed(this, FRAME_MS);
		}
	};

	public abstract boolean init();

	public abstract void cleanup();

	public abstract boolean render(int drawWidth, int drawHeight, boolean forceRedraw);

	public abstract boolean inputEvent(int action, float x, float y, MotionEvent event);

	public abstract boolean keyEvent(int action, int unicodeChar, int keyCode, KeyEvent event);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The surface fills the window.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		surfaceWidth = dm.widthPixels;
		surfaceHeight = dm.heightPixels;
	}

	protected boolean systemInit()
	{
		if (!init())
		{
			if (mInitFailedMessage != null)
				new AlertDialog.Builder(this).setMessage(mInitFailedMessage).show();
			return false;
		}
		initialized = true;
		startRendering();
		return true;
	}

	public void swap()
	{
	}

	private void startRendering()
	{
		if (initialized && !rendering)
		{
			rendering = true;
			handler.post(frame);
		}
	}

	private void stopRendering()
	{
		rendering = false;
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		startRendering();
	}

	@Override
	protected void onPause()
	{
		stopRendering();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		stopRendering();
		if (initialized)
			cleanup();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return inputEvent(event.getAction(), event.getX(), event.getY(), event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return keyEvent(event.getAction(), event.getUnicodeChar(), keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return keyEvent(event.getAction(), event.getUnicodeChar(), keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
