/*
 * setData sorts a copy of the items by index letter and flattens them into two parallel lists,
 * titles and rows, with a header row before each new letter. IndexableLayout reads these through
 * getRowCount, getTitleAt and getItemAt, and is told to refresh once attached.
 */
package com.telvorix.educationinformation.component.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Items of an IndexableLayout, grouped under the initial letter of their name (getName(), the pinyin
 * initial for a Chinese name, "#" for anything else) with a header row before each group.
 */
public abstract class IndexableAdapter<T> {

    /**
     * For a Chinese first character, the index of the last entry that collates at or before it
     * gives the letter 'A' plus that index.
     */
    private static final String BOUNDARIES = "啊芭擦搭蛾发噶哈击击喀垃妈拿哦啪期然撒塌挖挖挖昔压匝";
    private final List<String> titles = new ArrayList<>();
    private final List<T> rows = new ArrayList<>();
    private IndexableLayout layout;

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    public abstract void bindHeader(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    public void setData(List<T> datas) {
        // Sorting compares the letter strings, so "#" (below 'A' in char order) sorts first;
        // Collections.sort is stable, so items keep their input order within a group.
        List<T> sorted = new ArrayList<>(datas);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return indexOf(a).compareTo(indexOf(b));
            }
        });
        titles.clear();
        rows.clear();
        String current = null;
        for (T item : sorted) {
            String title = indexOf(item);
            // Example: names "Bob", "ann", "7up" give letters B, A, #; sorted they become 7up,
            // ann, Bob, so titles is ["#", null, "A", null, "B", null] and rows is [null, 7up,
            // null, ann, null, Bob].
            if (!title.equals(current)) {
                current = title;
                titles.add(title);
                rows.add(null);
            }
            titles.add(null);
            rows.add(item);
        }
        if (layout != null) {
            layout.onDataChanged();
        }
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }

    /** Row count: a header for each group plus the items. */
    int getRowCount() {
        return rows.size();
    }

    /** The header title at this row, or null for an item row. */
    String getTitleAt(int row) {
        return titles.get(row);
    }

    T getItemAt(int row) {
        return rows.get(row);
    }

    /** Initial letter of the item's name: A-Z, or "#". */
    static String indexOf(Object item) {
        String name = null;
        try {
            // Any failure, including a class with no public getName, leaves name null and so gives
            // "#".
            Method getName = item.getClass().getMethod("getName");
            Object value = getName.invoke(item);
            name = value == null ? null : value.toString().trim();
        } catch (Exception ignored) {
        }
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        String c = String.valueOf(name.charAt(0));
        // Characters that collate before the first entry or are not Han script go under "#".
        if (collator.compare(c, String.valueOf(BOUNDARIES.charAt(0))) < 0 || Character.UnicodeScript.of(c.codePointAt(0)) != Character.UnicodeScript.HAN) {
            return "#";
        }
        // Scanning from the end makes the last of repeated entries win, so for Chinese names the
        // letters at the earlier copies (I, U, V) are never returned.
        for (int i = BOUNDARIES.length() - 1; i >= 0; i--) {
            if (collator.compare(c, String.valueOf(BOUNDARIES.charAt(i))) >= 0) {
                return String.valueOf((char) ('A' + i));
            }
        }
        return "#";
    }
}
