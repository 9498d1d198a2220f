/*
 * Checks that the app starts under Robolectric with MyApplication as its application and that
 * Harness.start returns the same activity held in MainActivity.m_mainActivity. It then checks that
 * initPlatformSDK answers the script with the basic app data as JSON.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import demo.game.PlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndInitPlatformSdkSendsBasicData() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(Harness.start(), MainActivity.m_mainActivity);

        // An empty argument is enough, because every field checked below is answered without any
        // input from the script.
        PlatformManager.initPlatformSDK("");

        JSONObject basic = JSON.parseObject(Harness.answer("initPlatformSDK"));
        assertEquals("BWJJ", basic.getString("app_name"));
        assertEquals("1.0.0", basic.getString("app_version_name"));
        assertEquals(1, basic.getIntValue("app_version_code"));
        assertEquals("BWJJ", basic.getString("game"));
        assertEquals(54, basic.getIntValue("package_channel"));
        assertEquals("zr", basic.getString("user_channel"));
        assertEquals(0, basic.getIntValue("is_green"));
    }
}
