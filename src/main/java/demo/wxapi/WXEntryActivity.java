/*
 * Has no screen of its own. It passes its launching intent to the WeChat API for dispatch to
 * onResp and finishes straight away. Only auth replies get an answer, and any other response kind
 * is ignored.
 */
package demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.game.GameUpload;
import demo.game.HttpData;
import demo.game.PlatformManager;
import demo.game.SDKConfig;

/**
 * WeChat's reply (reached through the activity-alias <package>.wxapi.WXEntryActivity). An auth code
 * goes to the game server's login, whose body goes to WxRegApi.loginCallBack; a refusal gives it "".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, SDKConfig.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Captured before the async login, so the reply goes to the callback that was current
            // when WeChat answered, even if loginCallBack is replaced meanwhile.
            final WxRegApi.CallBack callBack = WxRegApi.loginCallBack;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                HttpData.login(((SendAuth.Resp) resp).code, PlatformManager.invite_code, new GameUpload.CallBack() {
                    @Override
                    public void func(String result) {
                        callBack.func(result);
                    }
                });
            } else {
                // Any non-OK code, such as a cancel or a denial, becomes "", while a failed server
                // request gives null, so callers can tell the two apart.
                callBack.func("");
            }
        }
    }
}
