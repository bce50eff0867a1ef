package com.valrovel.sketch3d;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View settings window: six preset camera views and a close button, which call the activity's
 * handlers from the layout.
 */
public class ChangeView_Fragment extends Fragment {

    public ChangeView_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_change_view, container, false);
    }
}
