package candle.fw.model;

/**
 * Stand-in for the portal client's request context: the server, the account and, once the
 * account is logged in, its session.
 */
public class RequestContext {

	String host;
	int port;
	String userId;
	String password;
	int session = -1;
	long loginTime;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
