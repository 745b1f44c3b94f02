// Stand-in for RewardItem of the Google Mobile Ads SDK (the project reads nothing from it).
package com.google.android.gms.ads.rewarded;

/**
 * Declares neither getAmount nor getType, which the SDK's RewardItem has.
 */
public interface RewardItem {
}
