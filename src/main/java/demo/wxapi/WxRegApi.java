/*
 * Wraps the WeChat Open SDK for login and sharing through one lazily created instance held in
 * static fields. getInstance keeps the first context it is given, cast to Activity. regToWx must
 * run before wxLogin or wxShare, because it creates the IWXAPI they use. wxLogin stores the
 * caller's callback in the static loginCallBack and sends an authorization request; nothing in
 * this class invokes that callback. wxShare sends a webpage card to a chat, with a thumbnail made
 * by comBitmapOption, which resamples the icon until its PNG bytes fit in 32 KB.
 */
package demo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wskj.bwjj.R;

import demo.game.SDKConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WxRegApi {


    public static Activity main_activity;
    public static Context contexts;
    public static CallBack loginCallBack;
    private static WxRegApi wxRegApi;

    private IWXAPI api;


    public interface CallBack {
        void func(String code);
    }

    /**
     * 获得实例
     */
    public static WxRegApi getInstance(Context context) {
        // Only the first call stores the context; later calls return the same instance and ignore
        // their argument. The cast requires that first context to be an Activity.
        if (wxRegApi == null) {
            wxRegApi = new WxRegApi();
            contexts = context;
            main_activity = (Activity) context;
        }
        return wxRegApi;
    }

    /**
     * 注册
     */
    public void regToWx() {
        // Calling this again replaces api with a new instance and registers the app id again.
        api = WXAPIFactory.createWXAPI(contexts, SDKConfig.WX_APP_ID, true);
        api.registerApp(SDKConfig.WX_APP_ID);
    }

    /**
     * 微信登录
     */
    public void wxLogin(CallBack b) {
        try {
            // If regToWx was never called, api is null and the resulting NullPointerException is
            // swallowed by the empty catch, so the call does nothing.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(contexts, "请先安装微信!", Toast.LENGTH_LONG).show();
                return;
            }
            loginCallBack = b;
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope requests access to the user's profile; state is a fixed
            // string returned with the response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
        } catch (Exception e) {

        }
    }

    public void wxShare(String clickNum) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "送你388元红包!";
        msg.description = "昨日人均分红361.24元，永久每天领取哦，不信来试试!";
        Bitmap thumb = BitmapFactory.decodeResource(main_activity.getResources(), R.drawable.icon);
        msg.thumbData = comBitmapOption(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction appends the current time in milliseconds, so type webpage at time 1234
        // gives webpage1234, which keeps successive requests distinct.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a single chat chosen by the user.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static byte[] comBitmapOption(Bitmap bitmap) {
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
           ByteArrayInputStream isBm = null;
           BitmapFactory.Options op= new BitmapFactory.Options();
           // results starts as the full-size PNG bytes, and passing true recycles this bitmap, so
           // afterwards only the bytes in baos are decoded.
           byte[] results = bmpToByteArray(bitmap,true);//最后压缩的图片size
           int option = 1;
           // 逐步加大采样率，直到缩略图不超过 32KB
           while(results.length > 32*1024){

               isBm = new ByteArrayInputStream(baos.toByteArray());
               // Each pass raises inSampleSize by one, and Android's decoder rounds it down to a
               // power of two, so 2 and 3 both halve each side while 4 quarters it; a 512x512 icon
               // at 2 decodes to 256x256.
               op.inSampleSize = ++option;
               bitmap = BitmapFactory.decodeStream(isBm, null, op);
               bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
               results = bmpToByteArray(bitmap,true);
           }
           //不进行质量压缩
           try {
               baos.close();
                   if(isBm!= null){
                       isBm.close();
                   }

           } catch (Exception e) {
               e.printStackTrace();
           }
           return results;

    }


    /**
     * Recycling after compress frees the bitmap's pixels, so a caller passing true must not use
     * bmp again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
