package com.valrovel.sketch3d;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.valrovel.sketch3d.CEngine3D.MatrixTrackingGL;

import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

import glstub.SoftwareGL10;

/**
 * Plays the GLSurfaceView's part, which it never plays under Robolectric: the stand-in GL,
 * wrapped by the wrapper the activity set on its GL view, handed to the renderer set on it.
 */
final class GLViewPart {

    final GLSurfaceView view;
    final GLSurfaceView.Renderer renderer;
    final GL10 gl;

    GLViewPart(Environment3D activity) {
        view = (GLSurfaceView) activity.findViewById(activity.glSurfaceView_id);
        // These are private framework fields, read by reflection.
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        GLSurfaceView.GLWrapper wrapper = ReflectionHelpers.getField(view, "mGLWrapper");
        // The software GL is sized as the laid-out view.
        gl = (GL10) wrapper.wrap(SoftwareGL10.create(view.getWidth(), view.getHeight()));
        // Same order as GLSurfaceView: created, then changed, before any frame.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    void frame() {
        renderer.onDrawFrame(gl);
    }

    /** Window position of a scene point, from the matrices the last frame left. */
    float[] screen(float x, float y, float z) {
        float[] mvp = new float[16];
        // MVP = projection × modelview, the order GL applies them in.
        Matrix.multiplyMM(mvp, 0, ((MatrixTrackingGL) gl).getMatrix(GL10.GL_PROJECTION), 0,
                ((MatrixTrackingGL) gl).getMatrix(GL10.GL_MODELVIEW), 0);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[] {x, y, z, 1}, 0);
        // NDC to window, with y flipped because window y grows downward. NDC x = 0 maps to
        // width/2.
        return new float[] {(clip[0] / clip[3] + 1) / 2 * view.getWidth(), (1 - clip[1] / clip[3]) / 2 * view.getHeight()};
    }
}
