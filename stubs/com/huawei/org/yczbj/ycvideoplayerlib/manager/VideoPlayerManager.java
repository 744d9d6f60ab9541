/*
 * Stand-in for the YC video player (the maker's repackaged build of the
 * ycvideoplayerlib library, absent from the checkout): 
 * VideoPlayerManager, which knows the one player that plays now.
 */
package com.huawei.org.yczbj.ycvideoplayerlib.manager;

import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * Keeps the current player: a player that starts releases the one before it.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private VideoPlayer currentVideoPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** Makes the player the current one, releasing the previous one. */
    public void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
        if (currentVideoPlayer != videoPlayer) {
            releaseVideoPlayer();
            currentVideoPlayer = videoPlayer;
        }
    }

    /** Forgets the player if it is the current one (it was released). */
    public void clearCurrentVideoPlayer(VideoPlayer videoPlayer) {
        if (currentVideoPlayer == videoPlayer) {
            currentVideoPlayer = null;
        }
    }

    /** Pauses the current player. */
    public void pause() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.pause();
        }
    }

    public boolean isFullScreen() {
        return currentVideoPlayer != null && currentVideoPlayer.isFullScreen();
    }

    /** Releases the current player. */
    public void releaseVideoPlayer() {
        if (currentVideoPlayer != null) {
            VideoPlayer player = currentVideoPlayer;
            currentVideoPlayer = null;
            player.release();
        }
    }

    /**
     * Takes the back key while the current player is full screen: it goes back to normal.
     * Returns true when it did.
     */
    public boolean onBackPressed() {
        return currentVideoPlayer != null && currentVideoPlayer.isFullScreen() && currentVideoPlayer.exitFullScreen();
    }
}
