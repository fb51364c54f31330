package com.dorvania.A2Liveresults;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's start here: the stub server on its sample data, then the launcher activity under
 * Robolectric, its host. It opens what the app opens and prints the screen that is shown.
 * Run it with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(Paths.get("stubs/data"), StubServer.PORT);
		Host.useStubProxy(StubServer.PORT);
		try {
			Activity shown = Host.launch().get();
			Host.runServices();
			while (shadowOf(shown).peekNextStartedActivity() != null) {
				shown = Host.open(shadowOf(shown).getNextStartedActivity()).get();
				Host.runServices();
			}
			Host.idle(1000);
			System.out.println("Screen " + shown.getClass().getSimpleName() + ":");
			for (String text : Host.texts(shown.getWindow().getDecorView()))
				System.out.println("  " + text);
		} finally {
			server.stop();
		}
	}
}
