/*
 * Displays contact details in a ListView through a SimpleAdapter bound to contactList. initData
 * fills that list with a single fixed entry after the adapter is attached, then notifies the
 * adapter. The toolbar's up arrow finishes the screen.
 */
package com.calralio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calralio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactActivity extends AppCompatActivity {
    private ListView mListView;
    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged. Each map's keys must match the from-array given to the adapter.
     */
    private ArrayList<HashMap<String,Object>> contactList = new ArrayList<>();
    private SimpleAdapter simpleAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = (ListView) findViewById(R.id.listView_contact);
        // The key array and the view-id array are paired by index, for example "addr" goes to the
        // location view, so their order must stay aligned.
        simpleAdapter = new SimpleAdapter(this, contactList, R.layout.contact_list_item,
                new String[] {"title","mail","phone","fax","web","addr"},
                new int[] {R.id.textView_contact_title,R.id.textView_contact_mail,
                        R.id.textView_contact_phone,R.id.textView_contact_fax,
                        R.id.textView_contact_web,R.id.textView_contact_location});
        mListView.setAdapter(simpleAdapter);

        // Must run after the adapter is created, since initData calls notifyDataSetChanged on
        // simpleAdapter.
        initData();
    }

    private void initData() {
        // Clearing first keeps repeated calls from duplicating the entry.
        contactList.clear();
        HashMap<String, Object> hashMap;
        hashMap = new HashMap<>();
        hashMap.put("title",getString(R.string.address_goodwe_suzhou_title));
        hashMap.put("addr",getString(R.string.address_goodwe_suzhou));
        hashMap.put("mail","sales@vendor.example");
        hashMap.put("phone","400-000-0000");
        hashMap.put("fax","010-00000000");
        hashMap.put("web","http://www.vendor.example");
        contactList.add(hashMap);

        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if(item.getItemId() == android.R.id.home){
            finish();
            ret = true;
        }
        else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
