// Local replacement of the dictionary site that the query job fetches, which can't be reached here. It answers
// GET /search?...&q=WORD from words.txt beside it with a page holding the sections that YinghanHuyi.loadData reads;
// a word not listed gets a page without them. Run from the project folder: java stubs/dict/DictServer.java PORT
package dict;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DictServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	// Each line of words.txt: word, phonetic, meanings, then optionally web translations, web phrases, example
	// paragraphs (English and Chinese in turns), tab between fields and | between the items of one field.
	public static HttpServer start(int port) throws IOException {
		Map<String, String[]> words = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs/dict/words.txt"), UTF_8)) {
			String[] fields = line.split("\t");
			words.put(fields[0], fields);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search", exchange -> {
			String q = "";
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("q=")) {
					q = URLDecoder.decode(pair.substring(2), UTF_8);
				}
			}
			byte[] body = page(words.get(q.trim().toLowerCase(Locale.ROOT))).getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String page(String[] w) {
		if (w == null) {
			return "<html><body><p>No result</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><body><div id=\"phrsListTab\"><h2 class=\"wordbook-js\">");
		html.append("<span class=\"keyword\">").append(w[0]).append("</span> <span>").append(w[1]).append("</span></h2>");
		html.append("<div class=\"trans-container\"><ul>").append(items(w[2], "<li>", "</li>")).append("</ul></div></div>");
		if (w.length > 5) { // a word listed with its meanings alone gets neither the web nor the example section
			html.append("<div id=\"tWebTrans\"><div class=\"title\">").append(items(w[3], "<span>", "</span>")).append("</div>");
			html.append(items(w[4], "<p class=\"wordGroup\">", "</p>")).append("</div><div id=\"bilingual\"><ul>");
			String[] paragraphs = w[5].split("\\|");
			for (int i = 0; i + 1 < paragraphs.length; i += 2) {
				html.append("<li><p>").append(paragraphs[i]).append("</p><p>").append(paragraphs[i + 1]).append("</p></li>");
			}
			html.append("</ul></div>");
		}
		return html.append("</body></html>").toString();
	}

	static String items(String field, String open, String close) {
		return open + String.join(close + open, field.split("\\|")) + close;
	}
}
