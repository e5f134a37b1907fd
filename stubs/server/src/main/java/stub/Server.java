// Stands in for the app's backend (http://203.0.113.10 and http://203.0.113.1): the backend stand-in's entry point.
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a small HTTP server in place of the app's backend (http://203.0.113.10 and
 * http://203.0.113.1, one API on both), which the app reaches as its HTTP proxy. It answers every endpoint from
 * state kept in memory (seeded from seed.json), keeps uploaded files in the run's data folder, and gives each
 * member an account on the local Prosody, relaying chat to them.
 *
 * System properties: stub.port (18080), stub.run (run folder: data/ for files), stub.seed (seed.json),
 * xmpp.host (127.0.0.1), xmpp.port (15222), xmpp.service (localhost), xmpp.config (Prosody's config file; unset =
 * no XMPP), xmpp.run (Prosody's run folder, for prosodyctl).
 */
public class Server {

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("stub.port", 18080);
		File run = new File(System.getProperty("stub.run", "target/run/server"));
		JsonObject seed = JsonParser.parseString(Files.readString(new File(System.getProperty("stub.seed",
				"seed.json")).toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		String config = System.getProperty("xmpp.config");
		Xmpp xmpp = new Xmpp(System.getProperty("xmpp.host", "127.0.0.1"), Integer.getInteger("xmpp.port", 15222),
				System.getProperty("xmpp.service", "localhost"), config == null ? null : new File(config),
				new File(System.getProperty("xmpp.run", "target/run/xmpp")));
		State state = new State(seed, new FileStore(new File(run, "data")), xmpp);
		Router router = new Router(state);
		router.on("/appupload", state.files::upload);
		// one class per area, each registering its paths
		new StartApi(state, router);
		new AccountApi(state, router);
		new ChatApi(state, router);
		new LibraryApi(state, router);
		new QuestionApi(state, router);
		new DiskApi(state, router);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", router);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("backend stand-in listening on 127.0.0.1:" + port);
	}
}
