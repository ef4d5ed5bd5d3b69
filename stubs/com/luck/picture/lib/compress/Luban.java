// Stand-in for the picture selector's image compression (com.luck.picture.lib.compress.Luban): hands the file on as it is.
package com.luck.picture.lib.compress;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class Luban {
    private final File file;

    private Luban(File file) {
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(file);
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        if (file != null && file.isFile()) {
            listener.onSuccess(file);
        } else {
            listener.onError(new FileNotFoundException(String.valueOf(file)));
        }
    }
}
