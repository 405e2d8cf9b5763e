/*
 * Reads phone numbers from the device contacts provider during creation, on the main thread, and
 * lists each one as name followed by number.
 */
package com.zenvafen.app.linkman;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.zenvafen.app.R;
import com.zenvafen.app.base.BaseNavigationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人：姓名和号码
 */
public class PhoneLinkManActivity extends BaseNavigationActivity {
    @Bind(R.id.lvList)
    ListView lvList;

    @Override
    protected int initContentViewId() {
        return R.layout.activity_linkman_list;
    }

    @Override
    protected void mCreate(@Nullable Bundle savedInstanceState) {
        setTitle("手机联系人");
        List<String> rows = new ArrayList<>();
        // Rows come from the phone data table, so a contact with two numbers appears twice;
        // results are sorted by display name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DISPLAY_NAME and column 1 is NUMBER, in projection order.
                rows.add(cursor.getString(0) + "  " + cursor.getString(1));
            }
            cursor.close();
        }
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
