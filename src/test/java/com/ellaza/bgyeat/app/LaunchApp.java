/*
 * Walks the app's screens in order. It builds SplashActivity from a launcher intent, then for each
 * screen waits up to 8 seconds, running the main looper, for the app to start another activity. It
 * then prints that screen's visible texts and saves a PNG of it, and builds the next activity from
 * the intent it found. It stops after ten screens or when no activity is started. It asserts
 * nothing and only fails if something throws.
 */
package com.ellaza.bgyeat.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.bgyeat.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android would, under Robolectric and against the backend stand-in:
 * the launcher activity first, then each activity the app starts. Prints each screen's name and
 * visible texts and saves its screenshot under target/screens. Run with: mvn -B test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// The cap of ten ends the walk even if screens keep starting one another.
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			long end = System.currentTimeMillis() + 8000;
			intent = null;
			while (intent == null && System.currentTimeMillis() < end) {
				// idleFor advances the looper clock, so delayed tasks run; the sleep lets network
				// threads answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(50);
				intent = nextStarted();
			}
			// The screen is shown after the wait, so the output reflects loads that finished or
			// timed out.
			show(screen, activity);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + screen + ": " + activity.getClass().getName() + texts);
		// NATIVE graphics mode makes draw produce real pixels. A view with zero width or height
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names look like 1-SplashActivity.png, and a rerun overwrites them.
		File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false if the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Depth-first order lists texts in view-tree order; buttons and edit fields count, since
		// they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
