/*
 * Robolectric tests of the contact picker dialog, shown over a host activity that records picked
 * names and counts dismissals, with a local server started once. Each test opens a fresh picker
 * and waits for three frequent contacts. Ticking rows must update the count on the OK label and
 * return the picks in list order. Search must load 20 results per page and merge ticked people
 * back into the picker. The selected-list dialog must remove entries on OK and drop changes on
 * back.
 */
package com.zenvafen.app.linkman.selectlinkman;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.LinkManInfo;
import com.zenvafen.app.view.LoadListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

import static com.zenvafen.app.TestHelper.click;
import static com.zenvafen.app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLinkManDialogTest {

    /**
     * Records the names passed to the finish callback and counts the dismiss callbacks.
     */
    public static class Host extends Activity implements SelectLinkManDialog.SelectFinishedInterface, SelectLinkManDialog.SelectDismissInterface {
        List<String> finished;
        int dismissed;

        @Override
        public void SelectFinishedReturn(List<LinkManInfo> selectedAccount) {
            finished = new ArrayList<>();
            for (LinkManInfo info : selectedAccount) {
                finished.add(info.getName());
            }
        }

        @Override
        public void selectDismiss() {
            dismissed++;
        }
    }

    private Host host;
    private SelectLinkManDialog picker;

    @BeforeClass
    public static void server() throws Exception {
        OaServer.start();
    }

    @Before
    public void openPicker() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        picker = new SelectLinkManDialog(host);
        picker.show();
        assertTrue(waitFor(() -> rows(frequent()) == 3));
    }

    private ListView frequent() {
        return picker.findViewById(R.id.lvFrequent);
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Lists with header or footer views wrap their adapter, so the wrapped count is used to
        // leave those rows out.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static CheckBox box(ListView list, int row) {
        // Each call builds a new row view, so the checkbox state read from it comes from the
        // adapter's data.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.cbSelect);
    }

    private String ok() {
        return ((TextView) picker.findViewById(R.id.tvOk)).getText().toString();
    }

    @Test
    public void checkedFrequentContactsReachTheActivity() {
        click(box(frequent(), 0));
        click(box(frequent(), 2));
        assertEquals("确定(2)", ok());

        click(picker.findViewById(R.id.tvOk));
        // Names come back in frequent-list order, rows 0 and 2, and finishing dismisses the picker
        // once.
        assertEquals(List.of("李娜", "张伟"), host.finished);
        assertEquals(1, host.dismissed);
    }

    @Test
    public void searchPagesAndAddsCheckedPeople() throws Exception {
        click(picker.findViewById(R.id.searchLayout));
        Dialog search = ShadowDialog.getLatestDialog();
        // Pressing OK with nothing ticked only shows a toast.
        click(search.findViewById(R.id.tvOk));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        TextView key = search.findViewById(R.id.mClearEditText);
        key.setText("李");
        // A second key replaces the first before the results are checked.
        key.setText("张");
        final LoadListView list = search.findViewById(R.id.lvSearchLinkMan);
        // The first page holds 20 matches.
        assertTrue(waitFor(() -> rows(list) == 20));
        // Simulates reaching the end, with the first visible row at 0 and 21 of 21 rows visible,
        // then going idle, which starts loading the next page.
        list.onScroll(list, 0, 21, 21);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(list.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second page brings the total to 22.
        assertTrue(waitFor(() -> rows(list) == 22 && !list.isLoading()));

        click(box(list, 0));
        click(box(list, 21));
        click(box(list, 5));
        // Ticking row 5 twice leaves it unticked, so only rows 0 and 21 count.
        click(box(list, 5));
        assertEquals("确定(2)", ((TextView) search.findViewById(R.id.tvOk)).getText().toString());
        assertTrue(search.findViewById(R.id.tvOk).isShown());
        click(search.findViewById(R.id.tvOk));

        assertEquals("确定(2)", ok());
        // Frequent row 2 is ticked because a person ticked in search is also a frequent contact.
        assertTrue(box(frequent(), 2).isChecked());
        click(picker.findViewById(R.id.tvOk));
        // The result lists the first search row, then the row from the second page.
        assertEquals(List.of("张伟", "张鹏"), host.finished);
    }

    @Test
    public void selectedDialogRemovesOnOkAndDiscardsOnBack() {
        click(box(frequent(), 0));
        click(box(frequent(), 1));

        click(picker.findViewById(R.id.tvSelected));
        Dialog selected = ShadowDialog.getLatestDialog();
        ListView list = selected.findViewById(R.id.lvSelected);
        // Tapping a row in the selected-list dialog marks it, and OK removes it, so the count
        // drops to 1 and frequent row 0 is unticked.
        click(list.getAdapter().getView(0, null, list));
        click(selected.findViewById(R.id.tvOk));
        assertEquals("确定(1)", ok());
        assertFalse(box(frequent(), 0).isChecked());

        click(picker.findViewById(R.id.tvSelected));
        selected = ShadowDialog.getLatestDialog();
        list = selected.findViewById(R.id.lvSelected);
        click(list.getAdapter().getView(0, null, list));
        // Back discards the tap, so the count stays 1.
        click(selected.findViewById(R.id.ivBack));
        assertEquals("确定(1)", ok());

        click(picker.findViewById(R.id.tvOk));
        // Only frequent row 1 remains picked.
        assertEquals(List.of("刘洋"), host.finished);
    }
}
