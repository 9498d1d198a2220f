/*
 * Holds the device's Android ID, empty until MainActivity.onCreate fills it.
 */
package demo.Utils;

public class DevicesUtils {
    public static String androidId = "";
}
