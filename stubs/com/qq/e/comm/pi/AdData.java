// Stand-in for the GDT ad SDK, which can't be had here: the data bound to a native express ad.
package com.qq.e.comm.pi;

public class AdData {
    private final String title;
    private final String desc;
    private final int adPatternType;
    private final int videoDuration;
    private final VideoPlayer videoPlayer;

    public AdData(String title, String desc, int adPatternType, int videoDuration) {
        this.title = title;
        this.desc = desc;
        this.adPatternType = adPatternType;
        this.videoDuration = videoDuration;
        this.videoPlayer = new VideoPlayer(videoDuration * 1000);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    // in seconds
    public int getVideoDuration() {
        return videoDuration;
    }

    // unknown: there is no server to bid
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public <T> T getProperty(Class<T> type) {
        return type.isInstance(videoPlayer) ? type.cast(videoPlayer) : null;
    }

    /** The ad's video; nothing plays here, so it stays at its start. */
    public static class VideoPlayer {
        private final int duration;

        VideoPlayer(int duration) {
            this.duration = duration;
        }

        public int getVideoState() {
            return 0;
        }

        // in milliseconds
        public int getDuration() {
            return duration;
        }

        public int getCurrentPosition() {
            return 0;
        }
    }
}
