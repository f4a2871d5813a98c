// SignupPage: a stand-in for the sign-in service's +1 sign-up page, served by the VideoDataServer on
// its host at /plusone/signup. The signed-in address of the page names the account in ?account=, as
// the +1 service stand-in (PosServer) knows it: by its +1 auth token. The page asks the account to
// confirm; the confirm step, /plusone/signup/confirm, marks the account signed up in PosServer and
// sends the browser on to /plusone/signup?state=confirmed, the address that ends the app's sign-up.
// Plain JVM code, no android.*.
package com.norderex.flashback4dot0.server;

import com.google.android.apps.pos.network.PosServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class SignupPage implements HttpHandler {

    private final String host;

    SignupPage(String host) {
        this.host = host;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String account = null;
        String raw = ex.getRequestURI().getRawQuery();
        // The account is simply whichever name the last ?account= pair gives, with no session or
        // cookie checked, while Google's own sign-up pages go by the browser's signed-in Google
        // session.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("account=")) {
                account = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        if (account == null) {
            send(ex, 401, "<p>Sign in to sign up for +1.</p>");
        } else if (ex.getRequestURI().getPath().equals("/plusone/signup/confirm")) {
            PosServer.setSignedUp(account, true);
            ex.getResponseHeaders().set("Location", host + "/plusone/signup?state=confirmed");
            ex.sendResponseHeaders(303, -1);
            ex.close();
        } else {
            String html = account.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            send(ex, 200, "<p>Sign up " + html + " for +1?</p><a href=\"" + host
                    + "/plusone/signup/confirm?account=" + URLEncoder.encode(account, StandardCharsets.UTF_8)
                    + "\">Confirm</a>");
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
