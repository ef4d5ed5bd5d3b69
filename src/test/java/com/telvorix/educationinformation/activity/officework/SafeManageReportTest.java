/*
 * Drives the hazard report form against the stub server: the form loads four field rows from the
 * server, a hazard place comes back from the type list or from a scan result, and the server then
 * fills the handler row. Submission is checked for its required-field toasts, for the saved
 * dangerTasks row, and for the path through the my-reports list, the detail screen and the shown
 * report. Helpers pick photos through the test picker, compare an uploaded file's URL with the
 * cached photo, and build switch fields that later tests append to the form's own item list to
 * check how rows are reused.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.bean.FieldTypeEnum;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Reporting a hazard through its form: the form the server gives, the hazard place picked from
 * the type list with its handler filled in by the server, and the form's required fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeManageReportTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        // Each test gets freshly reset stub data and a teacher session, so rows inserted by an
        // earlier test do not show up.
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * The row index is a visible-child index, not an adapter position, so it matches the field
     * order only while the list shows its rows from the top.
     */
    private static String value(ListView fields, int row, int id) {
        return ((TextView) fields.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void placePickedFromTheTypeListFillsItsHandler() {
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        // The fields arrive from the server asynchronously, so the test waits until all four rows
        // are laid out: place, description, photos and handler.
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        assertEquals("隐患位置", value(fields, 0, R.id.type_5_title));

        // Submitting with nothing filled in stops with a toast that names the place field.
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("隐患位置为必填项", ShadowToast.getTextOfLatestToast());

        // Tapping the place row starts the type list for a result. Robolectric does not start it,
        // so the test builds that activity from the captured intent.
        fields.getChildAt(0).findViewById(R.id.type_5_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SafeManageTypeListActivity.class.getName(), pick.intent.getComponent().getClassName());
        SafeManageTypeListActivity types = Robolectric.buildActivity(SafeManageTypeListActivity.class, pick.intent).setup().get();
        RecyclerView places = types.findViewById(R.id.safe_manage_list_recyclerview);
        assertTrue(LoginSupport.idleUntil(() -> places.getChildCount() > 0));
        assertEquals("教学楼>消防通道", ((TextView) places.getChildAt(0).findViewById(R.id.oneLevel_tv)).getText().toString());
        assertTrue(ScreenText.shows(types, "教学楼>楼梯扶手"));
        places.getChildAt(0).findViewById(R.id.lin_id).performClick();
        // Clicking a place row sets a result and finishes the type list. The test then hands that
        // result back to the form itself.
        assertTrue(types.isFinishing());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());

        // Once the place is set, the server fills the handler row, so the test waits until the
        // handler row shows the expected name.
        assertTrue(LoginSupport.idleUntil(() -> "李芳".equals(value(fields, 3, R.id.type_5_value))));
        assertEquals("教学楼>消防通道", value(fields, 0, R.id.type_5_value));
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("消防通道堆放纸箱");
        // With the place, description and handler filled in, submission now stops at the photo,
        // which is also required.
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("照片为必填项", ShadowToast.getTextOfLatestToast());
    }

    /** A photo picked through the picker (stand-in) for a form's image row. */
    static void pickPhoto(Activity screen, GridView grid) throws IOException {
        // Storage is marked as mounted and the read permission is granted before the tap, so the
        // tap runs with external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // getView(0, null, grid) builds a fresh view for the first cell to reach its add cell,
        // instead of reading a child that is already laid out.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sub_notify_publish_grid_item_add).performClick();
        PhotoPicker.answerWithPhoto(screen);
    }

    /** The path the hazard's detail is handed for a photo: the last uploaded file's URL, which answers with the picked photo. */
    static void assertUploadedPhoto(String path) throws IOException {
        // The stub records uploads in order, so the last row is the upload this test made. Its URL
        // must equal the path that the detail screen holds.
        List<JsonObject> uploads = StubServerSupport.rows("uploads");
        assertEquals(uploads.get(uploads.size() - 1).get("url").getAsString(), path);
        // Fetching that URL from the stub must return the contents of photo.jpg in the app's cache
        // dir. Both sides are compared as UTF-8 text.
        assertEquals(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg").toPath()), StandardCharsets.UTF_8),
                StubServerSupport.page(path));
    }

    /** Reported with a photo: stored, listed among my reports, its report shown in detail with the uploaded photo's URL. */
    @Test
    public void aHazardWithAPhotoIsReportedListedAndShown() throws IOException {
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        // The scan button starts an activity. Its result is faked with result_type 1 and the place
        // extras, so the form fills in the place without going through the type list.
        form.findViewById(R.id.scan_img).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("result_type", 1).putExtra("i_dm_type_id", "1").putExtra("v_danger_region_name", "教学楼")
                        .putExtra("v_danger_type_name", "消防通道"));
        // As with the type list, the server fills in a default handler after the place is set. The
        // next steps replace that handler.
        assertTrue(LoginSupport.idleUntil(() -> "李芳".equals(value(fields, 3, R.id.type_5_value))));
        // another handler, chosen in the picker: 赵敏 of 保健室
        fields.getChildAt(3).findViewById(R.id.type_5_ll).performClick();
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        // The approval picker is built from the captured intent. A group row is clicked first,
        // then the person row that appears after it loads.
        SelectApprovalActivity picker = Robolectric.buildActivity(SelectApprovalActivity.class, pickIntent).setup().get();
        assertTrue(ScreenText.waitFor(picker, "保健室"));
        ScreenText.clickRow(picker, "保健室");
        assertTrue(ScreenText.waitFor(picker, "赵敏"));
        ScreenText.clickRow(picker, "赵敏");
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The handler row shows the picked person right after the result arrives, with no wait.
        assertEquals("赵敏", value(fields, 3, R.id.type_5_value));
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("消防通道堆放纸箱");
        pickPhoto(form, fields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv));
        form.findViewById(R.id.common_title_tv_btn).performClick();

        // Upload and save run asynchronously, and the form finishes itself once the submission
        // succeeds.
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> tasks = StubServerSupport.rows("dangerTasks");
        JsonObject saved = tasks.get(tasks.size() - 1);
        assertEquals("消防通道堆放纸箱", saved.get("desc").getAsString());
        // The saved row carries the logged-in teacher's id as reporter and the id of the person
        // picked in the picker as handler.
        assertEquals("101", saved.get("reporterId").getAsString());
        assertEquals("103", saved.get("handlerId").getAsString());

        SafeManageMyCommitAcitivity mine = Robolectric.buildActivity(SafeManageMyCommitAcitivity.class, new Intent()).setup().get();
        ListView list = mine.findViewById(R.id.pull_list);
        // The test waits until the adapter holds more items than the header views plus one. The
        // new report is then read at the first position after the headers.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1));
        // Adapter positions include the header views, so the first report sits at position
        // getHeaderViewsCount().
        int row = list.getHeaderViewsCount();
        assertEquals("消防通道堆放纸箱", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.desc)).getText().toString());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        SafeManageDetailActivity detail = Robolectric.buildActivity(SafeManageDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView history = detail.findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0));
        // The detail's photo grid holds NoticeFileData items. The first item's file path must be
        // the URL of the last upload, and that URL must serve the picked photo.
        assertUploadedPhoto(((NoticeFileData) ((GridView) detail.findViewById(R.id.sub_notify_publish_pv)).getAdapter().getItem(0)).getFilepath());
        // The first history entry opens the report as it was submitted, in the same four-row
        // layout.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        SafeManageFormDetailActivity shown = Robolectric.buildActivity(SafeManageFormDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView report = shown.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> report.getChildCount() == 4));
        assertEquals("消防通道堆放纸箱", value(report, 1, R.id.type_2_value));
        // The shown report's photo grid holds exactly the one uploaded photo.
        assertEquals(1, ((GridView) report.getChildAt(2).findViewById(R.id.sub_notify_publish_pv)).getAdapter().getCount());
    }

    /** A shown switch field (TYPE_8_SWITCH) titled title, on by default when on. */
    static AssetFieldsBean switchField(String title, boolean on) {
        AssetFieldsBean field = new AssetFieldsBean();
        field.setI_formitem_type(FieldTypeEnum.TYPE_8_SWITCH);
        field.setV_formitem_title(title);
        // The default value is the text 是 for on and 否 for off, and i_is_hidden is 0 so the field
        // counts as shown.
        field.setV_default_value(on ? "是" : "否");
        field.setI_is_hidden("0");
        return field;
    }

    /** Whether a switch row's toggle is on. */
    static boolean on(View row) {
        return ((ToggleButton) row.findViewById(R.id.type_8_value)).isChecked();
    }

    /** A report's detail shows each switch's answer, also in a switch row's view used again for another switch. */
    @Test
    public void theDetailShowsEachSwitchsAnswerInAReusedRow() {
        // Inserts a node with i_ndns_id 900 holding two switches. Both default to 是, but their
        // answers in v_content differ, so the detail must show v_content rather than the default.
        StubServerSupport.insert("dangerNodes", "i_ndns_id", "{\"i_ndns_id\":900,\"appFormList\":["
                + "{\"i_formitem_type\":\"TYPE_8_SWITCH\",\"v_formitem_title\":\"已设警示\",\"v_default_value\":\"是\",\"v_content\":\"是\",\"i_is_hidden\":\"0\"},"
                + "{\"i_formitem_type\":\"TYPE_8_SWITCH\",\"v_formitem_title\":\"已停用\",\"v_default_value\":\"是\",\"v_content\":\"否\",\"i_is_hidden\":\"0\"}]}");
        SafeManageFormDetailActivity shown = Robolectric.buildActivity(SafeManageFormDetailActivity.class,
                new Intent().putExtra("i_ndns_id", "900")).setup().get();
        ListView report = shown.findViewById(R.id.new_approve_main);
        // The test waits until the adapter holds exactly the two inserted fields.
        assertTrue(LoginSupport.idleUntil(() -> report.getAdapter() != null && report.getAdapter().getCount() == 2));
        View first = report.getAdapter().getView(0, null, report);
        assertTrue(on(first));
        // Passing the first row's view as convertView makes the adapter reuse it for the second
        // switch. That switch must then show off, not the on state left over from the first.
        assertFalse(on(report.getAdapter().getView(1, first, report)));
    }

    /** On the report form, a switch row's view used again for another switch shows that switch's state, and a tap on it stays. */
    @Test
    public void aReusedSwitchRowOnTheFormShowsItsOwnSwitch() {
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        // formItems is the form's own field list, reached by reflection. Two switches appended
        // after the four server rows sit at adapter positions 4 and 5.
        List<AssetFieldsBean> items = ReflectionHelpers.getField(form, "formItems");
        items.add(switchField("已设警示", true));
        items.add(switchField("已停用", false));
        View row = fields.getAdapter().getView(4, null, fields);
        assertTrue(on(row));
        // The view of the on row is reused for the off switch and must show off.
        row = fields.getAdapter().getView(5, row, fields);
        assertFalse(on(row));
        // A tap on the toggle must be kept for position 5, so building that position again from
        // the same view shows it on.
        row.findViewById(R.id.type_8_value).performClick();
        assertTrue(on(fields.getAdapter().getView(5, row, fields)));
    }

    /** Back with a photo picked, then staying on the form: the photo row still has its add cell. */
    @Test
    public void stayingAfterBackKeepsThePhotoRowsAddCell() throws IOException {
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        GridView photos = fields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv);
        pickPhoto(form, photos);
        form.findViewById(R.id.common_title_btnBack).performClick();
        // Back opens a dialog, and its second button keeps the form open.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        // One picked photo plus the add cell makes two grid items. Losing the add cell would leave
        // only one.
        assertEquals(2, photos.getAdapter().getCount());
    }

    /** On the phone's screen the photo row shows its add cell: it takes two photos, and the report goes with both. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAddCellTakesTwoPhotosAndTheReportIsSent() throws IOException {
        // Runs at a phone-sized configuration of 360 by 640 dp at xhdpi, so the photo row is laid
        // out at a real screen size.
        SafeManageFormActivity form = Robolectric.buildActivity(SafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报隐患")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        ScreenText.tap(form, R.id.scan_img);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("result_type", 1).putExtra("i_dm_type_id", "1").putExtra("v_danger_region_name", "教学楼")
                .putExtra("v_danger_type_name", "消防通道"));
        assertTrue(LoginSupport.idleUntil(() -> "李芳".equals(value(fields, 3, R.id.type_5_value))));
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("消防通道堆放纸箱");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenText.root(form);
        ImageView add = fields.getChildAt(2).findViewById(R.id.sub_notify_publish_grid_item_add);
        // The add cell must show its own drawable, not R.drawable.default_image. This is checked
        // through the resource id the drawable was created from.
        assertNotEquals(R.drawable.default_image, shadowOf(add.getDrawable()).getCreatedFromResId());
        ScreenText.tap(add);
        // The picker answers a single pick with two photos.
        PhotoPicker.answerWithPhotos(form, 2);
        ScreenText.tap(form, R.id.common_title_tv_btn);
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        List<JsonObject> tasks = StubServerSupport.rows("dangerTasks");
        // The saved task's reportPhotoList must hold both photos.
        assertEquals(2, tasks.get(tasks.size() - 1).getAsJsonArray("reportPhotoList").size());
    }
}
