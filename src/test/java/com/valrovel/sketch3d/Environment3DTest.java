/*
 * Starts the app as the launcher would and holds the input helpers the other tests use. launch
 * resolves the launcher activity from the manifest rather than naming a class, so the cast to
 * Environment3D also checks that the editor is what the launcher opens. touch sends events to the
 * activity itself, while click presses a view by id or by button text. Both click forms run the
 * main looper afterwards so posted work and fragment transactions finish before the caller
 * asserts.
 */
package com.valrovel.sketch3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class Environment3DTest {

    /** Starts the launcher activity of the manifest, as the launcher does. */
    @SuppressWarnings("unchecked")
    static Environment3D launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolving the MAIN/LAUNCHER intent within this package finds the activity the manifest
        // marks as the launcher.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        ShadowLooper.idleMainLooper();
        return (Environment3D) activity;
    }

    static int background(View view) {
        // The cast throws ClassCastException when the background is not a plain colour, which
        // fails the test.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** A one-finger touch handed to the activity, as a touch that no view takes. */
    static void touch(Environment3D activity, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and only the action and position matter.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the button with this text inside the view, as its android:onClick does. */
    static void click(View root, String text) {
        View button = find(root, text);
        assertNotNull(text, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // contentEquals compares against the button's CharSequence text directly. The search is
        // depth first in child order, so the first matching button wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void launcherOpensTheEditorWithTheGLViewInMoveModeAndDrawsAFrame() throws Exception {
        Environment3D activity = launch();

        RelativeLayout scene = (RelativeLayout) activity.findViewById(R.id.root_enviroment);
        GLSurfaceView glView = (GLSurfaceView) scene.getChildAt(0);
        // The GL view must be the first child of the scene layout and carry the id the activity
        // keeps for it.
        assertEquals(activity.glSurfaceView_id, glView.getId());
        assertEquals(EditorRenderer.EditorRendererMode.MOVE_CAMERA, activity.renderer.getMode());
        int[] modeButtons = {R.id.env3d_newPlane, R.id.env3d_select, R.id.env3d_move, R.id.env3d_rotate, R.id.env3d_scale, R.id.env3d_referenceEdit};
        for (int id : modeButtons) {
            ImageButton button = (ImageButton) activity.findViewById(id);
            // At start only the move button has the selected background.
            assertEquals(id == R.id.env3d_move ? activity.bgButton_selected : activity.bgButton_normal, background(button));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textDebug).getVisibility());

        GLViewPart part = new GLViewPart(activity);
        assertSame(activity.renderer, part.renderer);
        part.frame();
        // A glGetError of GL_NO_ERROR after one frame shows the renderer made no invalid GL call.
        assertEquals(GL10.GL_NO_ERROR, part.gl.glGetError());
    }
}
