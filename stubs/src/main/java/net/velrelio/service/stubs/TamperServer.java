/*
 * Stand-in for the user-centre's token tamper check that UserEmbed.tampered asks (setting uc.tamper.url).
 * GET /token/tamper?token=T answers true when T's signature does not verify with the secret, else false.
 */
package net.velrelio.service.stubs;

import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.impl.TextCodec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TamperServer {
    public static HttpServer start(int port, String secret) throws IOException {
        return StubHttp.start(port, "/token/tamper",
                exchange -> StubHttp.reply(exchange, 200, String.valueOf(tampered(token(exchange.getRequestURI().getRawQuery()), secret))));
    }

    static String token(String query) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("token=")) {
                    return URLDecoder.decode(pair.substring("token=".length()), "UTF-8");
                }
            }
        }
        return "";
    }

    static boolean tampered(String token, String secret) {
        try {
            Jwts.parser().setSigningKey(TextCodec.BASE64.encode(secret)).parseClaimsJws(token);
            return false;
        } catch (ExpiredJwtException e) {
            // the signature was checked before the expiry
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Arguments: port secret
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("tamper stub on http://127.0.0.1:" + server.getAddress().getPort() + "/token/tamper");
    }
}
