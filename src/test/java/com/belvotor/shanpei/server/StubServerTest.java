package com.belvotor.shanpei.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in backend's own rules that the app's jobs rest on. */
public class StubServerTest {

    private StubServer server;
    private String base;

    @Before
    public void start() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new StubServer(port);
        server.start();
        base = "http://localhost:" + port + "/";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void unknownOrExpiredTokenAnswersMessage() throws IOException {
        assertEquals(StubServer.EXPIRED, call("GET", "api/courier/mine?username=13800000000", null, "bearer nope")
                .get("Message").getAsString());
        String auth = login("13800000000", "123456");
        assertEquals("true", call("GET", "api/courier/mine?username=13800000000", null, auth).get("result").getAsString());
        server.expireTokens();
        assertEquals(StubServer.EXPIRED, call("GET", "api/courier/mine?username=13800000000", null, auth)
                .get("Message").getAsString());
    }

    @Test
    public void registerChecksTheSmsCode() throws IOException {
        String phone = "13900000099";
        assertEquals("true", call("GET", "api/sms/register?phone=" + phone, null, "null null").get("result").getAsString());
        String form = "username=" + phone + "&password=" + Store.md5("654321") + "&yzm=";
        JsonObject wrong = call("POST", "api/account/register", form + "000000x", "null null");
        assertEquals("false", wrong.get("result").getAsString());
        JsonObject right = call("POST", "api/account/register", form + server.smsCode(phone), "null null");
        assertEquals("true", right.get("result").getAsString());
        assertEquals("bearer", right.get("token_type").getAsString());
        login(phone, "654321");
    }

    @Test
    public void withdrawalTakesTheBalanceAndIsListed() throws IOException {
        String auth = login("13800000000", "123456");
        assertEquals("true", call("POST", "api/wallet/apply", "cid=K1&count=52350&memo=月底 提现:全部", auth)
                .get("result").getAsString());
        assertEquals("0", server.store().account("13800000000").get("withdrawable"));
        JsonObject pending = call("GET", "api/wallet/record?order=1&pageindex=1&pagesize=10&status=0&username=13800000000",
                null, auth).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("52350", pending.get("withdraw_price").getAsString());
        assertEquals("月底 提现:全部", pending.get("withdraw_leave_message").getAsString());
        assertEquals("false", call("POST", "api/wallet/apply", "cid=K1&count=100&memo=", auth).get("result").getAsString());
    }

    @Test
    public void deliveryListCarriesGreatCircleDistance() throws IOException {
        assertEquals(111195, DeliveryApi.metres(0, 0, 1, 0), 1);
        String auth = login("13800000000", "123456");
        JsonObject nearest = call("GET", "api/order/delivery?username=13800000000&origin=121.6050,31.2030", null, auth)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("B2001", nearest.get("billid").getAsString());
        assertEquals("0", nearest.get("range").getAsString());
    }

    @Test
    public void qrPaymentStaysPendingUntilMarkedPaid() throws IOException {
        String auth = login("13800000000", "123456");
        JsonObject accepted = call("POST", "api/pay/qrcode",
                "amt=5800&billid=B2002&channelType=WXPAY&clientIp=10.0.2.15&isself=1&payCode=134567890123456789&signman=王芳", auth);
        assertEquals("2", accepted.get("status").getAsString());
        assertEquals("0", call("POST", "api/pay/result", "billid=B2002&cancel=0", auth).get("status").getAsString());
        assertEquals("false", call("POST", "api/order/sign",
                "billid=B2002&isself=1&payType=2&signman=王芳&signtime=2020-01-01 10:00:00", auth).get("result").getAsString());
        assertEquals(Store.DELIVERING, server.store().bill("B2002").get("state"));

        server.markPaid("B2002");
        assertEquals("1", call("POST", "api/pay/result", "billid=B2002&cancel=0", auth).get("status").getAsString());
        assertEquals(Store.SIGNED, server.store().bill("B2002").get("state"));
        assertEquals("1", server.store().bill("B2002").get("payType"));
        assertFalse(server.store().bill("B2002").get("signtime").isEmpty());
    }

    private String login(String phone, String password) throws IOException {
        JsonObject r = call("POST", "token", "username=" + phone + "&password=" + Store.md5(password)
                + "&grant_type=password", null);
        assertEquals("true", r.get("result").getAsString());
        return r.get("token_type").getAsString() + " " + r.get("access_token").getAsString();
    }

    /** Sends the body as the app does: unencoded form text. */
    private JsonObject call(String method, String path, String body, String auth) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) {
            c.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
        }
        return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
