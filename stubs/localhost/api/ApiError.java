// Part of the REST API stand-in (see ApiServer): an error answer, in the shapes the app's error
// handlers read from errorBody() (error_code, message, errors, token_error).
package localhost.api;

import com.google.gson.JsonObject;

public final class ApiError extends Exception {

    final int httpCode;
    final JsonObject body;

    ApiError(int httpCode, JsonObject body) {
        super(String.valueOf(body));
        this.httpCode = httpCode;
        this.body = body;
    }

    static JsonObject json(int errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("error_code", errorCode);
        body.addProperty("message", message);
        return body;
    }

    /** A 400 with a message, as the server answers a request it refuses. */
    public static ApiError badRequest(String message) {
        return new ApiError(400, json(400, message));
    }

    /** A 400 whose "errors" object names the field at fault, e.g. phoneNumber "User not found.". */
    static ApiError fieldError(String field, String message) {
        JsonObject body = json(400, message);
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        body.add("errors", errors);
        return new ApiError(400, body);
    }

    /**
     * What every endpoint answers to a missing, unknown or expired x-access-token; the app reads
     * token_error at the top level or under errors.
     */
    static ApiError invalidToken() {
        JsonObject body = json(400, "Invalid Access token");
        body.addProperty("token_error", "Invalid Access token");
        JsonObject errors = new JsonObject();
        errors.addProperty("token_error", "Invalid Access token");
        body.add("errors", errors);
        return new ApiError(401, body);
    }
}
