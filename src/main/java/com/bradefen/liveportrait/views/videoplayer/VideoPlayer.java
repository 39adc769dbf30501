/*
 * Plays one remote video into an OpenGL external texture. load has MediaInfoCache cache the media,
 * then builds a MediaPlayer that prepares asynchronously, starts itself once prepared and loops
 * when it ends. The render side calls updateVideoData each frame, which creates the GL texture and
 * SurfaceTexture when missing, latches the newest frame and reads the position; getTextureID and
 * getSurfaceTextureTransformMatrix expose the result for drawing. Most methods lock the instance,
 * and currentState decides which calls take effect; init must come before load so the context is
 * set, and deinit releases both player and GL objects.
 */
package com.bradefen.liveportrait.views.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.bradefen.liveportrait.control.mediainfo.MediaInfoCache;

//
//	The VideoPlayer is the class that actually create the MediaPlayer,
//	prepare and play the video.
//

public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * readyToPlay rejects only NOT_READY and ERROR, isPlaying accepts PLAYING and PAUSED, and
     * isLoading accepts LOADING; the remaining states record where playback stands.
     */
    public enum MEDIA_STATE {
	REACHED_END,
	PAUSED,
	STOPPED,
	PLAYING,
	READY,
	LOADING,
	NOT_READY,
	ERROR,
    }

    // Video Player
    private MediaPlayer mediaPlayer = null;
    /**
     * -1 means no GL texture exists; checkSurfaceTexture creates one and releaseSurfaceTexture
     * deletes it and resets this.
     */
    private int textureID = -1;
    private SurfaceTexture surfaceTexture = null;

    // Info for the player
    private MEDIA_STATE currentState;
    /**
     * Size and duration are read from the player each time play starts it, and stay 0 until then.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoDuration;
    private int loadingProgress;
    private int currentPosition;
    /**
     * Identifies the load in progress: cache callbacks for any other URL are ignored, and unload
     * sets this to null so late callbacks are dropped.
     */
    private String currentMediaURL;

    private Context context;

    public VideoPlayer() {
	currentState = MEDIA_STATE.NOT_READY;
	currentMediaURL = null;
	videoWidth = 0;
	videoHeight = 0;
	videoDuration = 0;
	loadingProgress = 0;
	currentPosition = 0;
    }


    /**
     * Only stores the context that load passes to the cache and to the player's data source;
     * always returns true.
     */
    public boolean init(Context context) {
	this.context = context;
	return true;
    }

    /**
     * Deletes a GL texture, so it must run on a thread with the GL context current.
     */
    public boolean deinit() {
	unload();
	releaseSurfaceTexture();
	return true;
    }

    public void releaseSurfaceTexture() {
	synchronized (this) {
	    if (textureID != -1) {
		int[] textures = new int[1];
		textures[0] = textureID;
		GLES20.glDeleteTextures(1, textures, 0);
		textureID = -1;
	    }
	    if (surfaceTexture != null) {
		surfaceTexture.release();
		surfaceTexture = null;
	    }
	}
    }

    /**
     * Runs from updateVideoData on the render thread: makes an external OES texture with linear
     * filtering, then a SurfaceTexture on it, and gives the player a Surface if a player exists.
     */
    public void checkSurfaceTexture() {
	synchronized (this) {
	    if (textureID == -1) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureID = textures[0];
		// Bound only to set filtering, then unbound so the binding does not carry into other
		// drawing.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	    }
	    if (surfaceTexture == null) {
		surfaceTexture = new SurfaceTexture(textureID);
		if (mediaPlayer != null) {
		    // The player keeps its own reference, so the local Surface is released at once.
		    Surface surface = new Surface(surfaceTexture);
		    mediaPlayer.setSurface(surface);
		    surface.release();
		}
	    }
	}
    }

    public void load(String mediaURL) {
	synchronized (this) {
	    // Any previous player is released first, so at most one player exists and callbacks of
	    // older loads no longer match currentMediaURL.
	    unload();
	    currentMediaURL = mediaURL;
	    currentState = MEDIA_STATE.LOADING;
	    loadingProgress = 0;
	    MediaInfoCache.INSTANCE.cacheMedia(context, mediaURL, new MediaInfoCache.MediaCacheListener() {
		@Override
		public void onMediaCacheProgress(String mediaURL, float progress) {
		    synchronized (VideoPlayer.this) {
			if (mediaURL.equals(currentMediaURL)) {
			    // The cache reports a fraction; e.g. 0.376 becomes 37, truncated by the int cast.
			    loadingProgress = (int) (progress * 100);
			}
		    }
		}

		@Override
		public void onMediaCacheFinished(String mediaURL, Uri mediaPath) {
		    synchronized (VideoPlayer.this) {
			if (mediaURL.equals(currentMediaURL)) {
			    if (mediaPath != null) {
				Log.d("LP", "Playing " + mediaPath.getPath());
				// Releasing the texture makes the next checkSurfaceTexture build a new
				// SurfaceTexture and attach it to the player created below.
				releaseSurfaceTexture();
				try {
				    mediaPlayer = new MediaPlayer();
				    mediaPlayer.setDataSource(context, mediaPath);
				    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				    // Preparation ends later in onPrepared, which starts playback.
				    mediaPlayer.prepareAsync();
				    mediaPlayer.setOnPreparedListener(VideoPlayer.this);
				    mediaPlayer.setOnCompletionListener(VideoPlayer.this);
				    mediaPlayer.setOnErrorListener(VideoPlayer.this);
				} catch (Exception e) {
				    Log.e("LP", "Error while creating the MediaPlayer: " + e.toString());
				    // ERROR makes play, pause, stop and seek do nothing until the next load.
				    currentState = MEDIA_STATE.ERROR;
				}
			    } else {
				// A finished cache with no file path counts as a failure.
				currentState = MEDIA_STATE.ERROR;
			    }
			}
		    }
		}

		@Override
		public void onMediaCacheError(String mediaURL, Throwable error) {
		    synchronized (VideoPlayer.this) {
			if (mediaURL.equals(currentMediaURL)) {
			    currentState = MEDIA_STATE.ERROR;
			}
		    }
		}
	    });
	}
    }

    public void unload() {
	synchronized (this) {
	    if (mediaPlayer != null) {
		try {
		    // MediaPlayer.stop throws in states where stopping is not allowed, such as while
		    // preparing; that is logged and release still runs.
		    mediaPlayer.stop();
		} catch (Exception e) {
		    Log.e("LP", "Could not stop playback");
		}
		mediaPlayer.release();
		mediaPlayer = null;
	    }
	    currentMediaURL = null;
	    currentState = MEDIA_STATE.NOT_READY;
	}
    }

    public MEDIA_STATE getStatus() {
	return currentState;
    }

    public String getCurrentMediaURL() {
	return currentMediaURL;
    }

    public void play() {
	synchronized (this) {
	    if (readyToPlay()) {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
		    // After the end the position is rewound first, so playback restarts from the start.
		    if (currentState == MEDIA_STATE.REACHED_END)
			seekTo(0);
		    videoWidth = mediaPlayer.getVideoWidth();
		    videoHeight = mediaPlayer.getVideoHeight();
		    videoDuration = mediaPlayer.getDuration();
		    // Reset to 0 even when resuming from a pause; updateVideoData reads the real position
		    // on the next frame.
		    currentPosition = 0;
		    try {
			mediaPlayer.start();
		    } catch (Exception e) {
			Log.e("LP", "Could not start playback");
			currentState = MEDIA_STATE.ERROR;
			return;
		    }
		    currentState = MEDIA_STATE.PLAYING;
		}
	    }
	}
    }

    public void pause() {
	synchronized (this) {
	    if (readyToPlay()) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
		    try {
			mediaPlayer.pause();
		    } catch (Exception e) {
			Log.e("LP", "Could not pause playback");
		    }
		    currentState = MEDIA_STATE.PAUSED;
		}
	    }
	}
    }

    public void stop() {
	synchronized (this) {
	    if (readyToPlay()) {
		if (mediaPlayer != null) {
		    try {
			mediaPlayer.stop();
		    } catch (Exception e) {
			Log.e("LP", "Could not stop playback");
		    }
		    currentState = MEDIA_STATE.STOPPED;
		}
	    }
	}
    }

    private boolean readyToPlay() {
	synchronized (this) {
	    return currentState != MEDIA_STATE.NOT_READY && currentState != MEDIA_STATE.ERROR;
	}
    }

    public boolean isPlaying() {
	synchronized (this) {
	    return currentState == MEDIA_STATE.PLAYING || currentState == MEDIA_STATE.PAUSED;
	}
    }

    public boolean isLoading() {
	synchronized (this) {
	    return currentState == MEDIA_STATE.LOADING;
	}
    }


    /**
     * Per-frame call that does work only while PLAYING or PAUSED, latching the newest decoded
     * frame into the texture and refreshing currentPosition.
     */
    public void updateVideoData() {
	synchronized (this) {
	    if (isPlaying()) {
		checkSurfaceTexture();
		if (surfaceTexture != null) {
		    try {
			surfaceTexture.updateTexImage();
		    } catch (RuntimeException e) {
			Log.e("LP", "Error updating texture image");
		    }
		}
		currentPosition = mediaPlayer.getCurrentPosition();
	    }
	}
    }

    public void seekTo(int position) {
	synchronized (this) {
	    if (readyToPlay()) {
		if (mediaPlayer != null) {
		    try {
			mediaPlayer.seekTo(position);
		    } catch (Exception e) {
			Log.e("LP", "Could not seek to position");
		    }
		}
	    }
	}
    }

    public int getTextureID() {
	return textureID;
    }

    public int getVideoWidth() {
	return videoWidth;
    }

    public int getVideoHeight() {
	return videoHeight;
    }

    public int getVideoDuration() {
	return videoDuration;
    }

    public int getCurrentPosition() {
	return currentPosition;
    }

    public int getLoadingProgress() {
	return loadingProgress;
    }

    /*********************/
    /* MEDIA CALLBACKS   */
    /*********************/

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * REACHED_END passes readyToPlay, so seekTo and play both take effect and the video loops.
     */
    public void onCompletion(MediaPlayer mp) {
	/* When the video ends, restart it from the beginning */
	currentState = MEDIA_STATE.REACHED_END;
	seekTo(0);
	play();
    }

    public void getSurfaceTextureTransformMatrix(float[] matrix) {
	// Read once into a local so a concurrent release can't null the field between the check and
	// the use; the matrix must hold 16 floats.
	SurfaceTexture texture = surfaceTexture;
	if (texture != null) {
	    texture.getTransformMatrix(matrix);
	}
    }

    /**
     * READY passes readyToPlay, and play then records size and duration from the prepared player.
     */
    public void onPrepared(MediaPlayer mp) {
	/* When video is prepared start the video playing */
	currentState = MEDIA_STATE.READY;
	seekTo(0);
	play();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
	/* Only errors from the current player mark the playback as failed */
	if (mp == mediaPlayer) {
	    currentState = MEDIA_STATE.ERROR;
	    return true;
	}

	return false;
    }
}
