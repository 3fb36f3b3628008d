// Stands in for the driver app's three outside servers: its app server, the identity-verification API (/verification/) and the maps server (/maps/).
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * One in-process HTTP server on 127.0.0.1:8089 that keeps its state in memory, seeded from
 * /standin/standin-data.json (sample tokens in its "_comment"). App-server answers carry the app's
 * flags: 200 complete, 201 failed, 210 invalid access token, 220 login, 223 upload documents.
 * Purchases are declined unless a test calls setTakesPayment(true).
 */
public final class StandInServer {
    public static final int PORT = 8089;
    private static final int COMPLETE = 200, FAILED = 201, INVALID_TOKEN = 210, LOGIN_OK = 220, UPLOAD_DOCS = 223;
    private static final double CAR_SPEED_MPS = 40 / 3.6;
    private static final Set<String> APP_PATHS = Set.of("/driver/login_using_access_token", "/driver/subscription_info",
            "/driver/purchase_subscription", "/driver/pending_purchase_subscription", "/driver/get_option_data",
            "/driver/add_merchant_data", "/driver/fetch_wallet", "/stripe/add_card", "/nmi/add_card",
            "/savvy/add_card", "/savvy/delete_card");
    private static StandInServer instance;

    private final HttpServer http;
    private JsonObject state;
    private boolean takesPayment;
    private int cardSeq;
    private final Set<String> loginTokens = new HashSet<>();
    private final Map<String, String> sdkTokens = new HashMap<>();
    private final Map<String, String> savvySessions = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();

    private StandInServer() throws IOException {
        reset();
        // A copy of this class in another class loader (a second Robolectric sandbox) hands over the port.
        Object previous = System.getProperties().get("standin.http");
        if (previous instanceof HttpServer) ((HttpServer) previous).stop(0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        System.getProperties().put("standin.http", http);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Tests only: stops serving and frees the port; the next start() binds it again. */
    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            System.getProperties().remove("standin.http", http);
            if (instance == this) instance = null;
        }
    }

    /** Reseeds every driver, wallet and applicant from the data file and forgets issued tokens. */
    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/standin-data.json")) {
            if (in == null) throw new IllegalStateException("/standin/standin-data.json is not on the classpath");
            state = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        takesPayment = false;
        cardSeq = 100;
        loginTokens.clear();
        sdkTokens.clear();
        savvySessions.clear();
        lastRequests.clear();
    }

    /** Tests only: whether a purchase is charged (true) or declined (false, the default). */
    public synchronized void setTakesPayment(boolean takesPayment) {
        this.takesPayment = takesPayment;
    }

    /** Tests only: the verification service's decision for an applicant, e.g. "Approved". */
    public synchronized void setReviewStatus(String applicantId, String status) {
        JsonObject applicant = state.getAsJsonObject("applicants").getAsJsonObject(applicantId);
        if (applicant == null) throw new IllegalArgumentException("unknown applicant " + applicantId);
        applicant.addProperty("review_status", status);
    }

    /** Tests only: the parameters of the latest request to path, or null when none came. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Tests only: every SDK access token issued so far is refused from now on. */
    public synchronized void expireSdkTokens() {
        sdkTokens.clear();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/ (Ctrl-C stops it)");
        System.out.println(instance.state.get("_comment").getAsString());
    }

    // ---- dispatch ----

    private static final class Reply {
        final int status;
        final String type, body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // The raw target: a URI would read a host out of a path that starts with "//".
            String target = ex.getRequestURI().toString(), path = target.split("\\?")[0].replaceAll("/+", "/");
            Map<String, String> p = new LinkedHashMap<>();
            decode(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "", p);
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                String decoded = URLDecoder.decode(path, StandardCharsets.UTF_8);
                lastRequests.put(decoded, p);
                reply = route(ex, decoded, p);
            }
        } catch (RuntimeException e) {
            reply = json(500, flag(FAILED, "Server error: " + e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> p) {
        if (path.startsWith("/verification/")) return verification(ex, path.substring("/verification".length()), p);
        if (path.startsWith("/maps/")) return maps(path.substring("/maps".length()), p);
        if (path.equals("/savvy/card_page")) return savvyPage(ex, p);
        JsonObject d = p.get("access_token") == null ? null : state.getAsJsonObject("drivers").getAsJsonObject(p.get("access_token"));
        if (path.equals("/driver/applicant")) return applicant(d);
        if (!APP_PATHS.contains(path)) return json(404, flag(FAILED, "Unknown path " + path));
        if (d == null) return json(200, flag(INVALID_TOKEN, "Your session has expired. Please log in again."));
        switch (path) {
            case "/driver/login_using_access_token": return json(200, login(d, p));
            case "/driver/subscription_info": return json(200, plans(d));
            case "/driver/purchase_subscription": return json(200, purchase(d, p, false));
            case "/driver/pending_purchase_subscription": return json(200, purchase(d, p, true));
            case "/driver/get_option_data": return json(200, options(d));
            case "/driver/add_merchant_data": return json(200, merchantData(d, p));
            case "/driver/fetch_wallet": return json(200, merge(wallet(d).deepCopy(), flag(COMPLETE, "Wallet fetched")));
            case "/stripe/add_card": return json(200, cardCall(d, "stripe_cards", "card_", p));
            case "/nmi/add_card": return json(200, cardCall(d, "nmi_cards", "nmi_", p));
            case "/savvy/delete_card":
                return json(200, "1".equals(p.get("is_delete")) ? deleteCard(wallet(d).getAsJsonArray("savvy_cards"), p.get("card_id"))
                        : flag(FAILED, "Nothing to do: send is_delete=1 with the card_id."));
            default: { // "/savvy/add_card": a page of the card provider where the driver enters the card
                String session = UUID.randomUUID().toString(), host = ex.getRequestHeaders().getFirst("Host");
                savvySessions.put(session, p.get("access_token"));
                return json(200, merge(flag(COMPLETE, "Add your card on the page."),
                        obj("url", "http://" + host + "/savvy/card_page?session=" + session)));
            }
        }
    }

    // ---- app server ----

    private JsonObject login(JsonObject d, Map<String, String> p) {
        JsonObject applicant = applicantOf(d);
        boolean approved = applicant != null && "Approved".equals(str(applicant, "review_status"));
        if (bool(d, "must_upload_documents") && !approved) {
            return flag(UPLOAD_DOCS, "Please upload your documents to verify your identity.");
        }
        int minVersion = (d.has("min_app_version") ? d : state).get("min_app_version").getAsInt();
        JsonObject login = obj("access_token", p.get("access_token"), "user_id", str(d, "user_id"),
                "currency", str(d, "currency"), "referral_code", str(d, "referral_code"),
                "driver_verification_status", approved ? 1 : -1,
                "update_required", intOf(p.get("app_version"), 0) < minVersion ? 1 : 0, "next_step", str(d, "next_step"),
                "merchant_invitation_link", str(d, "merchant_invitation_link"));
        if (d.has("recurring_plan_id")) login.add("recurring_plan", planJson(plan(str(d, "recurring_plan_id"))));
        return merge(flag(LOGIN_OK, "Logged in successfully."), obj("login", login));
    }

    private JsonObject plans(JsonObject d) {
        JsonObject applicant = applicantOf(d);
        if (applicant != null && "FinallyRejected".equals(str(applicant, "review_status"))) {
            return flag(FAILED, "Plans are not available: your verification was rejected.");
        }
        JsonArray data = new JsonArray();
        for (JsonElement plan : state.getAsJsonArray("plans")) {
            if (offered(d, plan.getAsJsonObject())) data.add(planJson(plan.getAsJsonObject()));
        }
        int dues = d.get("dues").getAsInt();
        return merge(flag(COMPLETE, "Plans fetched."), obj("data", data.size() == 0 ? JsonNull.INSTANCE : data,
                "activation_fee_status", bool(d, "activation_fee_paid") ? 1 : 0,
                "activation_fee", state.get("activation_fee"), "to_be_charged_now", dues > 0 ? dues : -1));
    }

    /** A plan bought (or, pending, the recurring plan paid) with a card or the wallet. */
    private JsonObject purchase(JsonObject d, Map<String, String> p, boolean pending) {
        JsonObject plan = plan(p.get("subscription_id"));
        if (plan == null || !offered(d, plan)) return flag(FAILED, "Unknown plan " + p.get("subscription_id") + ".");
        if (pending && !plan.get("subscription_id").equals(d.get("recurring_plan_id"))) {
            return flag(FAILED, "There is no pending payment for this plan.");
        }
        // A purchase charges what plans() announced: the dues (to_be_charged_now) when there are any,
        // else the plan amount and the activation fee while it is due. A renewal charges the plan amount.
        int dues = pending ? 0 : d.get("dues").getAsInt();
        double total = dues > 0 ? dues : plan.get("amount").getAsDouble()
                + (pending || bool(d, "activation_fee_paid") ? 0 : state.get("activation_fee").getAsDouble());
        JsonObject wallet = wallet(d);
        String preference = String.valueOf(p.get("payment_preference"));
        if (preference.equals("5")) {
            if (!takesPayment) return flag(FAILED, "Payment declined: the wallet could not be charged.");
            double balance = wallet.get("wallet_balance").getAsDouble();
            if (balance < total) return flag(FAILED, "Insufficient wallet balance.");
            wallet.addProperty("wallet_balance", balance - total);
        } else {
            String list = Map.of("9", "stripe_cards", "10", "nmi_cards", "39", "savvy_cards").get(preference);
            if (list == null) return flag(FAILED, "Unsupported payment method " + preference + ".");
            if (find(wallet.getAsJsonArray(list), p.get("card_id")) == null) return flag(FAILED, "Card not found.");
            if (!takesPayment) return flag(FAILED, "Payment declined by the card issuer.");
        }
        d.add("active_plan", obj("subscription_id", plan.get("subscription_id"), "start_from", utc(0),
                "end_on", utc(plan.get("num_of_days").getAsInt())));
        if (pending) d.remove("recurring_plan_id");
        else {
            d.addProperty("activation_fee_paid", true);
            d.addProperty("dues", 0);
        }
        if ("subscription".equals(str(d, "next_step"))) d.addProperty("next_step", "home");
        return flag(COMPLETE, pending ? "Payment received. Your plan is renewed." : "Plan purchased successfully.");
    }

    private JsonObject options(JsonObject d) {
        JsonObject all = state.getAsJsonObject("onboarding_options"), data = new JsonObject();
        for (String field : fields(d)) data.add(field, all.get(field));
        if (!d.has("terms") || bool(d, "terms")) data.add("terms_n_cond", all.get("terms_n_cond"));
        return merge(flag(COMPLETE, "Options fetched."), obj("data", data));
    }

    private JsonObject merchantData(JsonObject d, Map<String, String> p) {
        if (!String.valueOf(p.get("bank_routing_number")).matches("\\d{9}")) return flag(FAILED, "Enter a valid 9-digit routing number.");
        if (blank(p.get("bank_account_number"))) return flag(FAILED, "Enter your bank account number.");
        JsonObject merchant = obj("bank_routing_number", p.get("bank_routing_number"), "bank_account_number", p.get("bank_account_number"),
                "name", p.get("name"), "dob", p.get("dob"), "address", p.get("address"));
        for (String field : fields(d)) {
            String key = field.equals("address_state") ? "addressState" : field, value = p.get(key);
            if (blank(value)) continue;
            JsonArray allowed = state.getAsJsonObject("onboarding_options").getAsJsonObject(field).getAsJsonArray("valueslist");
            if (!allowed.contains(new JsonPrimitive(value))) return flag(FAILED, "Unknown value for " + key + ": " + value + ".");
            merchant.addProperty(key, value);
        }
        d.add("merchant_data", merchant);
        d.addProperty("next_step", "home");
        return flag(COMPLETE, "Your details have been submitted.");
    }

    /** Stripe and NMI: card_id with is_delete=1 deletes that card, card fields add one. */
    private JsonObject cardCall(JsonObject d, String list, String prefix, Map<String, String> p) {
        JsonArray cards = wallet(d).getAsJsonArray(list);
        if ("1".equals(p.get("is_delete"))) return deleteCard(cards, p.get("card_id"));
        String error = cardError(p);
        if (error != null) return flag(FAILED, error);
        return merge(flag(COMPLETE, "Card added successfully."), obj("card", addCard(cards, prefix, p.get("card_number"))));
    }

    private JsonObject addCard(JsonArray cards, String prefix, String number) {
        String digits = number.replaceAll("[ -]", "");
        JsonObject card = obj("card_id", prefix + (++cardSeq), "last4", digits.substring(digits.length() - 4),
                "brand", brand(digits), "preference", cards.size() == 0 ? 1 : 0);
        cards.add(card);
        return card;
    }

    /** The default card's role passes to the first remaining card. */
    private static JsonObject deleteCard(JsonArray cards, String cardId) {
        JsonObject card = find(cards, cardId);
        if (card == null) return flag(FAILED, "Card not found.");
        cards.remove(card);
        if (card.get("preference").getAsInt() == 1 && cards.size() > 0) cards.get(0).getAsJsonObject().addProperty("preference", 1);
        return flag(COMPLETE, "Card deleted successfully.");
    }

    /** null when the card fields are valid, else the reason. */
    private static String cardError(Map<String, String> p) {
        String digits = String.valueOf(p.get("card_number")).replaceAll("[ -]", "");
        if (!digits.matches("\\d{12,19}") || !luhn(digits)) return "Invalid card number.";
        int month = intOf(p.get("exp_month"), 0), year = intOf(p.get("exp_year"), -1);
        if (month < 1 || month > 12) return "Invalid expiry month.";
        if (year >= 0 && year < 100) year += 2000;
        if (year < 0 || YearMonth.of(year, month).isBefore(YearMonth.now())) return "The card has expired.";
        if (!String.valueOf(p.get("cvc")).matches("\\d{3,4}")) return "Invalid CVC.";
        return null;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += n > 9 ? n - 9 : n;
        }
        return sum % 10 == 0;
    }

    private static String brand(String digits) {
        if (digits.startsWith("4")) return "Visa";
        if (digits.matches("(5[1-5]|2[2-7]).*")) return "Mastercard";
        if (digits.matches("3[47].*")) return "Amex";
        return digits.startsWith("6") ? "Discover" : "Unknown";
    }

    /** The Savvy provider's hosted card page: a form that posts back here and saves the card. */
    private Reply savvyPage(HttpExchange ex, Map<String, String> p) {
        String session = p.get("session"), token = session == null ? null : savvySessions.get(session);
        JsonObject d = token == null ? null : state.getAsJsonObject("drivers").getAsJsonObject(token);
        if (d == null) return new Reply(404, "text/html", page("Session expired", "<p>This card page is no longer valid.</p>"));
        String note = "";
        if (ex.getRequestMethod().equals("POST")) {
            String error = cardError(p);
            if (error == null) {
                JsonObject card = addCard(wallet(d).getAsJsonArray("savvy_cards"), "sv_", p.get("card_number"));
                savvySessions.remove(session);
                return new Reply(200, "text/html", page("Card saved",
                        "<p id=\"result\">Card saved: " + str(card, "brand") + " ending " + str(card, "last4") + "</p>"));
            }
            note = "<p id=\"error\">" + error + "</p>";
        }
        return new Reply(200, "text/html", page("Add a card", note + "<form method=\"post\" action=\"/savvy/card_page\">"
                + "<input type=\"hidden\" name=\"session\" value=\"" + session + "\"/>"
                + "<input name=\"card_number\" placeholder=\"Card number\"/>"
                + "<input name=\"exp_month\" placeholder=\"MM\"/><input name=\"exp_year\" placeholder=\"YYYY\"/>"
                + "<input name=\"cvc\" placeholder=\"CVC\"/><button type=\"submit\">Save card</button></form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The driver's verification applicant ("" fields when there is none). */
    private Reply applicant(JsonObject d) {
        if (d == null) return json(401, flag(INVALID_TOKEN, "Invalid access token."));
        JsonObject applicant = applicantOf(d);
        return json(200, obj("id", applicant == null ? "" : str(d, "applicant_id"),
                "flowName", applicant == null ? "" : str(applicant, "flow_name"), "externalUserId", str(d, "user_id")));
    }

    // ---- identity-verification API ----

    private Reply verification(HttpExchange ex, String path, Map<String, String> p) {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String bearer = auth.startsWith("Bearer ") ? auth.substring(7) : null;
        switch (path) {
            case "/auth/login": {
                JsonObject c = state.getAsJsonObject("verification_credentials");
                String expected = str(c, "username") + ":" + str(c, "password");
                if (!auth.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.UTF_8)))) {
                    return json(401, obj("description", "Invalid credentials."));
                }
                String payload = "vl-" + UUID.randomUUID();
                loginTokens.add(payload);
                return json(200, obj("payload", payload));
            }
            case "/accessTokens": {
                if (!loginTokens.contains(bearer)) return json(401, obj("description", "Invalid or missing Bearer token."));
                String applicantId = p.get("applicantId");
                if (applicantId == null || !applicantId.isEmpty() && !state.getAsJsonObject("applicants").has(applicantId)) {
                    return json(404, obj("description", "Applicant not found."));
                }
                String token = "sdk-" + UUID.randomUUID();
                sdkTokens.put(token, applicantId);
                return json(200, obj("token", token, "userId", p.get("userId")));
            }
            case "/resources/sdk/status": {
                String applicantId = bearer == null ? null : sdkTokens.get(bearer);
                if (applicantId == null) return json(401, obj("description", "Invalid or expired access token."));
                return json(200, obj("reviewStatus", str(state.getAsJsonObject("applicants").getAsJsonObject(applicantId), "review_status")));
            }
            default:
                return json(404, obj("description", "Unknown path."));
        }
    }

    // ---- maps ----

    private Reply maps(String path, Map<String, String> p) {
        JsonObject o;
        try {
            // Directions carry only the two end points and one straight great-circle leg timed at
            // a fixed 40 km/h. A road-routing service returns the path's points and measures
            // distance and time along roads.
            if (path.equals("/directions")) {
                double[] from = point(p.get("origin")), to = point(p.get("destination"));
                JsonArray points = new JsonArray(), routes = new JsonArray();
                points.add(new Gson().toJsonTree(from));
                points.add(new Gson().toJsonTree(to));
                routes.add(merge(leg(haversine(from, to)), obj("points", points)));
                o = obj("routes", routes);
            } else if (path.equals("/distancematrix")) {
                JsonArray rows = new JsonArray();
                for (String origin : p.get("origins").split("\\|")) {
                    JsonArray elements = new JsonArray();
                    for (String destination : p.get("destinations").split("\\|")) {
                        elements.add(leg(haversine(point(origin), point(destination))));
                    }
                    rows.add(obj("elements", elements));
                }
                o = obj("rows", rows);
            } else if (path.equals("/search_reverse")) {
                double[] at = {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))};
                JsonObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JsonElement e : state.getAsJsonArray("places")) {
                    JsonObject place = e.getAsJsonObject();
                    double metres = haversine(at, new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()});
                    if (metres < best) {
                        best = metres;
                        nearest = place;
                    }
                }
                o = merge(nearest.deepCopy(), obj("distance", Math.round(best)));
            } else {
                return json(404, obj("status", "NOT_FOUND"));
            }
        } catch (RuntimeException e) {
            return json(400, obj("status", "INVALID_REQUEST"));
        }
        return json(200, merge(o, obj("status", "OK")));
    }

    /** Distance in metres and the driving time at 40 km/h. */
    private static JsonObject leg(double metres) {
        return obj("distance", obj("value", Math.round(metres), "text", String.format(Locale.US, "%.1f km", metres / 1000)),
                "duration", obj("value", Math.round(metres / CAR_SPEED_MPS)));
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres. */
    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- state helpers ----

    private JsonObject applicantOf(JsonObject d) {
        return d.has("applicant_id") ? state.getAsJsonObject("applicants").getAsJsonObject(str(d, "applicant_id")) : null;
    }

    private JsonObject plan(String id) {
        for (JsonElement e : state.getAsJsonArray("plans")) {
            if (str(e.getAsJsonObject(), "subscription_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean offered(JsonObject d, JsonObject plan) {
        return !d.has("plan_ids") || d.getAsJsonArray("plan_ids").contains(plan.get("subscription_id"));
    }

    /** A plan as the app reads it, valid from now for its number of days. */
    private static JsonObject planJson(JsonObject plan) {
        return merge(plan.deepCopy(), obj("start_from", utc(0), "end_on", utc(plan.get("num_of_days").getAsInt())));
    }

    /** The driver's wallet; a driver without one gets an empty one in the data's default form. */
    private JsonObject wallet(JsonObject d) {
        JsonObject wallets = state.getAsJsonObject("wallets");
        if (!wallets.has(str(d, "user_id"))) {
            wallets.add(str(d, "user_id"), merge(state.getAsJsonObject("default_wallet").deepCopy(), obj("currency_unit", str(d, "currency"))));
        }
        return wallets.getAsJsonObject(str(d, "user_id"));
    }

    /** The onboarding blocks the driver's form uses. */
    private static String[] fields(JsonObject d) {
        return d.has("onboarding_fields") ? new Gson().fromJson(d.get("onboarding_fields"), String[].class)
                : new String[]{"ach", "dda", "address_state"};
    }

    private static JsonObject find(JsonArray cards, String cardId) {
        for (JsonElement e : cards) {
            if (str(e.getAsJsonObject(), "card_id").equals(cardId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String utc(int plusDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- JSON and HTTP helpers ----

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonObject flag(int flag, String message) {
        return obj("flag", flag, "message", message);
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json", o.toString());
    }

    private static void decode(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
