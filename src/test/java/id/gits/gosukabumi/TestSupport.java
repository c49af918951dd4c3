/*
 * Runs the stub server from stubs/ as a separate Java process and routes the app's plain HTTP to
 * it by installing a proxy selector, which also records every requested address. waitFor lets
 * tests wait for background work by running the main looper over and over. startServer must come
 * before any request in a test and stopServer after it. Stopping leaves the proxy in place, so
 * later requests fail.
 */
package id.gits.gosukabumi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Helpers of the tests: the stand-in server of stubs/ as a process, reached through the JVM's
 * proxy setting, and waiting for background work while the main looper runs.
 */
public class TestSupport {

	/**
	 * The one running server process, or null when none runs; startServer stops any previous one
	 * first.
	 */
	private static Process server;

	/** The addresses the app asked for since startServer, "main " before those of the main thread. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the stand-in with fresh data and points the app's HTTP at it. */
	public static void startServer() throws Exception {
		stopServer();
		String java = System.getProperty("java.home") + "/bin/java";
		// Launches the server source directly with the java of the running JDK. The working
		// directory is the project, so the relative path resolves.
		server = new ProcessBuilder(java, "stubs/StubServer.java", "0")
				.directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// The first output line must be PORT followed by the port number. Because errors are
		// merged into the output, a failed start shows its message in the exception.
		String line = r.readLine();
		if (line == null || !line.startsWith("PORT "))
			throw new IllegalStateException("stand-in did not start: " + line);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", line.substring(5).trim());
		requests.clear();
		// as the platform's selector does with the proxy setting, and noting each request
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (!"http".equals(uri.getScheme()))
					return List.of(Proxy.NO_PROXY);
				// Only http requests are recorded, and those made on the main looper's thread get
				// the main prefix.
				requests.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "") + uri);
				// Host and port are read again on every request, so after stopServer the old port
				// makes connections fail.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("http.proxyHost"),
						Integer.parseInt(System.getProperty("http.proxyPort")))));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
			}
		});
	}

	/** Stops the stand-in; the proxy then points at a closed port, so requests fail. */
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits for the process to exit so the next start does not overlap it.
			server.waitFor();
			server = null;
		}
	}

	/** A menu item with this id, as the action bar hands it to onOptionsItemSelected. */
	public static MenuItem menuItem(int id) {
		// The empty title does not matter, because handlers look only at the id.
		return new MenuBuilder(RuntimeEnvironment.getApplication()).add(0, id, 0, "");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs queued callbacks, such as results posted from background threads,
			// before the condition is checked. The 20 ms sleep gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}
}
