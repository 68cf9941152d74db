// Stand-in for the app's socket.io server (App.ioSocket on ApiClient.SOCKET), which can't be had
// here: the served socket.io-server on Jetty, on 127.0.0.1, relaying the events the app emits and
// listens to: room joins, reactions, user status and replay views. Tests and the start command run
// it beside the REST API stand-in, whose users and follows it reads.
package localhost.socketio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import localhost.api.ApiServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SocketServer {

    /** Users in one page of userStatusList, as Chat_Activity.Item_SIZE expects. */
    private static final int PAGE_SIZE = 20;
    /** The FollowIO.UserData members that userStatusList carries beside the status. */
    private static final String[] USER_FIELDS = {"userId", "firstName", "lastName", "userName",
            "profilePicture", "badgeImageName", "isverified"};

    private final ApiServer api;
    private final Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
    private final EngineIoServer engineIo = new EngineIoServer();
    /**
     * Runs every event, one at a time. socket.io-server dispatches a polling client's events while
     * holding that client's lock and sends under the receiver's, so relaying on the dispatching
     * thread can deadlock two clients; this thread holds no lock while it sends.
     */
    private final ExecutorService events = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "socketio-events");
        thread.setDaemon(true);
        return thread;
    });
    /** The connected sockets, and the members of each room by its name. */
    private final Set<SocketIoSocket> sockets = new LinkedHashSet<>();
    private final Map<String, Set<SocketIoSocket>> rooms = new HashMap<>();
    /** Each user's last status (Online, Away or Offline), by userId; unknown users are Offline. */
    private final Map<String, String> statuses = new HashMap<>();
    /** Views of each replay, by eventId. */
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    private SocketServer(ApiServer api) throws Exception {
        this.api = api;
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder polling = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engineIo.handleRequest(request, response);
            }
        });
        polling.setAsyncSupported(true);
        context.addServlet(polling, "/socket.io/*");
        NativeWebSocketServletContainerInitializer.configure(context, (servletContext, webSockets) ->
                webSockets.addMapping("/socket.io/*", (request, response) -> new JettyWebSocketHandler(engineIo)));
        WebSocketUpgradeFilter.configure(context);
        jetty.setHandler(context);
        SocketIoNamespace namespace = new SocketIoServer(engineIo).namespace("/");
        namespace.on("connection", args -> listen((SocketIoSocket) args[0]));
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that answers from the REST API stand-in's store,
     * and points breakout.socket.url (ApiClient.SOCKET) at it.
     */
    public static SocketServer start(ApiServer api) throws Exception {
        SocketServer server = new SocketServer(api);
        server.jetty.start();
        System.setProperty("breakout.socket.url", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        jetty.stop();
        events.shutdownNow();
    }

    /** Forgets the rooms, statuses and views, as a new server would start; sockets stay connected. */
    public void reset() throws Exception {
        events.submit(() -> {
            rooms.clear();
            statuses.clear();
            views.clear();
        }).get();
    }

    /** How often a replay was opened (ViewEventcounter). */
    public int viewCount(String eventId) {
        return views.getOrDefault(eventId, 0);
    }

    private void listen(SocketIoSocket socket) {
        events.execute(() -> sockets.add(socket));
        socket.on("disconnect", args -> events.execute(() -> {
            sockets.remove(socket);
            rooms.values().forEach(members -> members.remove(socket));
        }));
        // LiveRoomActivity.joinSocket/leaveSocket: {userId, roomId}
        on(socket, "JoinRoom", data -> room(data.getString("roomId")).add(socket));
        on(socket, "LeaveRoom", data -> room(data.getString("roomId")).remove(socket));
        // Emoji_JoinSocket/Emoji_leaveSocket: {user_id, room_name}, room_name "Dummy_<eventId>"
        on(socket, "JoinDummyRoom", data -> room(data.getString("room_name")).add(socket));
        on(socket, "LeaveDummyRoom", data -> room(data.getString("room_name")).remove(socket));
        // Emoji_SendSocket: {user_id, room_name, emoji_id}; the sender shows its own reaction.
        on(socket, "UserReaction", data -> sendToOthers(socket, room(data.getString("room_name")), "UserReaction", data));
        // ExitEventService: {userId, status}
        on(socket, "ChangeMyStatus", data -> {
            statuses.put(data.getString("userId"), data.getString("status"));
            sendToOthers(socket, sockets, "UserStatusChanged", new JSONObject()
                    .put("userId", data.getString("userId")).put("status", data.getString("status")));
        });
        // Chat_Activity.onGetConnectionStatusList: {userId, token, page}
        on(socket, "onGetConnectionStatusList", data -> socket.send("userStatusList",
                statusList(data.getString("userId"), data.optInt("page", 1))));
        // The replay adapters: {token, eventId, userId}
        on(socket, "ViewEventcounter", data -> views.merge(data.getString("eventId"), 1, Integer::sum));
    }

    private interface Handler {
        void handle(JSONObject data) throws Exception;
    }

    /** Runs the handler for each event of that name whose first argument is a JSON object. */
    private void on(SocketIoSocket socket, String event, Handler handler) {
        socket.on(event, args -> events.execute(() -> {
            try {
                handler.handle((JSONObject) args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }

    private Set<SocketIoSocket> room(String name) {
        return rooms.computeIfAbsent(name, key -> new LinkedHashSet<>());
    }

    private static void sendToOthers(SocketIoSocket sender, Set<SocketIoSocket> to, String event, JSONObject data) {
        for (SocketIoSocket socket : to) {
            if (socket != sender) {
                socket.send(event, data);
            }
        }
    }

    /** One page of the user's followers with their statuses, in the shape of FollowIO. */
    private JSONObject statusList(String userId, int page) throws Exception {
        List<JsonObject> followers = api.store.followersOf(userId);
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(followers.size(), page * PAGE_SIZE); i++) {
            JsonObject follower = followers.get(i);
            JSONObject user = new JSONObject();
            for (String field : USER_FIELDS) {
                JsonElement value = follower.get(field);
                if (value != null && !value.isJsonNull()) {
                    user.put(field, value.getAsString());
                }
            }
            String status = statuses.get(user.optString("userId"));
            data.put(user.put("status", status == null ? "Offline" : status));
        }
        return new JSONObject().put("status", 1).put("data", data);
    }
}
