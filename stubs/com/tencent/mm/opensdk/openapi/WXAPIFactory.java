// Stand-in for the WeChat OpenSDK and the WeChat app (not available here). An auth request is answered
// as WeChat does: it starts <package>.wxapi.WXEntryActivity with a fresh code (or a refusal when the
// setting wechat.auth is "deny"). Share requests are printed and kept. wechat.installed=false hides WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    /** Every request sent to WeChat, oldest first. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());

    /**
     * The app ID and checkSignature are ignored.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registers nothing and always reports success.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Any value but "false", or none at all, counts as installed; the device itself is not
            // checked.
            return !"false".equals(System.getProperty("wechat.installed"));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                // A share is only printed and kept, nothing opens WeChat, and sendReq returns true
                // for every request.
                System.out.println("wechat <- share " + share.message.title + " / " + share.message.description
                        + " thumb " + share.message.thumbData.length + " bytes, scene " + share.scene);
            } else if (req instanceof SendAuth.Req) {
                boolean denied = "deny".equals(System.getProperty("wechat.auth"));
                Intent reply = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_err_code", denied ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK)
                        .putExtra("wx_state", ((SendAuth.Req) req).state);
                if (!denied) {
                    reply.putExtra("wx_code", UUID.randomUUID().toString().substring(0, 8));
                }
                context.startActivity(reply);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra("wx_err_code")) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra("wx_code");
            resp.state = intent.getStringExtra("wx_state");
            handler.onResp(resp);
            return true;
        }
    }
}
