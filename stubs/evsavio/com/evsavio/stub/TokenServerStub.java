package com.evsavio.stub;

// Stand-in for the EvsaVio token server (the billing service behind PCSettings' apiURL), which
// can't be had here. Serves /v1/sessions, /v1/installs/sync, /v1/installs/reset and /bank on the
// loopback and keeps each install's balance. It answers unpaid: a new install has no tokens; only
// a test's own call to setNewInstallBalance gives some. start() listens on the port that the raw
// "settings" resource's apiURL names; stop() ends it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TokenServerStub {
  private final HttpServer server;
  // install id -> {tokens, gifted tokens, unlocked (0/1)}
  private final Map<String, int[]> balances = new HashMap<String, int[]>();
  private int[] newInstallBalance = {0, 0, 0};
  private final List<String> requests = new ArrayList<String>();

  /** Starts on the port of apiURL in the app's raw "settings" resource, read from the project. */
  public static TokenServerStub start() throws IOException {
    Properties settings = new Properties();
    try (InputStream in = new FileInputStream("src/main/res/raw/settings")) {
      settings.load(in);
    }
    return new TokenServerStub(URI.create(settings.getProperty("apiURL")).getPort());
  }

  private TokenServerStub(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          TokenServerStub.this.handle(exchange);
        } finally {
          exchange.close();
        }
      }
    });
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** Test control: the balance an install gets on its first call. */
  public synchronized void setNewInstallBalance(int tokens, int giftedTokens, boolean unlocked) {
    newInstallBalance = new int[] {tokens, giftedTokens, unlocked ? 1 : 0};
  }

  /** Requests received so far, each as "path body". */
  public synchronized List<String> requests() {
    return new ArrayList<String>(requests);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    if (path.equals("/bank")) {
      send(exchange, 200, "text/html", "<html><body>Stand-in bank: nothing is sold here.</body></html>");
      return;
    }
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    requests.add(path + " " + body);
    if (!path.equals("/v1/sessions") && !path.equals("/v1/installs/sync")
        && !path.equals("/v1/installs/reset")) {
      sendJSON(exchange, 404, "{\"message\":\"unknown path\"}");
      return;
    }
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.startsWith("Basic ") || auth.length() == 6) {
      sendJSON(exchange, 401, "{\"message\":\"missing app id\"}");
      return;
    }
    Map<String, String> params = parseForm(body);
    String installId = params.get("install_id");
    if (installId == null || installId.isEmpty()) {
      sendJSON(exchange, 400, "{\"message\":\"missing install_id\"}");
      return;
    }
    int[] balance = balances.get(installId);
    if (balance == null) {
      balance = newInstallBalance.clone();
      balances.put(installId, balance);
    }
    if (path.equals("/v1/installs/sync")) {
      // A spend never adds tokens
      balance[0] = Math.max(0, balance[0] - Math.max(0, intParam(params, "spent")));
      balance[1] = Math.max(0, balance[1] - Math.max(0, intParam(params, "gifted_spent")));
    } else if (path.equals("/v1/installs/reset")) {
      balance[0] = 0;
      balance[1] = 0;
      balance[2] = 0;
    }
    sendJSON(exchange, 200, "{\"tokens\":" + balance[0] + ",\"gifted_tokens\":" + balance[1]
        + ",\"unlocked\":" + (balance[2] == 1) + "}");
  }

  private static int intParam(Map<String, String> params, String name) {
    String value = params.get(name);
    return value == null ? 0 : Integer.parseInt(value);
  }

  private static Map<String, String> parseForm(String body) {
    Map<String, String> params = new HashMap<String, String>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  private static void sendJSON(HttpExchange exchange, int status, String json) throws IOException {
    send(exchange, status, "application/json; charset=utf-8", json);
  }

  private static void send(HttpExchange exchange, int status, String type, String text)
      throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
