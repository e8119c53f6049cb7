package cn.obvifen.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start (README): starts the stand-in server, builds the demo game screen and prints what it
 * shows. Left out of the normal test run; `mvn -B test -Dtest=Launcher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		StandInServer.start();
		QdSdkDemo demo = Robolectric.buildActivity(QdSdkDemo.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("QdSdkDemo shows:");
		print(demo.getWindow().getDecorView(), "  ");
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
