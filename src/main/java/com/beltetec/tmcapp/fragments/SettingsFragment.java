/*
 * Shows three switches bound to stored APICache flags, check-clear, show-unclear and charge, plus
 * a button that opens ReportFragment. Each switch is first set from its stored value and only then
 * given a listener, so restoring the state writes nothing back, while each later toggle is saved
 * at once. The check-clear flag decides whether ScanningFragment sends clear or check requests and
 * whether it records reports.
 */
package com.beltetec.tmcapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;

public class SettingsFragment extends Fragment {

    private Switch clear;
    private Switch unclear;
    private Switch charge;
    private Button report;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clear = view.findViewById(R.id.clearCode);

        // Set before the listener is attached, so loading the stored value does not trigger
        // setCheckClear.
        clear.setChecked(APICache.isCheckClear(getActivity()));

        clear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                APICache.setCheckClear(getActivity(),isChecked);
            }
        });

        unclear= view.findViewById(R.id.show_unclear);

        unclear.setChecked(APICache.isShowUnclear(getActivity()));

        unclear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                APICache.setShowUnclear(getActivity(),isChecked);
            }
        });

        charge = view.findViewById(R.id.charge);

        charge.setChecked(APICache.isCharge(getActivity()));

        charge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                APICache.setCharge(getActivity(),isChecked);
            }
        });

        report=view.findViewById(R.id.report_btn);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer fragment as the source, because inside the listener plain this is
                // the click handler.
                FragmentSwithHelper.showNextFragment(SettingsFragment.this,new ReportFragment());
            }
        });
    }
}
