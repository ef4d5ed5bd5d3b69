// Stand-in for the picture selector's compression callback (com.luck.picture.lib.compress.OnCompressListener).
package com.luck.picture.lib.compress;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
