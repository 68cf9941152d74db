// Part of the REST API stand-in (see ApiServer): sign-in, sign-up, the session and the signed-in
// user's own profile (restapi/CallApi: authorize, checkactiveuserwithphone, register, getUserData,
// profile updates, validateFcmToken, logout, account deletion, interests).
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AccountApi {

    /** The interest categories the server offers: id and name. */
    static final String[][] CATEGORIES = {
            {"1", "Music"}, {"2", "Technology"}, {"3", "Business"}, {"4", "Sports"},
            {"5", "Comedy"}, {"6", "Health"}, {"7", "Art"}, {"8", "Travel"}};

    AccountApi(ApiServer server) {
        Store store = server.store;

        server.on("1/checkactiveuserwithphone", r -> {
            JsonObject user = store.userByPhone(r.field("phoneNumber"));
            // A number nobody has registered yet may go on to sign up; a blocked account may not.
            if (user != null && "0".equals(Json.str(user, "isActive"))) {
                return Json.obj("status", 0, "message", "Your account has been blocked.");
            }
            return Json.obj("status", 1, "message", "Active user");
        });

        server.on("v3/authorize", r -> {
            JsonObject user = store.userByPhone(r.field("phoneNumber"));
            if (user == null) {
                throw ApiError.fieldError("phoneNumber", "User not found.");
            }
            if (r.has("fcmToken")) {
                user.addProperty("fcmToken", r.field("fcmToken"));
            }
            String token = store.issueToken(Json.str(user, "userId"));
            return ApiServer.ok("Authorized", Json.obj("accessToken", token,
                    "expiresAt", String.valueOf(store.expiryOf(token))));
        });

        server.on("1/register", r -> {
            if (r.field("phoneNumber").isEmpty() || r.field("userName").isEmpty()) {
                throw ApiError.badRequest("Phone number and username are required.");
            }
            if (store.userByName(r.field("userName")) != null) {
                throw ApiError.fieldError("userName", "This username has already been taken.");
            }
            if (store.userByPhone(r.field("phoneNumber")) != null) {
                throw ApiError.fieldError("phoneNumber", "This phone number is already registered.");
            }
            String userId = store.newId();
            JsonObject user = Json.obj("userId", userId, "phoneNumber", r.field("phoneNumber"),
                    "firstName", r.field("firstName"), "lastName", r.field("lastName"),
                    "userName", r.field("userName"), "email", r.field("email"),
                    "gender", r.field("gender"), "race", r.field("race"),
                    "birthDate", r.field("birthDate"), "timezone", r.field("timezone"),
                    "fcmToken", r.field("fcmToken"), "invitationCode", r.field("invitationCode"),
                    "bioData", "", "profilePicture", "", "profilePictureOriginal", "",
                    "userCover", "", "audioUrl", "", "subCategoryIDs", "", "isverified", "0",
                    "badgeImageName", "", "lastLogoutAt", "", "emailVerify", "0", "balance", "0",
                    "isActive", "1", "createdDate", now(),
                    "shortLink", server.url() + "i/" + r.field("userName"));
            user.add("socialLink", new JsonArray());
            synchronized (store) {
                store.users.put(userId, user);
            }
            return ApiServer.ok("Registered", Json.obj("userId", userId,
                    "firstName", Json.str(user, "firstName"), "lastName", Json.str(user, "lastName"),
                    "userName", Json.str(user, "userName"), "email", Json.str(user, "email"),
                    "shortLink", Json.str(user, "shortLink")));
        });

        server.on("GET v7/me", r -> ApiServer.ok("User data", me(store, r.user())));

        ApiServer.Handler profileUpdate = r -> {
            JsonObject user = r.user();
            for (String name : new String[]{"firstName", "lastName", "bioData", "profilePicture",
                    "audioUrl", "userCover", "email", "gender", "race", "birthDate"}) {
                if (r.has(name)) {
                    user.addProperty(name, r.field(name));
                }
            }
            if (r.has("socialLink")) {
                user.add("socialLink", socialLinks(r.field("socialLink")));
            }
            if (r.has("profilePicture")) {
                // The full-size picture that the screens enlarge, and offer to remove, is the same upload.
                user.addProperty("profilePictureOriginal", r.field("profilePicture"));
            }
            return ApiServer.ok("Profile updated", me(store, user));
        };
        server.on("1/profileupdate", profileUpdate);
        server.on("v2/profileupdate", profileUpdate);

        server.on("1/validatefcmtoken", r -> {
            JsonObject user = r.user();
            user.addProperty("fcmToken", r.field("fcmToken"));
            user.addProperty("appVersion", r.field("appVersion"));
            user.addProperty("devicePlatform", r.field("devicePlatform"));
            return ApiServer.ok("Token saved", null);
        });

        server.on("1/confirmemail", r -> {
            JsonObject user = r.user();
            user.addProperty("email", r.field("email"));
            user.addProperty("emailVerify", "0");
            return ApiServer.ok("A confirmation link has been sent to " + r.field("email"), null);
        });

        server.on("1/removeprofilepicture", r -> {
            r.user().addProperty("profilePictureOriginal", "");
            return clear(r.user(), "profilePicture", "Profile picture removed");
        });
        server.on("1/removeusercover", r -> clear(r.user(), "userCover", "Cover removed"));
        server.on("1/removeaudioprofile", r -> clear(r.user(), "audioUrl", "Audio removed"));

        server.on("1/logouttime", r -> {
            JsonObject user = r.user();
            user.addProperty("lastLogoutAt", now());
            store.revoke(r.header("x-access-token"));
            return ApiServer.ok("Logged out", null);
        });

        server.on("1/deleteaccount", r -> {
            String userId = Json.str(r.user(), "userId");
            synchronized (store) {
                store.users.remove(userId);
                store.follows.removeIf(pair -> pair.startsWith(userId + ">") || pair.endsWith(">" + userId));
            }
            store.revokeAll(userId);
            return ApiServer.ok("Account deleted", null);
        });

        server.on("GET v2/getcategories", r -> {
            r.user();
            JsonArray data = new JsonArray();
            for (String[] category : CATEGORIES) {
                data.add(category(store, category[0]));
            }
            return ApiServer.ok("Categories", data);
        });

        server.on("v2/setcategories", r -> {
            r.user().addProperty("subCategoryIDs", r.field("categoryIds"));
            return ApiServer.ok("Interests saved", null);
        });
    }

    /** The user as v7/me answers it: the stored profile with counts and categories. */
    static JsonObject me(Store store, JsonObject user) {
        JsonObject me = user.deepCopy();
        String userId = Json.str(user, "userId");
        me.remove("fcmToken");
        me.addProperty("followers", String.valueOf(store.followersOf(userId).size()));
        me.addProperty("followings", String.valueOf(store.followingsOf(userId).size()));
        JsonArray categories = new JsonArray();
        for (String id : Json.str(user, "subCategoryIDs").split(",")) {
            if (!id.trim().isEmpty() && categoryName(id.trim()) != null) {
                categories.add(category(store, id.trim()));
            }
        }
        me.add("categories", categories);
        return me;
    }

    static String categoryName(String id) {
        for (String[] category : CATEGORIES) {
            if (category[0].equals(id)) {
                return category[1];
            }
        }
        return null;
    }

    /** A category with the number of users who follow it. */
    static JsonObject category(Store store, String id) {
        int followers = 0;
        synchronized (store) {
            for (JsonObject user : store.users.values()) {
                for (String chosen : Json.str(user, "subCategoryIDs").split(",")) {
                    if (chosen.trim().equals(id)) {
                        followers++;
                    }
                }
            }
        }
        return Json.obj("categoryId", id, "categoryName", categoryName(id),
                "darkCategoryIconUrl", "", "lightCategoryIconUrl", "",
                "categoryFollowers", String.valueOf(followers));
    }

    /** The links the app sends as JSON text: an array of {sociallink, Description} objects. */
    private static JsonArray socialLinks(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonObject clear(JsonObject user, String name, String message) {
        user.addProperty(name, "");
        return ApiServer.ok(message, null);
    }

    /** The server's date format, as the app parses it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
