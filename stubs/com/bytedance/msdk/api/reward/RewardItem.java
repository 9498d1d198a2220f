// Stand-in for the GroMore ad SDK (not available here): reward item. Plain behaviour for local runs.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
