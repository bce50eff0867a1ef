/*
 * Checks the editor's windows and mode buttons by clicking them as a user would and reading the
 * state left on the activity and renderer. Fragments are found through activity fields or the root
 * container, and buttons by their text. Each click runs the main looper so fragment transactions
 * finish before the asserts. Plane picks reuse pickAndDrag from the renderer tests, and pinches
 * are built as two-finger MotionEvents sent to the activity. A window that closes must also clear
 * its activity field, which pickAndClick asserts for every plane button.
 */
package com.valrovel.sketch3d;

import static com.valrovel.sketch3d.EditorRendererTest.bitmap;
import static com.valrovel.sketch3d.EditorRendererTest.pickAndDrag;
import static com.valrovel.sketch3d.Environment3DTest.background;
import static com.valrovel.sketch3d.Environment3DTest.click;
import static com.valrovel.sketch3d.Environment3DTest.launch;
import static com.valrovel.sketch3d.Environment3DTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valrovel.sketch3d.CEngine3D.Mesh;
import com.valrovel.sketch3d.CEngine3D.SimplePlane;
import com.valrovel.sketch3d.EditorRenderer.EditorRendererMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorWindowsTest {

    /** Picks the plane at scene x with a Select-mode tap and clicks a button of the window it opens. */
    private static void pickAndClick(Environment3D activity, GLViewPart part, float x, String button) {
        // Select mode is chosen on every call because buttons such as Transform leave the renderer
        // in another mode.
        click(activity, R.id.env3d_select);
        part.frame();
        pickAndDrag(activity, part, part.screen(x, 0, 0), 0, 0);
        EditPlaneWindow window = activity.editPlaneWindow;
        click(window.getView(), button);
        // The button's text is the assert message, so a failure names the button that left the
        // window open.
        assertFalse(button, window.isAdded());
        assertNull(button, activity.editPlaneWindow);
    }

    @Test
    public void editPlaneWindowCopiesRemovesTransformsEditsAndCloses() throws Exception {
        Environment3D activity = launch();
        GLViewPart part = new GLViewPart(activity);
        Bitmap sketch = bitmap();
        sketch.setPixel(3, 5, Color.RED);
        activity.AddPlane(sketch);
        List<SimplePlane> planes = activity.renderer.planes;

        // The copy lands two units along X from the original rather than on top of it, and it
        // shares the original's bitmap object.
        pickAndClick(activity, part, 0, "Copy");
        assertEquals(2, planes.size());
        assertSame(sketch, planes.get(1).getBitmap());
        assertEquals(2, planes.get(1).x, 1e-5f);

        // Picking x = 0 again hits the original, so the plane left is the copy at x = 2.
        pickAndClick(activity, part, 0, "Remove");
        assertEquals(1, planes.size());
        assertEquals(2, planes.get(0).x, 1e-5f);

        // x = 1.5 falls on the copy, which sits at x = 2.
        pickAndClick(activity, part, 1.5f, "Transform");
        assertEquals(EditorRendererMode.EDIT_DRAW_PLANE, activity.renderer.getMode());

        pickAndClick(activity, part, 1.5f, "Close");
        assertEquals(1, planes.size());
        // Called with no window open, the remove handler must return without failing before the
        // next pick.
        activity.OnClick_Remove_EditPlaneWindow(null);

        // Edit takes the plane out of the scene and opens the sketch window over its bitmap, which
        // the red pixel at (3, 5) shows.
        pickAndClick(activity, part, 1.5f, "Edit");
        assertTrue(planes.isEmpty());
        DrawFragment sketchWindow = (DrawFragment) activity.getFragmentManager().findFragmentById(R.id.root);
        assertEquals(Color.RED, sketchWindow.GetBitmap().getPixel(3, 5));
    }

    @Test
    public void referenceControllerStepsPositionWithinBoundsAndRotation() throws Exception {
        Environment3D activity = launch();
        Mesh reference = activity.renderer.referencePlane;
        // Opening the controller hides its own open button.
        click(activity, R.id.env3d_show_reference_controller);
        assertEquals(View.GONE, activity.findViewById(R.id.env3d_show_reference_controller).getVisibility());
        View window = activity.referenceController.getView();
        assertTrue(window.isShown());

        String[] labels = {"X", "Y", "Z", "Turn X", "Turn Y", "Turn Z"};
        for (int i = 0; i < labels.length; i++) {
            click(window, labels[i] + " +");
            float[] values = {reference.x, reference.y, reference.z, reference.rx, reference.ry, reference.rz};
            // Position steps are 0.1 units and rotation steps are 10 degrees. Each + is undone by
            // its - before the next axis, so only one value differs from zero at a time.
            assertEquals(labels[i], i < 3 ? 0.1f : 10f, values[i], 1e-5f);
            click(window, labels[i] + " -");
        }
        assertArrayEquals(new float[6], new float[] {reference.x, reference.y, reference.z, reference.rx, reference.ry, reference.rz}, 1e-5f);

        for (String axis : new String[] {"X", "Y", "Z"}) {
            for (String sign : new String[] {"+", "-"}) {
                float bound = sign.equals("+") ? 100 : -100;
                // Setting all three axes lets one loop serve every axis. Two steps of 0.1 from
                // 99.95 would reach 100.15, so an exact 100 shows the value is clamped to
                // -100..100.
                reference.x = reference.y = reference.z = bound * 0.9995f;
                click(window, axis + " " + sign);
                click(window, axis + " " + sign);
                float value = axis.equals("X") ? reference.x : axis.equals("Y") ? reference.y : reference.z;
                assertEquals(axis + sign, bound, value, 0);
            }
        }

        ReferenceController controller = activity.referenceController;
        click(window, "Close");
        assertFalse(controller.isAdded());
        // Close must clear the activity's field as well as remove the fragment.
        assertNull(activity.referenceController);
    }

    @Test
    public void presetViewsSetTheCameraAnglesAndCloseRemovesTheWindow() throws Exception {
        Environment3D activity = launch();
        click(activity.findViewById(R.id.env3d_top_menu), "View");
        // The View button opens the settings window into the root container.
        Fragment settings = activity.getFragmentManager().findFragmentById(R.id.root);

        String[] views = {"Top", "Front", "Side", "Corner 1", "Corner 2", "Corner 3"};
        // Each row is the x, y and z camera angle its preset sets, compared exactly.
        float[][] angles = {{0, 0, 0}, {270, 0, 0}, {270, 0, 90}, {315, 0, 45}, {315, 0, 315}, {315, 0, 225}};
        for (int i = 0; i < views.length; i++) {
            click(settings.getView(), views[i]);
            assertArrayEquals(views[i], angles[i], activity.renderer.getCameraAngles(), 0);
        }

        click(settings.getView(), "Close");
        assertFalse(settings.isAdded());
    }

    @Test
    public void eachModeButtonSetsItsModeAndIsTheOnlyOneHighlighted() throws Exception {
        Environment3D activity = launch();
        // Buttons and modes are paired by index.
        int[] buttons = {R.id.env3d_select, R.id.env3d_move, R.id.env3d_rotate, R.id.env3d_scale, R.id.env3d_referenceEdit};
        EditorRendererMode[] modes = {EditorRendererMode.SELECT, EditorRendererMode.MOVE_CAMERA, EditorRendererMode.ROTATE_CAMERA,
                EditorRendererMode.ZOOM, EditorRendererMode.EDIT_REFERENCE_PLANE};
        ImageButton switchButton = (ImageButton) activity.findViewById(R.id.env3d_switch_transform_mode);

        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(modes[i], activity.renderer.getMode());
            for (int j = 0; j < buttons.length; j++)
                assertEquals(i == j ? activity.bgButton_selected : activity.bgButton_normal, background(activity.findViewById(buttons[j])));
            // The transform switch is shown only in select and edit-reference modes.
            boolean switchShown = modes[i] == EditorRendererMode.SELECT || modes[i] == EditorRendererMode.EDIT_REFERENCE_PLANE;
            assertEquals(switchShown ? View.VISIBLE : View.GONE, switchButton.getVisibility());
        }

        // Edit-reference mode is the last one: the switch toggles rotate and its icon
        click(activity, R.id.env3d_switch_transform_mode);
        // In edit-reference mode the switch sets the reference handles to rotate and shows the
        // rotate icon.
        assertTrue(activity.renderer.axisReference.rotate);
        assertEquals(R.drawable.icon_rotate_4, Shadows.shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        click(activity, R.id.env3d_select);
        click(activity, R.id.env3d_switch_transform_mode);
        // In select mode the switch leaves rotate set but shows the move icon.
        assertTrue(activity.renderer.axisReference.rotate);
        assertEquals(R.drawable.icon_move_2, Shadows.shadowOf(switchButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moveDragPansEyeAndCentreTogetherAndPinchZoomStaysInRange() throws Exception {
        Environment3D activity = launch();
        // With no mode clicked the activity starts in move mode, so this drag pans.
        touch(activity, MotionEvent.ACTION_DOWN, 200, 200);
        touch(activity, MotionEvent.ACTION_MOVE, 100, 200);
        // Moving 100 px to the left shifts eye and centre by the same 0.6 on X, so the view
        // direction is unchanged, and the eye's z stays 5.
        assertEquals(0.6f, activity.renderer.cameraEye.x, 1e-5f);
        assertEquals(0.6f, activity.renderer.cameraCenter.x, 1e-5f);
        assertEquals(5, activity.renderer.cameraEye.z, 0);

        click(activity, R.id.env3d_scale);
        // Fingers spread from 200 to 460 px apart: a scale factor above 2 would put the eye behind zero
        pinch(activity, 200, 460);
        // Spreading the fingers zooms in, and 0.1 is the nearest the eye may come.
        assertEquals(0.1f, activity.renderer.cameraEye.z, 1e-6f);

        activity.renderer.cameraEye.z = 40;
        pinch(activity, 460, 200);
        // Pinching in from z = 40 would pass 50, so 50 is the far limit.
        assertEquals(50, activity.renderer.cameraEye.z, 0);
    }

    /** Two fingers on a vertical line through x = 160: the scale starts at fromSpan and ends at toSpan. */
    private static void pinch(Environment3D activity, float fromSpan, float toSpan) {
        long time = SystemClock.uptimeMillis();
        // The fingers start 40 px closer than fromSpan so that the first move already changes the
        // span.
        send(activity, time, MotionEvent.ACTION_DOWN, 1, fromSpan - 40);
        // The pointer index in the action bits marks the second finger, index 1, going down.
        send(activity, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan - 40);
        send(activity, time + 10, MotionEvent.ACTION_MOVE, 2, fromSpan);
        send(activity, time + 20, MotionEvent.ACTION_MOVE, 2, toSpan);
        // The second finger lifts first, then the first finger with a plain up, which ends the
        // gesture.
        send(activity, time + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan);
        send(activity, time + 30, MotionEvent.ACTION_UP, 1, toSpan);
    }

    private static void send(Environment3D activity, long time, int action, int fingers, float span) {
        // Pointer ids run from 0 to fingers - 1 and match the pointer indexes used in the actions.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            // Both fingers sit at x = 160 and are spread evenly about y = 235, so the distance
            // between them is exactly span.
            coords[i].y = 235 + (i == 0 ? -span / 2 : span / 2);
        }
        // The same time serves as down time and event time. The remaining arguments are meta
        // state, buttons, precision 1, and zero for device, edges, source and flags.
        MotionEvent event = MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.onTouchEvent(event);
        // Events from obtain go back to the pool once the activity has handled them.
        event.recycle();
    }

    @Test
    public void topMenuHidesAndShowsAndItsButtonsWork() throws Exception {
        Environment3D activity = launch();
        View menu = activity.findViewById(R.id.env3d_top_menu);

        // Every button of the editor screen lies wholly inside the window, the mode switch shown
        click(activity, R.id.env3d_referenceEdit);
        ViewGroup bar = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++)
            buttons.add(bar.getChildAt(i));
        for (int id : new int[] {R.id.env3d_newPlane, R.id.env3d_select, R.id.env3d_move, R.id.env3d_rotate, R.id.env3d_scale,
                R.id.env3d_referenceEdit, R.id.env3d_switch_transform_mode})
            buttons.add(activity.findViewById(id));
        // Seven buttons found by id plus the top bar's children make twelve, so the bar must hold
        // five.
        assertEquals(12, buttons.size());
        for (View button : buttons) {
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false for a view shown nowhere. A visible rect smaller
            // than the view means the window cuts it off.
            assertTrue(button.toString(), button.getGlobalVisibleRect(shown));
            assertEquals(button.toString(), button.getWidth() + "x" + button.getHeight(), shown.width() + "x" + shown.height());
        }

        click(activity, R.id.env3d_top_menu_toggle);
        assertEquals(View.GONE, menu.getVisibility());
        click(activity, R.id.env3d_top_menu_toggle);
        assertEquals(View.VISIBLE, menu.getVisibility());

        for (String button : new String[] {"New", "Save", "Export"}) {
            ShadowToast.reset();
            // All three buttons show the same toast text. The toast record is reset so the text
            // read comes from this click.
            click(menu, button);
            assertEquals(button, "This Feature will be implemented on next versions", ShadowToast.getTextOfLatestToast());
        }

        click(menu, "Close");
        // Close on the top menu finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
