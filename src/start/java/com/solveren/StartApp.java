package com.solveren;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command (README): starts the launcher activity of the manifest, or the activity named by
 * -Dactivity=..., in Robolectric with the backend stand-in (stubs/server) running, prints the texts the
 * screen shows and saves it as target/NAME.png.
 * Not a test: the default test run leaves it out; run it with -Dtest=StartApp.
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solveren");
			if (intent == null) {
				System.out.println("No MAIN/LAUNCHER activity in the manifest yet.");
				return;
			}
		} else {
			intent = new Intent().setComponent(new ComponentName("com.solveren", name));
		}
		String cls = intent.getComponent().getClassName();
		Class<? extends Activity> type;
		try {
			type = Class.forName(cls).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println(cls + " is named in the manifest but is not yet in the build.");
			return;
		}
		stubs.server.Backend.start();
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls);
		if (printTexts(root) == 0) {
			System.out.println("(the screen shows no text)");
		}
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", type.getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved as " + png.getPath());
	}

	/** Prints the texts of the visible TextViews under view; returns how many. */
	private static int printTexts(View view) {
		int count = 0;
		if (view.getVisibility() != View.VISIBLE) {
			return count;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(text);
				count++;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				count += printTexts(group.getChildAt(i));
			}
		}
		return count;
	}
}
