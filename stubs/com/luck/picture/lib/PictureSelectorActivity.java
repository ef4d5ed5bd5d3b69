// Stand-in for the picture selector's picker screen: lists the device's images (or videos) from MediaStore and returns the chosen ones.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images or videos from MediaStore, newest first, as a grid with no camera cell
 * or preview screen, unlike the library's picker, which offers both, and returns the chosen files
 * in the result intent.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_MAX = "max_select";
    static final String EXTRA_MIN = "min_select";
    static final String EXTRA_SPAN = "span_count";
    static final String EXTRA_COMPRESS = "compress";

    private final List<LocalMedia> all = new ArrayList<>();
    private final List<String> chosen = new ArrayList<>();
    private int max;
    private int min;
    private boolean compress;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean video = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.TYPE_IMAGE) == PictureMimeType.TYPE_VIDEO;
        max = Math.max(1, intent.getIntExtra(EXTRA_MAX, 9));
        min = intent.getIntExtra(EXTRA_MIN, 0);
        compress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        List<LocalMedia> preselected = PictureSelector.obtainMultipleResult(intent);
        loadMedia(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        for (LocalMedia media : preselected) {
            if (media.getPath() != null && chosen.size() < max && findMedia(media.getPath()) != null) {
                chosen.add(media.getPath());
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText(video ? "选择视频" : "选择图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(doneButton);
        root.addView(bar);

        if (all.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(video ? "没有视频" : "没有图片");
            root.addView(empty);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(Math.max(1, intent.getIntExtra(EXTRA_SPAN, 4)));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(all.get(position).getPath());
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDoneButton();
    }

    private void loadMedia(Uri uri) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    all.add(new LocalMedia(path, cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private LocalMedia findMedia(String path) {
        for (LocalMedia media : all) {
            if (media.getPath().equals(path)) {
                return media;
            }
        }
        return null;
    }

    private void toggle(String path) {
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (max == 1) {
            chosen.clear();
            chosen.add(path);
        } else if (chosen.size() < max) {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + chosen.size() + "/" + max + ")");
        doneButton.setEnabled(!chosen.isEmpty() && chosen.size() >= min);
    }

    private void finishWithResult() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : chosen) {
            LocalMedia media = new LocalMedia(path, findMedia(path).getMimeType());
            if (compress) {
                // With compression on, the compress path is just the picked file, unchanged; the
                // library writes a compressed copy and points compressPath at that copy instead.
                media.setCompressPath(path);
            }
            result.add(media);
        }
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, (Serializable) result);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return all.size();
        }

        @Override
        public Object getItem(int position) {
            return all.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PictureSelectorActivity.this);
            int size = parent.getWidth() > 0 ? parent.getWidth() / ((GridView) parent).getNumColumns() : 240;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = all.get(position).getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            view.setImageBitmap(BitmapFactory.decodeFile(path, options));
            boolean checked = chosen.contains(path);
            view.setPadding(checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0);
            view.setBackgroundColor(checked ? Color.rgb(0x2e, 0xb8, 0x6e) : Color.TRANSPARENT);
            view.setContentDescription(path);
            return view;
        }
    }
}
