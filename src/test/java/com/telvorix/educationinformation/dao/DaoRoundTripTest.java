/*
 * Checks the local DAOs by writing beans through each one on the Robolectric application context
 * and reading them back. The assertions pin down both what is kept as given and what storage
 * changes. Schools come back with their flag rewritten, departments and classes come back as
 * stored, and upload records are grouped per dynamic and counted per student or per user. The
 * upload test depends on the order of its calls: it inserts, reads back the task ids the insert
 * assigned, updates through those ids, and then deletes.
 */
package com.telvorix.educationinformation.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    /**
     * Every DAO in these tests is built on this one Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a school with only id, name and flag set; the flag is an Integer so that a null flag
     * can be stored too.
     */
    private static SchoolData school(int id, String name, Integer flag) {
        SchoolData data = new SchoolData();
        data.setSchoolid(id);
        data.setSchoolname(name);
        data.setFlag(flag);
        return data;
    }

    @Test
    public void schoolsAreStoredWithTheFlagInvertedAndCleared() {
        SchoolDao dao = new SchoolDao(context);
        // The three schools cover the three flag cases: zero, non-zero (5) and null.
        dao.insertSchools(Arrays.asList(school(7, "阳光幼儿园", 0), school(8, "实验小学", 5), school(9, "分园", null)));

        List<SchoolData> schools = dao.getSchoolList();
        assertEquals(3, schools.size());
        assertEquals("阳光幼儿园", schools.get(0).getSchoolname());
        // Rows come back in insertion order here. A stored flag of 0 reads back as 1, while 5 and
        // null both read back as 0.
        assertEquals(Integer.valueOf(1), schools.get(0).getFlag());
        assertEquals(Integer.valueOf(0), schools.get(1).getFlag());
        assertEquals(Integer.valueOf(0), schools.get(2).getFlag());

        // The contact view of the same rows uses the school id 7 as the item id, and the first
        // row's remark reads "1".
        AddressListItemData contact = dao.getContactSchoolList().get(0);
        assertEquals(Integer.valueOf(7), contact.getItemId());
        assertEquals("1", contact.getRemark());

        dao.deleteAll();
        assertTrue(dao.getSchoolList().isEmpty());
    }

    @Test
    public void deptsAndClassesComeBackAsStored() {
        DeptDao deptDao = new DeptDao(context);
        // The 7 is passed next to the list; the constructor's third value (12) is what comes back
        // through getRemark as an int.
        deptDao.insertDepts(Arrays.asList(new SchoolDeptData(3, "教务处", 12)), 7);
        SchoolDeptData dept = deptDao.getDeptList().get(0);
        assertEquals(Integer.valueOf(3), dept.getItemId());
        assertEquals("教务处", dept.getName());
        assertEquals(12, dept.getRemark());

        ClassDao classDao = new ClassDao(context);
        // The second class is read back at index 1, so reading keeps the insertion order for these
        // two rows.
        classDao.insertClasses(Arrays.asList(new EduunitData(21, "大一班"), new EduunitData(22, "大二班")), 7, 2026);
        List<EduunitData> classes = classDao.getClassList();
        assertEquals(2, classes.size());
        assertEquals("大二班", classes.get(1).getEduunitname());
        classDao.deleteAll();
        assertTrue(classDao.getClassList().isEmpty());
    }

    @Test
    public void uploadQueueKeepsDynamicsWithTheirTasksUntilDeleted() {
        UploadDao dao = new UploadDao(context);
        DynamicRecordBean dynamic = new DynamicRecordBean();
        dynamic.setId("d1");
        dynamic.setStudentId(42);
        dynamic.setTask(0);
        dynamic.setTime("2026-12-17 08:00:00");
        dynamic.setContent("户外活动");
        ArrayList<TaskRecordBean> tasks = new ArrayList<TaskRecordBean>();
        // Two tasks are queued in a fixed order, because the test later reads the second path by
        // index.
        for (String path : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            TaskRecordBean task = new TaskRecordBean();
            task.setPath(path);
            task.setShoottime("2026-12-17 07:59:00");
            tasks.add(task);
        }
        dao.insertDynamic(dynamic, tasks);

        // The queue maps each dynamic to its own task list. A LinkedHashMap keeps the dynamics in
        // the order they are returned.
        LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> queue = dao.getUploadObject();
        assertEquals(1, queue.size());
        Map.Entry<DynamicRecordBean, ArrayList<TaskRecordBean>> entry = queue.entrySet().iterator().next();
        assertEquals("户外活动", entry.getKey().getContent());
        assertEquals(2, entry.getValue().size());
        assertEquals("/sdcard/b.jpg", entry.getValue().get(1).getPath());
        // The count for student 42 is 1 even though two tasks are queued under its single dynamic.
        assertEquals(1, dao.countPendingTasks(42));

        TaskRecordBean first = entry.getValue().get(0);
        // The task id is taken from the read-back bean, because the insert assigned it. The source
        // key set here shows up on that same first task.
        dao.updateTask(1, first.getId(), 0, "key-a");
        assertEquals("key-a", dao.getUploadObject().values().iterator().next().get(0).getSourceKey());

        // After the dynamic's flag is set to 3, student 42 has one unfinished record;
        // updateUploadByTask(42) then brings that count to 0.
        dao.updateDynamicFlag(3, "d1");
        assertEquals(1, dao.countUnfinishedTasks(42));
        dao.updateUploadByTask(42);
        assertEquals(0, dao.countUnfinishedTasks(42));

        // Deleting the dynamic by its string id leaves the upload queue empty.
        dao.deleteDynamic("d1");
        assertTrue(dao.getUploadObject().isEmpty());
    }

    @Test
    public void liveUploadsAreKeptPerUser() {
        LiveUploadDao dao = new LiveUploadDao(context);
        LiveUploadBean upload = new LiveUploadBean();
        upload.setId(5);
        upload.setV_path("/sdcard/live.mp4");
        upload.setI_state(0);
        upload.setV_time("2026-12-17 09:00:00");
        // The upload is stored under user 100, and the next lookups show that another user (101)
        // sees none of it.
        dao.insertUpload(upload, 100);

        assertEquals(1, dao.getUploadTasks(100).size());
        assertTrue(dao.getUploadTasks(101).isEmpty());
        // A single task is found by the user id together with the bean's own id, 5.
        assertEquals("/sdcard/live.mp4", dao.getUploadTask(100, 5).getV_path());
        assertEquals(1, dao.countPending(100));

        // Changing the bean's state to 3 and writing it back under id 5 makes it count as
        // unfinished for user 100.
        upload.setI_state(3);
        dao.updateTask(upload, 5);
        assertEquals(1, dao.countUnfinished(100));
    }
}
