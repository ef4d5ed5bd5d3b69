/*
 * Tests the student record editor and the recipient picker as a logged-in teacher. Record tests
 * open StudentFilesEditActivity with the archive bean from ChildArchivesTest.rowIntent. The edit
 * helper opens InfoEditActivity for a row and feeds its result back by hand, and the area helper
 * answers two chained popups. The title button then saves, and the stub server's "statusInfos"
 * rows are read. Recipient tests drive UploadStudentActivity with sms_type 5 and read the
 * selection maps and bean lists it returns.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.ChildArchivesTest.rowOf;
import static com.telvorix.educationinformation.activity.officework.ChildArchivesTest.texts;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesDetailActivity;
import com.telvorix.educationinformation.activity.park.InfoEditActivity;
import com.telvorix.educationinformation.activity.park.StudentFilesEditActivity;
import com.telvorix.educationinformation.activity.park.UploadStudentActivity;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.bean.park.SelectOrdBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/**
 * Student files: editing one student's school record (with the text editor it opens) and picking the
 * students and staff a message goes to, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentFilesTest {

    /**
     * Runs before each test; the record tests read statusInfos rows by position, so they rely on
     * the state reset gives.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void anEditedRecordIsStored() {
        StudentFilesEditActivity screen = openRecord();
        View root = screen.getWindow().getDecorView();
        // These fields come from data the server already holds for the student; openRecord itself
        // only waits for the name label.
        assertEquals("A型", text(root, R.id.child_detail_blood_type_text));
        assertEquals("城市户口", text(root, R.id.child_detail_residence_text));

        // edit returns the new text through the result path, so the row's label changes before
        // anything is saved.
        edit(screen, R.id.child_detail_address_layout, "阳光小区5号楼");
        assertEquals("阳光小区5号楼", text(root, R.id.child_detail_address_text));
        // Fills the registration row with the two popup picks; the save below shows it stores both
        // the place text and an org code.
        area(screen, R.id.child_detail_hukou_layout, R.id.child_detail_hukou_text);

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // Saving is asynchronous, so the test idles until the screen starts finishing after the
        // server answers.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Row 0 is the record that already existed for this student and now carries the saved
        // values; no new row was needed.
        JsonObject record = StubServerSupport.rows("statusInfos").get(0);
        assertEquals("阳光小区5号楼", record.get("address").getAsString());
        assertEquals("河南省郑州市", record.get("registeredplace").getAsString());
        assertEquals("21", record.get("registeredOrgCode").getAsString());
        assertEquals(1, record.get("isPerfect").getAsInt());
    }

    @Test
    public void anyChildHasARecordToEditAndView() {
        // The same row intent serves twice: to open the archive detail, and as the source of the
        // bean for the record editor, so both screens show the same child.
        Intent detail = ChildArchivesTest.rowIntent("刘小红");
        ChildArchivesDetailActivity archive = open(ChildArchivesDetailActivity.class, detail);
        archive.findViewById(R.id.common_title_tv_btn).performClick();
        // The archive's title button starts a page whose URL is fetched from the stub server here
        // and again after saving.
        String page = shadowOf(archive).getNextStartedActivity().getStringExtra("URL");
        assertTrue(StubServerSupport.page(page).contains("刘小红"));

        // Her record starts from her archive; the rest is filled in and saved.
        StudentFilesEditActivity screen = openRecord(detail, "刘小红");
        View root = screen.getWindow().getDecorView();
        // Sex and birth date are already filled before anything is typed, so they come with the
        // archive bean.
        assertEquals("女", text(root, R.id.child_detail_sex_text));
        assertEquals("2021-05-12", text(root, R.id.child_detail_date_text));
        screen.findViewById(R.id.child_detail_date_admission_layout).performClick();
        LeaveActivityTest.choose(-30);
        // The ID number has 18 characters, the most the editor accepts.
        edit(screen, R.id.child_detail_id_name_layout, "110101202105120029");
        area(screen, R.id.child_detail_birth_layout, R.id.child_detail_birth_text);
        area(screen, R.id.child_detail_hukou_layout, R.id.child_detail_hukou_text);
        edit(screen, R.id.child_detail_address_layout, "阳光小区8号楼");
        edit(screen, R.id.child_detail_native_place_layout, "河南省郑州市");
        edit(screen, R.id.child_detail_guardian_number_layout, "410102198803040040");
        // Every row above is filled so the save passes the screen's checks and reaches the server.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        // This child's record is the second statusInfos row, so the save created it. It links to
        // the student id through usersid and holds a guardian name the form never typed.
        JsonObject record = StubServerSupport.rows("statusInfos").get(1);
        assertEquals(1002, record.get("usersid").getAsInt());
        assertEquals("王静", record.get("guardianName").getAsString());
        // The archive page now shows the saved address, so it reads the stored record back.
        assertTrue(StubServerSupport.page(page).contains("阳光小区8号楼"));
    }

    @Test
    public void aWrongIdNumberIsRefusedAndTheEditorKeepsToItsLength() {
        StudentFilesEditActivity screen = openRecord();
        InfoEditActivity editor = editor(screen, R.id.child_detail_id_name_layout);
        EditText input = editor.findViewById(R.id.info_edit);
        // Nineteen characters: the editor cuts the text back to 18 and shows a toast naming the
        // limit.
        input.setText("1101012021030500139");
        assertEquals("最多输入18字", ShadowToast.getTextOfLatestToast());
        assertEquals("110101202103050013", input.getText().toString());
        // An empty value cannot be confirmed; the editor shows a toast instead.
        input.setText("");
        editor.findViewById(R.id.right_publish_dynamic).performClick();
        assertEquals("您还未填写", ShadowToast.getTextOfLatestToast());
        // An 18-character value passes the editor's own check, so giveBack finds it finishing; it
        // differs from the stored number only in the last digit.
        input.setText("110101202103050013");
        giveBack(screen, editor);

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The record screen refuses the number on save with its own toast, after the editor had
        // accepted its length.
        assertEquals("证件号码不正确！", ShadowToast.getTextOfLatestToast());
        // The stored card id is unchanged, so the refused save sent nothing.
        assertEquals("110101202103050012", StubServerSupport.rows("statusInfos").get(0).get("cardid").getAsString());
    }

    @Test
    public void aWholeDepartmentAndOneStudentArePickedAsRecipients() {
        // With sms_type 5 the screen lists departments and classes together, as the wait for one
        // of each shows.
        UploadStudentActivity screen = open(UploadStudentActivity.class, new Intent().putExtra("sms_type", 5));
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.condition_name).contains("教学部")
                && texts(screen, R.id.condition_name).contains("小一班")));
        // Tapping a class row loads its students; tapping a student row then picks just that
        // student.
        rowOf(screen, "小一班").performClick();
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.condition_name).contains("刘小红")));
        rowOf(screen, "刘小红").performClick();
        // condition_num shows picked over total for the class, so 1/3 means one of its three
        // students is chosen.
        assertTrue(LoginSupport.idleUntil(() -> texts(screen, R.id.condition_num).contains("1/3")));
        // On the department the check icon is clicked instead of the row, which picks the whole
        // department.
        rowOf(screen, "教学部").findViewById(R.id.is_select_img).performClick();

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The whole department comes back in selectAllTeach. The student comes back in
        // studentSelectMap, keyed by class id and then student id, and selectAllClass stays empty
        // because the class was only partly picked.
        List<SchoolDeptData> depts = (List<SchoolDeptData>) result.getSerializableExtra("selectAllTeach");
        assertEquals(1, depts.size());
        assertEquals("教学部", depts.get(0).getName());
        HashMap<Integer, HashMap<Integer, String>> students = (HashMap<Integer, HashMap<Integer, String>>) result.getSerializableExtra("studentSelectMap");
        assertEquals("刘小红", students.get(11).get(1002));
        assertEquals(0, ((List<EduunitData>) result.getSerializableExtra("selectAllClass")).size());
        // classBeans carries the same student as a flat bean list next to the map.
        assertEquals("刘小红", ((List<SelectOrdBean>) result.getSerializableExtra("classBeans")).get(0).getName());
    }

    @Test
    public void recipientsPickedBeforeStayWhenDoneIsPressedBeforeTheirMembersArrive() {
        // the first pick: 李芳 of 教学部 and 刘小红 of 小一班, one by one
        UploadStudentActivity first = open(UploadStudentActivity.class, new Intent().putExtra("sms_type", 5));
        // The first screen only has to load its departments. The picks are then written by hand in
        // the form a confirm returns: department 2 holding user 102, and class 11 holding student
        // 1002.
        assertTrue(LoginSupport.idleUntil(() -> texts(first, R.id.condition_name).contains("教学部")));
        HashMap<Integer, String> teacher = new HashMap<>();
        teacher.put(102, "李芳");
        HashMap<Integer, HashMap<Integer, String>> teachers = new HashMap<>();
        teachers.put(2, teacher);
        HashMap<Integer, String> student = new HashMap<>();
        student.put(1002, "刘小红");
        HashMap<Integer, HashMap<Integer, String>> students = new HashMap<>();
        students.put(11, student);

        // reopened with that pick, 完成 is pressed before the members of 教学部 and 小一班 come back
        Intent again = new Intent(RuntimeEnvironment.getApplication(), UploadStudentActivity.class).putExtra("sms_type", 5)
                .putExtra("teachSelectMap", teachers).putExtra("studentSelectMap", students);
        // Built with create, start and resume and no wait, so the title button is pressed while
        // the member lists of the preselected department and class may still be loading.
        UploadStudentActivity screen = Robolectric.buildActivity(UploadStudentActivity.class, again).create().start().resume().get();
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // Both maps come back as passed in, and the bean lists still hold user ids 102 and 1002,
        // so the result does not depend on member data that has not arrived.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("李芳", ((HashMap<Integer, HashMap<Integer, String>>) result.getSerializableExtra("teachSelectMap")).get(2).get(102));
        assertEquals(102, ((List<SelectOrdBean>) result.getSerializableExtra("teachBeans")).get(0).getUserId());
        assertEquals("刘小红", ((HashMap<Integer, HashMap<Integer, String>>) result.getSerializableExtra("studentSelectMap")).get(11).get(1002));
        assertEquals(1002, ((List<SelectOrdBean>) result.getSerializableExtra("classBeans")).get(0).getUserId());
    }

    /** The record editor as the archive page opens it, for 张小明, once its form is filled. */
    private static StudentFilesEditActivity openRecord() {
        return openRecord(ChildArchivesTest.rowIntent("张小明"), "张小明");
    }

    /**
     * Passes on only the archive's childArchivesBean extra, as the archive page does, then waits
     * until the name label shows the given name; that marks the record as loaded.
     */
    private static StudentFilesEditActivity openRecord(Intent archive, String name) {
        StudentFilesEditActivity screen = open(StudentFilesEditActivity.class, new Intent()
                .putExtra("childArchivesBean", archive.getSerializableExtra("childArchivesBean")));
        assertTrue(LoginSupport.idleUntil(() -> name.equals(text(screen.getWindow().getDecorView(), R.id.child_detail_name_text))));
        return screen;
    }

    /** Opens the text editor a row starts. */
    private static InfoEditActivity editor(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // peek leaves the started request queued for giveBack, and the editor is opened from a
        // copy of its intent.
        ShadowActivity.IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        return open(InfoEditActivity.class, new Intent(started.intent));
    }

    /** Presses 完成 in the editor and hands its answer back to the screen that opened it. */
    private static void giveBack(Activity screen, InfoEditActivity editor) {
        editor.findViewById(R.id.right_publish_dynamic).performClick();
        assertTrue(editor.isFinishing());
        // get removes the pending request, and receiveResult hands the editor's code and data back
        // under that request's intent, so the screen handles it as a returning editor.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Picks 河南省, then 郑州市, in the area popups a row opens. */
    private static void area(Activity screen, int row, int shown) {
        screen.findViewById(row).performClick();
        // The first popup may appear only after the row's data is ready, so the test waits until
        // one is showing before picking.
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup() != null && LeaveActivityTest.latestPopup().isShowing()));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        // The second popup is shown by the first pick, so the test waits for it to be showing
        // before picking position 0.
        assertTrue(LoginSupport.idleUntil(() -> LeaveActivityTest.latestPopup().isShowing()));
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 0);
        // The row's label must end up showing the combined text of both picks.
        assertTrue(LoginSupport.idleUntil(() -> "河南省郑州市".equals(text(screen.getWindow().getDecorView(), shown))));
    }

    /**
     * Opens the editor for the row, types value and hands it back, so the screen holds value
     * before any save.
     */
    private static void edit(Activity screen, int row, String value) {
        InfoEditActivity editor = editor(screen, row);
        ((EditText) editor.findViewById(R.id.info_edit)).setText(value);
        giveBack(screen, editor);
    }
}
