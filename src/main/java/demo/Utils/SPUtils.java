package demo.Utils;

import demo.gromore.GMAdManager;

/**
 * The game's stored values: put/get by the default's type, the same storage as the ad manager's.
 */
public class SPUtils extends GMAdManager.DataStorage {
}
