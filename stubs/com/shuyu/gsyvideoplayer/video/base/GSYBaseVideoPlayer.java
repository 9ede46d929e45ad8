// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (com.shuyu.gsyvideoplayer.video.base): a
// FrameLayout player view that plays nothing but keeps and reports its state (normal, preparing,
// playing, pause), its url/title/cache settings, a cover (thumb), a start button, and a
// full-screen copy of itself in the activity's content view.
// Views: the layout of getLayoutId() is inflated into the player; its views with the ids
// "start", "surface_container", "thumb", "title", "back" and "fullscreen" (looked up by name in
// the app's package) are used when present, plain ones are added when not. getLayoutId() 0
// means no layout.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;

public class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String mUrl = "";
    protected String mOriginUrl = "";
    protected boolean mCache;
    protected String mTitle = "";
    protected View mStartButton;

    private int mCurrentState = CURRENT_STATE_NORMAL;
    private boolean mLooping;
    private String mPlayTag = "";
    private int mPlayPosition = -22;
    private boolean mIsTouchWiget = true;
    private boolean mControlsShown = true;
    private VideoAllCallBack mVideoAllCallBack;
    private ViewGroup mTextureViewContainer;
    private ViewGroup mThumbImageViewLayout;
    private View mThumbImageView;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private MotionEvent mLastTouch;
    // the full-screen copy of this player, and for a copy the player it was made from
    private GSYBaseVideoPlayer mFullPlayer;
    private GSYBaseVideoPlayer mSourcePlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns 0 in this stub, so nothing is inflated unless a subclass overrides it; in
     * GSYVideoPlayer the base method is abstract and StandardGSYVideoPlayer returns its own
     * bundled control layout.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
        View surface = findByName("surface_container");
        if (surface instanceof ViewGroup) {
            mTextureViewContainer = (ViewGroup) surface;
        } else {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTextureViewContainer.setBackgroundColor(Color.BLACK);
        View thumb = findByName("thumb");
        if (thumb instanceof ViewGroup) {
            mThumbImageViewLayout = (ViewGroup) thumb;
        } else {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, indexOfChild(mTextureViewContainer) + 1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStartButton = findByName("start");
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            int size = CommonUtil.dip2px(context, 48);
            addView(start, new LayoutParams(size, size, Gravity.CENTER));
            mStartButton = start;
        }
        View title = findByName("title");
        if (title instanceof TextView) {
            mTitleTextView = (TextView) title;
        } else {
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextColor(Color.WHITE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            lp.leftMargin = CommonUtil.dip2px(context, 48);
            lp.topMargin = CommonUtil.dip2px(context, 12);
            addView(mTitleTextView, lp);
        }
        mBackButton = imageByName(context, "back", android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mFullscreenButton = imageByName(context, "fullscreen", android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mBackButton.setOnClickListener(v -> {
            if (mSourcePlayer != null) {
                mSourcePlayer.quitFullscreen();
            }
        });
        setOnClickListener(v -> {
            onClickUiToggle(mLastTouch);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
        });
        updateUi();
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private ImageView imageByName(Context context, String name, int icon, int gravity) {
        View view = findByName(name);
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        int size = CommonUtil.dip2px(context, 40);
        addView(image, new LayoutParams(size, size, gravity));
        return image;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mLastTouch != null) {
                mLastTouch.recycle();
            }
            mLastTouch = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    /** A tap on the blank area shows or hides the controls. */
    protected void onClickUiToggle(MotionEvent e) {
        mControlsShown = !mControlsShown;
        updateUi();
    }

    /** Shown when playback has completed: start button and cover. */
    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    private void updateUi() {
        int controls = mControlsShown ? VISIBLE : INVISIBLE;
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING;
        setViewShowState(mStartButton, mControlsShown || !playing ? VISIBLE : INVISIBLE);
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(playing
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        setViewShowState(mThumbImageViewLayout, mCurrentState == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
        setViewShowState(mTitleTextView, controls);
        setViewShowState(mBackButton, controls);
        setViewShowState(mFullscreenButton, controls);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        updateUi();
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            releaseToNormal();
        }
        return true;
    }

    /** As setUp; the cache folder and headers have no use without a media player. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Starts "playback": preparing at once, prepared and playing on the main thread. */
    public void startPlayLogic() {
        GSYVideoManager manager = getGSYVideoManager();
        GSYBaseVideoPlayer previous = manager.listener();
        if (previous != null && previous != this) {
            previous.releaseToNormal();
        }
        manager.setListener(this);
        addTextureView();
        setState(CURRENT_STATE_PREPAREING);
        MAIN.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) {
                return;
            }
            setState(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
            }
        });
    }

    /** Start, pause or resume, by the state. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * The seek flag is ignored in this stub; in GSYVideoPlayer, true seeks back to the position
     * saved when the video was paused.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Back to the normal (not started) state; called by GSYVideoManager.releaseAllVideos. */
    public void releaseToNormal() {
        setState(CURRENT_STATE_NORMAL);
    }

    /** Puts the (black) render surface into its container. */
    protected void addTextureView() {
        if (mTextureViewContainer.getChildCount() == 0) {
            View surface = new View(getContext());
            surface.setBackgroundColor(Color.BLACK);
            mTextureViewContainer.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the views for the current state again (after the state was copied in). */
    protected void checkoutState() {
        updateUi();
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mCache = from.mCache;
        to.mTitle = from.mTitle;
        to.mLooping = from.mLooping;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mCurrentState = from.mCurrentState;
        to.mTitleTextView.setText(from.mTitle);
        to.updateUi();
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /**
     * The flag is only stored here, as this stub has no touch gestures; GSYVideoPlayer uses it to
     * allow swiping to seek and to change volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Fixed to true in this stub; GSYVideoPlayer returns a flag that can be set and is true by
     * default.
     */
    public boolean isRotateWithSystem() {
        return true;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ViewGroup getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    /** Duration in ms; 0, as nothing is decoded. */
    public int getDuration() {
        return 0;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /** The full-screen copy while there is one, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    /**
     * Makes a copy of this player (same class) over the activity's content view, with this
     * player's parameters and state; the copy becomes the manager's current player.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (mFullPlayer != null) {
            content.removeView(mFullPlayer);
        }
        GSYBaseVideoPlayer full = newPlayer(context);
        full.mSourcePlayer = this;
        cloneParams(this, full);
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.setBackgroundColor(Color.BLACK);
        full.addTextureView();
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = activity.getActionBar();
        if (actionBar && bar != null) {
            bar.hide();
        }
        mFullPlayer = full;
        GSYVideoManager manager = getGSYVideoManager();
        manager.setLastListener(this);
        manager.setListener(full);
        return full;
    }

    private GSYBaseVideoPlayer newPlayer(Context context) {
        try {
            Constructor<? extends GSYBaseVideoPlayer> ctor = getClass().getConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (ReflectiveOperationException e) {
            try {
                return getClass().getConstructor(Context.class, AttributeSet.class).newInstance(context, null);
            } catch (ReflectiveOperationException e2) {
                throw new IllegalStateException("no (Context) constructor in " + getClass(), e2);
            }
        }
    }

    /** Removes the full-screen copy and takes its state back. */
    private void quitFullscreen() {
        GSYBaseVideoPlayer full = mFullPlayer;
        if (full == null) {
            return;
        }
        mFullPlayer = null;
        Activity activity = scanForActivity(getContext());
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(full);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.show();
        }
        mCurrentState = full.mCurrentState;
        updateUi();
        GSYVideoManager manager = getGSYVideoManager();
        manager.setListener(this);
        manager.setLastListener(null);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    /** Used by GSYVideoManager.backFromWindowFull. */
    public static boolean quitFullscreenIn(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).mSourcePlayer != null) {
                ((GSYBaseVideoPlayer) child).mSourcePlayer.quitFullscreen();
                return true;
            }
        }
        return false;
    }

    /** Full screen in landscape, back in portrait. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // The OrientationUtils argument is not used in this stub; GSYVideoPlayer re-enables it on
        // the way back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null && mSourcePlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mFullPlayer != null) {
            quitFullscreen();
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
