/*
 * Base for request builders, all of which share one OkHttpClient so its connections and thread
 * pools are reused. Subclasses collect url, params and the security flag, and their build() must
 * set the build field before BaseCall.execute sends it.
 */
package demo.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseBuilder {
    private static final OkHttpClient client = new OkHttpClient();

    protected String url;
    /**
     * Insertion order is kept, so subclasses see fields in the order params was called.
     */
    protected Map<Object, Object> params = new LinkedHashMap<Object, Object>();
    protected boolean isSecurity;
    /**
     * Stays null until a subclass's build() assigns it, and execute needs it set.
     */
    protected Request build;

    public abstract BaseBuilder url(String url);

    public abstract BaseBuilder tag(Object tag);

    public abstract BaseBuilder params(Object key, Object val);

    public abstract BaseCall build();

    /**
     * Sends the builder's request on the shared client; the callback runs on OkHttp's thread.
     */
    public class BaseCall {
        public void execute(Callback callback) {
            client.newCall(build).enqueue(callback);
        }
    }
}
