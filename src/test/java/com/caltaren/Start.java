/*
 * A runner written as a Robolectric test: it serves a temporary folder with StubServer, makes
 * bindService to DownService hand back that service's binder, opens the activity named by the
 * start system property, lets background loading run, and prints the visible view tree to standard
 * output. The server is stopped in finally, so it ends even when the activity fails to open.
 */
package com.caltaren;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltaren.stub.StubServer;
import com.welrerio.download.service.DownService;

/**
 * The start: opens the activity that the property "start" names (com.caltaren.MainActivity by default) under
 * Robolectric as Android does, with the stand-in server running, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void open() throws Exception {
		File root = Files.createTempDirectory("served").toFile();
		StubServer server = StubServer.start(root);
		try {
			Class<? extends Activity> type = Class.forName(System.getProperty("start", "com.caltaren.MainActivity"))
					.asSubclass(Activity.class);
			Application app = RuntimeEnvironment.getApplication();
			// Registering the component with a binder lets a screen's bindService call get a
			// connected DownService.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
					Robolectric.setupService(DownService.class).onBind(null));
			Activity activity = Robolectric.buildActivity(type).setup().get();
			// Twenty rounds of 100 ms sleep and a looper idle, about two seconds.
			for (int i = 0; i < 20; i++) { // what the screen loads in the background
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + type.getName() + ": " + activity.getTitle());
			print(activity.getWindow().getDecorView(), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Invisible or gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text view also prints its hint in parentheses.
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getText().length() == 0 && text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		} else if (view.isClickable() || !(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
