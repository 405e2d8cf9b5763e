/*
 * Robolectric tests of the department, details, search, group and phone contacts screens, against
 * a local server started once for the class. A ContentProvider with one fixed row answers contact
 * queries. Helpers open an activity with string extras and wait for its lvList adapter. They read
 * each item's string form, and tap a row to capture the next started intent.
 */
package com.zenvafen.app.linkman;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkManScreensTest {

    /** 手机通讯录的替身 */
    public static class PhoneContacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"陈晨", "13800138000"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as key and value pairs: "title","x","deptId","" gives two extras. An odd
        // count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<String> rows(Activity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.lvList);
        // Only the adapter's arrival is awaited; the rows are read once, so a later adapter change
        // isn't seen.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are compared by each item's string form, so the expected texts depend on the
            // items' toString.
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    private static Intent tap(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.lvList);
        // performItemClick fires the item listener with no view, and with position and id both
        // equal to row.
        list.performItemClick(null, row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void departmentListsSubDepartmentsAndMembers() throws Exception {
        // The top level opens with an empty deptId and type.
        DepartmentActivity top = open(DepartmentActivity.class, "title", "云在科技", "deptId", "", "type", "");
        assertEquals(List.of("总经办", "研发部", "行政部"), rows(top));
        assertEquals("云在科技", ((TextView) top.findViewById(R.id.tvNavigationTitle)).getText().toString());
        Intent deeper = tap(top, 1);
        assertEquals("d2", deeper.getStringExtra("deptId"));

        DepartmentActivity dept = Robolectric.buildActivity(DepartmentActivity.class, deeper).setup().get();
        // Sub-departments come before members in one list, so row 1 here is the first member.
        assertEquals(List.of("移动组", "张伟", "张强", "张勇", "张涛", "张霞", "张华"), rows(dept));
        Intent details = tap(dept, 1);
        assertEquals(LinkManDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("u004", details.getStringExtra("targetUserId"));
    }

    @Test
    public void detailsShowNameAccountAndDepartment() throws Exception {
        assertEquals(List.of("姓名：李娜", "账号：lina", "部门：总经办"), rows(open(LinkManDetailsActivity.class, "targetUserId", "u002")));
    }

    @Test
    public void searchListsMatchesAndOpensDetails() throws Exception {
        LinkManSearchActivity search = open(LinkManSearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearch)).setText("刘");
        // A search row joins the name and the department with two spaces.
        assertEquals(List.of("刘洋  移动组"), rows(search));
        assertEquals("u003", tap(search, 0).getStringExtra("targetUserId"));
    }

    @Test
    public void myGroupsAreListed() throws Exception {
        assertEquals(List.of("移动端项目群", "行政通知群"), rows(open(MyGroupActivity.class)));
    }

    @Test
    public void phoneContactsAreListed() throws Exception {
        // Registering under ContactsContract.AUTHORITY makes the screen's contacts query reach
        // this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        assertEquals(List.of("陈晨  13800138000"), rows(open(PhoneLinkManActivity.class)));
    }
}
