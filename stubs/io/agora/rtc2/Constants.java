// Stand-in for Agora's io.agora.rtc2.Constants: the values the app names.
package io.agora.rtc2;

public class Constants {
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
