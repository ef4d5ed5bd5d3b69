/*
 * Builds an IndexableLayout in a bare activity with an adapter whose header and item rows are
 * plain TextViews, feeds it five children and reads back the rendered rows in order. Headers are
 * bound as the index title in brackets so they can be told apart from names in the result. The
 * expected list shows the rule: the Latin name comes first under A, and each Chinese name falls
 * under the initial of its pinyin.
 */
package com.telvorix.educationinformation.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.component.indexablerv.IndexableAdapter;
import com.telvorix.educationinformation.component.indexablerv.IndexableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The children list groups names under their pinyin initials, each group behind a header row.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexableLayoutTest {

    @Test
    public void childrenAreGroupedUnderTheInitialsOfTheirNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexableLayout layout = new IndexableLayout(activity);
        layout.setLayoutManager(new LinearLayoutManager(activity));
        layout.showAllLetter(false);
        IndexableAdapter<ChildArchivesBean> adapter = new IndexableAdapter<ChildArchivesBean>() {
            @Override
            public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
                // A plain TextView is the whole row, so the test can read each row back by casting
                // the list's children.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void bindHeader(RecyclerView.ViewHolder holder, String indexTitle) {
                ((TextView) holder.itemView).setText("[" + indexTitle + "]");
            }

            @Override
            public void bindItem(RecyclerView.ViewHolder holder, ChildArchivesBean bean) {
                ((TextView) holder.itemView).setText(bean.getName());
            }
        };
        layout.setAdapter(adapter);
        List<ChildArchivesBean> children = new ArrayList<>();
        // The input is unsorted and mixes one Latin name with four Chinese ones, so the result
        // checks both the order of the groups and the grouping.
        for (String name : Arrays.asList("张小明", "李华", "王芳", "刘洋", "Amy")) {
            ChildArchivesBean bean = new ChildArchivesBean();
            bean.setName(name);
            children.add(bean);
        }
        adapter.setData(children);
        activity.setContentView(layout);
        // Idling lets the layout bind and lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The layout's first child is taken as the RecyclerView that holds the rows; only rows
        // that are laid out are counted, so all nine have to fit on screen.
        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // 李 (li) and 刘 (liu) share the initial L and sit under one header, while A, W and Z get
        // one name each.
        assertEquals(Arrays.asList("[A]", "Amy", "[L]", "李华", "刘洋", "[W]", "王芳", "[Z]", "张小明"), rows);
    }
}
