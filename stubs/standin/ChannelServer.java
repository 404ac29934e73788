/*
 * Stand-in for the channel server that com.garsario.channel.ChannelInfo asks
 * before a purchase (a billing service, so none is called from here). It runs
 * on the host JVM, listens on the loopback address only and answers every query
 * under /channel with the code, unit cost and message it was configured with,
 * as UTF-8 key=value lines:
 *
 *   java -cp target/classes standin.ChannelServer [port [code [unitCost [message]]]]
 *
 * Defaults: port 8765 (the library's settings point at http://127.0.0.1:8765/),
 * code 1, unit cost 200, no message.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ChannelServer implements HttpHandler {
	private final HttpServer server;
	private String code = "1";
	private int unitCost = 200;
	private String message;

	public ChannelServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/channel", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void answer(String code, int unitCost, String message) {
		this.code = code;
		this.unitCost = unitCost;
		this.message = message;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String text = "code=" + code + "\nunitCost=" + unitCost + "\n";
		if (message != null) {
			text += "message=" + message + "\n";
		}
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ChannelServer server = new ChannelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		server.answer(args.length > 1 ? args[1] : "1", args.length > 2 ? Integer.parseInt(args[2]) : 200,
				args.length > 3 ? args[3] : null);
		System.out.println("channel stand-in on http://127.0.0.1:" + server.getPort() + "/channel");
	}
}
