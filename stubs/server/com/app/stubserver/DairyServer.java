/*
 * Serves the app's JSON API from memory, with every map and list seeded by reset from the data
 * file. handle reads each request, and then, under the server's lock, route picks a handler by the
 * first two path segments; the handler reads or changes that shared state. Every reply body is
 * built by meta, so it always carries a code and message, and ok adds the data. Many refusals keep
 * HTTP status 200 and put the error only in meta.code. Customers, items, orders, wallet entries
 * and preferences all draw their ids from one counter. The public helpers let a test start the
 * shared server, read what it recorded and change its state directly.
 */
package com.app.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Small working replacement of the dairy's server (which can't be had here), for runs and tests
 * on this machine. It serves the app's calls over HTTP on 127.0.0.1, keeps its state in memory,
 * starting from dairy-data.json beside it (regions, locations, catalogue, vendors, time slots,
 * settings), and computes every answer from that state and the request: sign-in by one-time
 * code, profiles, subscriptions and one-time orders, deliveries by date, orders, the wallet,
 * delivery preferences. There is no phone network or mail server: the SMS it would send and
 * the mails it would send are kept in sentSms and mails, where a run or test can read them.
 */
public class DairyServer {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one (Sunday is 1, so index 0). Each name is also the
     * key under which a stored item keeps that weekday's quantity.
     */
    static final String[] WEEKDAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * Created and started on first use by shared(). reset does not replace it, so tests keep the
     * same port across resets.
     */
    private static DairyServer shared;

    /**
     * The one server of this process, started on a free loopback port on first use.
     */
    public static synchronized DairyServer shared() throws IOException {
        // The method is synchronized on the class, so two first callers cannot both build and
        // start a server.
        if (shared == null) {
            shared = new DairyServer();
            shared.start();
        }
        return shared;
    }

    /**
     * Null until start runs; url() reads the bound port from it, so url() needs start first.
     */
    private HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /**
     * The parsed data file. sellAt edits it in place, and reset reloads it.
     */
    private JSONObject data;
    /**
     * One counter serves customer, item, order, wallet-entry and preference ids, so no two records
     * of any kind share an id. reset restarts it at 1.
     */
    private int nextId;
    /**
     * Keyed by customer_id in creation order, which decides which record findByPhone meets first.
     */
    private final Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();
    /**
     * Maps a phone to {code, auth key} for the last code sent. A new request replaces it, and a
     * correct verification removes it.
     */
    private final Map<String, String[]> pendingCodes = new HashMap<String, String[]>();
    /**
     * Holds both subscriptions (type "S") and one-time items (type "O"), in creation order.
     */
    private final List<JSONObject> subscriptions = new ArrayList<JSONObject>();
    /**
     * Maps a subscription id to a map of date string to quantity. These per-date overrides take
     * precedence over the item's own pattern in quantityOn.
     */
    private final Map<String, Map<String, String>> dateChanges = new HashMap<String, Map<String, String>>();
    /**
     * Newest first, because addSubscriptions inserts at index 0.
     */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /**
     * Newest first, because addWalletEntry inserts at index 0.
     */
    private final List<JSONObject> wallet = new ArrayList<JSONObject>();
    /**
     * One record per customer id; a later save replaces it whole.
     */
    private final Map<String, JSONObject> preferences = new HashMap<String, JSONObject>();
    /** Each SMS that would have gone out: {to, from, body}. */
    public final List<String[]> sentSms = new ArrayList<String[]>();
    /** Each mail that would have gone out (invoices, cash pick-up requests). */
    public final List<JSONObject> mails = new ArrayList<JSONObject>();
    /** Each rating received. */
    public final List<JSONObject> ratings = new ArrayList<JSONObject>();

    public DairyServer() {
        reset();
    }

    public void start() throws IOException {
        // Port 0 lets the system pick a free port. Binding to the loopback address makes the
        // server reachable only from this machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets requests run in parallel; handle serialises their effect on state by
        // locking this server.
        http.setExecutor(Executors.newCachedThreadPool());
        // One context on "/" receives every path, and route decides what to do from the path
        // itself.
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address the app's HostUrl.apiUrl3 takes; it ends with "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Forgets everything and starts again from the data file. */
    public synchronized void reset() {
        // A missing resource gives a null stream, so readAllBytes throws and the catch turns that
        // into an IllegalStateException naming the file.
        try (InputStream in = DairyServer.class.getResourceAsStream("/dairy-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("dairy-data.json", e);
        }
        // Restarting the counter means ids repeat across resets, so an id held from before a reset
        // may name a new record.
        nextId = 1;
        customers.clear();
        pendingCodes.clear();
        subscriptions.clear();
        dateChanges.clear();
        orders.clear();
        wallet.clear();
        preferences.clear();
        sentSms.clear();
        mails.clear();
        ratings.clear();
    }

    /** The last SMS sent to a phone, or null. */
    public synchronized String[] lastSmsTo(String phone) {
        // Walks backwards because sentSms is in sending order, so the first match is the latest.
        for (int i = sentSms.size() - 1; i >= 0; i--) {
            if (sentSms.get(i)[0].equals(phone)) {
                return sentSms.get(i);
            }
        }
        return null;
    }

    /**
     * Records cash handed to the milkman as a wallet credit, as the dairy's staff would after a
     * cash pick-up.
     */
    public synchronized void creditWallet(String customerId, double amount, String reason) throws JSONException {
        // The id must name a known customer; an unknown one gives null here and the next line
        // throws.
        JSONObject customer = customers.get(customerId);
        // The balance and the wallet history change together, so the wallet page and the customer
        // view agree.
        customer.put("wallet", customer.getDouble("wallet") + amount);
        addWalletEntry(customerId, amount, "Credit", reason, "");
    }

    /** A copy of the customer record as the server keeps it, or null. */
    public synchronized JSONObject customerByPhone(String phone) {
        // A freshly built view is returned, so changing it leaves the stored customer untouched.
        JSONObject c = findByPhone(phone);
        try {
            return c == null ? null : customerView(c);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sells a product at one more location, until the next reset. */
    public synchronized void sellAt(String productId, String locationId) throws JSONException {
        // Appends to the loaded data, so a repeated call lists the location twice and an unknown
        // product id throws. reset drops the change.
        data.getJSONObject("product_locations").getJSONArray(productId).put(locationId);
    }

    /** Every subscription and one-time item, as stored. */
    public synchronized List<JSONObject> subscriptions() {
        // A new list over the same stored objects. Adding to it changes nothing here, but editing
        // an element edits the stored item.
        return new ArrayList<JSONObject>(subscriptions);
    }

    // ---------------------------------------------------------------- HTTP

    static class Reply {
        /**
         * The initial 200 is always overwritten by the constructor.
         */
        int status = 200;
        JSONObject body;

        Reply(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            // The raw path without its leading slash, still percent-encoded, so route sees the
            // segments as sent.
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole body is read before the lock is taken, so a slow client does not hold up
            // other requests.
            exchange.getRequestBody().transferTo(bytes);
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // Every handler runs under this server's monitor, the same lock the public
            // synchronized methods take. Handlers therefore never run at the same time as each
            // other or as those methods.
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, query, body);
            }
        } catch (Exception e) {
            // Any exception from parsing or a handler becomes HTTP 500 with the exception text in
            // the message. Examples are a missing JSON key or a path with too few segments.
            reply = new Reply(500, meta(500, "Server error: " + e));
        }
        // Every reply is JSON. The length sent is the byte count after UTF-8 encoding, not the
        // character count.
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Values are URL-decoded (so "+" becomes a space) but names are not. A pair without '=' or
     * with an empty name is dropped, and a repeated name keeps its last value.
     */
    static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * Builds the body every reply starts from. meta.code carries the app-level result, and the
     * message is copied under each key listed, so whichever key a reader takes finds it.
     */
    static JSONObject meta(int code, String message) {
        try {
            JSONObject meta = new JSONObject();
            meta.put("code", code);
            meta.put("message", message);
            meta.put("messgae", message);
            JSONObject body = new JSONObject();
            body.put("meta", meta);
            body.put("message", message);
            body.put("Message", message);
            return body;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives HTTP 200 and meta.code 200, with the payload under data. Handlers add extra meta
     * fields such as total_page after this call.
     */
    static Reply ok(Object payload, String message) throws JSONException {
        JSONObject body = meta(200, message);
        body.put("data", payload);
        return new Reply(200, body);
    }

    /**
     * Used where the HTTP status itself shows the failure; many handlers instead return status 200
     * with only meta.code set.
     */
    static Reply fail(int status, int code, String message) {
        return new Reply(status, meta(code, message));
    }

    private Reply route(String method, String path, Map<String, String> q, String body) throws Exception {
        // Dispatch uses only the first two segments; later segments carry arguments. In
        // locations/get-all-locations-by-regionsid/x/5 the fourth segment gives region 5. A
        // one-segment path becomes e.g. "settings/" and falls to the default.
        String[] parts = path.split("/");
        switch (parts[0] + "/" + (parts.length > 1 ? parts[1] : "")) {
            case "settings/get-setting":
                return ok(data.getJSONObject("settings"), "Settings");
            case "locations/get-all-regions":
                return ok(data.getJSONArray("regions"), "Regions");
            case "locations/get-all-locations-by-regionsid":
                return ok(locationsOf(parts.length > 3 ? parts[3] : q.get("id")), "Locations");
            case "users/otp-generate":
                return otpGenerate(new JSONObject(body));
            case "users/otp-verification":
                return otpVerify(new JSONObject(body));
            case "users/users-updated":
                return usersUpdated(new JSONObject(body));
            case "users/logout-customer":
                return logout(q.get("phone"));
            case "customers/get-customer-by-phone":
                return customerByPhoneReply(q.get("phone"));
            case "customers/get-customer-wallet":
                return walletPage(new JSONObject(body));
            case "banners/get-all-banners-by-filter":
                return banners(new JSONObject(body), q);
            case "products/get-products-by-location-mobile":
                return home(q.get("location_id"));
            case "products/get-products-by-location-mobile-by-cat":
                return tabsByCategory(q.get("location_id"), q.get("category_id"));
            case "products/get-products-by-location-mobile-by-brand":
                return tabsByBrand(q.get("location_id"), q.get("brand_id"));
            case "products/get-packages-by-product-id":
                return packages(new JSONObject(body));
            case "products/get-all-products-query":
                return search(parts.length > 3 ? URLDecoder.decode(parts[3], "UTF-8") : q.get("search"), q.get("location_id"));
            case "products/get-cron-run-or-not":
                // Answers with today's local date.
                return ok(day(0), "Cron date");
            case "ratings/add":
                // The rating is kept exactly as posted; nothing in it is checked.
                ratings.add(new JSONObject(body));
                return ok(new JSONObject(), "Thank you for rating your delivery");
            case "subscriptions/get-all-subscriptions-by-customer-id":
                return allSubscriptions(q.get("customer_id"));
            case "subscriptions/add-subscriptions":
                return addSubscriptions(new JSONObject(body));
            case "subscriptions/update-subscription":
                return updateSubscriptions(new JSONArray(body));
            case "subscriptions/delete-subscription":
                return deleteSubscription(new JSONObject(body).getString("subscription_id"));
            case "subscriptions/get-subscriptions-by-customers-id-and-date":
                // The POST form takes customer and date from the query. The other form reads them
                // from segments four and six, so .../x/7/y/D gives customer 7 and date D.
                if (method.equals("POST")) {
                    return deliveriesWithSamples(q.get("consumer_id"), q.get("date"));
                }
                return ok(deliveriesOn(parts[3], parts[5]), "Deliveries");
            case "subscriptions/get-subscriptions-by-calender-date":
                return calendar(parts[3]);
            case "subscription-updates/post":
                return dateUpdates(new JSONArray(body));
            case "orders/order-by-customer-id":
                return orderPage(q.get("customer_id"), Integer.parseInt(q.get("page")));
            case "orders/get-order-by-order-id":
                return orderById(q.get("order_id"));
            case "orders/send-invoice":
                return sendInvoice(new JSONObject(body));
            case "orders/send-mail-to":
                return cashPickup(new JSONObject(body));
            case "delivery-time-slots/get-time-slots":
                // A location with no slots listed gets an empty array rather than an error.
                return ok(data.getJSONObject("delivery_time_slots").optJSONArray(q.get("location_id")) == null
                        ? new JSONArray() : data.getJSONObject("delivery_time_slots").getJSONArray(q.get("location_id")), "Time slots");
            case "delivery-preferences/get-delivery-preferences":
                JSONObject saved = preferences.get(q.get("customer_id"));
                // Missing preferences are reported with HTTP 409, not 200.
                return saved == null ? fail(409, 409, "Delivery Preferences Not Set") : ok(saved, "Delivery preferences");
            case "delivery-preferences/add-delivery-preferences":
                return savePreferences(new JSONObject(body));
            case "cash-collection-timeslots/get-time-slots":
                return ok(data.getJSONArray("cash_collection_time_slots"), "Time slots");
            case "vendors/vendor-details-by-vendor-id":
                return vendorDetails(q.get("vendor_id"));
            default:
                return fail(404, 404, "No such call: " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String day(int offset) {
        // Works in the local time zone from today's local date, so day(1) is tomorrow as
        // yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** "yyyy/MM/dd" or "yyyy-MM-dd" as "yyyy-MM-dd". */
    static String isoDate(String date) {
        // Only swaps separators; it does not reorder fields or pad digits.
        return date.replace('/', '-');
    }

    static Date parseDay(String date) throws Exception {
        // Gives local midnight of the day, so two parses of the same day compare equal.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(isoDate(date));
    }

    static String weekday(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDay(date));
        // Calendar.SUNDAY is 1, hence the minus one.
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "1" for true, 1 or "1"; "0" otherwise. */
    static String flag(Object value) {
        // Also accepts the string "true". Any other value, including null or 2, gives "0".
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : ("1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value)) ? "1" : "0");
    }

    static int toInt(String value) {
        try {
            // Parses as a double and truncates toward zero, so "12.9" gives 12 and "-1.5" gives
            // -1. Null, blank or non-numeric text gives 0 because the exception is caught.
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String newId() {
        // Only called under the server lock, so the post-increment is never raced.
        return String.valueOf(nextId++);
    }

    private JSONObject findIn(String array, String key, String value) throws JSONException {
        JSONArray items = data.getJSONArray(array);
        for (int i = 0; i < items.length(); i++) {
            // The first match in file order wins. An entry lacking the key makes getString throw.
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findByPhone(String phone) {
        for (JSONObject c : customers.values()) {
            // optString gives an empty string for a record without a phone, so such a record never
            // matches a real phone.
            if (c.optString("customer_phn_number").equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private JSONArray locationsOf(String regionId) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray("locations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.getJSONObject(i);
            if (l.getString("region_id").equals(regionId)) {
                result.put(new JSONObject().put("location_id", l.getString("location_id"))
                        .put("area", l.getString("area")).put("subarea", l.getString("subarea")));
            }
        }
        return result;
    }

    private JSONObject vendorFor(String locationId) throws JSONException {
        JSONArray vendors = data.getJSONArray("vendors");
        for (int i = 0; i < vendors.length(); i++) {
            JSONArray locations = vendors.getJSONObject(i).getJSONArray("locations");
            for (int j = 0; j < locations.length(); j++) {
                if (locations.getString(j).equals(locationId)) {
                    return vendors.getJSONObject(i);
                }
            }
        }
        // A location that no vendor serves falls back to the first vendor, so every location gets
        // a vendor as long as the list is not empty.
        return vendors.getJSONObject(0);
    }

    private boolean soldAt(JSONObject product, String locationId) throws JSONException {
        // A product missing from product_locations makes this throw, which ends the request with
        // HTTP 500.
        JSONArray locations = data.getJSONObject("product_locations").getJSONArray(product.getString("product_id"));
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getString(i).equals(locationId)) {
                return true;
            }
        }
        return false;
    }

    /** Products sold at the location (every product when locationId is null). */
    private List<JSONObject> productsAt(String locationId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (locationId == null || soldAt(products.getJSONObject(i), locationId)) {
                result.add(products.getJSONObject(i));
            }
        }
        return result;
    }

    /** One package of a product as the app's product object. */
    private JSONObject productObject(JSONObject p, JSONObject pkg, String locationId) throws JSONException {
        // Without a location, the vendor comes from the first location the product is sold at.
        JSONObject vendor = vendorFor(locationId != null ? locationId
                : data.getJSONObject("product_locations").getJSONArray(p.getString("product_id")).getString(0));
        JSONObject o = new JSONObject();
        o.put("product_id", p.getString("product_id"));
        o.put("product_name", p.getString("product_name"));
        o.put("brand_name", findIn("brands", "brand_id", p.getString("brand_id")).getString("brand_name"));
        o.put("product_description", p.getString("product_description"));
        o.put("product_image", p.getString("product_image"));
        o.put("product_thumbs", p.getString("product_thumbs"));
        o.put("product_package_id", pkg.getString("product_package_id"));
        o.put("product_package_name", pkg.getString("product_package_name"));
        o.put("product_price", pkg.getString("product_price"));
        o.put("product_package_mrp", pkg.getString("product_package_mrp"));
        // Both charges come from the package's single delivery_charge.
        o.put("prepaid_charge", pkg.getString("delivery_charge"));
        o.put("postpaid_charge", pkg.getString("delivery_charge"));
        o.put("vendor_id", vendor.getString("vendor_id"));
        o.put("vendor_name", vendor.getString("vendor_name"));
        // Reuses the package id, since the data file has no separate vendor price records.
        o.put("vendor_product_price_id", pkg.getString("product_package_id"));
        JSONArray heads = new JSONArray();
        JSONArray attributes = p.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            heads.put(new JSONObject().put("attribute_name", attributes.getString(i)));
        }
        // All attribute names go into one group inside a one-element array. For example,
        // attributes [a, b] give [{attributes_heads_value: [{attribute_name: a}, {attribute_name:
        // b}]}].
        o.put("product_attributes", new JSONArray().put(new JSONObject().put("attributes_heads_value", heads)));
        if (p.has("subscription_setting")) {
            o.put("subscription_setting", p.getJSONObject("subscription_setting"));
        }
        return o;
    }

    private JSONArray productObjects(List<JSONObject> products, String locationId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject p : products) {
            JSONArray packages = p.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                // One entry per package, so a product with three packages appears three times.
                result.put(productObject(p, packages.getJSONObject(i), locationId));
            }
        }
        return result;
    }

    /** The product and package of a package id: {product, package}. */
    private JSONObject[] packageById(String packageId) throws JSONException {
        // Searches every product, whatever its locations. An unknown id throws, which ends the
        // request with HTTP 500.
        for (JSONObject p : productsAt(null)) {
            JSONArray packages = p.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                if (packages.getJSONObject(i).getString("product_package_id").equals(packageId)) {
                    return new JSONObject[]{p, packages.getJSONObject(i)};
                }
            }
        }
        throw new JSONException("No package " + packageId);
    }

    /** The lowest package price of the products. */
    private String lowestPrice(List<JSONObject> products) throws JSONException {
        int lowest = Integer.MAX_VALUE;
        for (JSONObject p : products) {
            JSONArray packages = p.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                // Prices are truncated by toInt before comparing, so packages at "25.50" and "60"
                // give "25".
                lowest = Math.min(lowest, toInt(packages.getJSONObject(i).getString("product_price")));
            }
        }
        // An empty list gives the text "null" rather than a number.
        return products.isEmpty() ? "null" : String.valueOf(lowest);
    }

    // ---------------------------------------------------------------- sign-in and profile

    private Reply otpGenerate(JSONObject body) throws JSONException {
        String phone = body.getString("phone");
        // Zero-padded to six digits, so 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        String key = Long.toHexString(random.nextLong());
        // Replaces any earlier code for the phone, so only the latest code sent will verify.
        pendingCodes.put(phone, new String[]{code, key});
        sentSms.add(new String[]{phone, "Mdwvle", "Your One Time Password for Meadowvale Dairy is " + code});
        JSONObject customer = findByPhone(phone);
        JSONObject result = new JSONObject();
        result.put("auth_key", key);
        result.put("customer_phn_number", phone);
        // Unknown phones report "0"; known ones report their stored registration flag.
        result.put("is_register", customer != null ? customer.getString("is_register") : "0");
        return ok(result, "Code sent");
    }

    private Reply otpVerify(JSONObject body) throws JSONException {
        String phone = body.getString("phone");
        String[] pending = pendingCodes.get(phone);
        // A wrong or missing code leaves the pending code in place, so the user can try again. The
        // failure is meta.code 400 with HTTP 200.
        if (pending == null || !pending[0].equals(body.optString("customer_otp"))) {
            return new Reply(200, meta(400, "Invalid OTP"));
        }
        // A code works only once; after removal, a replay fails.
        pendingCodes.remove(phone);
        JSONObject customer = findByPhone(phone);
        // The first sign-in for a phone creates an unregistered customer with an empty profile and
        // a zero balance.
        if (customer == null) {
            customer = new JSONObject();
            customer.put("customer_id", newId());
            customer.put("customer_phn_number", phone);
            customer.put("is_register", "0");
            customer.put("wallet", 0.0);
            customer.put("customer_name", "");
            customer.put("customer_address", "");
            customer.put("customer_email", "");
            customer.put("location_id", "");
            customer.put("region_id", "");
            customers.put(customer.getString("customer_id"), customer);
        }
        // Every sign-in issues a new auth key, replacing the one from any earlier sign-in.
        customer.put("auth_key", Long.toHexString(random.nextLong()));
        return ok(customerView(customer), "Signed in");
    }

    private Reply usersUpdated(JSONObject body) throws JSONException {
        // Looks the customer up by customer_id first and falls back to phone.
        JSONObject customer = customers.get(body.optString("customer_id"));
        if (customer == null) {
            customer = findByPhone(body.optString("phone"));
        }
        if (customer == null) {
            return new Reply(200, meta(404, "Customer not found"));
        }
        if (body.optString("customer_name").isEmpty() || body.optString("location_id").isEmpty()) {
            return new Reply(200, meta(400, "Name and location are required"));
        }
        customer.put("customer_name", body.getString("customer_name"));
        customer.put("customer_address", body.optString("customer_address"));
        // getString throws when region_id is missing, which ends the request with HTTP 500.
        customer.put("region_id", body.getString("region_id"));
        customer.put("location_id", body.getString("location_id"));
        // A blank email keeps the stored one rather than clearing it.
        if (!body.optString("email_id").isEmpty()) {
            customer.put("customer_email", body.getString("email_id"));
        }
        customer.put("is_register", "1");
        return ok(customerView(customer), "Details saved");
    }

    private Reply logout(String phone) throws JSONException {
        JSONObject customer = findByPhone(phone);
        if (customer != null) {
            // Clearing the key is all logout does; an unknown phone still gets a success reply.
            customer.put("auth_key", "");
        }
        return ok(new JSONObject(), "Logged out");
    }

    private Reply customerByPhoneReply(String phone) throws JSONException {
        JSONObject customer = findByPhone(phone);
        if (customer == null) {
            // Unlike most lookups here, a missing customer gives HTTP 400, not 200.
            return fail(400, 400, "Customer not found");
        }
        return ok(customerView(customer), "Customer");
    }

    /** The customer record as the app stores it (its sign-in record). */
    private JSONObject customerView(JSONObject c) throws JSONException {
        String id = c.getString("customer_id");
        JSONObject v = new JSONObject();
        v.put("customer_id", id);
        v.put("customer_phn_number", c.getString("customer_phn_number"));
        v.put("auth_key", c.optString("auth_key"));
        v.put("is_register", c.getString("is_register"));
        v.put("customer_name", c.getString("customer_name"));
        v.put("customer_address", c.getString("customer_address"));
        v.put("customer_email", c.getString("customer_email"));
        v.put("customer_photos", "");
        v.put("customer_profile_image", "");
        v.put("region_id", c.getString("region_id"));
        v.put("location_id", c.getString("location_id"));
        JSONObject region = findIn("regions", "region_id", c.getString("region_id"));
        JSONObject location = findIn("locations", "location_id", c.getString("location_id"));
        // An unset or unknown region or location gives an empty name instead of failing.
        v.put("region_name", region == null ? "" : region.getString("region_name"));
        v.put("location_name", location == null ? "" : location.getString("area") + ", " + location.getString("subarea"));
        double balance = c.getDouble("wallet");
        v.put("wallet_amount", balance);
        // The balance goes out under both spellings of the key.
        v.put("Wallet_amount", balance);
        // The id is padded to four digits, so id 7 gives MV0007; longer ids keep all their digits.
        String code = "MV" + String.format("%04d", Integer.parseInt(id));
        v.put("referral_code", code);
        v.put("referral_sms", "Get fresh milk at your door with Meadowvale Dairy. Sign up with my code " + code + ".");
        int orderCount = 0;
        // Counts every order of the customer, canceled ones included.
        for (JSONObject o : orders) {
            if (o.getString("customer_id").equals(id)) {
                orderCount++;
            }
        }
        v.put("totalOrders", orderCount);
        int subscriptionCount = 0;
        for (JSONObject s : subscriptions) {
            // Only subscriptions (type "S") count, not one-time items.
            if (s.getString("customer_id").equals(id) && s.getString("subscriptions_type").equals("S")) {
                subscriptionCount++;
            }
        }
        v.put("TotalSubscriptions", subscriptionCount);
        // The milkman belongs to the vendor serving the customer's location. A customer without a
        // location gets the first vendor's milkman through vendorFor's fallback.
        JSONObject milkman = findIn("users", "user_id", vendorFor(c.getString("location_id")).getString("milkman"));
        v.put("user_id", milkman.getString("user_id"));
        v.put("user_name", milkman.getString("user_fname") + " " + milkman.getString("user_lname"));
        v.put("user_phn_number", milkman.getString("user_phn_number"));
        v.put("user_profile_image", milkman.getString("user_profile_image"));
        JSONArray bottles = bottlesOf(id);
        int pending = 0;
        for (int i = 0; i < bottles.length(); i++) {
            // Sums each package's outstanding count into one total, sent as a string.
            pending += toInt(bottles.getJSONObject(i).getString("balance"));
        }
        v.put("bottles", bottles);
        v.put("total_pending_bottles", String.valueOf(pending));
        return v;
    }

    /** Returnable bottles delivered with the customer's orders and not yet returned. */
    private JSONArray bottlesOf(String customerId) throws JSONException {
        Map<String, Integer> delivered = new LinkedHashMap<String, Integer>();
        for (JSONObject o : orders) {
            // Canceled orders deliver no bottles.
            if (!o.getString("customer_id").equals(customerId) || o.getString("order_status").equals("canceled")) {
                continue;
            }
            JSONArray lines = o.getJSONArray("order_details");
            for (int i = 0; i < lines.length(); i++) {
                String packageId = lines.getJSONObject(i).getString("product_package_id");
                // Only packages marked returnable in the data file count; a missing flag counts as
                // false.
                if (packageById(packageId)[1].optBoolean("returnable")) {
                    // Quantities add up per package across orders, so 2 in one order and 1 in
                    // another give 3.
                    delivered.put(packageId, delivered.getOrDefault(packageId, 0) + toInt(lines.getJSONObject(i).getString("quantity")));
                }
            }
        }
        JSONArray bottles = new JSONArray();
        for (Map.Entry<String, Integer> e : delivered.entrySet()) {
            JSONObject[] found = packageById(e.getKey());
            JSONObject bottle = new JSONObject();
            bottle.put("product_package_id", e.getKey());
            bottle.put("brand_name", findIn("brands", "brand_id", found[0].getString("brand_id")).getString("brand_name"));
            bottle.put("product_name", found[0].getString("product_name"));
            bottle.put("product_package_name", found[1].getString("product_package_name"));
            bottle.put("total_debits", String.valueOf(e.getValue()));
            // No returns are recorded anywhere, so credits are always 0 and the balance equals the
            // debits.
            bottle.put("total_credits", "0");
            bottle.put("balance", String.valueOf(e.getValue()));
            bottle.put("product_package_image", found[0].getString("product_thumbs"));
            bottles.put(bottle);
        }
        return bottles;
    }

    // ---------------------------------------------------------------- catalogue

    private Reply banners(JSONObject body, Map<String, String> q) throws JSONException {
        JSONArray all = data.getJSONArray("banners");
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            // The type comes from the JSON body; a missing type is read as an empty string.
            if (all.getJSONObject(i).getString("type").equals(body.optString("type"))) {
                matching.add(all.getJSONObject(i));
            }
        }
        // page is zero-based and pageSize defaults to 10, so page 1 gives matching items 10 to 19.
        // A page past the end gives an empty array.
        int page = toInt(q.getOrDefault("page", "0"));
        int size = toInt(q.getOrDefault("pageSize", "10"));
        JSONArray result = new JSONArray();
        for (int i = page * size; i < Math.min(matching.size(), (page + 1) * size); i++) {
            result.put(matching.get(i));
        }
        return ok(result, "Banners");
    }

    private Reply home(String locationId) throws JSONException {
        JSONObject location = findIn("locations", "location_id", locationId);
        if (location == null) {
            return fail(404, 404, "Unknown location");
        }
        List<JSONObject> products = productsAt(locationId);
        String viewType = location.getString("view_type");
        JSONArray results = new JSONArray();
        // view_type "product" lists every package flat. "brand" groups by brand, and any other
        // value groups by category.
        if (viewType.equals("product")) {
            results = productObjects(products, locationId);
        } else {
            String key = viewType.equals("brand") ? "brand_id" : "product_category_id";
            Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
            for (JSONObject p : products) {
                // Groups keep the order in which their first product appears in the data file.
                groups.computeIfAbsent(p.getString(key), k -> new ArrayList<JSONObject>()).add(p);
            }
            for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
                JSONObject row = new JSONObject();
                if (viewType.equals("brand")) {
                    JSONObject brand = findIn("brands", "brand_id", group.getKey());
                    row.put("brand_id", group.getKey());
                    row.put("brand_name", brand.getString("brand_name"));
                    row.put("brand_thumbnail", brand.getString("brand_thumbnail"));
                    // A brand row carries only the category of its first product.
                    row.put("product_category_id", group.getValue().get(0).getString("product_category_id"));
                } else {
                    JSONObject category = findIn("categories", "product_category_id", group.getKey());
                    row.put("product_category_id", group.getKey());
                    row.put("product_category_name", category.getString("product_category_name"));
                    row.put("product_category_image", category.getString("product_category_image"));
                }
                // Every group has at least one product, so the price is always a number here.
                row.put("price", lowestPrice(group.getValue()));
                results.put(row);
            }
        }
        JSONObject payload = new JSONObject();
        payload.put("views", new JSONObject().put("view", location.getString("view")).put("view_type", viewType));
        payload.put("results", results);
        Reply reply = ok(payload, "Products");
        // The list is never split into pages.
        reply.body.getJSONObject("meta").put("total_page", 1);
        return reply;
    }

    /** One tab per category sold at the location, the asked one first. */
    private Reply tabsByCategory(String locationId, String categoryId) throws JSONException {
        List<JSONObject> products = productsAt(locationId);
        Map<String, List<JSONObject>> tabs = new LinkedHashMap<String, List<JSONObject>>();
        // Putting the asked category in first reserves the first tab for it; if nothing in it is
        // sold here, tabs drops the empty tab. For example, asking for 3 with products in 1 and 3
        // gives tabs 3, 1.
        tabs.put(categoryId, new ArrayList<JSONObject>());
        for (JSONObject p : products) {
            tabs.computeIfAbsent(p.getString("product_category_id"), k -> new ArrayList<JSONObject>()).add(p);
        }
        return ok(tabs(tabs, locationId), "Products");
    }

    /** One tab per category of the brand's products sold at the location. */
    private Reply tabsByBrand(String locationId, String brandId) throws JSONException {
        Map<String, List<JSONObject>> tabs = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject p : productsAt(locationId)) {
            if (p.getString("brand_id").equals(brandId)) {
                // Tabs follow the order of the first matching product in each category.
                tabs.computeIfAbsent(p.getString("product_category_id"), k -> new ArrayList<JSONObject>()).add(p);
            }
        }
        return ok(tabs(tabs, locationId), "Products");
    }

    private JSONArray tabs(Map<String, List<JSONObject>> tabs, String locationId) throws JSONException {
        JSONArray result = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> tab : tabs.entrySet()) {
            JSONObject category = findIn("categories", "product_category_id", tab.getKey());
            // Categories missing from the data file and empty tabs are left out.
            if (category != null && !tab.getValue().isEmpty()) {
                result.put(new JSONObject().put("category_name", category.getString("product_category_name"))
                        .put("products", productObjects(tab.getValue(), locationId)));
            }
        }
        return result;
    }

    private Reply packages(JSONObject body) throws JSONException {
        List<JSONObject> matching = new ArrayList<JSONObject>();
        // optString gives an empty string, not null, for a missing location_id. productsAt then
        // filters by that empty string instead of returning every product.
        for (JSONObject p : productsAt(body.optString("location_id"))) {
            if (p.getString("product_id").equals(body.optString("product_id"))) {
                matching.add(p);
            }
        }
        return ok(productObjects(matching, body.optString("location_id")), "Packages");
    }

    private Reply search(String text, String locationId) throws JSONException {
        // Empty or missing text matches nothing rather than everything.
        String needle = text == null ? "" : text.trim().toLowerCase();
        List<JSONObject> matching = new ArrayList<JSONObject>();
        // A missing location_id query gives null here, so every product is searched.
        for (JSONObject p : productsAt(locationId)) {
            String brand = findIn("brands", "brand_id", p.getString("brand_id")).getString("brand_name");
            // The text is matched anywhere in the product name followed by a space and the brand
            // name, ignoring case.
            if (!needle.isEmpty() && (p.getString("product_name") + " " + brand).toLowerCase().contains(needle)) {
                matching.add(p);
            }
        }
        return ok(productObjects(matching, locationId), "Products");
    }

    // ---------------------------------------------------------------- subscriptions and deliveries

    /** A stored subscription or one-time item as the app reads it, for a given date if any. */
    private JSONObject subscriptionView(JSONObject s, String date) throws Exception {
        JSONObject[] found = packageById(s.getString("product_package_id"));
        JSONObject p = found[0];
        JSONObject pkg = found[1];
        // Copied through its JSON text, so the fields added below never reach the stored item.
        JSONObject v = new JSONObject(s.toString());
        v.put("product_name", p.getString("product_name"));
        v.put("brand_name", findIn("brands", "brand_id", p.getString("brand_id")).getString("brand_name"));
        v.put("product_package_name", pkg.getString("product_package_name"));
        v.put("product_thumbs", p.getString("product_thumbs"));
        v.put("product_category_name", findIn("categories", "product_category_id", p.getString("product_category_id")).getString("product_category_name"));
        v.put("unit_price", pkg.getString("product_price"));
        // No discount is modelled; both prices are the package price.
        v.put("discounted_price", pkg.getString("product_price"));
        v.put("product_package_mrp", pkg.getString("product_package_mrp"));
        v.put("delivery_charge", pkg.getString("delivery_charge"));
        // The vendor follows the customer's current location, not the location at the time of
        // ordering.
        JSONObject vendor = vendorFor(customers.get(s.getString("customer_id")).getString("location_id"));
        v.put("vendor_id", vendor.getString("vendor_id"));
        v.put("vendor_name", vendor.getString("vendor_name"));
        if (p.has("subscription_setting")) {
            v.put("subscription_setting", p.getJSONObject("subscription_setting"));
        }
        v.put("flag", false);
        if (date != null) {
            String quantity = String.valueOf(quantityOn(s, date));
            // For a given date, that date's weekday key is overwritten with the date's own
            // quantity.
            v.put(weekday(date), quantity);
            // A weekday-pattern subscription keeps its stored quantity. Alternate-day
            // subscriptions and one-time items report the date's quantity.
            v.put("quantity", s.getString("alternate_day").equals("0") && s.getString("subscriptions_type").equals("S") ? s.getString("quantity") : quantity);
            // flag is true only when a per-date change exists for exactly this date string.
            v.put("flag", dateChanges.containsKey(s.getString("subscription_id")) && dateChanges.get(s.getString("subscription_id")).containsKey(date));
        }
        return v;
    }

    /** How many of the item are delivered on the date. */
    private int quantityOn(JSONObject s, String date) throws Exception {
        Map<String, String> changes = dateChanges.get(s.getString("subscription_id"));
        // A per-date change wins over everything else, even a change to 0. It is found only by the
        // exact date string it was saved under.
        if (changes != null && changes.containsKey(date)) {
            return toInt(changes.get(date));
        }
        Date day = parseDay(date);
        Date start = parseDay(s.getString("start_date"));
        if (!s.getString("subscriptions_type").equals("S")) {
            // A one-time item delivers only on its start date.
            return day.equals(start) ? toInt(s.getString("quantity")) : 0;
        }
        // Nothing is delivered before the start date. An item whose is_paused is "0" delivers
        // nothing, while newItem starts items at "1".
        if (day.before(start) || s.getString("is_paused").equals("0")) {
            return 0;
        }
        if (!s.getString("alternate_day").equals("0")) {
            // Days since the start are rounded, so a daylight-saving hour does not shift the
            // count. Delivery falls on even days: the start day and two days later deliver, the
            // day between does not.
            long days = Math.round((day.getTime() - start.getTime()) / 86400000.0);
            return days % 2 == 0 ? toInt(s.getString("quantity")) : 0;
        }
        // Otherwise the quantity comes from the value stored under the date's weekday name.
        return toInt(s.getString(weekday(date)));
    }

    private List<JSONObject> subscriptionsOf(String customerId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject s : subscriptions) {
            if (s.getString("customer_id").equals(customerId)) {
                result.add(s);
            }
        }
        return result;
    }

    private JSONObject subscriptionById(String id) throws JSONException {
        for (JSONObject s : subscriptions) {
            if (s.getString("subscription_id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Reply allSubscriptions(String customerId) throws Exception {
        JSONArray result = new JSONArray();
        String tomorrow = day(1);
        for (JSONObject s : subscriptionsOf(customerId)) {
            // Subscriptions are always listed. One-time items are listed only when they start
            // tomorrow or later, so one due today or earlier is hidden.
            if (s.getString("subscriptions_type").equals("S") || !parseDay(s.getString("start_date")).before(parseDay(tomorrow))) {
                // Subscriptions are shown without a date, and one-time items as of tomorrow.
                result.put(subscriptionView(s, s.getString("subscriptions_type").equals("S") ? null : tomorrow));
            }
        }
        return ok(result, "Subscriptions");
    }

    /** The items delivered on the date, or changed for it. */
    private JSONArray deliveriesOn(String customerId, String date) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject s : subscriptionsOf(customerId)) {
            Map<String, String> changes = dateChanges.get(s.getString("subscription_id"));
            // An item also appears when a change exists for the date, so one set to 0 for that day
            // is still listed with quantity 0.
            if (quantityOn(s, date) > 0 || (changes != null && changes.containsKey(date))) {
                result.put(subscriptionView(s, date));
            }
        }
        return result;
    }

    private Reply deliveriesWithSamples(String customerId, String date) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put("subscription", deliveriesOn(customerId, date));
        // The samples list is always empty.
        payload.put("samples", new JSONArray());
        Reply reply = ok(payload, "Deliveries");
        JSONObject saved = preferences.get(customerId);
        if (saved != null) {
            // The saved slot id for the date's weekday is matched against the slots of the
            // customer's location. A match puts that slot's time into meta as Dtime.
            String slotId = saved.getString(weekday(date) + "_dt_id");
            JSONArray slots = data.getJSONObject("delivery_time_slots").optJSONArray(customers.get(customerId).getString("location_id"));
            for (int i = 0; slots != null && i < slots.length(); i++) {
                if (slots.getJSONObject(i).getString("dt_id").equals(slotId)) {
                    reply.body.getJSONObject("meta").put("Dtime", slots.getJSONObject(i).getString("timeslot"));
                }
            }
        }
        return reply;
    }

    /** The next 60 days from tomorrow that have deliveries. */
    private Reply calendar(String customerId) throws Exception {
        JSONArray result = new JSONArray();
        // Covers tomorrow through 60 days ahead; today is not included.
        for (int offset = 1; offset <= 60; offset++) {
            String date = day(offset);
            boolean subscription = false;
            boolean oneTime = false;
            for (JSONObject s : subscriptionsOf(customerId)) {
                if (quantityOn(s, date) > 0) {
                    if (s.getString("subscriptions_type").equals("S")) {
                        subscription = true;
                    } else {
                        oneTime = true;
                    }
                }
            }
            if (subscription || oneTime) {
                result.put(new JSONObject().put("date", date).put("has_subscription", subscription ? 1 : 0).put("has_onetime", oneTime ? 1 : 0));
            }
        }
        return ok(result, "Calendar");
    }

    private Reply addSubscriptions(JSONObject body) throws Exception {
        String customerId = body.getString("customer_id");
        JSONObject customer = customers.get(customerId);
        if (customer == null) {
            return new Reply(200, meta(404, "Customer not found"));
        }
        JSONObject items = body.getJSONObject("cartItems");
        JSONArray sItems = items.getJSONArray("s_items");
        JSONArray oItems = items.getJSONArray("o_items");
        double total = 0;
        // Only one-time items are charged now: quantity times price plus delivery charge, each
        // truncated by toInt. For example, 2 × (30 + 5) = 70.
        for (int i = 0; i < oItems.length(); i++) {
            JSONObject item = oItems.getJSONObject(i);
            JSONObject pkg = packageById(item.getString("product_package_id"))[1];
            total += toInt(item.getString("qty")) * (toInt(pkg.getString("product_price")) + toInt(pkg.getString("delivery_charge")));
        }
        // The balance is checked before anything is stored, so a refused order leaves no items
        // behind. The refusal is meta.code 402 with HTTP 200.
        if (total > customer.getDouble("wallet")) {
            return new Reply(200, meta(402, "Insufficient wallet balance"));
        }
        for (int i = 0; i < sItems.length(); i++) {
            JSONObject item = sItems.getJSONObject(i);
            JSONObject s = newItem(customerId, item, "S");
            boolean alternate = flag(item.opt("alternate_day")).equals("1");
            s.put("repeat_weekly", flag(item.opt("repeat_weekly")));
            s.put("alternate_day", alternate ? "1" : "0");
            // Alternate-day items take their count from qty, weekday items from product_qnt.
            s.put("quantity", alternate ? item.getString("qty") : item.getString("product_qnt"));
            for (String day : WEEKDAYS) {
                // Reads capitalised keys such as "Monday" and stores them under lowercase names
                // such as "monday".
                s.put(day, item.getString(day.substring(0, 1).toUpperCase() + day.substring(1)));
            }
        }
        // All one-time items of a request form one order, dated by the first item's start date.
        if (oItems.length() > 0) {
            JSONObject order = new JSONObject();
            String orderId = newId();
            JSONObject location = findIn("locations", "location_id", customer.getString("location_id"));
            JSONObject vendor = vendorFor(customer.getString("location_id"));
            order.put("order_id", orderId);
            order.put("customer_id", customerId);
            order.put("order_status", "placed");
            order.put("delivery_date", isoDate(oItems.getJSONObject(0).getString("start_date")));
            order.put("customer_address_house", customer.getString("customer_address"));
            order.put("customer_location", location.getString("area") + ", " + location.getString("subarea"));
            order.put("vendor_id", vendor.getString("vendor_id"));
            order.put("vendor_name", vendor.getString("vendor_name"));
            JSONArray lines = new JSONArray();
            for (int i = 0; i < oItems.length(); i++) {
                JSONObject item = oItems.getJSONObject(i);
                JSONObject s = newItem(customerId, item, "O");
                s.put("quantity", item.getString("qty"));
                s.put("order_id", orderId);
                JSONObject[] found = packageById(item.getString("product_package_id"));
                for (String day : WEEKDAYS) {
                    s.put(day, "0");
                }
                JSONObject line = new JSONObject();
                line.put("product_package_id", found[1].getString("product_package_id"));
                line.put("quantity", item.getString("qty"));
                line.put("unit_price", found[1].getString("product_price"));
                line.put("delivery_charge", found[1].getString("delivery_charge"));
                // The line total leaves out the delivery charge, while order_amount includes it.
                // So 2 at 30 with a charge of 5 gives a line of 60 and an order of 70.
                line.put("total_price", String.valueOf(toInt(item.getString("qty")) * toInt(found[1].getString("product_price"))));
                line.put("product_data", new JSONObject().put("product_name", found[0].getString("product_name"))
                        .put("brand_name", findIn("brands", "brand_id", found[0].getString("brand_id")).getString("brand_name"))
                        .put("product_thumbs", found[0].getString("product_thumbs")));
                line.put("package_data", new JSONObject().put("product_package_name", found[1].getString("product_package_name"))
                        .put("product_packages_thumbs", found[0].getString("product_thumbs")));
                lines.put(line);
            }
            order.put("order_details", lines);
            // The charged total, truncated to whole units.
            order.put("order_amount", String.valueOf((int) total));
            // Inserted first, so orders stay newest first.
            orders.add(0, order);
            // The balance loses the full total, while the wallet entry records it truncated.
            customer.put("wallet", customer.getDouble("wallet") - total);
            addWalletEntry(customerId, total, "Debit", "Order", orderId);
        }
        return ok(new JSONObject(), "Your order has been placed successfully");
    }

    /**
     * Stores the item immediately, with defaults that callers overwrite: no end date, weekly and
     * alternate flags off, and is_paused "1", the value quantityOn treats as delivering.
     */
    private JSONObject newItem(String customerId, JSONObject item, String type) throws JSONException {
        JSONObject s = new JSONObject();
        s.put("subscription_id", newId());
        s.put("customer_id", customerId);
        s.put("product_id", item.getString("product_id"));
        s.put("product_package_id", item.getString("product_package_id"));
        s.put("subscriptions_type", type);
        s.put("start_date", isoDate(item.getString("start_date")));
        s.put("end_date", "");
        s.put("timestamp", now());
        s.put("repeat_weekly", "0");
        s.put("alternate_day", "0");
        s.put("is_paused", "1");
        subscriptions.add(s);
        return s;
    }

    private Reply updateSubscriptions(JSONArray body) throws Exception {
        for (int i = 0; i < body.length(); i++) {
            // Changes apply in array order. An unknown id stops processing with meta.code 404, and
            // the changes before it stay applied.
            JSONObject change = body.getJSONObject(i);
            JSONObject s = subscriptionById(change.getString("subscription_id"));
            if (s == null) {
                return new Reply(200, meta(404, "Subscription not found"));
            }
            for (String day : WEEKDAYS) {
                // Weekday keys are copied onto any item, one-time items included.
                if (change.has(day)) {
                    s.put(day, change.getString(day));
                }
            }
            if (s.getString("subscriptions_type").equals("S")) {
                if (change.has("repeat_weekly")) {
                    s.put("repeat_weekly", flag(change.get("repeat_weekly")));
                }
                if (change.has("alternate_day")) {
                    s.put("alternate_day", flag(change.get("alternate_day")));
                }
                if (change.has("is_paused")) {
                    s.put("is_paused", flag(change.get("is_paused")));
                }
                if (change.has("quantity")) {
                    s.put("quantity", change.getString("quantity"));
                }
            } else {
                // The subscriptions screen sends a one-time order's new count under tomorrow's
                // weekday key and no date; the calendar sends the date it changes.
                String date = change.optString("date", day(1));
                // For a one-time item, the new count is taken only from the key of that date's
                // weekday.
                if (change.has(weekday(date))) {
                    s.put("quantity", change.getString(weekday(date)));
                }
            }
            // Every change refreshes the timestamp, whatever it altered.
            s.put("timestamp", now());
        }
        return ok(new JSONObject(), "Subscription updated successfully");
    }

    private Reply deleteSubscription(String id) throws JSONException {
        JSONObject s = subscriptionById(id);
        if (s == null) {
            return new Reply(200, meta(404, "Subscription not found"));
        }
        subscriptions.remove(s);
        // The subscription's per-date changes are removed with it, so none remain under its id.
        dateChanges.remove(id);
        return ok(new JSONObject(), "Subscription deleted");
    }

    private Reply dateUpdates(JSONArray body) throws JSONException {
        for (int i = 0; i < body.length(); i++) {
            JSONObject change = body.getJSONObject(i);
            String id = change.optString("subscription_id");
            if (subscriptionById(id) == null) {
                return new Reply(200, meta(404, "Nothing to change for this delivery"));
            }
            // A later change for the same id and date replaces the earlier one. An unknown id
            // stops processing with meta.code 404 and keeps the changes before it.
            dateChanges.computeIfAbsent(id, k -> new HashMap<String, String>()).put(change.getString("date"), change.getString("quantity"));
        }
        return ok(new JSONObject(), "Delivery updated successfully");
    }

    // ---------------------------------------------------------------- orders and wallet

    private void addWalletEntry(String customerId, double amount, String type, String reason, String orderId) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("wallet_transaction_id", newId());
        entry.put("consumer_id", customerId);
        // Amounts are truncated to whole units, so 70.9 is recorded as "70".
        entry.put("amount", String.valueOf((int) amount));
        entry.put("type", type);
        entry.put("reason", reason);
        // Carries the order id for debits, and an empty string for credits from creditWallet.
        entry.put("description", orderId);
        entry.put("timestamp", now());
        entry.put("user_id", "");
        // Inserted first, so the history stays newest first.
        wallet.add(0, entry);
    }

    private Reply orderPage(String customerId, int page) throws JSONException {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : orders) {
            if (o.getString("customer_id").equals(customerId)) {
                mine.add(o);
            }
        }
        int size = data.getInt("page_size");
        JSONArray result = new JSONArray();
        // page is zero-based. A negative page gives an empty list through the i >= 0 check, and so
        // does a page past the end.
        for (int i = page * size; i >= 0 && i < Math.min(mine.size(), (page + 1) * size); i++) {
            result.put(mine.get(i));
        }
        Reply reply = ok(result, "Orders");
        // Rounds up: 11 orders at page size 10 give 2 pages, and no orders give 0.
        reply.body.getJSONObject("meta").put("total_page", (mine.size() + size - 1) / size);
        return reply;
    }

    private Reply orderById(String orderId) throws JSONException {
        for (JSONObject o : orders) {
            if (o.getString("order_id").equals(orderId)) {
                return ok(o, "Order");
            }
        }
        // This reply has no data key, which sendInvoice uses to tell it from a found order.
        return new Reply(200, meta(404, "Order not found"));
    }

    private Reply walletPage(JSONObject body) throws JSONException {
        String customerId = body.getString("customer_id");
        // A missing page is read as 0, the first page.
        int page = body.optInt("page");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject w : wallet) {
            if (w.getString("consumer_id").equals(customerId)) {
                mine.add(w);
            }
        }
        int size = data.getInt("page_size");
        // There is at least one page even with no entries; 25 entries at size 10 give 3.
        int pages = Math.max(1, (mine.size() + size - 1) / size);
        JSONArray result = new JSONArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            result.put(mine.get(i));
        }
        Reply reply = ok(result, "Wallet");
        // The reported current page is 1-based and clamped to the last page. So page 0 reports 1,
        // and page 5 of 2 pages reports 2 although its data is empty.
        reply.body.getJSONObject("meta").put("pagination", new JSONObject()
                .put("X-Pagination-Current-Page", Math.min(page, pages - 1) + 1)
                .put("X-Pagination-Page-Count", pages));
        return reply;
    }

    private Reply sendInvoice(JSONObject body) throws JSONException {
        Reply order = orderById(body.getString("order_id"));
        // A missing order comes back as orderById's reply, which is passed straight back.
        if (!order.body.has("data")) {
            return order;
        }
        JSONObject mail = new JSONObject();
        // The mail goes to the address in the request, not to the customer's stored email.
        mail.put("to", body.getString("customer_email"));
        mail.put("subject", "Invoice for order #" + body.getString("order_id"));
        mail.put("order", order.body.getJSONObject("data"));
        mails.add(mail);
        return ok(new JSONObject(), "Invoice sent");
    }

    private Reply cashPickup(JSONObject body) throws JSONException {
        JSONObject customer = customers.get(body.optString("customer_id"));
        if (customer == null) {
            return new Reply(200, meta(404, "Customer not found"));
        }
        JSONObject mail = new JSONObject();
        // The mail goes to the support address of the vendor serving the customer's location and
        // carries the request body as posted.
        mail.put("to", vendorFor(customer.getString("location_id")).getString("support_email"));
        mail.put("subject", "Cash pick-up for customer " + body.getString("customer_id"));
        mail.put("request", body);
        mails.add(mail);
        return ok(new JSONObject(), "Your cash pick-up request has been sent");
    }

    // ---------------------------------------------------------------- preferences and vendors

    private Reply savePreferences(JSONObject body) throws JSONException {
        String customerId = body.getString("customer_id");
        JSONObject saved = new JSONObject();
        // An existing dp_id is kept; otherwise a new id is drawn, so each save without one gets a
        // different id.
        saved.put("dp_id", body.optString("dp_id").isEmpty() ? newId() : body.getString("dp_id"));
        saved.put("customer_id", customerId);
        for (String day : WEEKDAYS) {
            // A day left blank is stored as null, as the preferences screen reads "no time".
            String slot = body.optString(day + "_dt_id");
            saved.put(day + "_dt_id", slot.isEmpty() ? JSONObject.NULL : slot);
        }
        saved.put("deliver_through", body.optString("deliver_through"));
        // Replaces the customer's earlier preferences whole, so days not sent become null.
        preferences.put(customerId, saved);
        return ok(saved, "Delivery preferences saved");
    }

    private Reply vendorDetails(String vendorId) throws JSONException {
        JSONObject vendor = findIn("vendors", "vendor_id", vendorId);
        if (vendor == null) {
            return new Reply(200, meta(404, "Vendor not found"));
        }
        JSONObject payload = new JSONObject();
        payload.put("vendor_details", new JSONArray().put(vendor));
        // An unknown milkman id gives null, and putting null removes the key, so vendor_milkman is
        // then absent.
        payload.put("vendor_milkman", findIn("users", "user_id", vendor.getString("milkman")));
        return ok(payload, "Vendor");
    }
}
