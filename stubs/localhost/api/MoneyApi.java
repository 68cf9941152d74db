// Part of the REST API stand-in (see ApiServer): money — a host's earnings from the payments
// RoomApi records, tokens (the "balance" of the user record) with their rewards and
// transactions, badges bought with tokens and shown next to the name, brands and their themes,
// and applications for verification or branded rooms (restapi/CallApi: walletDataList,
// walletHistoryList, rewards, tokenHistory, getBadgesList, getBadgesUser, purchaseBadges,
// setBadges, unsetbadge, setBadgePayment, getBrand, createBrand, updateBrand, deleteBrands,
// themeSelect, setVerifiedBrandedData). A card payment for a badge is only started: the Stripe
// stand-in never completes one, so no badge is granted by card.
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MoneyApi {

    /** Page sizes, as the callers page: they stop at a page shorter than these. */
    static final int ROOMS_PAGE = 20, PAYERS_PAGE = 20;
    /** A user may have this many brands. */
    static final int MAX_BRANDS = 2;
    static final String CURRENCY = "$";

    /**
     * The badges on sale: badgeId, badgeName, badgeDescription, badgeImageName (the app shows
     * drawable z_badges_<name lower-cased, spaces as _>), badgePrice in tokens, dollarValue.
     */
    public final List<JsonObject> badges = new ArrayList<>();
    /** Per user, the ids of the badges they bought. */
    public final Map<String, Set<String>> purchasedBadges = new LinkedHashMap<>();
    /** Card payments started for badges: paymentIntentId, userId, badgeId, dollarValue, status. */
    public final List<JsonObject> paymentIntents = new ArrayList<>();
    /** Token movements: userId, amount, type ("credit" or "debit"), transactionType, message, createdAt. */
    public final List<JsonObject> transactions = new ArrayList<>();
    /** Rewards given: userId, imageName (drawable z_bitcoin_<imageName>), message, createdAt. */
    public final List<JsonObject> rewards = new ArrayList<>();
    /** The themes of branded rooms: themeId, themeName. */
    public final List<JsonObject> themes = new ArrayList<>();
    /** Brands by brandId: brandId, userId (the owner), brandName, tagline, logo, themeId, themeName. */
    public final Map<String, JsonObject> brands = new LinkedHashMap<>();
    /**
     * Applications by type (1 verification, 2 branded rooms): userId, type, email, phone,
     * socialHandles, description, brandName, brandEmail, brandWebsite, createdAt. An administrator
     * grants them by setting isverified or isBrand to "1" in the user record.
     */
    public final List<JsonObject> applications = new ArrayList<>();

    private final ApiServer server;
    private final Store store;

    MoneyApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        badges.add(Json.obj("badgeId", "1", "badgeName", "Money Maker", "badgeDescription",
                "For hosts whose rooms earn.", "badgeImageName", "MoneyMaker", "badgePrice", "100", "dollarValue", "4.99"));
        themes.add(Json.obj("themeId", "1", "themeName", "Ocean Blue"));
        themes.add(Json.obj("themeId", "2", "themeName", "Sunset"));

        // The caller's earnings from the rooms they created, and a page of those rooms, latest first.
        server.on("1/getwallet", r -> {
            String me = Json.str(r.user(), "userId");
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject event : server.rooms.events.values()) {
                if (me.equals(Json.str(event, "userId"))) {
                    rooms.add(0, earned(event));
                }
            }
            JsonObject data = new JsonObject();
            data.add("totalEarnings", totals(rooms));
            data.add("allRooms", Json.page(rooms, r.intField("page", 1), ROOMS_PAGE));
            return ApiServer.ok("Wallet", data);
        });

        // One of the caller's rooms: its totals and a page of who paid what, latest first.
        server.on("1/inapphistory", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject event = server.rooms.events.get(r.field("eventId"));
            if (event == null || !me.equals(Json.str(event, "userId"))) {
                throw ApiError.fieldError("eventId", "Room not found.");
            }
            List<JsonObject> payers = new ArrayList<>();
            for (JsonObject payment : payments(r.field("eventId"))) {
                JsonObject payer = store.users.get(Json.str(payment, "userId"));
                payers.add(0, Json.obj("firstName", payer == null ? "" : Json.str(payer, "firstName"),
                        "amount", tokens(Json.str(payment, "amount")),
                        "type", "inapp".equals(Json.str(payment, "type")) ? "inApp" : "token"));
            }
            List<JsonObject> room = new ArrayList<>();
            room.add(earned(event));
            JsonObject data = new JsonObject();
            data.add("totalEarnings", totals(room));
            data.add("userData", Json.page(payers, r.intField("page", 1), PAYERS_PAGE));
            return ApiServer.ok("Room earnings", data);
        });

        server.on("GET 1/getrewards", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            for (int i = rewards.size() - 1; i >= 0; i--) {
                if (me.equals(Json.str(rewards.get(i), "userId"))) {
                    data.add(Json.obj("imageName", Json.str(rewards.get(i), "imageName"),
                            "message", Json.str(rewards.get(i), "message")));
                }
            }
            return ApiServer.ok("Rewards", data);
        });

        server.on("1/gettransactions", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            synchronized (this) {
                for (int i = transactions.size() - 1; i >= 0; i--) {
                    if (me.equals(Json.str(transactions.get(i), "userId"))) {
                        JsonObject transaction = transactions.get(i).deepCopy();
                        transaction.remove("userId");
                        data.add(transaction);
                    }
                }
            }
            return ApiServer.ok("Transactions", data);
        });

        server.on("GET 1/getbadgelist", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            for (JsonObject badge : badges) {
                data.add(badgeView(badge, me));
            }
            return ApiServer.ok("Badges", data);
        });

        server.on("GET 1/getpurchasebadge", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            for (JsonObject badge : badges) {
                if (owned(me).contains(Json.str(badge, "badgeId"))) {
                    data.add(badgeView(badge, me));
                }
            }
            return ApiServer.ok("Purchased badges", data);
        });

        // Pays a badge's price from the caller's tokens; the app shows each errors[].error.
        server.on("1/purchasebadge", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            JsonObject badge = badge(r.field("badgeId"));
            if (badge == null) {
                throw listError("error", "Badge not found.");
            }
            if (owned(me).contains(Json.str(badge, "badgeId"))) {
                throw listError("error", "You have already purchased this badge.");
            }
            BigDecimal price = tokens(Json.str(badge, "badgePrice"));
            synchronized (store) {
                BigDecimal balance = tokens(Json.str(user, "balance"));
                if (balance.compareTo(price) < 0) {
                    throw listError("error", "Insufficient balance.");
                }
                user.addProperty("balance", plain(balance.subtract(price)));
            }
            owned(me).add(Json.str(badge, "badgeId"));
            record(me, "debit", "BADGE_PURCHASE", plain(price), Json.str(badge, "badgeName") + " badge");
            return ApiServer.ok("Badge purchased", null);
        });

        // Shows a badge the caller owns next to their name.
        server.on("1/setbadge", r -> {
            JsonObject user = r.user();
            JsonObject badge = badge(r.field("badgeId"));
            if (badge == null || !owned(Json.str(user, "userId")).contains(Json.str(badge, "badgeId"))) {
                throw ApiError.fieldError("badgeId", "Please purchase this badge first.");
            }
            user.addProperty("badgeImageName", Json.str(badge, "badgeImageName"));
            return ApiServer.ok("Badge set", null);
        });

        // Takes the badge off the caller's name; the profile editor sends badgeId 0 for it.
        server.on("1/unsetbadge", r -> {
            r.user().addProperty("badgeImageName", "");
            return ApiServer.ok("Badge removed", null);
        });

        // Starts a card payment for a badge. It stays unpaid: the card payment never completes here.
        server.on("1/stripeproductpayment", r -> {
            String me = Json.str(r.user(), "userId");
            JsonObject badge = badge(r.field("badgeId"));
            if (badge == null) {
                throw ApiError.fieldError("badgeId", "Badge not found.");
            }
            if (owned(me).contains(Json.str(badge, "badgeId"))) {
                throw ApiError.fieldError("badgeId", "You have already purchased this badge.");
            }
            String intentId = "pi_" + store.newId();
            paymentIntents.add(Json.obj("paymentIntentId", intentId, "userId", me, "badgeId", Json.str(badge, "badgeId"),
                    "dollarValue", Json.str(badge, "dollarValue"), "status", "requires_payment_method"));
            return ApiServer.ok("Payment started", Json.obj("paymentintent", intentId + "_secret_" + UUID.randomUUID(),
                    "customerid", "cus_" + me, "ephemeralkey", "ek_" + UUID.randomUUID()));
        });

        server.on("GET 1/mybrands", r -> {
            String me = Json.str(r.user(), "userId");
            JsonArray data = new JsonArray();
            for (JsonObject brand : brands.values()) {
                if (me.equals(Json.str(brand, "userId"))) {
                    JsonObject view = brand.deepCopy();
                    view.remove("userId");
                    data.add(view);
                }
            }
            return ApiServer.ok("Brands", data);
        });

        // Only a user granted branded rooms may create brands, up to MAX_BRANDS; the app shows
        // each errors[].brand.
        server.on("1/createbrand", r -> {
            JsonObject user = r.user();
            String me = Json.str(user, "userId");
            if (!"1".equals(Json.str(user, "isBrand"))) {
                throw listError("brand", "Branded rooms are not enabled for your account.");
            }
            int count = 0;
            for (JsonObject brand : brands.values()) {
                count += me.equals(Json.str(brand, "userId")) ? 1 : 0;
            }
            if (count >= MAX_BRANDS) {
                throw listError("brand", "You can create a maximum of " + MAX_BRANDS + " brands.");
            }
            String id = store.newId();
            JsonObject brand = Json.obj("brandId", id, "userId", me);
            brands.put(id, update(brand, r));
            return ApiServer.ok("Brand created", null);
        });

        server.on("1/updatebrands", r -> {
            update(ownBrand(r), r);
            return ApiServer.ok("Brand updated", null);
        });

        server.on("1/deletebrand", r -> {
            brands.remove(Json.str(ownBrand(r), "brandId"));
            return ApiServer.ok("Brand deleted", null);
        });

        server.on("GET 1/theme", r -> {
            r.user();
            JsonArray data = new JsonArray();
            themes.forEach(theme -> data.add(theme.deepCopy()));
            return ApiServer.ok("Themes", data);
        });

        server.on("1/verifiedbrandeddata", r -> {
            JsonObject application = Json.obj("userId", Json.str(r.user(), "userId"), "type", r.field("type"));
            for (String name : new String[]{"email", "phone", "socialHandles", "description", "brandName",
                    "brandEmail", "brandWebsite"}) {
                application.addProperty(name, r.field(name).trim());
            }
            application.addProperty("createdAt", AccountApi.now());
            applications.add(application);
            return ApiServer.ok("Application received", null);
        });
    }

    /** Records a token movement of the user whose balance has already changed by it. */
    public synchronized void record(String userId, String type, String transactionType, String amount, String message) {
        transactions.add(Json.obj("userId", userId, "amount", amount, "type", type, "transactionType", transactionType,
                "message", message, "createdAt", AccountApi.now()));
    }

    /** Adds tokens to the user's balance and records the credit. */
    public void credit(String userId, String amount, String transactionType, String message) {
        JsonObject user = store.users.get(userId);
        synchronized (store) {
            user.addProperty("balance", plain(tokens(Json.str(user, "balance")).add(tokens(amount))));
        }
        record(userId, "credit", transactionType, plain(tokens(amount)), message);
    }

    /**
     * Gives the user a reward, as the server's administrators do: it shows among their rewards,
     * credits its tokens, if any, and comes as a "User Rewards" notification.
     */
    public void reward(String userId, String imageName, String message, String amount) {
        rewards.add(Json.obj("userId", userId, "imageName", imageName, "message", message, "createdAt", AccountApi.now()));
        if (tokens(amount).signum() > 0) {
            credit(userId, amount, imageName, message);
        }
        server.notifications.add(userId, Json.obj("notificationType", "User Rewards", "messageContent", message,
                "reference", Json.obj("imageName", imageName)));
    }

    private List<JsonObject> payments(String eventId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject payment : server.rooms.payments) {
            if (eventId.equals(Json.str(payment, "eventId"))) {
                found.add(payment);
            }
        }
        return found;
    }

    /** A room with what it earned (wallet/pojo/AllRoom); its audience is who joined but the hosts. */
    private JsonObject earned(JsonObject event) {
        String id = Json.str(event, "eventId");
        BigDecimal inApp = BigDecimal.ZERO, tokens = BigDecimal.ZERO;
        for (JsonObject payment : payments(id)) {
            if ("inapp".equals(Json.str(payment, "type"))) {
                inApp = inApp.add(tokens(Json.str(payment, "amount")));
            } else {
                tokens = tokens.add(tokens(Json.str(payment, "amount")));
            }
        }
        Set<String> audience = new LinkedHashSet<>(server.rooms.joined.getOrDefault(id, new LinkedHashSet<>()));
        audience.removeAll(RoomApi.hosts(event));
        return Json.obj("eventId", id, "eventName", Json.str(event, "eventName"), "eventDate", Json.str(event, "eventDate"),
                "totalAttendees", audience.size(), "totalInAppTrasaction", inApp, "totalBreakoutTokens", tokens);
    }

    /** The totals of the rooms (wallet/pojo/TotalEarnings); nothing has been paid out here. */
    private static JsonObject totals(List<JsonObject> rooms) {
        int attendees = 0;
        BigDecimal inApp = BigDecimal.ZERO, tokens = BigDecimal.ZERO;
        for (JsonObject room : rooms) {
            attendees += room.get("totalAttendees").getAsInt();
            inApp = inApp.add(room.get("totalInAppTrasaction").getAsBigDecimal());
            tokens = tokens.add(room.get("totalBreakoutTokens").getAsBigDecimal());
        }
        return Json.obj("totalAttendees", attendees, "totalEvents", rooms.size(), "currency", CURRENCY,
                "totalAmountEarn", inApp, "totalAmountEarnInBreakoutTokens", tokens, "totalPayout", 0,
                "totalWalletAmount", inApp, "breakoutToken", tokens.longValue(), "inAppTransactions", inApp,
                "inAppTransactionsCurrency", CURRENCY);
    }

    private JsonObject badge(String badgeId) {
        for (JsonObject badge : badges) {
            if (Json.str(badge, "badgeId").equals(badgeId)) {
                return badge;
            }
        }
        return null;
    }

    private Set<String> owned(String userId) {
        return purchasedBadges.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** A badge with purchaseBadge "1" when the user bought it, else "0". */
    private JsonObject badgeView(JsonObject badge, String userId) {
        JsonObject view = badge.deepCopy();
        view.addProperty("purchaseBadge", owned(userId).contains(Json.str(badge, "badgeId")) ? "1" : "0");
        return view;
    }

    /** The caller's brand of the request's brandId. */
    private JsonObject ownBrand(ApiServer.Request r) throws ApiError {
        JsonObject brand = brands.get(r.field("brandId"));
        if (brand == null || !Json.str(r.user(), "userId").equals(Json.str(brand, "userId"))) {
            throw ApiError.fieldError("brandId", "Brand not found.");
        }
        return brand;
    }

    /** Sets a brand's fields from the request; themeName is the chosen theme's. */
    private JsonObject update(JsonObject brand, ApiServer.Request r) {
        for (String name : new String[]{"brandName", "tagline", "logo", "themeId"}) {
            brand.addProperty(name, r.field(name).trim());
        }
        String themeName = "";
        for (JsonObject theme : themes) {
            if (Json.str(theme, "themeId").equals(r.field("themeId"))) {
                themeName = Json.str(theme, "themeName");
            }
        }
        brand.addProperty("themeName", themeName);
        return brand;
    }

    /** A 400 whose errors is a list of one {key: message}, as the badge and brand screens read it. */
    private static ApiError listError(String key, String message) {
        JsonObject body = ApiError.json(400, message);
        JsonArray errors = new JsonArray();
        errors.add(Json.obj(key, message));
        body.add("errors", errors);
        return new ApiError(400, body);
    }

    private static BigDecimal tokens(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
