// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Uploaded files of the run, kept in a data folder under the path the app chose (fileURI) and served back by GET
 * at the same path on either host, with Range for resumed downloads.
 */
public class FileStore {

	private final File root;

	public FileStore(File root) {
		this.root = root;
		root.mkdirs();
	}

	/** the file kept at a request path such as /clouddata/x.jpg, or null for a path leaving the folder */
	public File file(String uri) {
		String p = uri.replace('\\', '/');
		for (String seg : p.split("/")) {
			if (seg.equals("..")) {
				return null;
			}
		}
		p = p.replaceAll("^/+", "");
		return p.isEmpty() ? null : new File(root, p);
	}

	public void store(String uri, byte[] data) throws IOException {
		File f = file(uri);
		if (f == null) {
			throw new IOException("bad path " + uri);
		}
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	/**
	 * POST /appupload: text field fileURI ('#'-joined paths), file parts file0..fileN; part i is kept at path i.
	 * Answers 200 with result 000000 (the app reads only the HTTP status), 111112 when a part or path is missing.
	 */
	public void upload(Req req) throws IOException {
		String uris = req.param("fileURI");
		if (uris == null || req.files().isEmpty()) {
			req.result("111112");
			return;
		}
		String[] paths = uris.split("#");
		for (int i = 0; i < paths.length; i++) {
			byte[] data = req.files().get("file" + i);
			if (data == null || file(paths[i]) == null) {
				req.result("111112");
				return;
			}
			store(paths[i], data);
		}
		req.result("000000");
	}

	/** a big file goes out at RATE bytes a second, as from a distant host (so a download can be paused midway) */
	private static final long BIG = 4 << 20, RATE = 2 << 20;

	private static void pace(long size, long sent, long start) {
		long ahead = sent * 1000 / RATE - (System.currentTimeMillis() - start);
		if (size > BIG && ahead > 0) {
			try {
				Thread.sleep(ahead);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * GET of a kept file. "Range: bytes=N-" (or N-M) gets 206 with Content-Range; a whole file gets 200 with
	 * neither Accept-Ranges nor Content-Range (xUtils 2 would append to a partial file otherwise).
	 */
	public void serve(Req req) throws IOException {
		File f = file(req.path);
		if (f == null || !f.isFile()) {
			req.reply(404, "text/plain; charset=utf-8", ("no file " + req.path).getBytes("UTF-8"));
			return;
		}
		long size = f.length();
		long from = 0, to = size - 1;
		String range = req.header("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] r = range.substring(6).split(",")[0].split("-", -1);
			try {
				if (r[0].isEmpty()) {
					from = Math.max(0, size - Long.parseLong(r[1].trim()));
				} else {
					from = Long.parseLong(r[0].trim());
					if (r.length > 1 && !r[1].trim().isEmpty()) {
						to = Math.min(to, Long.parseLong(r[1].trim()));
					}
				}
			} catch (NumberFormatException e) {
				partial = false;
			}
			if (partial && (from >= size || from > to)) {
				req.ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				req.reply(416, null, new byte[0]);
				return;
			}
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		req.ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		if (partial) {
			req.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		long length = to - from + 1;
		req.status = partial ? 206 : 200;
		if ("HEAD".equals(req.method)) {
			req.ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			req.ex.sendResponseHeaders(req.status, -1);
			return;
		}
		req.ex.sendResponseHeaders(req.status, length == 0 ? -1 : length);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = req.ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[65536];
			long start = System.currentTimeMillis(), sent = 0;
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				length -= n;
				sent += n;
				pace(size, sent, start);
			}
		}
	}
}
