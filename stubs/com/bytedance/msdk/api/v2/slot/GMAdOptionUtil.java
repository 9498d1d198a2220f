// Stand-in for the GroMore ad SDK (not available here): network-specific slot options. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    private GMAdOptionUtil() {
    }

    public static Option getGMAdSlotGDTOption() {
        return new Option();
    }

    public static Option getGMAdSlotBaiduOption() {
        return new Option();
    }

    public static class Option {
        public Option build() {
            return this;
        }
    }
}
