/*
 * Wraps one Android VideoView that is laid over the Activity's content and plays as a looping,
 * low-volume player. The class takes BrushVideoHolder's static Activity and tag, so the holder
 * must have stored its Activity before a view is built. Two separate switches hide it. setVisible
 * zeroes or restores the scale, and show and hide pair that with starting and pausing.
 * setVideoVisibility changes the View visibility, which the holder's init and end calls use. load
 * only sets a new path, and playback begins when show or resume is called.
 */
package demo.game.brushvideo;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import demo.Utils.LogUtils;

public class BrushVideoView extends BrushVideoHolder {
    public String type = "";//不因播放视频而改变
    public String videoId = "0";//当前播放的视频id
    private BrushVideoCallBack videoCallback;
    private VideoView mVideoView;
    private LinearLayout.LayoutParams mParms;

    public BrushVideoView(String type_) {
        this.type = type_;
        init();
    }

    private void init() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        float density = dm.density;
        float densityDPI = dm.densityDpi;
        int bannerHeightPush = 65;
        int bannerHeight = -210;
        int bannerWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        mParms = new LinearLayout.LayoutParams(bannerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mParms.gravity = Gravity.CENTER;
        mVideoView = new VideoView(mActivity);

        // Shifts the view vertically by an amount that grows with screen density: at density 3 the
        // Y offset is -210 + 65 * 3 = -15 pixels, and at density 2 it is -80.
        mVideoView.setY(bannerHeight + bannerHeightPush * density);
        // The view starts at zero scale, so it is attached but not seen until show.
        setVisible(false);
        mActivity.addContentView(mVideoView, mParms);//把视频加到最上层
        LogUtils.d(TAG, "init type: " + type + "  density: " + density + " densityDPI: " + densityDPI);

        MediaController mediaController = new MediaController(mActivity);
        // The controller is attached but kept gone, so no playback controls appear.
        mediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mediaController);// 关联控制器
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.d(TAG, "视频加载完成 type: " + type + " videoId: " + videoId + " mp: " + mp);
                float vol = 0.2f;
                mp.setVolume(vol, vol);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeks to 0 and starts again, which makes each video loop.
                resume(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.d(TAG, "视频播放错误  type: " + type + " videoId: " + videoId + " mp: " + mp + " what: " + what + " extra: " + extra);
                // Returning false leaves the error unhandled, so VideoView goes on with its own
                // default error handling.
                return false;
            }
        });
    }

    /**
     * 设置是否可见
     *
     * @param b
     */
    public void setVisible(boolean b) {
        // The shown state is a 0.62 scale of the full-screen layout; the View visibility flag is
        // not touched.
        float s = b ? 0.62f : 0f;
        mVideoView.setScaleX(s);
        mVideoView.setScaleY(s);
    }

    /**
     * 加载视频
     *
     * @param id_   视频的id
     * @param path_ 视频的地址
     */
    public void load(String id_, String path_) {
        LogUtils.d(TAG, "load  type: " + type + " videoId: " + videoId + " id: " + id_ + " path: " + path_);
        // videoId is set before the path, so the holder's id matching sees the new id while the
        // file is still preparing.
        videoId = id_;
        mVideoView.pause();
        mVideoView.setVideoPath(path_);
        mVideoView.requestFocus();
    }

    public int currentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void resume(int pos) {
        mVideoView.seekTo(pos);//播放指定位置的视频
        mVideoView.start();
    }

    public void show() {
        LogUtils.d(TAG, "start show  type: " + type + " videoId: " + videoId);
        if (mVideoView != null) {
            setVisible(true);
            resume(0);
        }
    }

    public void hide() {
        LogUtils.d(TAG, "start hide  type: " + type + " videoId: " + videoId);
        if (mVideoView != null) {
            setVisible(false);
            pause();
        }
    }

    /**
     * true   显示VideoView
     * false  隐藏VideoView
     */
    public void setVideoVisibility(boolean b) {
        if (b) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestFocus();
        } else {
            mVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 删除view
     */
    private void deleteView() {
        ViewParent parent = mVideoView.getParent();
        // If the view has no ViewGroup parent, nothing is removed and only a log line is written.
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(mVideoView);
        } else {
            LogUtils.d(TAG, "deleteView view parent is null");
        }
    }
}
