// Stand-in for the backend's account endpoints: start-up checks, login, sign-up, SMS codes, documents, profile, password, logout.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static stubs.Api.ok;
import static stubs.Api.status;
import static stubs.Main.o;
import static stubs.Store.orgValue;

public class Account {
    static void register() {
        Map<String, Api.Endpoint> open = Api.OPEN, auth = Api.AUTH;
        open.put("checkupgrade", Account::checkUpgrade);
        open.put("login", Account::login);
        open.put("usersignup", Account::signup);
        open.put("checkemail", r -> Store.userByLogin(null, r.p("email")) != null ? status("0", "This email is already registered.") : ok("Email is available."));
        open.put("forgotpassword", Account::forgotPassword);
        open.put("getdocumentsfield", r -> withStatus(ok(""), o("DocumentFields", Store.arr("document_fields"))));
        auth.put("getscreenstate", Account::screenState);
        auth.put("Sendsms", Account::sendSms);
        auth.put("checkverifycode", Account::checkCode);
        auth.put("ImageDocument", Account::documents);
        auth.put("changepassword", r -> {
            if (!r.user.password.equals(r.p("currentpassword"))) return status("0", "Current password is incorrect.");
            r.user.password = r.p("newpassword");
            Store.sessions.values().removeIf(r.user.id::equals);
            return ok("Password changed. Please log in again.");
        });
        auth.put("viewprofile", Account::viewProfile);
        auth.put("editprofile", Account::editProfile);
        auth.put("logout", r -> {
            Store.sessions.remove(r.token);
            return ok("Logged out.");
        });
        auth.put("contactus", r -> {
            Main.log("CONTACT from " + r.user.id + ": " + r.p("comment"));
            return ok("Thank you. We will get back to you soon.");
        });
    }

    static JsonObject withStatus(JsonObject base, JsonObject extra) {
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) base.add(e.getKey(), e.getValue());
        return base;
    }

    static boolean badOrg(Api.Req r) {
        return !orgValue("key").equalsIgnoreCase(r.p("user_organization_key"));
    }

    static JsonObject checkUpgrade(Api.Req r) {
        return withStatus(ok(""), o("payment_type_count", Store.arr("payment_types").size(), "PaymentType", Store.arr("payment_types"),
                "org_payment_type", orgValue("payment_gateway")));
    }

    static String stateCode(Store.User u) {
        if (!u.verified) return "1111";
        return "1".equals(orgValue("documents_required")) && !u.docsDone ? "1009" : "0";
    }

    static JsonObject userData(Store.User u) {
        return o("name", u.name, "email", u.email, "mobile", u.mobile, "phone_code", u.phoneCode, "profilepic", u.profilepic,
                "gender", u.gender, "ratting", rating(u));
    }

    static String rating(Store.User u) {
        double sum = 0;
        for (JsonObject r : u.reviews) sum += Store.d(r, "ratting");
        return u.reviews.isEmpty() ? "5.0" : Store.money(sum / u.reviews.size());
    }

    /** The signed-in user as the app's sign-up/login bean reads it. */
    static JsonObject account(Store.User u, String token, String message) {
        String state = stateCode(u);
        JsonObject out = withStatus(ok(message), o("userid", u.id, "securetoken", token, "user_organization_key", u.org,
                "stripe_publish_key", orgValue("stripe_publish_key"), "stripe_cust_id", "cus_" + u.id, "org_payment_type", orgValue("payment_gateway"),
                "country_currency", orgValue("currency"), "statecode", state, "mobile", u.mobile, "user_type", "1",
                "PaymentType", Store.arr("payment_types"), "tip_feature_status", orgValue("tip_feature_status"), "merchant_key", orgValue("merchant_key"),
                "encryption_key", orgValue("encryption_key"), "business_model", orgValue("business_model"),
                "business_profile_acivated", u.employeeId.isEmpty() ? "0" : "1", "business_card_enable", orgValue("business_card_enable"),
                "employee_id", u.employeeId, "is_slider_type", orgValue("is_slider_type"), "ratting", rating(u),
                "user_remaining_credit", Store.money(u.credit), "applied_promocode", u.appliedPromo, "user_data", userData(u)));
        out.add("defaultcard", u.defaultPayment != null ? u.defaultPayment : new JsonObject());
        if ("1009".equals(state)) out.add("display_register_documents", Store.arr("document_fields"));
        return out;
    }

    static String newSession(Store.User u) {
        Store.sessions.values().removeIf(u.id::equals);
        String token = Store.token();
        Store.sessions.put(token, u.id);
        return token;
    }

    static void sendCode(String mobile) {
        String code = String.valueOf(1000 + Store.random.nextInt(9000));
        Store.codes.put(mobile, code);
        // The code only goes to the server log, not to the phone by SMS, so whoever runs the app
        // reads it from the log.
        Main.log("SMS to " + mobile + ": code " + code);
    }

    static JsonObject login(Api.Req r) {
        if (badOrg(r)) return status("12", "Invalid organization key.");
        Store.User u;
        if ("1".equals(r.p("social_login"))) {
            u = null;
            for (Store.User each : Store.users.values()) if (!r.p("fb_id").isEmpty() && r.p("fb_id").equals(each.fbId)) u = each;
            if (u == null) return status("0", "No account is linked to this Facebook profile. Please sign up.");
        } else {
            u = Store.userByLogin(r.p("mobile"), r.p("email"));
            if (u == null) return status("0", "No account found with these details.");
            if (!u.password.equals(r.p("password"))) return status("0", "Invalid password.");
        }
        u.deviceId = r.p("device_id");
        if (!r.p("language").isEmpty()) u.language = r.p("language");
        if (!u.verified) sendCode(u.mobile);
        return account(u, newSession(u), "Login successful.");
    }

    static JsonObject signup(Api.Req r) {
        if (badOrg(r)) return status("0", "Invalid organization key.");
        if (r.p("mobile").isEmpty() || r.p("name").isEmpty()) return status("0", "Name and mobile number are required.");
        if (Store.userByLogin(r.p("mobile"), null) != null) return status("0", "This mobile number is already registered.");
        if (Store.userByLogin(null, r.p("email")) != null) return status("0", "This email is already registered.");
        Store.User referrer = null;
        if (!r.p("referralcode").isEmpty()) {
            for (Store.User each : Store.users.values()) if (r.p("referralcode").equalsIgnoreCase(each.referralCode)) referrer = each;
            if (referrer == null) return status("0", "Invalid referral code.");
        }
        Store.User u = new Store.User();
        u.id = Store.newId();
        u.name = r.p("name");
        u.email = r.p("email");
        u.mobile = r.p("mobile");
        u.phoneCode = r.p("phone_code");
        u.password = r.p("password");
        u.org = orgValue("key");
        u.fbId = r.p("fb_id");
        u.deviceId = r.p("device_id");
        u.referralCode = "R" + u.id;
        if (!r.p("language").isEmpty()) u.language = r.p("language");
        if (referrer != null) {
            u.referredBy = referrer.id;
            u.credit = Store.num(orgValue("referral_bonus"));
        }
        Store.users.put(u.id, u);
        sendCode(u.mobile);
        return account(u, newSession(u), "A verification code has been sent to " + u.mobile + ".");
    }

    static JsonObject sendSms(Api.Req r) {
        String mobile = r.p("mobile");
        Store.User owner = Store.userByLogin(mobile, null);
        Store.User me = Store.session(r.token, null);
        if (owner != null && owner != me) return status("0", "This mobile number is already registered.");
        if ("1".equals(r.p("change_number")) && me != null) me.mobile = mobile;
        sendCode(mobile);
        return o("response_status", "1", "message", "A verification code has been sent to " + mobile + ".", "mobile", mobile);
    }

    static JsonObject checkCode(Api.Req r) {
        String code = Store.codes.get(r.p("mobile"));
        if (code == null || !code.equals(r.p("verificationcode"))) return status("0", "Invalid verification code.");
        Store.codes.remove(r.p("mobile"));
        if ("1".equals(r.p("is_edit"))) return ok("Mobile number verified.");
        Store.User u = Store.session(r.token, null);
        if (u == null) u = Store.userByLogin(r.p("mobile"), null);
        if (u == null) return status("0", "No account found for this number.");
        u.verified = true;
        return account(u, r.token, "Your number has been verified.");
    }

    static JsonObject documents(Api.Req r) {
        Store.User u = r.user;
        for (JsonElement e : Store.arr("document_fields")) {
            JsonObject field = e.getAsJsonObject();
            String key = Store.s(field, "field_key"), value = r.p(key);
            if (!value.isEmpty()) {
                JsonArray urls = JsonParser.parseString(value).getAsJsonArray();
                if (urls.size() < Store.num(Store.s(field, "min_image_count"))) return status("0", "Please upload " + Store.s(field, "field_label") + ".");
                u.documents.put(key, value);
            }
            if ("1".equals(Store.s(field, "is_mandatory")) && !u.documents.containsKey(key))
                return status("0", Store.s(field, "field_label") + " is required.");
            String expiry = Store.s(field, "expiry_date_key");
            if (!r.p(expiry).isEmpty()) u.documents.put(expiry, r.p(expiry));
        }
        u.docsDone = true;
        return account(u, r.token, "Your documents have been uploaded.");
    }

    static JsonObject forgotPassword(Api.Req r) {
        Store.User u = Store.userByLogin(r.p("mobile"), r.p("email"));
        if (badOrg(r) || u == null) return status("0", "No account found with these details.");
        u.password = Long.toString(Math.abs(Store.random.nextLong()), 36).substring(0, 8);
        // The new password is only written to the server log and is not delivered to the user, so
        // it has to be read from the log to log in again.
        Main.log("PASSWORD RESET for " + u.mobile + ": new password " + u.password);
        return ok("A new password has been sent to you.");
    }

    static JsonObject viewProfile(Api.Req r) {
        JsonObject driver = Store.driver(r.p("userid"));
        if (driver != null)
            return withStatus(ok(""), o("data", o("name", Store.s(driver, "name"), "email", Store.s(driver, "email"), "phone_code", Store.s(driver, "phone_code"),
                    "mobile", Store.s(driver, "mobile"), "profilepic", Store.s(driver, "profilepic"), "car_color", Store.s(driver, "car_color"),
                    "car_model", Store.s(driver, "car_model"), "car_number", Store.s(driver, "car_number"), "car_name", Store.s(driver, "car_name"),
                    "car_type", Store.s(Store.carType(Store.s(driver, "car_type_id")), "name"), "rating", driver.get("rating"),
                    "total_trip", driver.get("total_trip"), "organization_name", orgValue("name"), "seating_capacity",
                    Store.s(Store.carType(Store.s(driver, "car_type_id")), "seating_capacity"), "call_masking", "0"), "unread_cnt", 0));
        Store.User u = r.user;
        return withStatus(ok(""), o("data", o("name", u.name, "email", u.email, "phone_code", u.phoneCode, "mobile", u.mobile,
                "profilepic", u.profilepic, "rating", Store.num(rating(u)), "organization_name", orgValue("name")), "unread_cnt", 0));
    }

    static JsonObject editProfile(Api.Req r) {
        Store.User u = r.user;
        if (r.p("name").isEmpty()) return status("0", "Name is required.");
        Store.User other = Store.userByLogin(r.p("mobile"), r.p("email"));
        if (other != null && other != u) return status("0", "This mobile number or email belongs to another account.");
        u.name = r.p("name");
        u.email = r.p("email");
        u.mobile = r.p("mobile");
        u.phoneCode = r.p("phone_code");
        if (!r.p("profilepic").isEmpty() && !"null".equals(r.p("profilepic"))) u.profilepic = r.p("profilepic");
        if (!r.p("gender").isEmpty()) u.gender = r.p("gender");
        return account(u, r.token, "Your profile has been updated.");
    }

    static JsonObject screenState(Api.Req r) {
        Store.User u = r.user;
        if (Store.num(r.p("sub_version").replaceAll("[^0-9]", "")) < Store.num(orgValue("app_version").replaceAll("[^0-9]", "")))
            return status("7", "A new version of the app is available. Please update to continue.");
        JsonObject out = withStatus(ok(""), o("statecode", 0, "user_data", userData(u), "PaymentType", Store.arr("payment_types"),
                "country_currency", orgValue("currency"), "tip_feature_status", orgValue("tip_feature_status"), "credit_on_off", u.creditOn,
                "credits", Store.money(u.credit), "is_display_credit", orgValue("is_display_credit"), "wallet_token", u.walletToken,
                "wallet_token_expired", u.walletToken.isEmpty() ? "1" : "0", "is_tax_enable", orgValue("is_tax_enable"),
                "is_show_cancel_reason", orgValue("is_show_cancel_reason"), "contacts_sos_feature", orgValue("contacts_sos_feature"),
                "is_slider_type", orgValue("is_slider_type"), "banner_url", "", "applied_promocode", u.appliedPromo,
                "show_promocode_on_confirmation", orgValue("show_promocode_on_confirmation"), "is_preferred_scheduled", orgValue("is_preferred_scheduled"),
                "business_model", orgValue("business_model"), "business_profile_acivated", u.employeeId.isEmpty() ? "0" : "1",
                "business_card_enable", orgValue("business_card_enable"), "employee_id", u.employeeId, "TripParams", Store.arr("trip_params"),
                "BusinessFields", new JsonArray()));
        out.add("defaultcard", u.defaultPayment != null ? u.defaultPayment : new JsonObject());
        Store.Trip due = Store.due(u.id);
        withStatus(out, o("amount", due == null ? 0 : Store.d(due.fare, "payable_amount"), "due_request_id", due == null ? "" : due.id,
                "transaction_url", due == null ? "" : Trips.transactionUrl(due), "gtpay_cust_id", u.id, "gtpay_cust_name", u.name));
        Store.Trip t = Store.activeTrip(u.id);
        if (t != null) {
            out.addProperty("statecode", t.state);
            withStatus(out, o("request_id", t.id, "driver_userid", t.driverId, "pickup_address", t.pickAddress, "destination_address", t.destAddress,
                    "pick_lat", String.valueOf(t.pickLat), "pick_lon", String.valueOf(t.pickLon), "dest_lat", String.valueOf(t.destLat),
                    "dest_lon", String.valueOf(t.destLon), "is_preferred", u.preferred.contains(t.driverId) ? "1" : "0",
                    "is_applied_minimum_fare", t.fare != null ? Store.s(t.fare, "is_applied_minimum_fare") : "0"));
        }
        return out;
    }
}
