package com.lannolin.db;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (not one of the tests): runs MatchvidListActivity as a phone starts it, answered
 * by the stand-in server, and saves the screen to target/start.png once the first search is in.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	
	@Test
	public void start() throws Exception {
		HttpServer server = StandInServer.start(StandInServer.DATA);
		MatchvidListActivity activity = Robolectric.buildActivity(MatchvidListActivity.class).setup().get();
		TextView totals = (TextView)activity.findViewById(android.R.id.text1);
		// Nothing holds background work back here, so it runs on real threads: the sleep gives it
		// time, and idle delivers its results. The wait is capped at 300 × 50 ms, which is 15 s,
		// and the screen is saved even when the cap is reached.
		for (int i = 0; i < 300 && totals.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels come only with the native graphics mode set on the class.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		server.stop(0);
		System.out.println("Saved target/start.png: " + totals.getText());
	}
}
