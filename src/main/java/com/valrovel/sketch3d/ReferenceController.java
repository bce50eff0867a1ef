package com.valrovel.sketch3d;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovel.sketch3d.CEngine3D.Vector3;

/**
 * Window with the buttons that step the reference plane's position and rotation; the buttons
 * call the activity's handlers from the layout.
 */
public class ReferenceController extends Fragment {

    private Vector3 position = new Vector3(0, 0, 0);
    private Vector3 rotation = new Vector3(0, 0, 0);
    private float value0 = 0;
    private float value1 = 0;

    public ReferenceController() {
        // Required empty public constructor
    }

    /**
     * Kept for the next onCreateView, which shows them.
     */
    public void SetValues(Vector3 position, Vector3 rotation, float value0, float value1)
    {
        // Only the references are kept, so later changes to these vectors by the caller show in
        // the next view built.
        this.position = position;
        this.rotation = rotation;
        this.value0 = value0;
        this.value1 = value1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false: the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_reference_controller, container, false);

        TextView values = (TextView)root.findViewById(R.id.reference_values);
        // The text is built only here, so a SetValues call after the view exists shows nothing
        // until the view is created again.
        values.setText("Position (" + position.x + "," + position.y + "," + position.z + ")\nRotation ("
                + rotation.x + "," + rotation.y + "," + rotation.z + ")\n" + value0 + " | " + value1);

        return root;
    }
}
