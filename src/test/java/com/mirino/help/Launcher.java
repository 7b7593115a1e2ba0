/*
 * Renders one activity, picked by the screen property, with the stub servers running. It lets the
 * activity's startup tasks finish through Host, prints its visible widgets, any toast and any
 * showing dialog, and saves a PNG of the window under target.
 */
package com.mirino.help;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirino.stubs.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one screen as the Android host would, with the stub servers running, and prints what it
 * shows: mvn test -Dtest=Launcher [-Dscreen=HelpActivity]. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// The default is the generated HelpActivity_; the name is resolved inside com.mirino.help,
		// so only screens in that package can be launched.
		String screen = System.getProperty("screen", "HelpActivity_");
		StubServer stubs = new StubServer("US").pointAppAtIt();
		Host.install();
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName("com.mirino.help." + screen)).setup().get();
		// finish lets the startup tasks post their results before anything is printed or drawn.
		Host.finish();

		System.out.println("== " + screen);
		View root = activity.getWindow().getDecorView();
		print(root);
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/" + screen + ".png");
		stubs.stop();
	}

	static void print(View v) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!v.isShown())
			return;
		if (v instanceof WebView)
			System.out.println("web page: " + shadowOf((WebView) v).getLastLoadedUrl());
		else if (v instanceof VideoView)
			System.out.println("video: " + shadowOf((VideoView) v).getVideoURIString());
		else if (v instanceof Spinner)
			System.out.println("spinner: " + ((Spinner) v).getSelectedItem());
		else if (v instanceof TextView)
			System.out.println("text: " + ((TextView) v).getText());
		// A Spinner's children are the views of its current item, already printed through
		// getSelectedItem, so the recursion stops there.
		if (v instanceof ViewGroup && !(v instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
