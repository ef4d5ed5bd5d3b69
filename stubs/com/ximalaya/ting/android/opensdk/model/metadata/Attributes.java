// Stand-in for the Ximalaya open SDK's metadata attribute (com.ximalaya.ting.android.opensdk.model.metadata.Attributes).

package com.ximalaya.ting.android.opensdk.model.metadata;

public class Attributes {
    private String attrKey;
    private String attrValue;
    private String displayName;

    public String getAttrKey() {
        return attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public String getDisplayName() {
        return displayName;
    }
}
