// Stand-in for the school's registration server (its /AppgoogletestServlet), which can't be had here.
// Run: java stubs/com/nordetor/server/RegistrationServer.java PORT ACCOUNTS-FILE
// The accounts file has one account a line: user type, institute code, user id and password, split by
// single spaces (the password is the rest of the line). For a known account the server keeps and prints
// the googleid sent and answers "success"; it answers "refused" otherwise.
package com.nordetor.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegistrationServer {
    public final Map<String, String> googleIds = new ConcurrentHashMap<>();
    public final HttpServer server;

    public RegistrationServer(int port, String accountsFile) throws IOException {
        List<String> accounts = Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AppgoogletestServlet", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String account = query.get("login_status") + " " + query.get("code") + " "
                    + query.get("id") + " " + query.get("pass");
            String answer = "refused";
            if (accounts.contains(account)) {
                googleIds.put(query.get("id"), String.valueOf(query.get("googleid")));
                System.out.println("googleid of " + query.get("id") + ": " + query.get("googleid"));
                answer = "success";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(rawQuery).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer registrationServer = new RegistrationServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("registration server on 127.0.0.1:" + registrationServer.server.getAddress().getPort());
    }
}
