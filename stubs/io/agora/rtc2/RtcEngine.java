// Stand-in for Agora's io.agora.rtc2.RtcEngine, whose native engine runs only on Android devices.
// Engines of this process join and leave channels here and see each other through their handlers;
// no audio flows. With no microphone, an open one is reported at a steady level, a closed one as 0.
package io.agora.rtc2;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int OPEN_MIC_VOLUME = 128;

    /** Channel name to the engines in it, in joining order. Guarded by RtcEngine.class. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    /** The engine's own thread: every handler callback is made on it. */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngine");
        thread.setDaemon(true);
        return thread;
    });
    private static final Random random = new Random();
    private static RtcEngine instance;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean defaultRouteToSpeakerphone;
    private int playbackVolume = 100;
    private final Map<Integer, Integer> userPlaybackVolume = new HashMap<>();
    private int volumeInterval;
    private ScheduledFuture<?> volumeTask;

    private interface Callback {
        void call(IRtcEngineEventHandler handler);
    }

    /** Makes a new engine, which becomes the one destroy() releases. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        // The context and appId are ignored, so nothing can fail here, while Agora's create throws
        // when the engine can't be initialised.
        RtcEngine engine = new RtcEngine();
        engine.addHandler(handler);
        instance = engine;
        return engine;
    }

    /** Releases the engine last created: it leaves its channel and stops calling its handlers. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.handlers.clear();
            instance = null;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * This and the next three calls change nothing and just return 0.
     */
    public int enableAudio() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int enableAudioQualityIndication(boolean enabled) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        synchronized (RtcEngine.class) {
            playbackVolume = volume;
        }
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        synchronized (RtcEngine.class) {
            userPlaybackVolume.put(uid, volume);
        }
        return 0;
    }

    /**
     * The flag is only stored, and no audio route changes because no audio plays here.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        synchronized (RtcEngine.class) {
            speakerphone = enabled;
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        synchronized (RtcEngine.class) {
            defaultRouteToSpeakerphone = defaultToSpeaker;
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        synchronized (RtcEngine.class) {
            localAudioEnabled = enabled;
        }
        return 0;
    }

    /** Others in the channel hear of the change through onUserMuteAudio. */
    public int muteLocalAudioStream(boolean muted) {
        synchronized (RtcEngine.class) {
            boolean changed = localAudioMuted != muted;
            localAudioMuted = muted;
            if (changed && channel != null) {
                final int me = uid;
                for (RtcEngine other : channels.get(channel)) {
                    if (other != this) other.post(h -> h.onUserMuteAudio(me, muted));
                }
            }
        }
        return 0;
    }

    /** Reports every interval ms, while in a channel, the level of each user (this one as uid 0). */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // The smooth and reportVad arguments are ignored, and levels are fixed values rather than
        // measured ones.
        synchronized (RtcEngine.class) {
            volumeInterval = interval;
            scheduleVolumeIndication();
        }
        return 0;
    }

    /** uid 0 lets the engine pick one. Joining while in a channel is rejected, as by the real engine. */
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        // The token and options are ignored, so no token is checked and no role or profile takes
        // effect.
        synchronized (RtcEngine.class) {
            if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
            List<RtcEngine> members = channels.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelId, members);
            }
            while (uid == 0 || uidTaken(members, uid)) uid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            final int me = uid;
            this.uid = uid;
            channel = channelId;
            joinedAt = SystemClock.elapsedRealtime();
            // elapsed is always 0 here, where Agora reports the milliseconds from the join call to
            // this event.
            post(h -> h.onJoinChannelSuccess(channelId, me, 0));
            for (RtcEngine other : members) {
                final int otherUid = other.uid;
                other.post(h -> h.onUserJoined(me, other.elapsed()));
                post(h -> h.onUserJoined(otherUid, 0));
            }
            members.add(this);
            scheduleVolumeIndication();
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) channels.remove(channel);
            final int me = uid;
            for (RtcEngine other : members) other.post(h -> h.onUserOffline(me, USER_OFFLINE_QUIT));
            channel = null;
            scheduleVolumeIndication();
        }
        return 0;
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) return true;
        }
        return false;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private void post(Callback callback) {
        worker.execute(() -> {
            for (IRtcEngineEventHandler handler : handlers) callback.call(handler);
        });
    }

    private void scheduleVolumeIndication() {
        if (volumeTask != null) volumeTask.cancel(false);
        volumeTask = null;
        if (channel != null && volumeInterval > 0) {
            volumeTask = worker.scheduleAtFixedRate(this::reportVolumes, volumeInterval, volumeInterval, TimeUnit.MILLISECONDS);
        }
    }

    private int micVolume() {
        return localAudioEnabled && !localAudioMuted ? OPEN_MIC_VOLUME : 0;
    }

    /** Runs on the engine's thread. Others are heard at this engine's playback volumes. */
    private void reportVolumes() {
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
        int totalVolume = 0;
        synchronized (RtcEngine.class) {
            if (channel == null) return;
            List<RtcEngine> members = channels.get(channel);
            speakers = new IRtcEngineEventHandler.AudioVolumeInfo[members.size()];
            for (int i = 0; i < members.size(); i++) {
                RtcEngine member = members.get(i);
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                if (member == this) {
                    info.uid = 0;
                    info.volume = micVolume();
                } else {
                    Integer userVolume = userPlaybackVolume.get(member.uid);
                    info.uid = member.uid;
                    info.volume = member.micVolume() * playbackVolume / 100 * (userVolume == null ? 100 : userVolume) / 100;
                }
                // totalVolume here is the loudest single level, where Agora reports the volume
                // after mixing.
                totalVolume = Math.max(totalVolume, info.volume);
                speakers[i] = info;
            }
        }
        // Local and remote levels arrive together in one call here, while Agora makes separate
        // calls for the local user (uid 0) and for remote users.
        for (IRtcEngineEventHandler handler : handlers) handler.onAudioVolumeIndication(speakers, totalVolume);
    }
}
