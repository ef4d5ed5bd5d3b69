// Stand-in for the Ximalaya open SDK's metadata list (com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList).

package com.ximalaya.ting.android.opensdk.model.metadata;

import java.util.List;

public class MetaDataList {
    private List<MetaData> metaDatas;

    public List<MetaData> getMetaDatas() {
        return metaDatas;
    }

    public void setMetaDatas(List<MetaData> metaDatas) {
        this.metaDatas = metaDatas;
    }
}
