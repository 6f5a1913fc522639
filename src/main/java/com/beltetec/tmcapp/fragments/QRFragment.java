/*
 * Placeholder fragment: onCreateView defers to the base Fragment, which with this no-argument
 * constructor has no layout to inflate, so it shows no view of its own.
 */
package com.beltetec.tmcapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class QRFragment extends Fragment {

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public QRFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
