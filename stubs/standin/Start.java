/*
 * The start of the program on this machine: Robolectric stands in for the phone. It runs the
 * app's launcher with the stand-ins (the set-top box on loopback, the native shadows), lets the
 * looper run until the intro screen shows, prints each screen shown with the text on it, and
 * saves a PNG of the last one (target/start-screen.png). It drives no job.
 * Run it with: mvn -B -q test -Dtest=standin.Start
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static final String INTRO = "com.welvavik.mobile.livetv.activities.intro.HuLiveTvIntroActivity";

	@Test
	public void start() throws Exception {
		Host.attach();
		Activity screen = Robolectric.buildActivity(HuLiveTvAppMainActivity.class).setup().get();
		show(screen);
		while (!INTRO.equals(screen.getClass().getName())) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				throw new IllegalStateException(screen.getClass().getSimpleName() + " opened no screen");
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			show(screen);
		}
		save(screen, new File("target", "start-screen.png"));
	}

	private static void show(Activity screen) {
		System.out.println("== screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(Activity screen, File png) throws IOException {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
