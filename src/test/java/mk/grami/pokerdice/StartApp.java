/*
 * Launches the app under Robolectric as a device would, prints the texts on its first screen and
 * saves a PNG of it. main runs the single test through JUnitCore and turns the outcome into an
 * exit code. start finds the launcher activity in the manifest, drives it through its lifecycle,
 * lets pending main-thread work run, then walks the view tree for text and draws the window into a
 * bitmap. The screen is 360x640 dp, set by the class's qualifiers.
 */
package mk.grami.pokerdice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches the app under Robolectric through the manifest's launcher,
 * as a device would, prints the texts on its first screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only when every test passed; each failure's stack trace is printed
		// first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Every media source gets a ten-minute duration (600000 ms) and no preparation delay, so
		// the app's players can be prepared whatever file they load.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mk.grami.pokerdice");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, resume and visible; window focus is granted so code that waits
		// for focus also runs.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup()
				.windowFocusChanged(true).get();
		// Moves the main looper's clock ahead 5 seconds, running the tasks posted or delayed
		// within that time.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getSimpleName() + ". On the screen:");
		printTexts(root);

		// Creating a bitmap with zero width throws, so an unmeasured window is laid out at a fixed
		// 480x800 pixels first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist or the
		// stream throws FileNotFoundException.
		File png = new File("target", "main-menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	/**
	 * Depth-first in child order. A view that is not VISIBLE is skipped along with its whole
	 * subtree, and empty texts are left out.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
