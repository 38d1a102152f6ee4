// Stand-in for the service's web portal, which is the maker's and can't be had here: a small HTTP
// server with only the two calls the app makes, GetESticker and GetStoreLocations. It keeps its
// vehicles and stores in portal-data.xml beside this file and builds each answer from the records
// that match the request. stubs/hosts points the portal's host names at 127.0.0.1, where it
// listens on port 80.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PortalServer {

	public static final String DATA_FILE = "stubs/portal/portal-data.xml";

	private interface Answer {
		Document from(Map<String, String> form) throws Exception;
	}

	private final HttpServer server;
	private final Document data;

	private PortalServer(File dataFile) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ESticker/GetESticker", exchange -> answer(exchange, this::getESticker));
		server.createContext("/ESticker/GetStoreLocations", exchange -> answer(exchange, this::getStoreLocations));
		// no executor: one request at a time, as the records' DOM is not safe for threads
		server.start();
	}

	/**
	 * Starts the stand-in with the records of DATA_FILE, read from the project's root.
	 */
	public static PortalServer start() throws Exception {
		return new PortalServer(new File(DATA_FILE));
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Portal stand-in listening on 127.0.0.1:80 with " + DATA_FILE);
	}

	// the vehicle of appVIN, with its oil change, preferences and loyalty records
	private Document getESticker(Map<String, String> form) throws Exception {
		Document answer = newAnswer();
		Element vehicle = find(client(form.get("appClientName")), "vehicle", "vin", form.get("appVIN"));
		if (vehicle == null) {
			answer.getDocumentElement().setAttribute("status", "No Data");
		}
		else if (vehicle.getElementsByTagName("lastOilChange").getLength() == 0) {
			answer.getDocumentElement().setAttribute("status", "No Oil Change History");
		}
		else {
			answer.getDocumentElement().setAttribute("status", "Success");
			answer.getDocumentElement().appendChild(answer.importNode(vehicle, true));
		}
		return answer;
	}

	// every store of the client
	private Document getStoreLocations(Map<String, String> form) throws Exception {
		Document answer = newAnswer();
		Element client = client(form.get("appClientName"));
		answer.getDocumentElement().setAttribute("status", client == null ? "No Data" : "Success");
		if (client != null) {
			NodeList stores = client.getElementsByTagName("store");
			for (int i = 0; i < stores.getLength(); i++) {
				answer.getDocumentElement().appendChild(answer.importNode(stores.item(i), true));
			}
		}
		return answer;
	}

	private Element client(String name) {
		return find(data.getDocumentElement(), "client", "name", name);
	}

	// the first element of that tag below parent whose attribute equals value, ignoring case
	private static Element find(Element parent, String tag, String attribute, String value) {
		if (parent == null || value == null || value.isEmpty()) {
			return null;
		}
		NodeList items = parent.getElementsByTagName(tag);
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			if (item.getAttribute(attribute).equalsIgnoreCase(value)) {
				return item;
			}
		}
		return null;
	}

	private static Document newAnswer() throws Exception {
		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		answer.appendChild(answer.createElement("eSticker"));
		return answer;
	}

	// the fields of a url-encoded form body
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, Answer answer) throws IOException {
		try {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			DOMSource source = new DOMSource(answer.from(form(exchange)));
			TransformerFactory.newInstance().newTransformer().transform(source, new StreamResult(xml));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, xml.size());
			try (OutputStream out = exchange.getResponseBody()) {
				xml.writeTo(out);
			}
		}
		catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}
}
