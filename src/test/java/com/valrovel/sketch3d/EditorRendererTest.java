/*
 * Drives the editor's renderer with touch events and checks what a touch picks and moves. Each
 * test launches the activity and builds a GLViewPart so frames run on the software GL10. That GL
 * is wrapped by the activity's own wrapper. screen() projects scene points to window pixels with
 * the matrices of the last frame, so a frame must be drawn after any mode or camera change before
 * screen() is used. pickAndDrag keeps the order the pick needs: down, then a frame, then the
 * moves.
 */
package com.valrovel.sketch3d;

import static com.valrovel.sketch3d.Environment3DTest.click;
import static com.valrovel.sketch3d.Environment3DTest.launch;
import static com.valrovel.sketch3d.Environment3DTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.valrovel.sketch3d.CEngine3D.Mesh;
import com.valrovel.sketch3d.CEngine3D.SimplePlane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditorRendererTest {

    /** Touch down at a point, let a frame resolve the pick, then drag by (dx, dy) and let go. */
    static void pickAndDrag(Environment3D activity, GLViewPart part, float[] at, float dx, float dy) {
        // The down only records the point. The pick is resolved inside the following frame, which
        // is why frame() comes before any move.
        touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
        part.frame();
        // Runs the work the frame posted to the main thread, such as opening the plane's window,
        // before the caller checks it.
        ShadowLooper.idleMainLooper();
        // A zero offset sends only the down, which these tests use as a tap.
        if (dx != 0 || dy != 0) {
            touch(activity, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
            touch(activity, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
        }
    }

    static Bitmap bitmap() {
        return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void selectModeTapPicksThePlaneUnderTheFingerAndOpensItsWindow() throws Exception {
        Environment3D activity = launch();
        GLViewPart part = new GLViewPart(activity);
        Bitmap left = bitmap();
        Bitmap right = bitmap();
        // The reference plane is moved before each AddPlane so the two planes land apart. The pick
        // at x = 1 below relies on the second plane lying there.
        activity.renderer.referencePlane.x = -1;
        activity.AddPlane(left);
        activity.renderer.referencePlane.x = 1;
        activity.AddPlane(right);
        click(activity, R.id.env3d_select);
        part.frame();

        // Three units above the centre line is above both planes, so nothing is picked and no
        // window opens.
        pickAndDrag(activity, part, part.screen(-0.5f, 3, 0), 0, 0);
        assertNull("empty space", activity.editPlaneWindow);

        pickAndDrag(activity, part, part.screen(1, 0, 0), 0, 0);
        assertTrue(activity.editPlaneWindow.isAdded());
        assertSame(right, activity.renderer.getCurrentPlaneTexture());
    }

    @Test
    public void referenceHandlesMoveAlongTheirAxisOrTurnThePlaneWhenSwitchedToRotate() throws Exception {
        Environment3D activity = launch();
        GLViewPart part = new GLViewPart(activity);
        Mesh reference = activity.renderer.referencePlane;
        click(activity, R.id.env3d_referenceEdit);
        part.frame();

        // The Z handle points at the camera: it has no direction on screen, and a drag leaves the plane
        pickAndDrag(activity, part, part.screen(0, 0, 0.525f), 40, 40);
        assertArrayEquals(new float[3], new float[] {reference.x, reference.y, reference.z}, 0);

        // The +X pick cube is centred 1.525 out from a 2-unit plane
        pickAndDrag(activity, part, part.screen(1.525f, 0, 0), 40, 0);
        // A 40 px drag to the right must move the plane along +X only. The bound of 0.3 leaves the
        // pixel-to-unit scale open.
        assertTrue(reference.x > 0.3f);
        assertEquals(0, reference.y, 0);
        assertEquals(0, reference.z, 0);

        // A rotation handle of the -X side turns about Z
        click(activity, R.id.env3d_switch_transform_mode);
        part.frame();
        float x = reference.x;
        pickAndDrag(activity, part, part.screen(x - 1.25f, 1.25f, 0.25f), 0, 40);
        assertEquals(x, reference.x, 0);
        // A 40 px drag down gives 20 degrees, half a degree per pixel. x stays put because rotate
        // mode turns the plane instead of moving it.
        assertEquals(20, reference.rz, 1e-4f);
        assertEquals(0, reference.rx, 0);

        // Seen from the side, the hidden Z move handle lies before the YZ turn handle and takes no pick
        activity.renderer.setCameraAngle(270, 0, 90);
        part.frame();
        pickAndDrag(activity, part, part.screen(reference.x, -0.1f, 0.5f), 0, 40);
        assertEquals(20, reference.rx, 1e-4f);
    }

    @Test
    public void transformedPlaneMovesByItsOwnHandlesNotTheReference() throws Exception {
        Environment3D activity = launch();
        GLViewPart part = new GLViewPart(activity);
        activity.AddPlane(bitmap());
        SimplePlane plane = activity.renderer.planes.get(0);
        activity.renderer.currentPlane = plane;
        activity.renderer.EditCurrentPlane();
        part.frame();

        // A negative dy drags up the screen, which must raise plane.y.
        pickAndDrag(activity, part, part.screen(0, 1.525f, 0), 0, -40);
        assertTrue(plane.y > 0.3f);
        assertEquals(0, plane.x, 1e-5f);
        Mesh reference = activity.renderer.referencePlane;
        assertArrayEquals(new float[] {0, 0, 0}, new float[] {reference.x, reference.y, reference.z}, 0);
    }

    @Test
    public void rotateModeDragTurnsTheCamera() throws Exception {
        Environment3D activity = launch();
        click(activity, R.id.env3d_rotate);

        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 140, 120);

        // A drag 40 px right and 20 px down turns Z by 20 degrees and X by 10: half a degree per
        // pixel on each axis.
        assertArrayEquals(new float[] {10, 0, 20}, activity.renderer.getCameraAngles(), 1e-4f);
    }
}
