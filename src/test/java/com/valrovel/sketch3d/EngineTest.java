/*
 * Checks the CEngine3D drawing pieces against the software GL10 by reading pixels back.
 * MatrixTrackingGL wraps that GL and follows its matrix calls. Each test compares those matrices
 * with the same steps done through android.opengl.Matrix. orthoGL gives a 64 by 64 pixel view of
 * -2..2, which is 16 pixels per unit, so single pixels can locate what was drawn.
 */
package com.valrovel.sketch3d;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.Matrix;

import com.valrovel.sketch3d.CEngine3D.Cube;
import com.valrovel.sketch3d.CEngine3D.Disc;
import com.valrovel.sketch3d.CEngine3D.MatrixTrackingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import glstub.SoftwareGL10;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void trackedMatricesFollowTheCallsAndPopRestoresThePushedOne() {
        MatrixTrackingGL gl = new MatrixTrackingGL(SoftwareGL10.create(8, 8));
        float[] expected = new float[16];
        Matrix.setIdentityM(expected, 0);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(1, 2, 3);
        Matrix.translateM(expected, 0, 1, 2, 3);
        gl.glPushMatrix();
        gl.glRotatef(30, 0, 0, 1);
        gl.glScalef(2, 2, 2);
        // A clone, so expected keeps the matrix as it was at the push for the pop check below.
        float[] turned = expected.clone();
        Matrix.rotateM(turned, 0, 30, 0, 0, 1);
        Matrix.scaleM(turned, 0, 2, 2, 2);
        assertArrayEquals(turned, gl.getMatrix(GL10.GL_MODELVIEW), 1e-5f);

        // The projection has its own matrix; the modelview stays as it was
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-1, 1, -1, 1, 1, 10);
        float[] frustum = new float[16];
        Matrix.frustumM(frustum, 0, -1, 1, -1, 1, 1, 10);
        assertArrayEquals(frustum, gl.getMatrix(GL10.GL_PROJECTION), 1e-5f);
        assertArrayEquals(turned, gl.getMatrix(GL10.GL_MODELVIEW), 1e-5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Pop restores the translate-only matrix saved by the push, dropping the rotate and scale.
        gl.glPopMatrix();
        assertArrayEquals(expected, gl.getMatrix(GL10.GL_MODELVIEW), 1e-5f);
    }

    @Test
    public void cubeDrawsItsIdColourWhereItIsPlacedAndLeavesTheMatrix() {
        MatrixTrackingGL gl = orthoGL();

        Cube cube = new Cube(1, 1, 1);
        // A red of 3/255 must read back as the byte 3, so a one-step colour id survives the round
        // trip exactly.
        cube.setColor(3 / 255f, 0, 0, 1);
        cube.x = 1;
        cube.rz = 45;
        float[] before = gl.getMatrix(GL10.GL_MODELVIEW);
        cube.draw(gl);

        // Drawing must leave the modelview exactly as it found it, so the cube undoes its own
        // transform.
        assertArrayEquals(before, gl.getMatrix(GL10.GL_MODELVIEW), 0);
        // x = 1 of -2..2 falls on pixel 48 of 64
        assertArrayEquals(new int[] {3, 0, 0}, pixel(gl, 48, 32));
        // Pixel 16 is x = -1, where nothing was drawn. The 45 degree turn is about the cube's own
        // centre, so the pixel at x = 1 stays covered.
        assertArrayEquals(new int[] {0, 0, 0}, pixel(gl, 16, 32));
    }

    @Test
    public void discSectorCoversItsLastSegmentAndNothingPastEndAngle() {
        MatrixTrackingGL gl = orthoGL();

        // A 0 to 270 degree sector in 3 steps, turned so its angles run counter-clockwise on screen
        Disc disc = new Disc(0, 270, 1.5f, 3);
        disc.setColor(1, 0, 0, 1);
        disc.rx = -90;
        disc.draw(gl);

        // At 225 degrees, in the last segment
        assertArrayEquals(new int[] {255, 0, 0}, pixel(gl, 22, 22));
        // At 315 degrees, past the end
        assertArrayEquals(new int[] {0, 0, 0}, pixel(gl, 42, 22));
    }

    /** A cleared 64x64 view of -2..2 on x and y, looking down z. */
    private static MatrixTrackingGL orthoGL() {
        MatrixTrackingGL gl = new MatrixTrackingGL(SoftwareGL10.create(64, 64));
        gl.glViewport(0, 0, 64, 64);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-2, 2, -2, 2, -10, 10);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClearColor(0, 0, 0, 1);
        // Clearing depth as well as colour lets the first draws pass any depth test.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        return gl;
    }

    private static int[] pixel(GL10 gl, int x, int y) {
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixel);
        // Masking with 0xFF turns the signed bytes back into 0..255, and alpha is dropped.
        // glReadPixels counts rows from the bottom, so y grows upward here.
        return new int[] {pixel.get(0) & 0xFF, pixel.get(1) & 0xFF, pixel.get(2) & 0xFF};
    }
}
