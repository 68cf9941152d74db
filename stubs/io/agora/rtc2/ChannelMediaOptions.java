// Stand-in for Agora's io.agora.rtc2.ChannelMediaOptions: the options the app sets when joining.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean autoSubscribeAudio;
    public Integer clientRoleType;
    public Integer channelProfile;
    public Integer audioDelayMs;
}
