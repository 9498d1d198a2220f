/*
 * Builds an OkHttp POST request whose body is the collected parameters serialised as JSON,
 * optionally passed through CommonUtils.getNetEncryptData first. Callers chain url, params and
 * security, then call build. build stores the Request in the inherited build field and returns a
 * PostCall whose execute defers to BaseCall.
 */
package demo.okhttp.builder;

import android.text.TextUtils;

import demo.Utils.CommonUtils;
import demo.Utils.dataencrypt.AESUtils;
import demo.Utils.dataencrypt.RSAUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PostBuilder extends BaseBuilder {


    @Override
    public PostBuilder url(String url) {
        // A null or empty url keeps whatever url was already set.
        if (!TextUtils.isEmpty(url))
            this.url = url;
        return this;
    }


    @Override
    public PostBuilder tag(Object tag) {
        // The tag is ignored; the method only returns this for chaining.
        return this;
    }

    @Override
    public PostBuilder params(Object key, Object val) {
        if (params == null) {
            // A LinkedHashMap keeps the order in which params was called, and a repeated key
            // overwrites its earlier value.
            params = new LinkedHashMap<Object, Object>();
        }
        params.put(key, val);
        return this;
    }

    public PostBuilder security(boolean isSecurity) {
        this.isSecurity = isSecurity;
        return this;
    }

    public PostBuilder params(Map<Object, Object> params) {
        if (params == null)
            params = new LinkedHashMap<Object, Object>();
        this.params.putAll(params);
        return this;
    }

    public class PostCall extends BaseCall {


        @Override
        public void execute(Callback callback) {
            super.execute(callback);
        }

    }

    @Override
    public PostCall build() {
        String stringContent = "";
        JSONObject json = new JSONObject(params);
        // With security on, the JSON text is replaced by the output of getNetEncryptData, yet it
        // is still sent with the JSON content type.
        if (isSecurity) {
            stringContent=CommonUtils.getNetEncryptData(json.toString());
        }else{
            stringContent = json.toString();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , stringContent);

        build = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return new PostCall();
    }


    private String netEncrypt(String source, String key) {
        try {
            // 随机生成的 AES 密钥，经 RSA 加密后作为 traceid 发送
            String aesKey = UUID.randomUUID().toString();
            String data = AESUtils.encrypt(aesKey, key);
            String traceId = RSAUtils.encrypt(aesKey);
            Map<String, String> maps = new HashMap<>();
            maps.put("traceid", traceId);
            maps.put("data", data);
            return CommonUtils.ObjectTojsonStr(maps);
        } catch (Exception e) {
            // Any exception during encryption yields the literal text null instead of being
            // thrown.
            return "null";
        }
    }
}
