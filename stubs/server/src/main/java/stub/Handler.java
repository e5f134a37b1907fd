// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

/** One endpoint of the backend stand-in: reads the request and answers through it. */
public interface Handler {
	void handle(Req req) throws Exception;
}
