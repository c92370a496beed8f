package fr.ralvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Android's part around the app, with Robolectric as the host. It installs the optional
 * expansion file (-Dobb=path) as Play would, launches the launcher activity, launches what the app
 * starts for a result and the services it starts, carries results back, runs the main looper until
 * the app is quiet, and prints what the screen shows. Run with: mvn test -Dtest=Start [-Dobb=path]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activity controllers, top first. The launcher activity stays at the bottom.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Start ids handed to startCommand, counting from 1.
	 */
	private int serviceStarts = 0;

	@Test
	public void start() throws Exception {
		// With no obb property the path is empty and no expansion file is installed.
		printScreen(run(System.getProperty("obb", "")));
	}

	/** Starts the app as the launcher does, with an expansion file unless obb is empty; returns the top activity once quiet. */
	public Activity run(String obb) throws Exception {
		// The host's media player acts as a device's: it plays any data source, and a call made in
		// a wrong state puts the player in its error state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		if (!obb.isEmpty()) {
			// The file name uses the installed version code, as Play names main expansion files.
			int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			// Play's layout: Android/obb/<package> on external storage.
			File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
			folder.mkdirs();
			File target = new File(folder, "main." + versionCode + "." + app.getPackageName() + ".obb");
			Files.copy(new File(obb).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("== installed expansion file " + target);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Used when the manifest declares no launcher activity.
		if (launch == null) {
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(app, "fr.ralvatec.newage.MainActivity");
		}
		stack.push(launchActivity(launch));

		// Quiet: nothing happened during several passes of 100 ms each.
		for (int quiet = 0, pass = 0; quiet < 10 && pass < 600; pass++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = step() ? 0 : quiet + 1;
			// Real time lets background threads, such as download verification, move on between
			// passes.
			Thread.sleep(20);
		}
		return stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launchActivity(Intent intent) throws Exception {
		// Needs an explicit component: an intent without one throws here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("== launching " + cls.getSimpleName());
		// setup runs create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Does one thing that Android would do next; false when there was nothing. */
	private boolean step() throws Exception {
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			System.out.println("== starting service " + cls.getSimpleName());
			Robolectric.buildService(cls, service).create().startCommand(0, ++serviceStarts);
			return true;
		}
		ActivityController<? extends Activity> top = stack.peek();
		// Only activities started for a result are followed.
		ShadowActivity.IntentForResult next = shadowOf(top.get()).getNextStartedActivityForResult();
		if (next != null) {
			// Android's order: the parent pauses, the child starts and resumes, then the parent
			// stops.
			top.pause();
			stack.push(launchActivity(next.intent));
			top.stop();
			return true;
		}
		// The bottom activity is never popped, so run always has an activity to return.
		if (top.get().isFinishing() && stack.size() > 1) {
			stack.pop();
			ActivityController<? extends Activity> parent = stack.peek();
			ShadowActivity finished = shadowOf(top.get());
			System.out.println("== " + top.get().getClass().getSimpleName() + " returned " + finished.getResultCode());
			top.pause();
			// A stopped activity gets its result before it restarts.
			shadowOf(parent.get()).callOnActivityResult(0, finished.getResultCode(), finished.getResultIntent());
			parent.restart().resume();
			// The finished activity is stopped and destroyed only after its parent has resumed.
			top.stop().destroy();
			return true;
		}
		return false;
	}

	private void printScreen(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
		printViews(activity.getWindow().getDecorView(), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
		}
		for (Toast toast : shadowOf(app).getShownToasts()) {
			// The toast's text is read from the shadow's "text" field.
			System.out.println("== toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
	}

	private void printViews(View view, String indent) {
		// A hidden view and all its children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ProgressBar) {
			System.out.println(indent + "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
		} else if (view instanceof ImageView) {
			System.out.println(indent + "(image)");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the printout is flat.
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
