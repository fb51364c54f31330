/*
 * Gives every test its own copy of the test data tree, served by the stub server, and puts the
 * app's static state in globalXML and C2DMReceiver back as on a fresh launch, so one test's
 * leftovers never reach the next. Subclasses then change served files with write, skip the
 * first-start settings with configured, and build or parse results feeds without the server
 * through results and parsed. startServer runs before each test body and stopServer after it,
 * which frees the fixed port for the next test.
 */
package com.dorvania.A2Liveresults;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs each test against the stub server on a copy of the suite's data, with the app's static
 * state as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A new folder is made for each test and removed after it, so files written by one test never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Path data;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		data = folder.newFolder("data").toPath();
		Path source = Paths.get("src/test/resources/data");
		// Files.walk lists a directory before its contents, so each subdirectory is created by the
		// copy before the files inside it are copied; the root is skipped because data already
		// exists.
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator)
				if (!file.equals(source))
					Files.copy(file, data.resolve(source.relativize(file).toString()));
		}
		// The server starts only after the copy, so its first request already sees the full tree.
		server = new StubServer(data, StubServer.PORT);
		Host.useStubProxy(StubServer.PORT);
		globalXML.setContext(RuntimeEnvironment.getApplication());
		// A null parser and five empty allowed teams are the state before any results or settings
		// are loaded.
		globalXML.setXmlParser(null);
		globalXML.setAllowedteams(new String[] {"", "", "", "", ""});
		globalXML.setPointstreakTeamNames(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.teams_pointstreak));
		globalXML.setTeamNames(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.teams));
		globalXML.setInitialconfigdone(false);
		globalXML.setWaitingGoogleResponse(false);
		globalXML.isC2DMessage = false;
		globalXML.mainonfront = false;
		globalXML.players = null;
		globalXML.kalenderparser = null;
		globalXML.hometeam = null;
		C2DMReceiver.myC2DMId = null;
		// lastregister is private, so it is cleared through reflection.
		Field lastregister = globalXML.class.getDeclaredField("lastregister");
		lastregister.setAccessible(true);
		lastregister.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A phone that has passed the first start, with the home team chosen and the hint seen. */
	protected void configured(String hometeam) {
		// commit writes the preferences before it returns, so they are in place when the next
		// launch reads them.
		prefs().edit().putBoolean("InitConfigurationDone", true).putString("FanofSpinner", hometeam)
				.putBoolean("liveupdatesclicked", true).commit();
	}

	protected void write(String name, String content) throws Exception {
		Files.write(data.resolve(name), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A results feed: each game as "id pid team1 score1 team2 score2", with the feed's names. */
	protected static String results(String version, String date, String gamesend, String... games) {
		StringBuilder feed = new StringBuilder("<xml><version>" + version + "</version><date>" + date
				+ "</date><gamesend>" + gamesend + "</gamesend>");
		for (String game : games) {
			// Each game must have exactly six space-separated fields: "1 1001 ADL 3 BAE 2" gives
			// ID 1, Pid 1001, ADL with 3 and BAE with 2. A team name with a space would shift the
			// fields, and fewer than six throws ArrayIndexOutOfBoundsException.
			String[] g = game.split(" ");
			feed.append("<G><ID>" + g[0] + "</ID><Pid>" + g[1] + "</Pid><T1><n>" + g[2] + "</n><s>" + g[3]
					+ "</s></T1><T2><n>" + g[4] + "</n><s>" + g[5] + "</s></T2></G>");
		}
		return feed.append("</xml>").toString();
	}

	protected static XMLParser_MAIN parsed(String feed) {
		XMLParser_MAIN parser = new XMLParser_MAIN();
		parser.setXmlcontents(feed);
		parser.doparse();
		return parser;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
