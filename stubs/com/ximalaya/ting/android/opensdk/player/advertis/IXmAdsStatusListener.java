// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): IXmAdsStatusListener, told about audio ads before sounds.
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;

public interface IXmAdsStatusListener {
    void onStartGetAdsInfo();

    void onGetAdsInfo(AdvertisList advertisList);

    void onAdsStartBuffering();

    void onAdsStopBuffering();

    void onStartPlayAds(Advertis advertis, int position);

    void onCompletePlayAds();

    void onError(int what, int extra);
}
