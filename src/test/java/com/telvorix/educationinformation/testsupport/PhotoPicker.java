package com.telvorix.educationinformation.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Answers the picture selector (stand-in) that a screen just opened with one photo file. */
public final class PhotoPicker {
    private PhotoPicker() {
    }

    public static void answerWithPhoto(Activity screen) throws IOException {
        answerWithPhotos(screen, 1);
    }

    /** Answers with the photo picked that many times (each one is uploaded as a file of its own). */
    public static void answerWithPhotos(Activity screen, int count) throws IOException {
        String[] names = new String[count];
        Arrays.fill(names, "photo.jpg");
        answerWithPhotos(screen, names);
    }

    /** Answers with a photo file of each name, in this order. */
    public static void answerWithPhotos(Activity screen, String... names) throws IOException {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            LocalMedia picked = new LocalMedia(photo.getPath(), "image/jpeg");
            picked.setCompressPath(photo.getPath());
            media.add(picked);
        }
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
    }
}
