// Stand-in for the Ximalaya open SDK's metadata group (com.ximalaya.ting.android.opensdk.model.metadata.MetaData).

package com.ximalaya.ting.android.opensdk.model.metadata;

import java.util.List;

public class MetaData {
    private List<Attributes> attributes;

    public List<Attributes> getAttributes() {
        return attributes;
    }
}
