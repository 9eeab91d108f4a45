/*
 * Stand-in for the servers the app calls, which can't be had here: the sign-in server
 * (https://login.example) and the payment gateway (https://payment.example,
 * https://pay-gateway.example). One HTTPS server on this machine answers POST /svcrf/<code> with
 * the JSON each caller reads. Sign-in is a plain stand-in that checks the accounts of
 * stubs/accounts.json; payments are checked and kept in memory, so the transaction list and the
 * cancel see them. Maven starts it before the tests and the start; stubs/hosts points the three
 * names here and target/stub.p12 (made by android.sh) is both its key and the app's trust store.
 *
 * Usage: java stubs.StandInServer <key store> <accounts file>
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves an HTTPS endpoint on loopback port 443. main loads the PKCS12 key store and the accounts
 * array, then routes every /svcrf/ request to handle, which reads the code after the prefix, takes
 * rqs_data from the JSON body, answers an unknown code with 404 and sends each other answer as
 * rspd_hdr.rc plus rspd_data. The deals list is the only shared state, guarded by synchronizing on
 * it. pay appends an approved deal, numbered by its second and the list size, after checking the
 * Track II pattern, the Luhn digit, a month 1 to 12 that is not past and an amount of 1 to 12
 * digits; a decline still returns rc "0" with O_Status "X". list and cancel see only deals that
 * pay added earlier: list filters them by merchant and date, newest first, and pages them, while
 * cancel marks one cancelled. login returns rc "0" for a matching account and "1" otherwise.
 */
public class StandInServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TRACK = Pattern.compile("(\\d{15,16})=(\\d{2})(\\d{2})");

    private final JsonArray accounts;
    /** Approved transactions, oldest first, each a row of the transaction list. */
    private final List<JsonObject> deals = new ArrayList<>();

    StandInServer(JsonArray accounts) {
        this.accounts = accounts;
    }

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        StandInServer stub;
        try (FileReader in = new FileReader(args[1], StandardCharsets.UTF_8)) {
            stub = new StandInServer(JsonParser.parseReader(in).getAsJsonArray());
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/svcrf/", stub::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/svcrf/".length());
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = request.getAsJsonObject("rqs_data");
        JsonObject answer;
        switch (code) {
            case "S0ATHCOB01U001": answer = login(data); break;
            case "S0PGICOB09I001": answer = pay(data); break;
            case "S0PGIPTS01I001": answer = list(data); break;
            case "S0PGICOB06I001": answer = cancel(data); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer's frame: rspd_hdr with the result code, rspd_data with the caller's values. */
    private static JsonObject answer(String rc, JsonObject data) {
        JsonObject header = new JsonObject();
        header.addProperty("rc", rc);
        JsonObject answer = new JsonObject();
        answer.add("rspd_hdr", header);
        answer.add("rspd_data", data);
        return answer;
    }

    /** A request value as text; null and missing are empty. */
    private static String text(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    JsonObject login(JsonObject request) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (text(account, "usr_id").equals(text(request, "usr_id"))
                    && text(account, "usr_pwd").equals(text(request, "usr_pwd"))) {
                JsonObject data = new JsonObject();
                for (String name : new String[]{"usr_id", "usr_nm", "usr_id_lck_dscd", "tmp_pwd_us_yn"}) {
                    data.addProperty(name, text(account, name));
                }
                JsonObject system = new JsonObject();
                system.addProperty("kfm_sys_cd", "KST01");
                system.addProperty("usr_orcd_1", text(account, "usr_orcd_1"));
                system.addProperty("usr_tpcd", text(account, "usr_tpcd"));
                JsonArray systems = new JsonArray();
                systems.add(system);
                data.add("sub02", systems);
                return answer("0", data);
            }
        }
        return answer("1", new JsonObject());
    }

    JsonObject pay(JsonObject request) {
        Matcher track = TRACK.matcher(text(request, "TrackII"));
        String decline = null;
        if (!track.matches() || !luhn(track.group(1))) {
            decline = "카드번호가 올바르지 않습니다.";
        } else if (Integer.parseInt(track.group(3)) < 1 || Integer.parseInt(track.group(3)) > 12
                || YearMonth.of(2000 + Integer.parseInt(track.group(2)), Integer.parseInt(track.group(3)))
                .isBefore(YearMonth.now())) {
            decline = "카드 유효기간이 올바르지 않습니다.";
        } else if (!text(request, "Amount").matches("[1-9][0-9]{0,11}")) {
            decline = "결제 금액이 올바르지 않습니다.";
        }
        JsonObject data = new JsonObject();
        if (decline != null) {
            data.addProperty("O_Status", "X");
            data.addProperty("O_Message1", decline);
            return answer("0", data);
        }
        String card = track.group(1);
        LocalDateTime now = LocalDateTime.now();
        JsonObject deal = new JsonObject();
        deal.addProperty("pg_mrst_id", text(request, "pg_mrst_id"));
        deal.addProperty("tr_dt", now.format(DAY));
        deal.addProperty("on_off_sele", "오프라인");
        deal.addProperty("appr_date", now.format(TIME));
        deal.addProperty("canc_date", "");
        deal.addProperty("inte_sele", text(request, "InterestType"));
        deal.addProperty("allo_mont_numb", text(request, "Installment"));
        deal.addProperty("card_numb", card.substring(0, 6) + "*".repeat(card.length() - 10)
                + card.substring(card.length() - 4));
        deal.addProperty("real_amt", text(request, "Amount"));
        deal.addProperty("purc_name", brand(card));
        deal.addProperty("make_name", brand(card));
        deal.addProperty("m_money_code", "");
        deal.addProperty("order_numb", text(request, "ord_no"));
        deal.addProperty("order_pers_name", text(request, "ord_ps_nm"));
        deal.addProperty("order_prod_code", text(request, "ord_prd_code"));
        deal.addProperty("auth_type", "승인");
        synchronized (deals) {
            deal.addProperty("pg_deal_numb", String.format("%s%04d",
                    now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), deals.size() + 1));
            deals.add(deal);
        }
        data.addProperty("O_Status", "O");
        data.addProperty("O_Message1", "정상승인");
        return answer("0", data);
    }

    /** The merchant's transactions dated tr_dt_1 to tr_dt_2, newest first, one page of them. */
    JsonObject list(JsonObject request) {
        String from = text(request, "tr_dt_1");
        String to = text(request, "tr_dt_2");
        int size = Integer.parseInt(text(request, "pag_per_inq_cnt"));
        int page = Integer.parseInt(text(request, "last_inq_pag"));
        List<JsonObject> found = new ArrayList<>();
        synchronized (deals) {
            for (int i = deals.size() - 1; i >= 0; i--) {
                JsonObject deal = deals.get(i);
                String day = text(deal, "tr_dt");
                if (text(deal, "pg_mrst_id").equals(text(request, "usr_id"))
                        && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    found.add(deal.deepCopy());
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            rows.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("whl_cnt", String.valueOf(found.size()));
        data.add("sub01", rows);
        return answer("0", data);
    }

    JsonObject cancel(JsonObject request) {
        String message = "취소할 거래가 없습니다.";
        synchronized (deals) {
            for (JsonObject deal : deals) {
                if (text(deal, "pg_mrst_id").equals(text(request, "pg_mrst_id"))
                        && text(deal, "pg_deal_numb").equals(text(request, "pg_deal_numb"))) {
                    if (text(deal, "auth_type").equals("취소")) {
                        message = "기취소거래입니다.";
                    } else {
                        deal.addProperty("auth_type", "취소");
                        deal.addProperty("canc_date", LocalDateTime.now().format(TIME));
                        message = "취소OK 정상 취소되었습니다.";
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("message_2", message);
        return answer("0", data);
    }

    /** The Luhn check digit test that every card number passes. */
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    /** The card's brand from its first digits. */
    static String brand(String card) {
        switch (card.charAt(0)) {
            case '3': return card.startsWith("35") ? "JCB" : "AMEX";
            case '4': return "VISA";
            case '5': return "MASTER";
            default: return "국내전용";
        }
    }
}
