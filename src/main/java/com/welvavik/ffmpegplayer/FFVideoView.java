/*
 * Plays a media path through FFMediaPlayer onto this SurfaceView and exposes the player to a
 * HuMediaController. Playback opens only once both a path and a live surface exist: setVideoPath
 * and surfaceCreated each call openVideo, and whichever comes second actually builds the player.
 * openVideo then releases any old player, wires the internal listeners and starts asynchronous
 * preparation. The prepared callback sizes the surface, creates the audio driver, starts playback,
 * seeks to the saved position and notifies the UI listener. surfaceDestroyed releases the player,
 * so a later surfaceCreated reopens the same path from scratch.
 */
package com.welvavik.ffmpegplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welvavik.mobile.livetv.activities.livetv.HuMediaController;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.io.IOException;

public class FFVideoView
	extends SurfaceView
	implements HuMediaController.HuMediaPlayerControl
{
    private static final String TAG = "FFMpegMovieViewAndroid";

    // settable by the client
    private String mMediaPath;
    private String mTitle;
    /**
     * Set by setSeekTime and applied by seekTo right after the player starts in onPrepared; it is
     * never cleared, so each reopen resumes at the same position.
     */
    private int mSeekWhenPrepared; // recording the seek position while
                                    // preparing
    public final static int FFMPEG_PVMF_ERR_ARGUMENT = -5;

    // all possible internal states
    static final int MEDIA_PLAYER_STATE_ERROR = 0;
    static final int MEDIA_PLAYER_IDLE = 1 << 0;
    static final int MEDIA_PLAYER_INITIALIZED = 1 << 1;
    static final int MEDIA_PLAYER_PREPARING = 1 << 2;
    static final int MEDIA_PLAYER_PREPARED = 1 << 3;
    static final int MEDIA_PLAYER_STARTED = 1 << 4;
    static final int MEDIA_PLAYER_PAUSED = 1 << 5;
    static final int MEDIA_PLAYER_STOPPED = 1 << 6;
    static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 1 << 7;

    public static final int VIDEO_SIZE_MODE_NORMAL = 0;
    public static final int VIDEO_SIZE_MODE_FULL_SCREEN = 1;
    public static final int VIDEO_SIZE_MODE_ORIGIN_SIZE = 2;

    private Context mContext;
    /**
     * Defaults to full screen, so onMeasure sizes the view to the display unless another mode is
     * set.
     */
    private int mVideoSizeMode = VIDEO_SIZE_MODE_FULL_SCREEN;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private HuMediaController mMediaController;
    private SurfaceHolder mSurfaceHolder;
    private FFMediaPlayer mMediaPlayer;
    private AudioDriver mAudioDriver;
    private OnUIPreparedListener mOnUIPrepareListener;
    private OnUICompletionListener mOnUICompletionListener;
    private OnUIErrorListener mOnUIErrorListener;
    private OnUIExtentionButtonListener mOnUIExtentionButtonListener;
    private FFMediaPlayer.OnPreparedListener mOnPrepareListener =
        new FFMediaPlayer.OnPreparedListener() {
            public void onPrepared(FFMediaPlayer mp){
                // Sizes the surface buffer to the decoded video before playback starts. The audio
                // driver is created per preparation, and the seek runs after startVideo, so
                // playback begins and then jumps to the saved position.
                getHolder().setFixedSize( mp.getVideoWidth(),
                        mp.getVideoHeight() );

                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

                mAudioDriver = new AudioDriver();
                mAudioDriver.setup();

                startVideo();

                // try to resume
                seekTo( mSeekWhenPrepared );
                if( mOnUIPrepareListener != null ){
                    mOnUIPrepareListener.onPrepared();
                }
            }
        };

    /** get video size */
    private FFMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener =
        new FFMediaPlayer.OnVideoSizeChangedListener(){
            public void onVideoSizeChanged( FFMediaPlayer mp,
                    int width, int height ){
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

                // A size of 0 in either dimension is reported but not applied to the surface
                // buffer, which avoids a zero-sized fixed size.
                if( mVideoWidth != 0 && mVideoHeight != 0 ){
                    getHolder().setFixedSize( mVideoWidth, mVideoHeight );
                }
            }
        };

    private FFMediaPlayer.OnCompletionListener mOnCompletionListener =
        new FFMediaPlayer.OnCompletionListener(){
            public void onCompletion( FFMediaPlayer mp ){
                if( mOnUICompletionListener != null ){
                    mOnUICompletionListener.onCompletion();
                }
            }
        };

    private FFMediaPlayer.OnErrorListener mOnErrorListener =
        new FFMediaPlayer.OnErrorListener(){
            public boolean onError( FFMediaPlayer mp, int framework_err,
                    int impl_err ){
                if( mOnUIErrorListener != null ){
                    mOnUIErrorListener.onError( framework_err, impl_err );
                    // Both branches return true only for FFMPEG_PVMF_ERR_ARGUMENT (-5), and any UI
                    // listener is notified first.
                    return( impl_err == FFMPEG_PVMF_ERR_ARGUMENT ) ? true : false;
                }else{
                    return( impl_err == FFMPEG_PVMF_ERR_ARGUMENT ) ? true : false;
                }
            }
        };

    private FFMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener =
        new FFMediaPlayer.OnSeekCompleteListener(){

            @Override
            public void onSeekComplete( FFMediaPlayer mp ){
                // Clears the controller's seeking flag once the player confirms the seek.
                if( mMediaController != null ){
                    mMediaController.setSeeking( false );
                }
            }

        };

    public static interface OnUIExtentionButtonListener {
        public void onHome();

        public void onList();

        public void onRenderer();

        public boolean onNext();

        public boolean onPrev();
    }

    public static interface OnUIPreparedListener {
        public void onPrepared();
    }

    public static interface OnUICompletionListener {
        public void onCompletion();
    }

    public static interface OnUIErrorListener {
        public void onError( int framework_err, int impl_err );
    }

    public void setOnUIPrepareListener( OnUIPreparedListener listener ){
        mOnUIPrepareListener = listener;
    }

    public void setOnUICompletionListener( OnUICompletionListener listener ){
        mOnUICompletionListener = listener;
    }

    public void setOnUIExtentionButtonListener(
            OnUIExtentionButtonListener listener ){
        mOnUIExtentionButtonListener = listener;
    }

    public void setOnUIErrorListener( OnUIErrorListener listener ){
        mOnUIErrorListener = listener;
    }

    public FFVideoView(Context context, AttributeSet attrs){
        this( context, attrs, 0 );

        mContext = context;

        initVideoView();
    }

    public FFVideoView(Context context){
        super( context );

        mContext = context;

        initVideoView();
    }

    public FFVideoView(Context context, AttributeSet attrs, int defStyle){
        super( context, attrs, defStyle );

        mContext = context;

        initVideoView();
    }

    private void initVideoView(){
        mVideoWidth = 0;
        mVideoHeight = 0;
        SurfaceHolder holder = getHolder();
        // RGB_565 is set on the holder before the callback is registered, so the surface is
        // created in that pixel format.
        holder.setFormat( PixelFormat.RGB_565 );
        holder.addCallback( mSHCallback );
    }

    private void attachMediaController(){
        if( mMediaPlayer != null && mMediaController != null ){
            mMediaController.setMediaPlayer( this );
            // Anchors the controller to the parent view when there is one, otherwise to this view.
            // Nothing happens unless both a player and a controller exist, which is why startVideo
            // and setMediaController both call this.
            View anchorView = this.getParent() instanceof View ? (View)this
                    .getParent() : this;
            mMediaController.setAnchorView( anchorView );
            mMediaController.setTitle( mTitle );
        }
    }

    public void setTitle( String title ){
        mTitle = title;
    }

    public FFMediaPlayer getFFMpegPlayer(){
        return mMediaPlayer;
    }

    public void setVideoPath( String path ){
        mMediaPath = path;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo(){
        // Either prerequisite may still be missing here; the other trigger (setVideoPath or
        // surfaceCreated) will call again once it arrives.
        if( mSurfaceHolder == null || mMediaPath == null ){
            // not ready for playback just yet, will try again later
            return;
        }

        // pause music
        Intent i = new Intent( "com.android.music.musicservicecommand" );
        // Broadcasts a pause command to the system music service so its audio does not mix with
        // this playback.
        i.putExtra( "command", "pause" );
        mContext.sendBroadcast( i );
        // Drops any current player first, so only one FFMediaPlayer is ever owned by this view.
        release();
        try{
            mMediaPlayer = new FFMediaPlayer();
            // Every listener is registered before prepareAsync, so each callback has a target when
            // preparation completes.
            mMediaPlayer.setOnPreparedListener( mOnPrepareListener );
            mMediaPlayer.setOnVideoSizeChangedListener( mOnVideoSizeChangedListener );
            mMediaPlayer.setOnCompletionListener( mOnCompletionListener );
            mMediaPlayer.setOnErrorListener( mOnErrorListener );
            mMediaPlayer.setOnSeekCompleteListener( mOnSeekCompleteListener );
            mMediaPlayer.setDataSource( mMediaPath );
            mMediaPlayer.setAudioSource(
                    HuLiveTvSettings.getInstance().clNumber() );
            mMediaPlayer.setDisplay( mSurfaceHolder );
            mMediaPlayer.prepareAsync();

        }catch (IllegalStateException ex){
            Log.e( TAG, "Couldn't prepare player: " + ex.getMessage() );
        }catch (IOException ex){
            Log.e( TAG, "Couldn't prepare player: " + ex.getMessage() );
        }
    }

    private void startVideo(){
        attachMediaController();
        mMediaPlayer.start();
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback(){
        public void surfaceChanged( SurfaceHolder holder, int format, int w,
                int h ){
            Log.d( TAG, "++ surfaceChanged ++" );
            mSurfaceWidth = w;
            mSurfaceHeight = h;
            mSurfaceHolder = holder;
            // Rebinds the display and restarts the player only when the new surface size exactly
            // matches the video size, such as after setFixedSize has taken effect.
            if( mVideoWidth == w && mVideoHeight == h ){
                try{
                    Log.d( TAG, "setDisplay: (" + format + ", " + w + ", " + h
                            + ")" );
                    mMediaPlayer.setDisplay( holder );
                }catch (IOException e){
                    e.printStackTrace();
                }

                mMediaPlayer.start();
            }
            Log.d( TAG, "-- surfaceChanged --" );
        }

        public void surfaceCreated( SurfaceHolder holder ){
            mSurfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed( SurfaceHolder holder ){
            Log.d( TAG, "++ surfaceDestroyed ++" );
            // Clearing the holder makes later openVideo calls wait for a new surface instead of
            // drawing to a destroyed one.
            mSurfaceHolder = null;
            release();
            Log.d( TAG, "-- surfaceDestroyed --" );
        }

    };

    public void release(){
        Log.d( TAG, "releasing player" );
        if( mMediaPlayer != null ){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Log.d( TAG, "released" );
    }

    public int getAudioSampleRate(){
        if( mMediaPlayer != null )
            return mMediaPlayer.getAudioSampleRate();
        else
            Log.e( TAG, "no valid player!!!" );

        // Falls back to 48000 Hz when there is no player.
        return 48000;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ){
        Log.i( TAG, "+++ onMeasure +++" );
        // getDefaultSize returns the spec size under EXACTLY or AT_MOST, and uses the video size
        // only when the spec is UNSPECIFIED.
        int width = getDefaultSize( mVideoWidth, widthMeasureSpec );
        int height = getDefaultSize( mVideoHeight, heightMeasureSpec );

        Log.d( TAG, "[mVideoWidth : " + mVideoWidth + ", " + mVideoHeight + "]" );
        Log.d( TAG, "[width : " + width + ", " + height + "]" );

        if( mVideoWidth > 0 && mVideoHeight > 0 ){

            // When the measured box already equals the video size and the player is not paused,
            // the display is rebound and playback started on this measure pass.
            if( mVideoWidth == width && mVideoHeight == height
                    && mMediaPlayer != null && !isPaused() ){
                try{
                    mMediaPlayer.setDisplay( mSurfaceHolder );
                }catch (IOException e){
                    e.printStackTrace();
                }
                startVideo();
            }

            // Compares aspect ratios by cross-multiplying and shrinks one side to fit. For
            // example, a 640x360 video in a 1080x1080 box gives 640*1080 > 360*1080, so height
            // becomes 360*1080/640 = 607.
            if( mVideoWidth * height > mVideoHeight * width ){
                Log.i( TAG, "image too tall, correcting" );
                height = mVideoHeight * width / mVideoWidth;
            }else if( mVideoWidth * height < mVideoHeight * width ){
                Log.i( TAG, "image too wide, correcting" );
                width = mVideoWidth * height / mVideoHeight;
            }else{
                Log.i( TAG, "aspect ratio is correct: " + width + "/" + height
                        + "=" + mVideoWidth + "/" + mVideoHeight );
            }
        }

        // The mode then overrides the aspect correction: ORIGIN_SIZE uses the raw video size,
        // FULL_SCREEN uses the display size, and only NORMAL keeps the corrected values.
        switch( mVideoSizeMode ){
            case VIDEO_SIZE_MODE_ORIGIN_SIZE:{
                width = mVideoWidth;
                height = mVideoHeight;

            }break;
            case VIDEO_SIZE_MODE_FULL_SCREEN:{
                DisplayMetrics metrics = new DisplayMetrics();
                ( (Activity)mContext ).getWindowManager().getDefaultDisplay()
                        .getMetrics( metrics );
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }break;
            case VIDEO_SIZE_MODE_NORMAL:{

            }break;
        }

        Log.i( TAG, "setting size: " + width + 'x' + height );
        setMeasuredDimension( width, height );

        Log.i( TAG, "--- onMeasure ---" );
    }

    public void setSeekTime( int msec ){
        Log.d( TAG, "setSeekTime : " + msec );
        mSeekWhenPrepared = msec;
    }

    public void setMediaController( HuMediaController controller ){
        // Hides the previous controller before replacing it, then attaches the new one if a player
        // already exists.
        if( mMediaController != null ){
            mMediaController.hide();
        }

        mMediaController = controller;
        attachMediaController();
    }

    /**
     * These controls call the player directly. Without one, before openVideo or after release,
     * they do nothing and report 0.
     */
    @Override
    public void start(){
        if( mMediaPlayer != null ){
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause(){
        if( mMediaPlayer != null ){
            mMediaPlayer.pause();
        }
    }

    @Override
    public int getDuration(){
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition(){
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo( int msec ){
        if( mMediaPlayer != null ){
            mMediaPlayer.seekTo( msec );
        }
    }

    @Override
    public boolean isPaused(){
        if( mMediaPlayer != null
                && mMediaPlayer.getCurrentState() == MEDIA_PLAYER_PAUSED ){
            return true;
        }
        return false;
    }

    public void stopPlayback(){

    }

    @Override
    public boolean isPlaying(){
        return false;
    }

    @Override
    public boolean canPause(){
        return true;
    }

    @Override
    public boolean canSeekBackward(){
        return false;
    }

    @Override
    public boolean canSeekForward(){
        return false;
    }

    @Override
    public boolean canPlayback(){
        return true;
    }

    @Override
    public int getBufferPercentage(){
        return 0;
    }

}
