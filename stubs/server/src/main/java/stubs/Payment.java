// Stand-in for the backend's payment endpoints (payment types, stored cards per gateway, charges: declined unless a test has written $stubs.dir/gateway.paid) and for the payment hosts (Paytm, PayPal, PayU), which decline; Paytm's wallet sign-in answers by OTP, and the balance of a wallet it linked is 0.00 (every payment to it is declined).
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubs.Account.withStatus;
import static stubs.Api.ok;
import static stubs.Api.status;
import static stubs.Main.o;
import static stubs.Store.orgValue;
import static stubs.Store.s;

public class Payment {
    static final Set<String> GATEWAY_HOSTS = Set.of("accounts.paytm.com", "trust.paytm.in", "securegw.paytm.in", "pguat.paytm.com",
            "api.sandbox.paypal.com", "info.payu.in", "payu.herokuapp.com");
    /** Backend pages that payment web views load: they answer with a declined result. */
    static final Set<String> PAGES = Set.of("paypalPayment", "Gtpaycallbackurl", "requestdatasslc", "addmoneypaytmchecksum",
            "paytmaddmoneyresponse", "paytmCallback", "backgroundpayubizz", "paymenttransaction");
    /** The pages whose web view reads the result from a redirect: each sends the browser on to its web view's failure address. */
    static final Map<String, String> FAILURE = Map.of("Gtpaycallbackurl", "spaxi://gtpayfailure", "requestdatasslc", "spaxi://sslcommerzfailure",
            "paypalPayment", "spaxi://paypalfailure");
    static final String DECLINED = "Your payment was declined.";
    static final Map<String, String[]> PAYTM_OTPS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Access tokens issued by the wallet sign-in, with the phone each was issued for. */
    static final Map<String, String> PAYTM_TOKENS = new java.util.concurrent.ConcurrentHashMap<>();

    static void register() {
        Map<String, Api.Endpoint> auth = Api.AUTH;
        auth.put("getpaymenttype", r -> withStatus(ok(""), o("PaymentType", Store.arr("payment_types"))));
        auth.put("setdefaultpayment", r -> {
            JsonObject card = JsonParser.parseString(r.p("defaultcard")).getAsJsonObject();
            card.addProperty("userid", r.user.id);
            r.user.defaultPayment = card;
            return ok("Default payment method updated.");
        });
        for (String[] names : new String[][]{{"stripe", "add_card", "get_card_list", "delete_card"}, {"paypal", "add_card_paypal", "Get_card_list_paypal", "Delete_card_paypal"},
                {"braintree", "Add_card_braintree", "Get_card_list_braintree", "Delete_card_braintree"}, {"moip", "add_card_moip", "get_card_list_moip", "delete_card_moip"},
                {"paystack", "add_card_paystack", "get_card_list_paystack", "delete_card_paystack"}}) {
            String gateway = names[0];
            auth.put(names[1], r -> addCard(r, gateway));
            auth.put(names[2], r -> withStatus(ok(""), o("data", cards(r.user, gateway))));
            auth.put(names[3], r -> {
                if (!cards(r.user, gateway).removeIf(c -> s(c, "card_id").equals(r.p("card_id")))) return status("0", "Card not found.");
                if (r.user.defaultPayment != null && r.p("card_id").equals(s(r.user.defaultPayment, "card_id"))) r.user.defaultPayment = null;
                return ok("Card deleted.");
            });
        }
        auth.put("Paymentadjustment", r -> {
            Store.Trip t = Store.trips.get(r.p("request_id"));
            if (t == null || !t.userId.equals(r.user.id)) return status("0", "Ride not found.");
            boolean paid = new java.io.File(System.getProperty("stubs.dir", "-"), "gateway.paid").exists();
            t.paid |= paid;
            // A declined charge closes the ride at its invoice; its fare stays owed as the rider's due.
            if (!paid && t.state == 1005) t.state = 502;
            Main.log("CHARGE " + r.p("amount") + " for ride " + t.id + " by payment type " + r.p("payment_type") + (paid ? ": paid" : ": declined"));
            return paid ? ok("Payment done.") : status("0", DECLINED);
        });
        auth.put("getHashes", r -> {
            String base = r.p("key") + "|" + r.p("txnid") + "|" + r.p("amount") + "|" + r.p("productinfo") + "|" + r.p("firstname") + "|" + r.p("email");
            JsonObject out = ok("");
            for (String name : new String[]{"payment_hash", "get_merchant_ibibo_codes_hash", "vas_for_mobile_sdk_hash", "payment_related_details_for_mobile_sdk_hash",
                    "verify_payment_hash", "delete_user_card_hash", "get_user_cards_hash", "edit_user_card_hash", "save_user_card_hash"})
                out.addProperty(name, sha(name + "|" + base + "|" + r.p("user_credentials") + "|" + orgValue("encryption_key")));
            return out;
        });
        Api.Endpoint checksum = r -> o("response_status", "TRUE", "message", "", "paytmChecksum", sha(new TreeMap<>(r.f) + orgValue("encryption_key")));
        auth.put("generatepaytmchecksum", checksum);
        auth.put("generatepaytmchecksumautodebit", checksum);
        auth.put("gettxnstatus", r -> o("response_status", "0", "message", "TXN_FAILURE: " + DECLINED));
        auth.put("paytmresponse", r -> o("response_status", "0", "message", DECLINED));
        auth.put("setwalletdata", r -> {
            boolean reset = "1".equals(r.p("is_reset"));
            r.user.walletToken = reset ? "" : r.p("wallet_token");
            r.user.walletExpiry = reset ? "" : r.p("wallet_expiry");
            return ok(reset ? "Wallet unlinked." : "Wallet linked.");
        });
    }

    static List<JsonObject> cards(Store.User u, String gateway) {
        return u.cards.computeIfAbsent(gateway, g -> new ArrayList<>());
    }

    static String brand(String number) {
        return number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "American Express" : "Card";
    }

    static JsonObject addCard(Api.Req r, String gateway) {
        String token = r.p(r.f.containsKey("stripe_token") ? "stripe_token" : r.f.containsKey("card_token") ? "card_token"
                : r.f.containsKey("reference_number") ? "reference_number" : "card_id");
        if (token.isEmpty()) return status("0", "The card could not be verified.");
        String number = r.p("card_number").replaceAll("\\D", "");
        String id = gateway.substring(0, 2) + "_" + Store.newId();
        cards(r.user, gateway).add(o("card_id", id, "brand", number.isEmpty() ? "Card" : brand(number), "country", orgValue("country"),
                "customer", "cus_" + r.user.id, "last4", number.length() >= 4 ? number.substring(number.length() - 4) : "0000", "exp_month", 12, "exp_year", 2030));
        return withStatus(ok("Card added."), o("card_id", id, "stripe_cust_id", "cus_" + r.user.id, "paypal_card_id", id));
    }

    static String sha(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment hosts: every sign-in, balance, vault and card call is refused or declined, but the balance of a wallet that Paytm's sign-in linked (0.00). */
    static void gateway(HttpExchange x, String host) throws Exception {
        String path = x.getRequestURI().getPath(), query = String.valueOf(x.getRequestURI().getQuery());
        byte[] body = Main.body(x);
        if (host.equals("accounts.paytm.com") && path.startsWith("/signin/") && path.contains("otp")) {
            signIn(x, path, body);
            return;
        }
        String phone = PAYTM_TOKENS.get(String.valueOf(x.getRequestHeaders().getFirst("ssotoken")));
        if (host.equals("trust.paytm.in") && path.equals("/service/checkUserBalance") && phone != null) {
            Main.log("PAYTM balance of " + phone + ": 0.00");
            Main.json(x, 200, o("status", "SUCCESS", "response", o("totalBalance", 0.0)));
            return;
        }
        Main.log("GATEWAY " + host + path + ": declined");
        // Any call to the PayPal host gets 401 invalid_client here, including one with valid
        // credentials that the real sandbox would accept.
        if (host.endsWith("paypal.com")) Main.json(x, 401, o("error", "invalid_client", "error_description", "Client Authentication failed"));
        else if (host.equals("info.payu.in")) Main.json(x, 200, o("status", 0, "msg", query.contains("get_user_cards") ? "Card not found." : DECLINED,
                "user_cards", new JsonObject()));
        else if (host.equals("accounts.paytm.com") || host.equals("trust.paytm.in"))
            Main.json(x, 200, o("status", "FAILURE", "responseCode", "403", "message", DECLINED, "statusMessage", DECLINED));
        else if (path.equals("/theia/processTransaction")) callback(x, Main.form(new String(body, StandardCharsets.UTF_8)));
        else page(x);
    }

    /** Paytm's payment page: posts the declined result on to the form's CALLBACK_URL, as the gateway does once the payer is done. */
    static void callback(HttpExchange x, Map<String, String> form) throws Exception {
        StringBuilder html = new StringBuilder("<html><body onload=\"document.f1.submit()\"><form method=\"post\" name=\"f1\" action=\"")
                .append(form.getOrDefault("CALLBACK_URL", "")).append("\">");
        Map<String, String> result = Map.of("ORDERID", form.getOrDefault("ORDER_ID", ""), "MID", form.getOrDefault("MID", ""),
                "TXNAMOUNT", form.getOrDefault("TXN_AMOUNT", ""), "STATUS", "TXN_FAILURE", "RESPCODE", "227", "RESPMSG", DECLINED);
        result.forEach((k, v) -> html.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(v).append("\"/>"));
        Main.send(x, 200, "text/html; charset=utf-8", html.append("</form></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Paytm's wallet sign-in: an OTP "sent" to the phone (readable from the log), then an access token for the right OTP. */
    static void signIn(HttpExchange x, String path, byte[] body) throws Exception {
        JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (path.endsWith("/signin/otp")) {
            String state = Store.newId() + "s" + Store.random.nextInt(1000000), code = String.format("%06d", Store.random.nextInt(1000000));
            PAYTM_OTPS.put(state, new String[]{code, s(in, "phone")});
            Main.log("PAYTM OTP to " + s(in, "phone") + ": code " + code);
            Main.json(x, 200, o("status", "SUCCESS", "responseCode", "01", "message", "OTP sent to " + s(in, "phone"), "state", state));
        } else if (!s(in, "otp").isEmpty() && s(in, "otp").equals(PAYTM_OTPS.getOrDefault(s(in, "state"), new String[1])[0])) {
            String token = "pt_" + Store.newId() + Store.random.nextInt(1000000);
            PAYTM_TOKENS.put(token, PAYTM_OTPS.remove(s(in, "state"))[1]);
            Main.log("PAYTM wallet linked");
            // The token is never removed from PAYTM_TOKENS, so balance checks with it keep
            // succeeding after the expires time sent here, for as long as the process runs, unlike
            // an access token that lapses.
            Main.json(x, 200, o("status", "SUCCESS", "access_token", token,
                    "expires", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        } else Main.json(x, 200, o("status", "FAILURE", "responseCode", "403", "message", "Invalid OTP."));
    }

    static void page(HttpExchange x) throws Exception {
        Main.body(x);
        String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1), failure = FAILURE.get(name);
        String result = o("STATUS", "TXN_FAILURE", "RESPCODE", "227", "RESPMSG", DECLINED).toString().replace("'", "&#39;");
        if (failure != null) {
            Main.log("PAGE " + name + ": declined, on to " + failure);
            x.getResponseHeaders().set("Location", failure);
        }
        Main.send(x, failure != null ? 302 : 200, "text/html; charset=utf-8", ("<html><body><h3>" + DECLINED + "</h3><input type=\"hidden\" id=\"response\" value='"
                + result + "'/></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
