package com.valrovel.sketch3d;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Window of the picked plane: edit, remove, copy, transform and close buttons, which call the
 * activity's handlers from the layout.
 */
public class EditPlaneWindow extends Fragment {

    public EditPlaneWindow() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here: the fragment manager places the returned view in the container
        // itself.
        return inflater.inflate(R.layout.fragment_edit_plane_window, container, false);
    }
}
