package fm.breakout.app.restapi;

import fm.breakout.app.App;

import io.socket.client.IO;

/**
 * Opens App.ioSocket, the socket.io connection that carries room joins, reactions, user status
 * and view counts, for the signed-in user.
 */
public class SocketConnection {

    /** The user id and access token that App.ioSocket was opened with. */
    private static String query;

    /**
     * Creates the socket on ApiClient.SOCKET the first time, with the user id and access token in
     * its query, and connects it. Later calls for the same user and token reconnect the same
     * socket, keeping its listeners; another user or token closes it and opens a new one.
     */
    public static void socketConnect(String userId, String accessToken) {
        App.user_Current_ID = userId;
        try {
            if (App.ioSocket == null || !("userId=" + userId + "&token=" + accessToken).equals(query)) {
                if (App.ioSocket != null) {
                    App.ioSocket.close();
                }
                ApiClient.baseUrl();
                IO.Options options = new IO.Options();
                options.query = query = "userId=" + userId + "&token=" + accessToken;
                App.ioSocket = IO.socket(ApiClient.SOCKET, options);
            }
            App.ioSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
