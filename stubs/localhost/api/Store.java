// Part of the REST API stand-in (see ApiServer): the data every part of the server shares —
// users, their access tokens, who follows and blocks whom, and uploaded files. Each part of the
// API keeps the rest of its own data.
package localhost.api;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** How long an access token lasts. */
    static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    /** Ids go on from one reset to the next, as a real server never hands an id out twice. */
    private static final AtomicLong ids = new AtomicLong(100);
    /** Users by userId, in the JSON shape of the user data the app reads (v7/me). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokenUsers = new LinkedHashMap<>();
    private final Map<String, Long> tokenExpiry = new LinkedHashMap<>();
    /** "follower>followed" pairs. */
    public final Set<String> follows = new LinkedHashSet<>();
    /** "blocker>blocked" pairs. */
    public final Set<String> blocks = new LinkedHashSet<>();
    /** Files uploaded to the upload host, by the key they are served under at /assets/. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** A new id, unique in this process. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The folder of the S3 stand-in, whose files are served at /assets/ too. */
    static File s3Dir() {
        return new File(System.getProperty("breakout.s3.dir",
                new File(System.getProperty("java.io.tmpdir"), "breakout-s3").getPath()));
    }

    /**
     * A file put into the S3 stand-in, which keeps it at <breakout.s3.dir>/<bucket>/<key>; the app
     * reads it back at ApiClient.awsS3BucketFullURL + key, whatever the bucket.
     */
    byte[] asset(String key) throws IOException {
        File[] buckets = s3Dir().listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            File file = new File(bucket, key);
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        return null;
    }

    public synchronized JsonObject userByPhone(String phoneNumber) {
        for (JsonObject user : users.values()) {
            if (phoneNumber.equals(Json.str(user, "phoneNumber"))) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject userByName(String userName) {
        for (JsonObject user : users.values()) {
            if (userName.equalsIgnoreCase(Json.str(user, "userName"))) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new access token for the user; it expires after TOKEN_LIFETIME_MS. */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokenUsers.put(token, userId);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return token;
    }

    synchronized long expiryOf(String token) {
        Long expiry = tokenExpiry.get(token);
        return expiry == null ? 0 : expiry;
    }

    synchronized void revoke(String token) {
        tokenUsers.remove(token);
        tokenExpiry.remove(token);
    }

    synchronized void revokeAll(String userId) {
        tokenUsers.values().removeIf(userId::equals);
        tokenExpiry.keySet().retainAll(tokenUsers.keySet());
    }

    synchronized JsonObject userOfToken(String token) {
        if (token == null || expiryOf(token) < System.currentTimeMillis()) {
            return null;
        }
        return users.get(tokenUsers.get(token));
    }

    public synchronized boolean isFollowing(String follower, String followed) {
        return follows.contains(follower + ">" + followed);
    }

    public synchronized boolean isBlocked(String blocker, String blocked) {
        return blocks.contains(blocker + ">" + blocked);
    }

    public synchronized List<JsonObject> followersOf(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (String pair : follows) {
            if (pair.endsWith(">" + userId) && users.containsKey(pair.substring(0, pair.indexOf('>')))) {
                result.add(users.get(pair.substring(0, pair.indexOf('>'))));
            }
        }
        return result;
    }

    public synchronized List<JsonObject> followingsOf(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (String pair : follows) {
            if (pair.startsWith(userId + ">") && users.containsKey(pair.substring(pair.indexOf('>') + 1))) {
                result.add(users.get(pair.substring(pair.indexOf('>') + 1)));
            }
        }
        return result;
    }
}
