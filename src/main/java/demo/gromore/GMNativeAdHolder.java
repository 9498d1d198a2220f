/*
 * Keeps one express native ad per configured group, loads each one as soon as the mediation SDK
 * config is ready, and pins the chosen ad to the bottom of the activity. preloadAd builds a holder
 * for each index of GMAdManager.nativeId() and group(), and each constructor starts a load.
 * onAdLoaded hands the first ad to renderAd, and its onRenderSuccess fills loadSuccess, ecpm,
 * nativeView and the size held in the shared mParams. showNativeAd then picks the first holder
 * that passes checkIsShow, adds its view to the activity and stores it in the static
 * nativeAdHolder, so hideNativeAd can later remove it. View work runs through runOnUiThread on
 * GMAdManager.mActivity.
 */
package demo.gromore;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GMNativeAdHolder
{
    private static String TAG = GMAdManager.TAG+"NativeAdHolder";

    public static final String KEY_AD_STYLE_TYPE = "ad_style_type";
    /**
     * Ad style passed to the slot builder, read from the launching activity's intent extra
     * KEY_AD_STYLE_TYPE, or 1 when that extra is absent.
     */
    private int mAdStyle;

    private String groupType = null;
    private String groupId = null;

    private static boolean preloadSuccess = false;
    /**
     * Holders keyed by group type. Because this is a HashMap, showNativeAd visits them in no set
     * order, and a repeated type replaces the earlier holder.
     */
    private static Map<String,GMNativeAdHolder> adMap = new HashMap<>();
    /**
     * Holder whose view is currently on screen; showNativeAd sets it and hideNativeAd clears it.
     */
    private static GMNativeAdHolder nativeAdHolder;


    /**
     * Registered only when the config has not loaded yet, so the first load waits for it.
     */
    private GMSettingConfigCallback mSettingConfigCallback = () -> loadAd();
    private GMUnifiedNativeAd mNativeAd;
    /**
     * Shared between onRenderSuccess, which sets width and height, and showAd, which attaches the
     * view with them; gravity BOTTOM anchors the ad to the bottom edge.
     */
    private FrameLayout.LayoutParams mParams;

    private GMNativeAd nativeAd;
    private View nativeView;
    private boolean isLoading = false;// 标识是否正在加载广告，避免重复loadAd
    private boolean loadSuccess = false;
    /**
     * Rendered ad's eCPM as converted by GMAdManager.getEcpm; checkIsShow requires it to be above
     * the caller's floor.
     */
    private float ecpm = 0;

    public GMNativeAdHolder(String groupType, String groupId)
    {
        super();
        this.groupType = groupType;
        this.groupId = groupId;
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.BOTTOM;
        mAdStyle = GMAdManager.mActivity.getIntent().getIntExtra(KEY_AD_STYLE_TYPE, 1);
        initConfig();
    }

    public static void preloadAd()
    {
        for(int i = 0;i < GMAdManager.nativeId().length;i++)
        {
            String type = GMAdManager.group()[i];
            String groupId = GMAdManager.nativeId()[i];
            GMNativeAdHolder nativeAd = new  GMNativeAdHolder(type,groupId);
            adMap.put(type,nativeAd);
        }
    }

    public static void showNativeAd(){
        nativeAdHolder = null;
        // Floor handed to checkIsShow. The loop breaks at the first holder that passes, and each
        // holder that fails starts its own reload.
        float base_ecpm = -1;
        //遍历
        for (String key : adMap.keySet()) {
            GMNativeAdHolder holder = adMap.get(key);
            if(holder.checkIsShow(base_ecpm)){
                nativeAdHolder = holder;
                base_ecpm = nativeAdHolder.ecpm;
                break;
            }
        }

        // With no rendered holder nothing is shown; the reloads started by checkIsShow will fill
        // the holders for a later call.
        if(nativeAdHolder == null){
            // 返回
            return;
        }
        // 显示广告
        nativeAdHolder.showAd();
    }

    public static void hideNativeAd(){
        if(nativeAdHolder != null){
            nativeAdHolder.hideAd();
            nativeAdHolder = null;
        }
    }

    // 校验是否显示
    public boolean checkIsShow(float ecpm) {
        // A missing loader, view or successful render, or an eCPM not above the floor, counts as
        // not ready and starts a reload; loadAd returns at once if a load is running. Example: a
        // floor of -1 against this.ecpm 0 passes the price check.
        if (!loadSuccess || mNativeAd == null || ecpm >= this.ecpm || nativeView == null) {
            loadAd();
            return false;
        } else {
            return true;
        }
    }

    public void showAd()
    {
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // nativeView is null before the first render and after hideAd, so a show at
                    // those times does nothing.
                    if (nativeView != null) {
                        GMAdManager.mActivity.addContentView(nativeView, mParams);
                        GMAdManager.SDKLog.d(TAG, "showAd success groupType:" + groupType);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    GMAdManager.SDKLog.e(TAG,"showAd Exception "+e);
                }
            }
        });
    }

    public void hideAd(){
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(nativeView == null)
                    return;
                ViewParent p = nativeView.getParent();
                // An attached view is removed and a fresh ad is requested for the next show. A
                // view that was never attached has its ad destroyed instead, and no reload starts.
                if(p instanceof ViewGroup){
                    ((ViewGroup) p).removeView(nativeView);
                    loadAd();
                }
                else {
                    nativeAd.destroy();
                }
                // Clearing the view makes checkIsShow fail until the next onRenderSuccess, even
                // though loadSuccess stays true.
                nativeView = null;
            }
        });
    }

    private void initConfig(){
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Each load replaces the previous loader with a new GMUnifiedNativeAd.
        mNativeAd = new GMUnifiedNativeAd(GMAdManager.mContext, groupId);

        // Requests one muted ad, with the image width set to the screen width in pixels.
        GMAdSlotNative adSlotNativeExpress = new GMAdSlotNative.Builder()
                .setAdStyleType(mAdStyle)
                .setImageAdSize(UIUtils.getScreenWidth(GMAdManager.mActivity.getApplicationContext()), 0)
                .setAdCount(1)
                .setMuted(true)
                .setVolume(0f)
                .build();

        // 加载广告
        mNativeAd.loadAd(adSlotNativeExpress, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // isLoading is cleared before rendering, so another loadAd can begin while this ad
                // is still rendering.
                isLoading = false;
                // An empty result ends this load without a retry; the next failed checkIsShow
                // requests one.
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                renderAd(ads);
            }

            @Override
            public void onAdLoadedFail(AdError error) {
                isLoading = false;
                GMAdManager.SDKLog.e(TAG,"onAdLoadedFail groupType:"+groupType+"groupId:"+groupId+" error : " + error.code + ", " + error.message);
            }
        });
    }

    private void renderAd(List<GMNativeAd> ads)
    {
        // Only the first ad is used, which matches setAdCount(1).
        nativeAd = ads.get(0);
        if(nativeAd == null)
            return;
        try {
            if (nativeAd.hasDislike())
            {
                nativeAd.setDislikeCallback(GMAdManager.mActivity, new GMDislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike reason hides the ad, which also requests a
                        // replacement.
                        hideAd();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onRefuse() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
            }
            nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdShow() {
                    // Show reporting uses the eCPM at display time, together with the winning
                    // network's platform id and placement id.
                    float ecpm = GMAdManager.getEcpm(nativeAd.getPreEcpm());
                    GMAdManager.uploadShowData(GMAdManager.AD_TYPE_NATIVE,groupType, groupId, ecpm, nativeAd.getAdNetworkPlatformId(), nativeAd.getAdNetworkRitId());
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // Marks the holder as not ready, so the next checkIsShow reloads.
                    loadSuccess = false;
                    GMAdManager.SDKLog.e(TAG,"onRenderFail groupType: "+groupType+"msg "+msg+" code："+code);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    // Setting loadSuccess, ecpm and nativeView here is what lets checkIsShow pass.
                    loadSuccess = true;
                    ecpm = GMAdManager.getEcpm(nativeAd.getPreEcpm());
                    nativeView = nativeAd.getExpressView();
                    int mWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                    int mHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                    // Unless the SDK reports exactly MATCH_PARENT and WRAP_CONTENT, the view is
                    // scaled to screen width keeping the rendered aspect ratio, e.g. 600x300 on a
                    // 1080 px wide screen gives 1080x540.
                    if (width != FrameLayout.LayoutParams.MATCH_PARENT || height != FrameLayout.LayoutParams.WRAP_CONTENT) {
                        mWidth = UIUtils.getScreenWidth(GMAdManager.mActivity);
                        mHeight = (int) (mWidth * height / width);
                    }
                    mParams.width = mWidth;
                    mParams.height = mHeight;
                    nativeView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            });
            // 视频广告时回调
            nativeAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoError(AdError error) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }
            });
            // 调用render方法开始渲染广告
            nativeAd.render();
        } catch (Exception e) {
            // An exception during setup or render leaves loadSuccess unchanged and produces no new
            // view.
            e.printStackTrace();
            GMAdManager.SDKLog.e(TAG,"renderAd Exception "+e);
        }
    }
}
