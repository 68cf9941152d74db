// Part of the REST API stand-in (see ApiServer): the image and video upload host that the app
// reaches at Utils.Cloude_BASE_URL (restapi/CallApi: uploadImage, uploadVideo). It keeps each
// upload and serves it back: images at <server>/images/<id>/<variant>, videos at
// <server>/stream/<uid>.
package localhost.api;

import com.google.gson.JsonObject;

public final class CloudApi {

    CloudApi(ApiServer server) {
        Store store = server.store;

        server.on("client/v4/accounts/CLOUDFLARE_ACCOUNT_ID/images/v1", r -> {
            byte[] image = upload(r);
            String id = store.newId();
            synchronized (store) {
                store.files.put("images/" + id, image);
            }
            return Json.obj("success", true, "result", Json.obj("id", id));
        });

        server.on("client/v4/accounts/CLOUDFLARE_ACCOUNT_ID/stream", r -> {
            byte[] video = upload(r);
            String uid = store.newId();
            synchronized (store) {
                store.files.put("stream/" + uid, video);
            }
            JsonObject result = Json.obj("uid", uid, "thumbnail", server.url() + "stream/" + uid + "/thumbnail",
                    "playback", Json.obj("hls", server.url() + "stream/" + uid));
            return Json.obj("success", true, "result", result);
        });
    }

    /** The uploaded file part; the upload host refuses a request without one. */
    private static byte[] upload(ApiServer.Request r) throws ApiError {
        if (r.files.isEmpty()) {
            throw ApiError.badRequest("No file was uploaded.");
        }
        return r.files.values().iterator().next();
    }
}
