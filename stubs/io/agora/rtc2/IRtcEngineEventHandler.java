// Stand-in for Agora's io.agora.rtc2.IRtcEngineEventHandler: the callbacks the stand-in RtcEngine
// makes. Like the real engine's, they come on the engine's own thread, not the UI thread.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onError(int err) {
    }
}
