// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The stand-in's side of the XMPP server (the local Prosody): one account per member, user name = member id,
 * password = MD5 of the login password as the app's MD5Util.md5Encode gives it (32 lower-case hex digits of the
 * UTF-8 bytes); and a relay account "standin" that sends chat messages to members.
 * Accounts are written with prosodyctl on Prosody's config (it needs no running server).
 * Disabled (logs only) when no Prosody config is given.
 */
public class Xmpp {

	private static final String RELAY = "standin";

	private final String host;
	private final int port;
	private final String domain;
	private final File config;
	private final File run;
	private final String relayPassword = UUID.randomUUID().toString();
	private XMPPConnection relay;

	/** config: Prosody's config file, run: its run folder (STUB_XMPP_RUN), or null to disable */
	public Xmpp(String host, int port, String domain, File config, File run) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.config = config;
		this.run = run;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** creates the member's account, or sets its password when it exists */
	public void account(String userId, String loginPassword) {
		register(userId, md5(loginPassword));
	}

	private void register(String user, String password) {
		if (config == null) {
			System.out.println("xmpp disabled: no account for " + user);
			return;
		}
		try {
			ProcessBuilder pb = new ProcessBuilder("prosodyctl", "--config", config.getAbsolutePath(), "register", user,
					domain, password).redirectErrorStream(true);
			pb.environment().put("STUB_XMPP_RUN", run.getAbsolutePath());
			pb.environment().put("STUB_XMPP_PORT", String.valueOf(port));
			Process p = pb.start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) {
				throw new IllegalStateException("prosodyctl register " + user + " failed: " + out);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** sends a chat message with this body to the member; false when it could not be sent */
	public synchronized boolean send(String userId, String body) {
		if (config == null) {
			System.out.println("xmpp disabled: not sent to " + userId + ": " + body);
			return false;
		}
		try {
			if (relay == null || !relay.isConnected() || !relay.isAuthenticated()) {
				register(RELAY, relayPassword);
				ConnectionConfiguration cc = new ConnectionConfiguration(host, port, domain);
				cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				cc.setReconnectionAllowed(false);
				cc.setCompressionEnabled(false);
				relay = new XMPPConnection(cc);
				relay.connect();
				relay.login(RELAY, relayPassword, "relay");
			}
			Message m = new Message(userId + "@" + domain, Message.Type.chat);
			m.setBody(body);
			relay.sendPacket(m);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			relay = null;
			return false;
		}
	}
}
