package demo.AppWsSDK;

import demo.gromore.GMAdManager;

/**
 * The data-report SDK's stored values: put/get by the default's type, the same storage as the ad manager's.
 */
public class DataStorageUtils extends GMAdManager.DataStorage {
}
