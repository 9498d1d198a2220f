/*
 * Keeps two full-screen video views as shared static state and drives them on the UI thread.
 * initVideo must run first: its first call records the Activity and builds both views, and every
 * other method here uses those views or that Activity. showVideo takes a JSON request for two
 * videos, reuses any view that already holds a requested id, loads the rest and starts only the
 * first slot, which becomes nowVideo. hideVideo, onPause and onResume then act on nowVideo alone,
 * while endVideo hides every view through visibility and clears nowVideo.
 */
package demo.game.brushvideo;

import android.app.Activity;
import android.util.Log;

import demo.Utils.CommonUtils;
import demo.Utils.LogUtils;

import java.util.Map;

public class BrushVideoHolder {
    public static String TAG = "BrushVideoHolder";
    public static Activity mActivity;
    public static BrushVideoView nowVideo;
    private static BrushVideoView[] videoArray = new BrushVideoView[2];
    private static int mVideoCurrentPosition;

    private static void log(String msg) {
        Log.d(TAG, "" + msg);
    }

    /**
     * 检测是否在播放相同id的视频
     *
     * @param id_ 视频的id
     * @return 位置索引
     */
    private static int checkIdenticalIdVideoIndex(String id_, BrushVideoView[] arr) {
        // Matches on videoId, which is "0" on a view that has not loaded anything yet.
        for (int i = 0; i < arr.length; i++) {

            if (arr[i].videoId.equals(id_)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化广沟
     *
     * @param mActivity_
     */
    public static void initVideo(Activity mActivity_) {
        // Only the first call builds views, and it builds them inside runOnUiThread, so they may
        // not exist yet when this method returns. Later calls ignore the argument and only make
        // the existing views visible again.
        if (mActivity == null) {
            mActivity = mActivity_;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < videoArray.length; i++) {
                        // The views get types "1" and "2", one per slot.
                        BrushVideoView videoView = new BrushVideoView("" + (i + 1));
                        videoArray[i] = videoView;
                    }
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < videoArray.length; i++) {
                        BrushVideoView brushVideoView = videoArray[i];
                        if (brushVideoView != null) {
                            brushVideoView.setVideoVisibility(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 结束视频
     */
    public static void endVideo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < videoArray.length; i++) {
                    BrushVideoView brushVideoView = videoArray[i];
                    if (brushVideoView != null) {
                        brushVideoView.setVideoVisibility(false);
                    }
                }
                nowVideo = null;
            }
        });
    }

    /**
     * 显示视频
     *
     * @param jsonData
     */
    public static void showVideo(String jsonData) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "showVideo jsonData " + jsonData);
                    Map data = CommonUtils.jsonStrToObject(jsonData);
                    // Swaps happen on a copy of the two slots, and the reordered copy replaces
                    // videoArray before any view loads.
                    BrushVideoView[] curVideoArr = new BrushVideoView[]{videoArray[0], videoArray[1]};
                    int loadid[] = new int[]{-1, -1};
                    for (int i = 0; i < videoArray.length; i++) {
                        String id_ = ((Map) data.get(String.valueOf(i))).get("id") + "";
                        // Example: the views hold ids "a" and "b" and the request is
                        // {"0":{"id":"b"},"1":{"id":"c"}}. Slot 0 finds "b" at index 1 and swaps,
                        // giving [b-view, a-view]. Slot 1 finds no "c", so loadid[1] = 1, and the
                        // a-view later loads "c".
                        int indx = checkIdenticalIdVideoIndex(id_, curVideoArr);
                        if (-1 != indx) {
                            BrushVideoView tmpBrushVideoView = curVideoArr[i];
                            curVideoArr[i] = curVideoArr[indx];
                            curVideoArr[indx] = tmpBrushVideoView;//交换地方
                        } else {
                            loadid[i] = i;
                        }
                    }
                    videoArray = curVideoArr;
                    for (int i = 0; i < videoArray.length; i++) {
                        BrushVideoView brushVideoView = videoArray[i];
                        // loadid[i] stays -1 for a slot whose id was found, so that view keeps its
                        // current file and is not reloaded.
                        if (-1 != loadid[i]) {
                            Map info = (Map) data.get(String.valueOf(i));
                            brushVideoView.load(info.get("id") + "", (String) info.get("path"));
                        }
                    }
                    // Only slot 0 is scaled up and started here.
                    nowVideo = videoArray[0];
                    nowVideo.show();//只会显示第一个
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "showVideo error " + e);
        }
    }

    public static void hideVideo() {
        if (null != nowVideo) nowVideo.hide();//只会关闭最上面的显示
    }

    public static void onPause() {
        if (nowVideo == null) return;
        // The position goes into one shared field, so only nowVideo's place is kept; onResume
        // seeks back to it before starting.
        mVideoCurrentPosition = nowVideo.currentPosition();
        nowVideo.pause();
    }

    public static void onResume() {
        if (nowVideo == null) return;
        nowVideo.resume(mVideoCurrentPosition);
    }

    public static interface BrushVideoCallBack {
        void func(String msg);
    }
}
