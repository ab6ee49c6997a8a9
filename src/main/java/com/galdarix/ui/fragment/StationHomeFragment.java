/*
 * Shows one station's summary on a pull-to-refresh screen. onCreateView inflates the layout, binds
 * the views in initViews, then starts getData, and a swipe calls onRefresh, which runs getData
 * again. getData fetches the detail for Constants.stationId and copies twelve JSON fields into the
 * String fields. On success or failure it calls showData, which writes those strings into the
 * TextViews. The strings persist between fetches, so a failed fetch redraws the last values, or
 * "NA" before any success.
 */
package com.galdarix.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.R;
import com.calralio.listener.DataReceiveListener;
import com.galdarix.utils.Constants;
import com.galdarix.utils.GoodweAPIs;
import com.calralio.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StationHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView powerTextView, statusTextView, capacityTextView, dateTextView;
    private TextView edayTextView, eTotalTextView;
    private TextView incomeTextView, totalIncomeTextView;
    private TextView co2TextView, totalCo2TextView;
    private TextView treeTextView, totalTreeTextView;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Cached display values, one per JSON key read in getData. Each starts as "NA" so showData has
     * text to show before the first successful fetch.
     */
    private String power = "NA", status = "NA", capacity = "NA", createDate = "NA";
    private String eday = "NA", etotal = "NA";
    private String income = "NA", totalincome = "NA";
    private String co2reduce = "NA", totalco2reduce = "NA";
    private String treesaved = "NA", totaltreesaved = "NA";

    public StationHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StationHomeFragment.
     */
    public static StationHomeFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so they survive the fragment being recreated; onCreate
        // reads them back under the same keys.
        StationHomeFragment fragment = new StationHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the public constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_home, container, false);
        // initViews must run before getData, because getData immediately calls setRefreshing on
        // mSwipeLayout, which initViews assigns.
        initViews(view);
        getData();
        return view;
    }

    private void getData() {
        // The spinner starts here and both callbacks clear it, so each request ends with the
        // indicator off whether it succeeds or fails.
        mSwipeLayout.setRefreshing(true);
        GoodweAPIs.getStationDetail(Constants.stationId, new DataReceiveListener() {
            @Override
            public void onSuccess(String result) {
                // Keys are read in order, and getString throws on a missing key. The fields before
                // that key keep their new values and the rest keep their old ones; for example,
                // without "income" on a first load, power through etotal update while income
                // onward stay "NA".
                try {
                    JSONObject jo = new JSONObject(result);
                    power = jo.getString("curpower");
                    status = jo.getString("status");
                    capacity = jo.getString("capacity");
                    createDate = jo.getString("createdate");
                    eday = jo.getString("eday");
                    etotal = jo.getString("etotal");
                    income = jo.getString("income");
                    totalincome = jo.getString("totalincome");
                    co2reduce = jo.getString("co2reduce");
                    totalco2reduce = jo.getString("totalco2reduce");
                    treesaved = jo.getString("treesaved");
                    totaltreesaved = jo.getString("totaltreesaved");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so a malformed reply still stops the spinner
                // and redraws the screen.
                mSwipeLayout.setRefreshing(false);
                showData();
            }

            @Override
            public void onFailed(String error) {
                // After a network failure the toast is shown and the cached strings are redrawn
                // unchanged.
                mSwipeLayout.setRefreshing(false);
                ToastUtils.showShort(R.string.toast_net_error);
                showData();
            }
        });
    }

    private void initViews(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);

        powerTextView = (TextView) view.findViewById(R.id.textView_mystation_power);
        statusTextView = (TextView) view.findViewById(R.id.textView_mystation_status);
        capacityTextView = (TextView) view.findViewById(R.id.textView_mystation_capacity);
        dateTextView = (TextView) view.findViewById(R.id.textView_mystation_createdate);
        edayTextView = (TextView) view.findViewById(R.id.textView_mystation_eday);
        eTotalTextView = (TextView) view.findViewById(R.id.textView_mystation_etotal);
        incomeTextView = (TextView) view.findViewById(R.id.textView_mystation_income);
        totalIncomeTextView = (TextView) view.findViewById(R.id.textView_mystation_totalincome);
        co2TextView = (TextView) view.findViewById(R.id.textView_mystation_co2);
        totalCo2TextView = (TextView) view.findViewById(R.id.textView_mystation_totalco2);
        treeTextView = (TextView) view.findViewById(R.id.textView_mystation_tree);
        totalTreeTextView = (TextView) view.findViewById(R.id.textView_mystation_totaltree);
    }

    private void showData() {
        // A reply can arrive after the fragment is detached, and getString needs an attached
        // fragment, so drawing is skipped then.
        if (!isAdded()) {
            return;
        }
        // The first four views get a localized label and ": " prefix, e.g. "<power label>: 3.2".
        // The energy and income views show the raw string, and the CO2 and tree views append a
        // unit string.
        powerTextView.setText(getString(R.string.label_station_power) + ": " + power);
        statusTextView.setText(getString(R.string.label_station_status) + ": " + status);
        capacityTextView.setText(getString(R.string.label_station_capacity) + ": " + capacity);
        dateTextView.setText(getString(R.string.label_station_created) + ": " + createDate);

        edayTextView.setText(eday);
        eTotalTextView.setText(etotal);
        incomeTextView.setText(income);
        totalIncomeTextView.setText(totalincome);

        co2TextView.setText(co2reduce + getString(R.string.label_ton));
        totalCo2TextView.setText(totalco2reduce + getString(R.string.label_ton));
        treeTextView.setText(treesaved + getString(R.string.label_tree));
        totalTreeTextView.setText(totaltreesaved + getString(R.string.label_tree));
    }

    @Override
    public void onRefresh() {
        // Follows the same path as the first load. A swipe during an unfinished request sends a
        // second one, and whichever reply arrives last sets the final display.
        getData();
    }
}
