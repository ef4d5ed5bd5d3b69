package livesdk;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the live-streaming SDK's publisher (camera capture, encoder and the push of the
 * stream to its URL), a device: it gives a blank preview and keeps the push URL and whether it
 * is pushing; no picture is taken and nothing is sent.
 */
public class LivePusher {

    private final Context context;
    private String pushUrl;
    private boolean pushing;

    public LivePusher(Context context) {
        this.context = context;
    }

    public View createPreview() {
        return new View(context);
    }

    public void start(String pushUrl) {
        this.pushUrl = pushUrl;
        pushing = true;
    }

    public void stop() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return pushUrl;
    }
}
