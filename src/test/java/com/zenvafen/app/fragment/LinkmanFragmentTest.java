/*
 * Robolectric tests of the contacts tab in the main activity, against a local server that starts
 * once for the class. Each test starts a fresh activity and waits until one department and three
 * frequent contacts have loaded. The tests then check the titles and rows, and that refresh
 * installs a new adapter. They also check that a refresh reply after destroy does no harm, which
 * screen each entry or row opens and with which extras, and how the phone contacts entry handles
 * the contacts permission.
 */
package com.zenvafen.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.app.MainActivity;
import com.zenvafen.app.R;
import com.zenvafen.app.linkman.DepartmentActivity;
import com.zenvafen.app.linkman.LinkManDetailsActivity;
import com.zenvafen.app.linkman.LinkManSearchActivity;
import com.zenvafen.app.linkman.MyGroupActivity;
import com.zenvafen.app.linkman.PhoneLinkManActivity;
import com.zenvafen.app.linkman.selectlinkman.SelectLinkManDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.click;
import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkmanFragmentTest {
    private Activity main;

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on both lists makes every test begin with the server data shown rather than
        // empty lists.
        assertTrue(waitFor(() -> rows(R.id.lvDepartment).size() == 1 && rows(R.id.lvLinkMan).size() == 3));
    }

    /**
     * Reads the text1 label of each row by asking the adapter for a fresh view; a list with no
     * adapter gives an empty result.
     */
    private List<String> rows(int listId) {
        ListView list = main.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    //跳过权限请求自身的 Intent
    private Intent next() {
        // Permission requests also appear as started intents but have no component. They are
        // skipped recursively until an activity intent turns up; when none is queued, the null
        // result makes this throw.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent() == null ? next() : intent;
    }

    @Test
    public void tabShowsMyDepartmentsAndFrequentContactsAndRefreshReloads() throws Exception {
        assertEquals("通讯录", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("云在科技", ((TextView) main.findViewById(R.id.tvLinkManName)).getText().toString());
        assertEquals(List.of("移动组"), rows(R.id.lvDepartment));
        assertEquals(List.of("李娜", "刘洋", "张伟"), rows(R.id.lvLinkMan));

        ListAdapter before = ((ListView) main.findViewById(R.id.lvLinkMan)).getAdapter();
        // This assumes the contacts fragment is the first fragment the manager holds.
        LinkmanFragment fragment = (LinkmanFragment) ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        // The old adapter was kept above, so the reload is detected by a reference change rather
        // than by the row text.
        fragment.onRefresh();
        // Runs main-looper tasks scheduled up to 2 s ahead before polling for the new adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> ((ListView) main.findViewById(R.id.lvLinkMan)).getAdapter() != before));
    }

    @Test
    public void repliesAfterLeavingAreIgnored() throws Exception {
        var left = Robolectric.buildActivity(MainActivity.class).setup();
        ((LinkmanFragment) left.get().getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The activity is destroyed before the refresh reply arrives; the test passes if handling
        // that late reply throws nothing.
        left.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a condition that is never true, waitFor just pumps the looper for its full time so
        // the late reply gets handled; its false result is ignored.
        waitFor(() -> false);
    }

    @Test
    public void entriesAndRowsOpenTheirScreens() {
        click(main.findViewById(R.id.searchLayout));
        assertEquals(LinkManSearchActivity.class.getName(), next().getComponent().getClassName());
        click(main.findViewById(R.id.myGroupLayout));
        assertEquals(MyGroupActivity.class.getName(), next().getComponent().getClassName());

        click(main.findViewById(R.id.schoolLayout));
        Intent company = next();
        assertEquals(DepartmentActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("云在科技", company.getStringExtra("title"));
        // The company entry opens the top level with an empty deptId.
        assertEquals("", company.getStringExtra("deptId"));

        ListView depts = main.findViewById(R.id.lvDepartment);
        // Clicking the built row view works only because that row carries its own click listener.
        click(depts.getAdapter().getView(0, null, depts));
        Intent dept = next();
        assertEquals("d21", dept.getStringExtra("deptId"));
        assertEquals("移动组", dept.getStringExtra("title"));

        ListView people = main.findViewById(R.id.lvLinkMan);
        // Row 1 of the frequent list maps to user u003.
        click(people.getAdapter().getView(1, null, people));
        Intent details = next();
        assertEquals(LinkManDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("u003", details.getStringExtra("targetUserId"));

        // btnTest opens the contact picker dialog.
        click(main.findViewById(R.id.btnTest));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectLinkManDialog);
    }

    @Test
    public void phoneEntryAsksForContactsPermission() {
        click(main.findViewById(R.id.phoneLinkManLayout));
        // The test reuses the request code the activity sent, then answers with a denial.
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        main.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有读取联系人的权限，无法显示手机联系人，请在设置中允许",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // When the system reports that a rationale should be shown, the next tap is expected to
        // show an AppCompat alert dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        click(main.findViewById(R.id.phoneLinkManLayout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        // Once the permission is granted, the tap opens the phone contacts screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(main.findViewById(R.id.phoneLinkManLayout));
        assertEquals(PhoneLinkManActivity.class.getName(), next().getComponent().getClassName());
    }
}
