// Stand-in for the game server and the data-report server (not available here): one small HTTP server
// on 127.0.0.1. It decrypts encrypted bodies with the game server's private key, answers login, user
// data, video plays and the report server's open and advertising/config, echoes every other request's
// data, and prints and keeps each request. Settings: standin.agent_id, standin.interval, standin.game_setting.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQClK7AyUfIVIaASBqIZZlNnELTRvbehh68rw0lMQhPO6IoAUjI0Q9A7QKSGFm3io0ai1JXZ0pPlL4Yd2E+aoKszUh3qH0bFqp8IJ+YFZZxcHPtsCdpVF4cznJ0eyF15KZn4Rg/Qp7ScclcA0LDUhEoOVFO+1dtM1EiJvKPYFeR7y+iIWwlhVM/LabP7TTyMeqjnVJLYEVViGh89cAveAquvcYIp5xr6tWBQTpnDbh4yjj5TrDN1TCodT/vuYaEGnpf+zNn0XbkAzHCUiB3EbD+I69hpwsRPM5w0ZYXZK5vT4cD3SjKdgqPD6K3q6S5+d+V0D+CVkfa0b0xOb7b8UTt1AgMBAAECggEALn9li0zxYwyDxP9UC+V4DjgwRylq9BC/+ghwboTdka56BwwcsQT0LnIMvui6h4ZigL1q8BatZuQhk+5MvqGDgJ+Z50plwIi/W2rsANHxmibYirodWj4U5C0vODa8xbq16yRCGIHVwQMZRhP56+HP/Ue1CbCnm3HZd9kAoPjMySKSSEFCBvxFyOxfbBBMmiiqpyBptigafwHkG2WgfSoEppil/LNsqxJE0ylCzR9nPxwAcAtGlpB65R52c9kvfAl2oyY1gHh01/ouELrzA9lM6JKJA9H0ONQZ6ordgL26bOgc1A75qSi7aErGwPAooOovwNwp2VYppSWTSBS2pz/m4wKBgQDkglFy+fmIwk0RMQqjO5yC/XU5W1uU2dzYqxfLjcLkdJBdQ782ILt7ybniq/zMaZVTCDOMSCL5KXO2QYTXK4E8y8z68IyUJmDQUhB3q3ajb1MKX4nknDIwccSOEplgGMxKI9C9+Q0OUVSgTrr//+GHl+lVjbK39OCqJzwIqn0a6wKBgQC5CqhSX+o9/isuBt2/dfe7CCQz/nbfRbT1hQVTGN79opUY3SwrY4NamFrBwbVuI9At6x2JTBpRKCATKc+0va2VvwkMP0u5f2qM0Gbgabm/EYy9G0vyBm+MkUFNFspbuCmYNWs8pux6F10gIZUuHKQp6Jyy5xHX2T63nBkQZpCrHwKBgQCYpSFJoAj8PWeD+3GytwiHTE75YLjdx2dK6Yf8txcgy2kAlFfwDY+QUqI09FTsK//PNqRQqoOKVBFzB3N41RwBA9dLLlOKR9TWdGuBtW2MIbqkLEwOBfVU/Tqi+XOxiP8265Puw6bgEJ5qdA1hI4qBrI33U6+2SQOnRoxI8bKevwKBgF9xy9iReLV5QLSA/igfpSRn0qSvAImx3uE1N8Xg8kRJdDZa/slyjvJP26BNVlP1TRAiUh3bj0eFNuYrjuNfYwX2f6g9jcWkn0T6ydW/MvwHBV0Vk1rHTwpmchRdSQt+NpY4F5Q1VYy0OGi2achbJaIoRYtR/LYlbGAwuAzpmn1pAoGBAICEocAojRjXA4eIVbKcXvYJTqFvZs5dnq6knVggSDRzSAW4CnQtXJhYZMRDZgNxofvmWx5BAGuLA0mv+9QhjfX6KIPOxGiA6Zh/lfb8hIbCdKUFxGTYl86L98vSZBU56SPmNtiNHoOofspzxibZ2cLDyvnsri/EP+diAB1tiQil";

    /** Every request, oldest first: {path, the request's JSON as the server read it}. */
    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> uploads = new ConcurrentHashMap<>();
    private final Map<String, double[]> ecpm = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer;
        try {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (request.containsKey("traceid")) {
                request = JSON.parseObject(decrypt(request.getString("traceid"), request.getString("data")));
            }
            System.out.println("server <- /" + path + " " + request);
            requests.add(new String[]{path, request.toJSONString()});
            answer = path.startsWith("game/") ? game(path.substring(5), request) : report(path, request);
        } catch (Exception e) {
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String game(String path, JSONObject request) {
        String openid = request.getString("openid");
        JSONObject data = new JSONObject();
        switch (path) {
            case "login":
                String code = request.getJSONObject("data").getString("code");
                JSONObject user = new JSONObject();
                user.put("active_openid", "openid_" + code);
                user.put("unionid", "unionid_" + code);
                user.put("invite_code", request.getJSONObject("data").getString("invite_code"));
                data.put("user_info", user);
                break;
            case "user_data":
                Object uploaded = uploads.get(openid);
                if (uploaded instanceof Map) {
                    data.putAll((Map<String, Object>) uploaded);
                }
                data.put("game_setting", JSON.parseObject(System.getProperty("standin.game_setting", "{\"video_max\":30}")));
                data.put("timestemp", System.currentTimeMillis());
                break;
            case "user_data_upload":
                uploads.put(openid, request.get("data"));
                data = request.getJSONObject("data");
                break;
            case "video_play":
                long today = LocalDate.now().toEpochDay();
                double played = request.getJSONObject("data").getDoubleValue("ecpm");
                double[] sums = ecpm.computeIfAbsent(openid, k -> new double[]{0, 0, today});
                if (sums[2] != today) {
                    sums[1] = 0;
                    sums[2] = today;
                }
                sums[0] += played;
                sums[1] += played;
                data.put("total_ecpm", sums[0]);
                data.put("today_ecpm", sums[1]);
                break;
            default:
                data = request.getJSONObject("data");
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("data", data);
        return answer.toJSONString();
    }

    private String report(String path, JSONObject request) {
        JSONObject result = request;
        if (path.endsWith("report/open")) {
            result = new JSONObject();
            result.put("agent_id", System.getProperty("standin.agent_id", "toutiao"));
        } else if (path.endsWith("advertising/config")) {
            result = new JSONObject();
            result.put("interval", System.getProperty("standin.interval", "30"));
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("result", result);
        return answer.toJSONString();
    }

    /** RSA-decrypts the AES key from traceid, then the data with the SHA-256 of that key. */
    public static String decrypt(String traceId, String data) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(traceId));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(aesKey), "AES"));
        return new String(aes.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
