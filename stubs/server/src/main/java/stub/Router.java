// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's dispatcher: answers by path alone, whatever the Host (the app names two hosts and
 * reaches this server as its HTTP proxy, so the request line holds the absolute URL). Each area's Api class
 * registers its paths with on(); a GET of any other path serves a stored file. Handlers run one at a time, so
 * they may read and change the shared State without further locking.
 */
public class Router implements HttpHandler {

	private final Map<String, Handler> routes = new HashMap<>();
	private final State state;

	public Router(State state) {
		this.state = state;
	}

	public void on(String path, Handler handler) {
		if (routes.put(path, handler) != null) {
			throw new IllegalStateException("two handlers for " + path);
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		Req req = new Req(ex);
		try {
			Handler h = routes.get(req.path);
			if (h != null) {
				synchronized (state) {
					h.handle(req);
				}
			} else if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
				state.files.serve(req);
			} else {
				req.reply(404, "text/plain; charset=utf-8", ("no endpoint " + req.path).getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				req.reply(500, "text/plain; charset=utf-8", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
				// the reply was already under way
			}
		} finally {
			System.out.println(req.method + " " + ex.getRequestURI() + " -> " + req.status);
			ex.close();
		}
	}
}
