package com.caltavel.libraryonline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app under Robolectric against the stand-in servers, follows it
 * from the splash to the main screen's first tab, prints each screen's text and writes a PNG of
 * each to target/screens. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WelcomeActivity splash = TestApp.startSplash();
		show("splash", splash.getWindow().getDecorView(), null);
		TestApp.waitFor(splash::isFinishing);
		LibraryOnlineActivity main = TestApp.next(LibraryOnlineActivity.class);
		Activity home = TestApp.currentTab(main);
		ListView list = (ListView) home.findViewById(R.id.homepage_myListView);
		TestApp.waitFor(() -> !BrowseTest.rows(list).isEmpty());
		show("main", main.getWindow().getDecorView(), home.getWindow().getDecorView());
	}

	/** Prints the screen's text and writes its PNG; a tab is drawn into the tab content frame. */
	private static void show(String name, View screen, View tab) throws Exception {
		System.out.println("== " + name);
		print(screen);
		View frame = screen.findViewById(android.R.id.tabcontent);
		if (tab != null) {
			print(tab);
			tab.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(frame.getHeight(), View.MeasureSpec.EXACTLY));
			tab.layout(0, 0, frame.getWidth(), frame.getHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (tab != null) {
			int[] at = new int[2];
			frame.getLocationInWindow(at);
			canvas.translate(at[0], at[1]);
			tab.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("-> " + file);
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
