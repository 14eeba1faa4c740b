/*
 * Static page that inflates the support layout; it holds no state and makes no network call, so
 * all its content comes from fragment_support.
 */
package com.dorririo.puc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorririo.puc.R;

/**
 * A page with the support contact text.
 */
public class SupportFragment extends Fragment {

    /**
     * Creates a bare instance with no argument Bundle.
     */
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_support, container, false);
    }
}
