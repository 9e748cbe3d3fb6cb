// Stand-in for the backend's other endpoints: promo codes, referrals, reviews, settings, emergency contacts, static pages, goods types, business link, preferred drivers.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Map;

import static stubs.Account.withStatus;
import static stubs.Api.ok;
import static stubs.Api.status;
import static stubs.Main.o;
import static stubs.Store.orgValue;
import static stubs.Store.s;

public class Extras {
    static void register() {
        Map<String, Api.Endpoint> open = Api.OPEN, auth = Api.AUTH;
        auth.put("addpromocode", Extras::addPromo);
        auth.put("getpromocodelist", r -> withStatus(ok(""), o("promocodelist", promoList(r.user))));
        auth.put("GetReferralDetails", Extras::referral);
        auth.put("getUserReview", r -> withStatus(ok(""), o("detail", r.user.reviews)));
        auth.put("Languageset", r -> {
            r.user.language = r.p("language");
            return ok("Language updated.");
        });
        auth.put("CreditsOnOff", r -> {
            r.user.creditOn = "1".equals(r.p("credit_on_off")) ? "1" : "0";
            return ok("1".equals(r.user.creditOn) ? "Credits will be used on your rides." : "Credits will not be used on your rides.");
        });
        auth.put("getemergencycontact", r -> withStatus(ok(""), o("contacts", r.user.contacts)));
        auth.put("addemergencycontact", r -> {
            for (JsonElement e : JsonParser.parseString(r.p("contacts").isEmpty() ? "[]" : r.p("contacts")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                r.user.contacts.removeIf(old -> s(old, "mobile").equals(s(c, "mobile")));
                r.user.contacts.add(o("name", s(c, "name"), "mobile", s(c, "mobile")));
            }
            return ok("Emergency contacts saved.");
        });
        auth.put("deleteemergencycontact", r -> r.user.contacts.removeIf(c -> s(c, "mobile").equals(r.p("contacts")))
                ? ok("Contact deleted.") : status("0", "Contact not found."));
        auth.put("sendemergencysms", r -> {
            if (r.user.contacts.isEmpty()) return status("0", "Please add an emergency contact first.");
            for (JsonObject c : r.user.contacts)
                Main.log("SMS to " + s(c, "mobile") + ": " + r.user.name + " needs help on ride " + r.p("request_id") + " at " + r.p("lat") + "," + r.p("long"));
            return ok("Your emergency contacts have been alerted.");
        });
        auth.put("sendsmscontacts", r -> {
            Main.log("SMS to " + r.p("contacts") + ": " + r.p("message"));
            return ok("Message sent.");
        });
        open.put("staticpagesfield", r -> {
            JsonArray fields = new JsonArray();
            for (JsonElement e : Store.arr("static_pages")) fields.add(o("field_label", s(e.getAsJsonObject(), "field_label"), "field_key",
                    s(e.getAsJsonObject(), "field_key"), "field_value", s(e.getAsJsonObject(), "field_key"),
                    "customer_care_number", orgValue("customer_care_number"), "website", orgValue("website")));
            return withStatus(ok(""), o("BankFields", fields));
        });
        open.put("staticPages", r -> {
            JsonObject page = Store.find("static_pages", "field_key", r.p("PageId"));
            return page == null ? status("0", "Page not found.") : withStatus(ok(""), o("staticpages", o("content", s(page, "content"))));
        });
        auth.put("Getgoodstype", r -> withStatus(ok(""), o("GoodsType", Store.arr("goods_types"))));
        auth.put("associateEmployee", r -> {
            for (JsonElement e : Store.org.getAsJsonArray("employee_codes"))
                if (e.getAsString().equalsIgnoreCase(r.p("associate_code"))) {
                    r.user.employeeId = e.getAsString();
                    return withStatus(ok("Your business profile is linked."), o("employee_id", r.user.employeeId, "status", "1"));
                }
            return status("0", "Invalid employee code.");
        });
        auth.put("getpreferreddriver", Extras::preferredDrivers);
        auth.put("setpreferreddriver", r -> Store.driver(r.p("driver_userid")) == null ? status("0", "Driver not found.")
                : r.user.preferred.add(r.p("driver_userid")) ? ok("Driver added to your preferred drivers.") : ok("Driver is already preferred."));
        auth.put("deletepreferreddriver", r -> r.user.preferred.remove(r.p("driver_userid"))
                ? ok("Driver removed from your preferred drivers.") : status("0", "Driver is not in your preferred drivers."));
    }

    static JsonArray promoList(Store.User u) {
        JsonArray list = new JsonArray();
        for (String code : u.promos) {
            JsonObject p = Store.find("promo_codes", "promo_code", code);
            list.add(o("promo_code", code, "benefit", s(p, "benefit") + ("percent".equals(s(p, "type")) ? "%" : ""),
                    "description", s(p, "description"), "expiry_date", s(p, "expiry_date")));
        }
        return list;
    }

    static JsonObject addPromo(Api.Req r) {
        String code = r.p("promo_code").toUpperCase();
        JsonObject p = Store.find("promo_codes", "promo_code", code);
        if (p == null) return status("0", "Invalid promo code.");
        if (LocalDate.parse(s(p, "expiry_date")).isBefore(LocalDate.now())) return status("0", "This promo code has expired.");
        if (r.user.usedPromos.contains(code) || r.user.promos.contains(code)) return status("0", "You have already added this promo code.");
        r.user.promos.add(code);
        if (r.user.appliedPromo.isEmpty()) r.user.appliedPromo = code;
        JsonArray list = promoList(r.user);
        return withStatus(ok("Promo code added."), o("promocodelist", list, "detail", list.get(list.size() - 1)));
    }

    static JsonObject referral(Api.Req r) {
        JsonArray used = new JsonArray();
        for (Store.User other : Store.users.values())
            if (r.user.id.equals(other.referredBy)) used.add(o("name", other.name, "user_type", "1", "triplimit", "1",
                    "bonusamt", orgValue("referral_bonus"), "bonustype", "1", "credit_apply", "1", "expiry_date", "2099-12-31"));
        String bonus = orgValue("currency") + orgValue("referral_bonus");
        return withStatus(ok(""), o("referral_code", r.user.referralCode,
                "message_txt", "Invite friends: they get " + bonus + " of ride credit when they sign up with your code.",
                "message_share", "Sign up with my code " + r.user.referralCode + " and get " + bonus + " off your first ride.",
                "referral_used_data", used));
    }

    static JsonObject preferredDrivers(Api.Req r) {
        JsonArray list = new JsonArray();
        for (String id : r.user.preferred) {
            JsonObject d = Store.driver(id), car = Store.carType(s(d, "car_type_id"));
            double[] at = Store.driverPositions.get(id);
            double km = r.p("pick_lat").isEmpty() ? 0 : Store.km(Store.num(r.p("pick_lat")), Store.num(r.p("pick_lon")), at[0], at[1]);
            list.add(o("name", s(d, "name"), "driver_userid", id, "car_id", s(d, "car_type_id"), "car_type", s(car, "name"), "car_icon", "",
                    "profilepic", s(d, "profilepic"), "rating", d.get("rating"), "lat_long", o("latitude", at[0], "longitude", at[1]),
                    "distance", Math.round(km * 100) / 100.0, "driver_availability", Store.busyDrivers.contains(id) ? "0" : "1",
                    "distance_measurement", orgValue("distance_measurement"), "base_fare", Store.num(s(car, "base_fare")),
                    "minute_fare", Store.num(s(car, "minute_fare")), "mile_fare", s(car, "mile_fare"), "minimum_fare", s(car, "minimum_fare"),
                    "fare_percent", s(car, "fare_percent"), "mobile", s(d, "phone_code") + s(d, "mobile"), "carColor", s(d, "car_color"),
                    "carNumber", s(d, "car_number")));
        }
        return withStatus(ok(list.size() == 0 ? "You have no preferred drivers yet." : ""), o("detail", list,
                "is_preferred_scheduled", orgValue("is_preferred_scheduled"), "preferred_threshold_time", Store.org.get("preferred_threshold_time"),
                "area_specific", "0", "area_price_percent", "0"));
    }
}
