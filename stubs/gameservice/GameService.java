/*
 * Stand-in for the game's account web service (gameservice.asmx), which can't be had here: a
 * small SOAP 1.1 server on loopback that keeps its accounts in memory and answers the operations
 * that com.cy.utils.CommitUtils sends, in the namespace http://tempuri.org/, as an .asmx service
 * does. "1000" is success, any other code a failure. It prints one line for each call.
 * Alone: java -cp target/classes gameservice.GameService <port>
 */
package gameservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameService implements HttpHandler {
	/** One line for each call: the operation, its values and its answer. */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	/** Role names by user id. */
	public final Map<String, List<String>> roles = new HashMap<>();
	private final Map<String, String> ids = new HashMap<>(), passwords = new HashMap<>(); // by name
	private final Set<String> online = new HashSet<>();
	public String url;

	public static GameService start(int port) throws IOException {
		GameService service = new GameService();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/gameservice.asmx", service);
		server.start();
		service.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gameservice.asmx";
		return service;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("GameService at " + start(Integer.parseInt(args[0])).url);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		try {
			SoapObject call = HttpTransportSE.read(exchange.getRequestBody());
			Map<String, String> values = new LinkedHashMap<>();
			for (String[] property : call.properties) {
				values.put(property[0], property[1]);
			}
			String result = answer(call.name, values);
			String line = call.name + " " + values + " -> " + result;
			System.out.println(line);
			calls.add(line);
			answer = HttpTransportSE.write(new SoapObject(call.namespace, call.name + "Response")
					.addProperty(call.name + "Result", result));
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private String answer(String operation, Map<String, String> in) {
		String name = in.get("UserName");
		String userId = in.containsKey("UserID") ? in.get("UserID") : in.get("UserId");
		boolean knownId = ids.containsValue(userId);
		switch (operation) {
		case "Register":
			if (passwords.containsKey(name)) {
				return "1001";
			}
			ids.put(name, String.valueOf(ids.size() + 1));
			passwords.put(name, in.get("Pwd"));
			return "1000;" + ids.get(name);
		case "Login":
			if (!passwords.containsKey(name) || !passwords.get(name).equals(in.get("Password"))) {
				return "1002";
			}
			return "1000;" + ids.get(name);
		case "Pwd_Upd":
			if (!passwords.containsKey(name) || !passwords.get(name).equals(in.get("Password_O"))) {
				return "1002";
			}
			passwords.put(name, in.get("Password_N"));
			return "1000";
		case "Role_Add":
			if (!knownId) {
				return "1003";
			}
			roles.computeIfAbsent(userId, id -> new ArrayList<>()).add(in.get("RoleName"));
			return "1000";
		case "LoggedUser_Add":
			if (!knownId) {
				return "1003";
			}
			online.add(userId);
			return "1000";
		case "LoggedUser_Del":
			return online.remove(userId) ? "1000" : "1004";
		default:
			throw new IllegalArgumentException("no operation " + operation);
		}
	}
}
