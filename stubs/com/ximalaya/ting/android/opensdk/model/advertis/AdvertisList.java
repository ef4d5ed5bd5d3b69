// Stand-in for the Ximalaya open SDK's advertisement list (com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList): the stand-in plays none.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
