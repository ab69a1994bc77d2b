package com.tordatia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The articles server: a small working stand-in for the one the app names, on the JDK's HTTP
 * server at 127.0.0.1 and a port the run picks. It holds the articles its caller adds and serves
 * their list as JSON (GET /api/articles/list) and each article as a page
 * (GET /api/articles/show/id/ID, 404 for an id it does not hold).
 */
public class ArticleServer {
	private final HttpServer server;
	private final Map<String, String[]> articles = new LinkedHashMap<String, String[]>();

	public ArticleServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/articles/list", this::list);
		server.createContext("/api/articles/show/id/", this::show);
		server.start();
	}

	/** Where the app finds this server: the value of its article-host setting. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void add(String id, String title, String iconUrl, String date, String body) {
		articles.put(id, new String[] { title, iconUrl, date, body });
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void list(HttpExchange exchange) throws IOException {
		JSONArray list = new JSONArray();
		try {
			for (Map.Entry<String, String[]> article : articles.entrySet()) {
				list.put(new JSONObject().put("id", article.getKey()).put("Title", article.getValue()[0])
						.put("newsIconUrl", article.getValue()[1]).put("created_at", article.getValue()[2]));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", list.toString());
	}

	private synchronized void show(HttpExchange exchange) throws IOException {
		String id = exchange.getRequestURI().getPath().substring("/api/articles/show/id/".length());
		String[] article = articles.get(id);
		if (article == null) {
			send(exchange, 404, "text/plain", "no such article");
		} else {
			send(exchange, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + article[0]
					+ "</title></head><body><h1>" + article[0] + "</h1><p>" + article[2] + "</p><div>" + article[3]
					+ "</div></body></html>");
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
