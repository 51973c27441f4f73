/*
 * Launches the app under Robolectric as the launcher would: it resolves the package's launch
 * intent, builds that activity, advances the main clock past the splash, then builds whichever
 * screen the splash started. It prints that screen's class and visible texts and renders its decor
 * view into a PNG, which NATIVE graphics mode makes hold real pixels.
 */
package com.valsavik.HouseInspection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README: mvn test -Dtest=StartApp): does what Android would do to launch the app,
 * lets the splash pass, then prints the screen that shows and saves it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Moves the paused main looper's clock two seconds so work the splash posted with a delay
		// of up to that long runs; waitForStarted then polls for the started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = waitForStarted(splash);
		// visible() attaches the window so the decor view is measured and laid out; without it its
		// width and height stay 0 and createBitmap below throws.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Visible texts:" + texts);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth-first; a view that is not VISIBLE is skipped with its whole subtree,
	 * even if its children are visible.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty TextView shows its hint in parentheses, e.g. hint "Account" gives
			// "(Account)"; with neither text nor hint it is left out.
			String shown = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() == null ? "" : "(" + tv.getHint() + ")";
			if (!shown.isEmpty()) {
				texts.append("\n  ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
