/*
 * Shows the cached reports whose ids fall between two chosen moments, listing each one and summing
 * count and price per report value. The range starts with from at the moment the view is created
 * and to 18 hours earlier. The from and to fields each open a date picker and then a time picker,
 * and four quick buttons move to a fixed number of hours before from. Each change of either bound
 * rewrites its text field and calls updateUI, which refilters the whole cache, pushes the result
 * into ReportsAdapter and rebuilds the two summary texts. The isFrom and isTo flags tell the
 * shared picker callbacks which bound to change.
 */
package com.beltetec.tmcapp.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.objects.Report;
import com.beltetec.tmcapp.objects.Reports;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ReportFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private RecyclerView reports;
    private ReportsAdapter reportsAdapter = new ReportsAdapter();
    /**
     * Per report value, how many reports in the range carry it; cleared and rebuilt on every
     * updateUI.
     */
    private HashMap<String, Integer> countMap = new HashMap<>();
    /**
     * Per report value, the sum of getPrice over the reports in the range; it is filled in the
     * same loop as countMap, so both maps have the same keys.
     */
    private HashMap<String, Double> totalMap = new HashMap<>();
    private TextView total, count;
    private TextView from_tv, to_tv;
    /**
     * Set by the from and to click handlers; with both false, as before any field is tapped, the
     * picker callbacks change nothing.
     */
    boolean isTo;
    boolean isFrom = false;
    /**
     * from and to are changed in place with setTime once created; to stays null until the first
     * updateFrom call creates it.
     */
    private Date now, from, to;

    private Button twelwe, six, eight, twent;
    private TextView backToScan;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reports = view.findViewById(R.id.reports_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        reports.setLayoutManager(llm);
        // The adapter keeps this empty list and later refills it in place, so setData must run
        // before any updateUI.
        reportsAdapter.setData(getActivity(), new ArrayList<>());
        reports.setAdapter(reportsAdapter);
        twelwe = view.findViewById(R.id.twelw_btn);
        // All four quick buttons share one listener, which tells them apart by view id.
        twelwe.setOnClickListener(fastDatesListener);

        six = view.findViewById(R.id.six_btn);
        six.setOnClickListener(fastDatesListener);

        eight = view.findViewById(R.id.eight_btn);
        eight.setOnClickListener(fastDatesListener);

        twent = view.findViewById(R.id.twent_btn);
        twent.setOnClickListener(fastDatesListener);

        backToScan = view.findViewById(R.id.back_btn);
        backToScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        total = view.findViewById(R.id.total_txt);
        count = view.findViewById(R.id.count_txt);

        from_tv = view.findViewById(R.id.from_edit);
        from_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date, and this fragment receives the result in
                // onDateSet.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ReportFragment.this, mYear, mMonth, mDay);
                datePickerDialog.show();
                // The flags are set after show(), but the dialog reports back only on a later user
                // action, so onDateSet sees the new values.
                isFrom = true;
                isTo = false;
            }
        });

        to_tv = view.findViewById(R.id.to_edit);
        to_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ReportFragment.this, mYear, mMonth, mDay);
                datePickerDialog.show();
                isFrom = false;
                isTo = true;
            }
        });

        // from is a separate Date copied from now, so later setTime calls on from leave now
        // unchanged.
        now = Calendar.getInstance().getTime();
        from = new Date(now.getTime());

        // Must run after from is set: with to still null, updateFrom first creates to 18 hours
        // before from and then fills the list.
        updateFrom(now);


    }

    /**
     * Rebuilds the list and summaries from APICache on each call. A report is kept when its id,
     * compared as epoch milliseconds, lies between the two bounds inclusive, whichever bound is
     * larger. For example, with from at 14:00 and to at 20:00 the day before, a report at 10:00 is
     * kept. If the cache returns null, the list and summary texts keep their previous content.
     */
    private void updateUI() {
        List<Report> currentReports = new ArrayList<>();
        Reports reports = APICache.getReports(getActivity());
        if (reports != null) {
            for (Report report : reports.getReports()) {
                if (from.getTime() > to.getTime()) {
                    if (report.getId() <= from.getTime() && report.getId() >= to.getTime()) {
                        currentReports.add(report);
                    }
                } else {
                    if (report.getId() <= to.getTime() && report.getId() >= from.getTime()) {
                        currentReports.add(report);
                    }
                }
            }
            reportsAdapter.updateData(currentReports);

            countMap.clear();
            totalMap.clear();
            // Example: two reports with value A priced 5.0 and 2.5 give countMap A=2 and totalMap
            // A=7.5.
            for (Report report : currentReports) {
                String value = report.getValue();
                if (!countMap.containsKey(value)) {
                    countMap.put(value, 1);
                    totalMap.put(value, report.getPrice());
                } else {
                    countMap.put(value, countMap.get(value) + 1);
                    totalMap.put(value, totalMap.get(value) + report.getPrice());
                }
            }

            String totalS = "";
            String countS = "";

            // HashMap order is unspecified, but both strings are built in one pass, so each line
            // of one text refers to the same value as the matching line of the other.
            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                String key = entry.getKey();
                Integer val = entry.getValue();

                // The string later shown in total gets the label and the count per value; the one
                // shown in count gets the value and its price sum.
                totalS += getString(R.string.total_report) + val + "\n";
                // Two decimals, so a total of 12.5 shows as "12.50".
                countS += key + ": " + String.format(Locale.US, "%.2f", totalMap.get(key)) + "\n";

            }

            total.setText(totalS);
            count.setText(countS);
        }
    }

    /**
     * Calendar.getInstance() starts at the current moment, so only the date is replaced; the hour,
     * minute, second and millisecond of now remain until onTimeSet overwrites the hour and minute.
     * The bound and the list update right away, and then a 12-hour time picker opens at the
     * current time.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);
        if (isTo) {
            to.setTime(cal.getTime().getTime());
            updateToText(to);
            Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            cal.setTime(to);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, mHour, mMinute, false);
            timePickerDialog.show();
        } else if (isFrom) {
            from.setTime(cal.getTime().getTime());
            updateFrom(from);
            Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            cal.setTime(from);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, mHour, mMinute, false);
            timePickerDialog.show();
        }
    }

    /**
     * Replaces only the hour and minute of the chosen bound; seconds and milliseconds stay as
     * taken from the clock in onDateSet. If the time picker is dismissed, the bound keeps the
     * picked date with the current time of day.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (isTo) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(to);
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            to.setTime(cal.getTime().getTime());
            updateToText(to);
        } else if (isFrom) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(from);
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            from.setTime(cal.getTime().getTime());
            updateFrom(from);
        }
    }

    /**
     * Shows date in the from field and refreshes. When to does not exist yet, it is first created
     * 18 hours before the from field, so the first call runs updateUI twice.
     */
    private void updateFrom(Date date) {
        if (to == null) {
            updateToText(from, 18);
        }
        from_tv.setText(TimeUtil.getDateString(date));
        updateUI();
    }

    /**
     * Only rewrites the to text and refreshes; the caller must already have changed to itself.
     */
    private void updateToText(Date date) {
        to_tv.setText(TimeUtil.getDateString(date));
        updateUI();
    }

    /**
     * Each shift is subtracted from from: twelw_btn 12 hours, six_btn 6, eight_btn 18, twent_btn
     * 24. For example, with from at 14:00, twelw_btn sets to to 02:00 the same day.
     */
    private View.OnClickListener fastDatesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.twelw_btn: {
                    updateToText(from, 12);
                    break;
                }
                case R.id.six_btn: {
                    updateToText(from, 6);
                    break;
                }
                case R.id.eight_btn: {
                    updateToText(from, 18);
                    break;
                }
                case R.id.twent_btn: {
                    updateToText(from, 24);
                    break;
                }

            }
        }
    };

    /**
     * Sets to to date minus shift hours and reuses the existing to object when there is one. For
     * example, date 10:00 and shift 18 give 16:00 the previous day.
     */
    private void updateToText(Date date, int shift) {
        if (to != null) {
            to.setTime(date.getTime() - TimeUnit.HOURS.toMillis(shift));
        } else {
            to = new Date(date.getTime() - TimeUnit.HOURS.toMillis(shift));
        }
        to_tv.setText(TimeUtil.getDateString(to));
        updateUI();
    }
}
