package com.valrovel.sketch3d;

import android.opengl.GLSurfaceView;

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
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        GLSurfaceView.GLWrapper wrapper = ReflectionHelpers.getField(view, "mGLWrapper");
        gl = (GL10) wrapper.wrap(SoftwareGL10.create(view.getWidth(), view.getHeight()));
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    void frame() {
        renderer.onDrawFrame(gl);
    }
}
