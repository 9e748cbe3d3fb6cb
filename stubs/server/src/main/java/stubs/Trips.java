// Stand-in for the backend's home and trip endpoints: nearby drivers, car types, range check, booking, cancel, invoice, review, history, schedules, outstation.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.Account.withStatus;
import static stubs.Api.ok;
import static stubs.Api.status;
import static stubs.Main.o;
import static stubs.Store.money;
import static stubs.Store.num;
import static stubs.Store.orgValue;
import static stubs.Store.s;

public class Trips {
    static void register() {
        Map<String, Api.Endpoint> auth = Api.AUTH;
        auth.put("getalldriver", Trips::allDrivers);
        auth.put("rangecheck", r -> inArea(r.p("pick_lat"), r.p("pick_lon")) && inArea(r.p("dest_lat"), r.p("dest_lon"))
                ? ok("Location is within the service area.") : status("0", "Sorry, we do not serve this location yet."));
        auth.put("getExtraCharges", r -> withStatus(ok(""), o("is_rental", s(Store.carType(r.p("car_id")), "is_rental"),
                "distance_incentive_base_fare", "0", "extra_charge_percent", 0, "charges", charges())));
        auth.put("getcartype", r -> withStatus(ok(""), o("carType", carList(), "country_currency", orgValue("currency"),
                "distance_measurement", orgValue("distance_measurement"), "time_format", orgValue("time_format"))));
        auth.put("bookingrequest", r -> book(r.user, r.f));
        auth.put("Bookingridesharepreferreddriver", r -> book(r.user, r.f));
        auth.put("usercancel", Trips::cancel);
        auth.put("getcancelreasonfield", r -> withStatus(ok(""), o("CancelFields", Store.arr("cancel_reasons"))));
        auth.put("reasonrequest", r -> {
            Store.Trip t = Store.trips.get(r.p("request_id"));
            if (t == null || !t.userId.equals(r.user.id)) return status("0", "Ride not found.");
            t.cancelReason = r.p("reason");
            t.comment = r.p("comment");
            return ok("Thank you for your feedback.");
        });
        auth.put("invoice", Trips::invoice);
        auth.put("rateandreview", Trips::review);
        auth.put("add_tip", r -> {
            Store.Trip t = Store.trips.get(r.p("request_id"));
            if (t == null || !t.userId.equals(r.user.id)) return status("0", "Ride not found.");
            t.tip = money(num(r.p("tip_price")));
            return ok("Tip added.");
        });
        auth.put("history", Trips::history);
        auth.put("Schedulerequest", r -> schedule(r, new Store.Trip()));
        auth.put("Updateschedulerequest", r -> {
            Store.Trip t = Store.trips.get(r.p("schedule_request_id"));
            return t == null || !t.schedule || !t.userId.equals(r.user.id) ? status("0", "Scheduled ride not found.") : schedule(r, t);
        });
        auth.put("Deleteschedulerequest", r -> {
            Store.Trip t = Store.trips.get(r.p("schedule_request_id"));
            if (t == null || !t.schedule || !t.userId.equals(r.user.id)) return status("0", "Scheduled ride not found.");
            Store.trips.remove(t.id);
            return ok("Your scheduled ride has been cancelled.");
        });
        auth.put("Getservicedetail", Trips::serviceDetail);
        auth.put("changedestination", r -> {
            Store.Trip t = Store.trips.get(r.p("request_id"));
            if (t == null || !t.userId.equals(r.user.id) || t.state > 1004) return status("0", "Ride not found.");
            t.destLat = num(r.p("dest_lat"));
            t.destLon = num(r.p("dest_lon"));
            t.destAddress = r.p("destination_address");
            route(t);
            SocketServer.push(t.userId, o("pushtype", "Change Destination", "request_id", t.id, "destination_address", t.destAddress,
                    "dest_lat", String.valueOf(t.destLat), "dest_lon", String.valueOf(t.destLon), "message", "The driver accepted the new destination."));
            return ok("Destination changed.");
        });
    }

    static boolean inArea(String lat, String lon) {
        return !lat.isEmpty() && !lon.isEmpty() && Store.inServiceArea(num(lat), num(lon));
    }

    static JsonObject charges() {
        return o("kmcharge", new JsonArray(), "timecharge", new JsonArray());
    }

    static JsonArray carList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.arr("car_types")) {
            JsonObject car = e.getAsJsonObject().deepCopy();
            withStatus(car, o("other_car_type", new JsonArray(), "payload", s(car, "payload"), "lbh", s(car, "lbh"), "distance_incentive_base_fare", "0", "car_icon", "",
                    "charges", charges()));
            if (!car.has("outstation")) car.add("outstation", new JsonArray());
            if (!car.has("rental")) car.add("rental", new JsonArray());
            list.add(car);
        }
        return list;
    }

    static JsonObject allDrivers(Api.Req r) {
        if (!inArea(r.p("pick_lat"), r.p("pick_lon"))) return status("2", "Sorry, we do not serve this area yet.");
        double lat = num(r.p("pick_lat")), lon = num(r.p("pick_lon"));
        JsonArray detail = new JsonArray();
        JsonObject near = null;
        double nearKm = Double.MAX_VALUE;
        for (JsonElement e : Store.arr("drivers")) {
            JsonObject d = e.getAsJsonObject();
            double[] at = Store.driverPositions.get(s(d, "userid"));
            double k = Store.km(lat, lon, at[0], at[1]);
            if (Store.busyDrivers.contains(s(d, "userid")) || k > Store.d(Store.ref.getAsJsonObject("service_area"), "driver_search_km")) continue;
            JsonObject item = o("name", s(d, "name"), "driver_userid", s(d, "userid"), "car_type_id", s(d, "car_type_id"),
                    "passenger_seater", s(Store.carType(s(d, "car_type_id")), "seating_capacity"), "latlong", o("lat", at[0], "lon", at[1]));
            detail.add(item);
            if (k < nearKm) {
                nearKm = k;
                near = item;
            }
        }
        JsonObject out = withStatus(ok(""), o("detail", detail, "extra_charge_percent", 0, "paytm_minimum_amount", "1", "angle", "0",
                "car_not_available", detail.size() == 0 ? "1" : "0", "restrictions", o("out_stations", new JsonArray(), "ondemands", new JsonArray())));
        if (near != null) withStatus(out, o("near_driver_name", near.get("name"), "near_driver_userid", near.get("driver_userid"),
                "near_latlong", near.get("latlong"), "seating_capacity", near.get("passenger_seater")));
        if ("1".equals(r.p("is_required_cartype")))
            out.add("carTypeList", o("response_status", "1", "carType", carList(), "country_currency", orgValue("currency"),
                    "distance_measurement", orgValue("distance_measurement"), "time_format", orgValue("time_format"), "area_specific", 0, "area_price_percent", 0));
        return out;
    }

    /** Road distance and time of a trip: straight legs from pickup through the stops to the destination. */
    static void route(Store.Trip t) {
        double km = 0, lat = t.pickLat, lon = t.pickLon;
        for (JsonElement e : t.stops) {
            JsonObject stop = e.getAsJsonObject();
            km += Store.km(lat, lon, Store.d(stop, "lat"), Store.d(stop, "lon"));
            lat = Store.d(stop, "lat");
            lon = Store.d(stop, "lon");
        }
        t.km = km + Store.km(lat, lon, t.destLat, t.destLon);
        t.minutes = Store.minutes(t.km);
    }

    static Store.Trip fill(Store.Trip t, Store.User u, Map<String, String> f) {
        t.userId = u.id;
        t.carTypeId = f.getOrDefault("car_id", "1").trim();
        t.paymentType = f.getOrDefault("payment_type", "1");
        t.pickLat = num(f.getOrDefault("pick_lat", ""));
        t.pickLon = num(f.getOrDefault("pick_lon", ""));
        t.destLat = num(f.getOrDefault("dest_lat", "")) != 0 ? num(f.get("dest_lat")) : t.pickLat;
        t.destLon = num(f.getOrDefault("dest_lon", "")) != 0 ? num(f.get("dest_lon")) : t.pickLon;
        t.pickAddress = f.getOrDefault("pickup_address", "");
        t.destAddress = f.getOrDefault("destination_address", "");
        t.pickPlaceId = f.getOrDefault("pick_placeid", "");
        t.destPlaceId = f.getOrDefault("dest_placeid", "");
        t.city = f.getOrDefault("trip_city", "");
        t.estimateFare = f.getOrDefault("estimate_fare", "");
        t.goodsType = f.getOrDefault("goods_type_text", "");
        t.goodsTypeId = f.getOrDefault("goods_type_id", "");
        t.goodsReceiver = f.getOrDefault("goods_receiver_name", "");
        t.packageId = "1".equals(f.get("is_trip_type")) ? f.getOrDefault("package_id", "") : "";
        t.serviceType = f.getOrDefault("is_service_type", "");
        t.isPreferred = f.getOrDefault("is_preferred", "0");
        t.promo = u.appliedPromo;
        String stops = f.get("multiple_destination");
        if (stops != null && stops.trim().startsWith("[")) t.stops = JsonParser.parseString(stops).getAsJsonArray();
        route(t);
        return t;
    }

    /** Creates a ride request (HTTP or socket) and starts the driver's side; the reply is what the app reads as "sentrequest". */
    static JsonObject book(Store.User u, Map<String, String> f) {
        if (Store.activeTrip(u.id) != null) return status("0", "You already have a ride in progress.");
        Store.Trip t = fill(new Store.Trip(), u, f);
        if (!Store.inServiceArea(t.pickLat, t.pickLon)) return status("0", "Sorry, we do not serve this pickup location yet.");
        Store.Trip due = Store.due(u.id);
        if (due != null && "1".equals(f.get("is_pending_amount_clearance_accepted"))) due.paid = true;
        else if (due != null) return due(due, u, "1".equals(t.paymentType));
        String driver = f.getOrDefault("driver_userid", "");
        if ("3".equals(t.serviceType) && (driver.isEmpty() || "null".equals(driver))) return alternateRoutes(t);
        t.id = Store.newId();
        t.state = 1001;
        Store.trips.put(t.id, t);
        SocketServer.play(t, "1".equals(t.isPreferred) || driver.length() > 0 && !"null".equals(driver) ? driver : null);
        Main.log("TRIP " + t.id + " requested by " + u.id + " car " + t.carTypeId + " " + money(t.km) + " km"
                + (t.estimateFare.isEmpty() ? "" : " estimate " + t.estimateFare) + (t.goodsTypeId.isEmpty() ? "" : " goods " + t.goodsTypeId + " x" + t.goodsType + " for " + t.goodsReceiver));
        return o("response_status", "1", "message", "Your request has been sent to nearby drivers.", "pushtype", "sentrequest",
                "requestid", t.id, "request_id", t.id);
    }

    /** The reply to a request from a rider with a due: "31" to a cash request (the due is paid in cash with this ride once the rider accepts), else "30" (pay it first through the payment type). */
    static JsonObject due(Store.Trip due, Store.User u, boolean cash) {
        String amount = s(due.fare, "payable_amount");
        return withStatus(status(cash ? "31" : "30", cash ? "You have a pending due of " + orgValue("currency") + amount + " from an earlier ride. Please pay it in cash with this ride."
                : "Please pay your pending due before requesting a ride."), o("amount", amount, "request_id", due.id, "transaction_url", transactionUrl(due),
                "gtpay_cust_id", u.id, "gtpay_cust_name", u.name, "payment_currency", orgValue("currency_code")));
    }

    /** The page where the rider pays a ride's fare by ZainCash (PaymentWebView); the stand-in's page answers declined. */
    static String transactionUrl(Store.Trip t) {
        return orgValue("website") + "/v1.0/api/paymenttransaction?request_id=" + t.id;
    }

    /** A ride share without a chosen driver: each free driver of the car type nearby drives straight to the rider's destination; the rider joins at the point of that route nearest the pickup. */
    static JsonObject alternateRoutes(Store.Trip t) {
        JsonArray routes = new JsonArray();
        for (JsonElement e : Store.arr("drivers")) {
            JsonObject d = e.getAsJsonObject();
            double[] at = Store.driverPositions.get(s(d, "userid"));
            if (!t.carTypeId.equals(s(d, "car_type_id")) || Store.busyDrivers.contains(s(d, "userid"))
                    || Store.km(t.pickLat, t.pickLon, at[0], at[1]) > Store.d(Store.ref.getAsJsonObject("service_area"), "driver_search_km")) continue;
            double dx = t.destLat - at[0], dy = t.destLon - at[1], len = dx * dx + dy * dy;
            double k = len == 0 ? 0 : Math.max(0, Math.min(1, ((t.pickLat - at[0]) * dx + (t.pickLon - at[1]) * dy) / len));
            double nearLat = at[0] + k * dx, nearLon = at[1] + k * dy;
            routes.add(o("name", s(d, "name"), "angle", "0", "driver_userid", s(d, "userid"), "car_type_id", s(d, "car_type_id"),
                    "latlong", o("lat", at[0], "lon", at[1]), "polyline", polyline(at[0], at[1], nearLat, nearLon, t.destLat, t.destLon),
                    "pickup_near_latlong", o("lat", nearLat, "lon", nearLon), "destination_near_latlong", o("lat", t.destLat, "lon", t.destLon)));
        }
        if (routes.size() == 0) return status("0", "No shared ride passes near your pickup right now.");
        return o("response_status", "1", "message", "Choose a shared route.", "pushtype", "alternateroute", "alternate_route_detail", routes);
    }

    /** Google's encoded polyline of the points (lat, lon pairs). */
    static String polyline(double... points) {
        StringBuilder out = new StringBuilder();
        long[] prev = new long[2];
        for (int i = 0; i < points.length; i++) {
            long v = Math.round(points[i] * 1e5), delta = v - prev[i % 2];
            prev[i % 2] = v;
            long bits = delta < 0 ? ~(delta << 1) : delta << 1;
            while (bits >= 0x20) {
                out.append((char) ((0x20 | (bits & 0x1f)) + 63));
                bits >>= 5;
            }
            out.append((char) (bits + 63));
        }
        return out.toString();
    }

    static JsonObject cancel(Api.Req r) {
        Store.Trip t = r.p("request_id").isEmpty() ? Store.activeTrip(r.user.id) : Store.trips.get(r.p("request_id"));
        if (t == null || !t.userId.equals(r.user.id) || t.state < 1001 || t.state > 1003) return status("0", "There is no ride to cancel.");
        t.state = 503;
        if (!t.driverId.isEmpty()) Store.busyDrivers.remove(t.driverId);
        return ok("Your ride has been cancelled.");
    }

    /** The fare of a finished trip from the car type's rates, the rental package, the promo code and the taxes. */
    static JsonObject fare(Store.Trip t, Store.User u) {
        JsonObject car = Store.carType(t.carTypeId);
        double base = num(s(car, "base_fare")), kmCharge = t.km * num(s(car, "mile_fare")), minuteCharge = t.minutes * num(s(car, "minute_fare"));
        if (!t.packageId.isEmpty() && car.has("rental"))
            for (JsonElement e : car.getAsJsonArray("rental")) {
                JsonObject pack = e.getAsJsonObject(), rate = pack.getAsJsonArray("rentalcarlist").get(0).getAsJsonObject();
                if (!t.packageId.equals(s(pack, "package_id"))) continue;
                base = num(s(rate, "base_fare"));
                kmCharge = Math.max(0, t.km - num(s(pack, "distance"))) * num(s(rate, "additional_distance_charge"));
                minuteCharge = Math.max(0, t.minutes / 60 - num(s(pack, "hour"))) * num(s(rate, "additional_hour_charge"));
            }
        double sub = base + kmCharge + minuteCharge, minimum = t.packageId.isEmpty() ? num(s(car, "minimum_fare")) : 0;
        boolean minApplied = sub < minimum;
        if (minApplied) sub = minimum;
        JsonObject promo = t.promo.isEmpty() ? null : Store.find("promo_codes", "promo_code", t.promo);
        double discount = promo == null ? 0 : Math.min(sub, "percent".equals(s(promo, "type")) ? sub * num(s(promo, "benefit")) / 100 : num(s(promo, "benefit")));
        double beforeTax = sub - discount, total = beforeTax;
        JsonArray taxes = new JsonArray();
        if ("1".equals(orgValue("is_tax_enable")))
            for (JsonElement e : Store.org.getAsJsonArray("tax")) {
                double tax = beforeTax * num(s(e.getAsJsonObject(), "rate")) / 100;
                total += tax;
                taxes.add(o("label", s(e.getAsJsonObject(), "label"), "rate", s(e.getAsJsonObject(), "rate"), "after_tax_charge", money(tax)));
            }
        double credit = "1".equals(u.creditOn) ? Math.min(u.credit, total) : 0;
        return o("base_fare", money(base), "miles_charge", money(kmCharge), "minute_charge", money(minuteCharge), "sub_total", money(sub),
                "is_applied_minimum_fare", minApplied ? "1" : "0", "is_promotion", promo == null ? "0" : "1", "promotion", money(discount),
                "promocode", t.promo, "promocode_benefit", promo == null ? "" : s(promo, "benefit"), "before_tax", money(beforeTax), "tax_data", taxes,
                "credit_used", money(credit), "actual_payment", money(total - credit), "payable_amount", money(total - credit));
    }

    static String time(long ms) {
        return new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(ms));
    }

    static String paymentLabel(String type) {
        JsonObject p = Store.find("payment_types", "payment_type_id", type);
        return p == null ? "" : s(p, "label");
    }

    static JsonObject invoice(Api.Req r) {
        Store.Trip t = Store.trips.get(r.p("request_id"));
        if (t == null || !t.userId.equals(r.user.id)) return status("0", "Ride not found.");
        if (t.fare == null) return status("0", "This ride has not ended yet.");
        JsonObject driver = Store.driver(t.driverId);
        JsonObject out = withStatus(ok(""), t.fare.deepCopy());
        withStatus(out, o("time_format", orgValue("time_format"), "country_currency", orgValue("currency"), "distance_measurement", orgValue("distance_measurement"),
                "toll_price", "", "car_color", s(driver, "car_color"), "car_model", s(driver, "car_model"), "car_number", s(driver, "car_number"),
                "driver_name", s(driver, "name"), "profilepic", s(driver, "profilepic"), "pickup_address", t.pickAddress, "destination_address", t.destAddress,
                "pickup_time", time(t.started), "drop_time", time(t.ended), "pickup_date", date(t.started), "hold_charge", "0", "max_fare", t.estimateFare,
                "is_tax_enable", orgValue("is_tax_enable"), "is_outside", "0", "duration", String.valueOf(Math.round(t.minutes)), "distance_km", money(t.km),
                "payment_type", paymentLabel(t.paymentType), "paymnet_type_label", paymentLabel(t.paymentType), "payment_transaction_url", transactionUrl(t),
                "is_preferred", r.user.preferred.contains(t.driverId) ? "1" : "0", "tip_feature_status", orgValue("tip_feature_status"),
                "payment_status", t.paid ? "1" : "0", "is_round", "0", "round_difference", 0, "net_round_payment_amount", (int) Math.round(num(s(t.fare, "payable_amount"))),
                "multiple_destination", stops(t), "pick_placeid", t.pickPlaceId, "dest_placeid", t.destPlaceId, "pick_lat", String.valueOf(t.pickLat),
                "pick_lon", String.valueOf(t.pickLon), "dest_lat", String.valueOf(t.destLat), "dest_lon", String.valueOf(t.destLon),
                "allow_feedbacks", orgValue("allow_feedbacks"), "feedback_field_required", "0", "feedback_reasons", Store.arr("feedback_reasons"),
                "payment_currency", orgValue("currency_code"), "is_wait_driver_receiving_payment", "0", "additional_fare", new JsonArray(),
                "pending_due_amount", 0, "other_discount", new JsonArray(), "user_remaining_credit", money(r.user.credit)));
        return out;
    }

    static JsonArray stops(Store.Trip t) {
        JsonArray list = new JsonArray();
        for (JsonElement e : t.stops) {
            JsonObject stop = e.getAsJsonObject();
            list.add(o("address", s(stop, "address"), "lat", Store.d(stop, "lat"), "lon", Store.d(stop, "lon")));
        }
        return list;
    }

    static JsonObject review(Api.Req r) {
        Store.Trip t = Store.trips.get(r.p("request_id"));
        if (t == null || !t.userId.equals(r.user.id)) return status("0", "Ride not found.");
        if (t.state != 1005) return status("11", "This ride has already been reviewed.");
        t.rating = r.p("ratting");
        t.review = r.p("reason_text");
        if (!r.p("tip_price").isEmpty()) t.tip = money(num(r.p("tip_price")));
        if ("1".equals(r.p("is_preferred"))) r.user.preferred.add(t.driverId);
        else r.user.preferred.remove(t.driverId);
        t.state = 502;
        if (!t.promo.isEmpty()) {
            r.user.usedPromos.add(t.promo);
            r.user.promos.remove(t.promo);
            if (t.promo.equals(r.user.appliedPromo)) r.user.appliedPromo = "";
        }
        r.user.credit -= num(s(t.fare, "credit_used"));
        return withStatus(ok("Thank you for your review."), o("ratting", Account.rating(r.user), "applied_promocode", r.user.appliedPromo));
    }

    static JsonObject historyItem(Store.Trip t) {
        JsonObject driver = Store.driver(t.driverId), car = Store.carType(t.carTypeId);
        JsonObject fare = t.fare != null ? t.fare : new JsonObject();
        long when = t.started > 0 ? t.started : t.created;
        return o("user_appaxi_request_id", t.id, "userid", t.userId, "trip_status", t.schedule ? "0" : String.valueOf(t.state),
                "schedule_request_id", t.schedule ? t.id : "", "pickup_address", t.pickAddress, "destination_address", t.destAddress,
                "pick_lat", String.valueOf(t.pickLat), "pick_lon", String.valueOf(t.pickLon), "dest_lat", String.valueOf(t.destLat), "dest_lon", String.valueOf(t.destLon),
                "pick_placeid", t.pickPlaceId, "dest_placeid", t.destPlaceId, "pickup_time", t.schedule ? t.pickupDate : new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date(when)),
                "pickup_date", t.schedule ? t.pickupDate : date(when),
                "time", t.schedule ? t.pickupDate.substring(t.pickupDate.indexOf(' ') + 1) : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(when)), "car_name", s(car, "name"), "car_type", s(car, "name"), "car_id", t.carTypeId,
                "car_icon", "", "driver_name", driver == null ? "" : s(driver, "name"), "rqst_accpt_driver_userid", t.driverId,
                "car_color", s(driver, "car_color"), "car_model", s(driver, "car_model"), "car_number", s(driver, "car_number"), "profilepic", s(driver, "profilepic"),
                "mobile", s(driver, "mobile"), "ratting", t.rating, "duration", String.valueOf(Math.round(t.minutes)), "distance_km", money(t.km),
                "distance_measurement", Store.orgValue("distance_measurement"), "country_currency", Store.orgValue("currency"),
                "base_fare", s(fare, "base_fare"), "km_price", s(fare, "miles_charge"), "mnt_price", s(fare, "minute_charge"), "sub_total", s(fare, "sub_total"),
                "hold_charge", "0", "toll_price", "", "tip_price", t.tip, "actual_payment", s(fare, "actual_payment"), "before_tax", s(fare, "before_tax"),
                "tax_data", fare.has("tax_data") ? fare.get("tax_data") : new JsonArray(), "is_tax_enable", Store.orgValue("is_tax_enable"),
                "is_promotion", fare.has("is_promotion") ? s(fare, "is_promotion") : "0", "promotion", s(fare, "promotion"), "promocode", s(fare, "promocode"),
                "promocode_benefit", s(fare, "promocode_benefit"), "is_applied_minimum_fare", fare.has("is_applied_minimum_fare") ? s(fare, "is_applied_minimum_fare") : "0",
                "payment_type", t.paymentType, "is_preferred", Store.users.get(t.userId).preferred.contains(t.driverId) ? "1" : "0", "estimate_fare", t.estimateFare,
                "country_id", Store.orgValue("country"), "trip_city", t.city, "goods_name", t.goodsType, "goods_type_id", t.goodsTypeId, "goods_type_text", t.goodsType,
                "goods_receiver_name", t.goodsReceiver, "multiple_destination", stops(t), "TripParams", new JsonArray(), "pending_due_amount", 0,
                "is_service_type", t.serviceType, "other_discount", new JsonArray(), "additional_fare", new JsonArray(), "trip_way", t.tripWay,
                "trip_start_date_gmt", t.pickupDateGmt, "trip_end_date_gmt", t.endDateGmt, "notify_time", 0, "path_image", "",
                "is_preferred_scheduled", Store.orgValue("is_preferred_scheduled"), "preferred_threshold_time", Store.org.get("preferred_threshold_time"));
    }

    static JsonObject history(Api.Req r) {
        List<Store.Trip> list = new ArrayList<>(Store.trips.values());
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray done = new JsonArray(), scheduled = new JsonArray();
        for (Store.Trip t : list) {
            if (!t.userId.equals(r.user.id)) continue;
            if (t.schedule) {
                JsonObject item = historyItem(t);
                item.remove("time");
                scheduled.add(item);
            }
            else if (t.state >= 502 && t.state <= 505) done.add(historyItem(t));
        }
        return withStatus(ok(""), o("time_format", orgValue("time_format"), "detail", done, "schedule", scheduled));
    }

    static JsonObject schedule(Api.Req r, Store.Trip t) {
        if (r.p("pickup_date").isEmpty()) return status("0", "Please choose a pickup date and time.");
        boolean isNew = t.id == null;
        fill(t, r.user, r.f);
        if (!Store.inServiceArea(t.pickLat, t.pickLon)) return status("0", "Sorry, we do not serve this pickup location yet.");
        t.schedule = true;
        t.pickupDate = r.p("pickup_date");
        t.pickupDateGmt = r.p("pickup_date_gmt").isEmpty() ? r.p("trip_start_date_gmt") : r.p("pickup_date_gmt");
        t.endDateGmt = r.p("trip_end_date_gmt");
        t.tripWay = r.p("trip_way");
        if (!r.p("driver_id").isEmpty()) t.driverId = r.p("driver_id");
        if (isNew) {
            t.id = Store.newId();
            Store.trips.put(t.id, t);
        }
        return withStatus(ok(isNew ? "Your ride has been scheduled for " + t.pickupDate + "." : "Your scheduled ride has been updated."),
                o("schedule_type", "1", "schedule_on_demand_request_id", t.id));
    }

    static JsonObject serviceDetail(Api.Req r) {
        JsonArray cars = new JsonArray(), services = new JsonArray();
        JsonObject rates = null;
        for (JsonElement e : Store.arr("car_types")) {
            JsonObject car = e.getAsJsonObject();
            if (!car.has("outstation")) continue;
            for (JsonElement sv : car.getAsJsonArray("outstation")) {
                services.add(sv);
                if (!r.p("service_type").equals(s(sv.getAsJsonObject(), "service_type"))) continue;
                rates = car.getAsJsonObject("outstation_rates");
                Store.Trip probe = new Store.Trip();
                probe.pickLat = num(r.p("pick_lat"));
                probe.pickLon = num(r.p("pick_lon"));
                probe.destLat = r.p("dest_lat").isEmpty() ? probe.pickLat : num(r.p("dest_lat"));
                probe.destLon = r.p("dest_lon").isEmpty() ? probe.pickLon : num(r.p("dest_lon"));
                route(probe);
                cars.add(o("car_type_id", s(car, "car_type_id"), "name", s(car, "name"), "fix_rate", s(rates, "fix_rate"),
                        "minimum_per_day_km", s(rates, "minimum_per_day_km"), "per_km_charge", s(rates, "per_km_charge"),
                        "per_minute_charge", s(rates, "per_minute_charge"), "driver_allowance", s(rates, "driver_allowance"),
                        "car_cancellation_charge", s(car, "cancellation_charge"), "car_icon", "", "distanceInMeter", Math.round(probe.km * 1000),
                        "durationInSeconds", Math.round(probe.minutes * 60)));
            }
        }
        if (rates == null) return withStatus(status("2", "Please choose one of the available services."), o("other_services", services));
        JsonArray taxes = new JsonArray();
        for (JsonElement e : Store.org.getAsJsonArray("tax")) taxes.add(o("label", s(e.getAsJsonObject(), "label"), "rate", s(e.getAsJsonObject(), "rate")));
        return withStatus(ok(""), o("today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()),
                "slab_time_slot", s(rates, "slab_time_slot"), "slab_start_day_count", s(rates, "slab_start_day_count"),
                "slab_end_day_count", s(rates, "slab_end_day_count"), "rule_price_id", "1", "required_round_trip_km", s(rates, "required_round_trip_km"),
                "cancel_time", s(rates, "cancel_time"), "car_detail", cars, "other_services", services, "tax_data", taxes));
    }
}
