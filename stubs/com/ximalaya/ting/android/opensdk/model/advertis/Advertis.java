// Stand-in for the Ximalaya open SDK's audio advertisement (com.ximalaya.ting.android.opensdk.model.advertis.Advertis): the stand-in plays none.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
