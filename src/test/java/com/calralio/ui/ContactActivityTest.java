/*
 * Checks that ContactActivity lists exactly one contact entry whose row shows the expected title,
 * location, mail, phone, fax and web texts, and that the up button finishes it.
 */
package com.calralio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calralio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Test
    public void showsTheContactEntryAndUpFinishes() {
        ContactActivity activity = Robolectric.setupActivity(ContactActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView_contact);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate and fill a fresh row, so its text
        // views can be read without laying out the list.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.address_goodwe_suzhou_title), text(item, R.id.textView_contact_title));
        assertEquals(activity.getString(R.string.address_goodwe_suzhou), text(item, R.id.textView_contact_location));
        assertEquals("sales@vendor.example", text(item, R.id.textView_contact_mail));
        assertEquals("400-000-0000", text(item, R.id.textView_contact_phone));
        assertEquals("010-00000000", text(item, R.id.textView_contact_fax));
        assertEquals("http://www.vendor.example", text(item, R.id.textView_contact_web));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a child text view's text as a plain String for comparison.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
