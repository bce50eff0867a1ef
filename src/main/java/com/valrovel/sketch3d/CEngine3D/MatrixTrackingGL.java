/*
 * Passes each GL10 call on to a wrapped GL and, for the float matrix calls, repeats the same
 * change on its own column-major 4x4 copy of the modelview, projection and texture matrices, each
 * with its own push stack. The mode set by glMatrixMode decides which copy and which stack every
 * later tracked call changes. Each tracked call updates the copy first and then forwards the call,
 * so getMatrix returns what GL now holds as long as the scene changes its matrices only through
 * the float calls. Fixed-point matrix calls and every other call go only to the wrapped GL and
 * leave the copies unchanged.
 */
package com.valrovel.sketch3d.CEngine3D;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL wrapper that passes every call on to the wrapped GL and keeps its own copy of the
 * modelview, projection and texture matrix stacks, so the renderer can read back the matrices
 * that OpenGL ES 1.x does not hand out.
 */
public class MatrixTrackingGL implements GL10 {

	/**
	 * Set once by the constructor's cast, so a GL that does not implement GL10 fails there with a
	 * ClassCastException rather than on the first call.
	 */
	private final GL10 gl;

	/**
	 * Starts as GL_MODELVIEW, the mode GL starts in. matrix() and stack() treat any mode other
	 * than projection or texture as modelview.
	 */
	private int matrixMode = GL10.GL_MODELVIEW;

	/**
	 * Changed in place and never replaced, so the reference from matrix() stays valid across
	 * calls.
	 */
	private final float[] modelview = new float[16];
	private final float[] projection = new float[16];
	private final float[] texture = new float[16];

	/**
	 * Each entry is a clone taken at push time, so later changes to the current matrix cannot
	 * reach a saved one.
	 */
	private final ArrayDeque<float[]> modelviewStack = new ArrayDeque<float[]>();
	private final ArrayDeque<float[]> projectionStack = new ArrayDeque<float[]>();
	private final ArrayDeque<float[]> textureStack = new ArrayDeque<float[]>();

	/**
	 * Scratch matrix that rotate, frustum and ortho build their matrix in before multiply() folds
	 * it into the current one.
	 */
	private final float[] temp = new float[16];
	/**
	 * multiply() writes here and then copies back, because Matrix.multiplyMM gives undefined
	 * results when the output overlaps an input.
	 */
	private final float[] result = new float[16];

	/**
	 * All three copies start as identity, and the stacks start empty.
	 */
	public MatrixTrackingGL(GL gl) {
		this.gl = (GL10) gl;
		Matrix.setIdentityM(modelview, 0);
		Matrix.setIdentityM(projection, 0);
		Matrix.setIdentityM(texture, 0);
	}

	/**
	 * Copy of the current matrix of the given mode (GL_MODELVIEW, GL_PROJECTION or GL_TEXTURE),
	 * column-major as OpenGL keeps it.
	 */
	public float[] getMatrix(int mode) {
		// Returns a clone, so a caller that edits the array cannot change the tracked state.
		return matrix(mode).clone();
	}

	private float[] matrix(int mode) {
		if (mode == GL10.GL_PROJECTION)
			return projection;
		if (mode == GL10.GL_TEXTURE)
			return texture;
		return modelview;
	}

	private ArrayDeque<float[]> stack(int mode) {
		if (mode == GL10.GL_PROJECTION)
			return projectionStack;
		if (mode == GL10.GL_TEXTURE)
			return textureStack;
		return modelviewStack;
	}

	// current = current * m, as OpenGL multiplies a new matrix on the right
	private void multiply(float[] m, int offset) {
		float[] current = matrix(matrixMode);
		Matrix.multiplyMM(result, 0, current, 0, m, offset);
		System.arraycopy(result, 0, current, 0, 16);
	}

	/**
	 * Reads through a duplicate so the caller's buffer keeps its position when the same buffer is
	 * then forwarded to GL. It takes 16 floats from the current position. With fewer than 16
	 * remaining it throws BufferUnderflowException before GL sees the call.
	 */
	private static float[] read(FloatBuffer buffer) {
		float[] m = new float[16];
		buffer.duplicate().get(m);
		return m;
	}

	/************************************ * TRACKED CALLS ************************************/

	public void glMatrixMode(int mode) {
		// Recorded before forwarding, so the next tracked call already picks the copy of the new
		// mode.
		matrixMode = mode;
		gl.glMatrixMode(mode);
	}

	public void glLoadIdentity() {
		// Resets the copy of the current mode only, as glLoadIdentity does.
		Matrix.setIdentityM(matrix(matrixMode), 0);
		gl.glLoadIdentity();
	}

	public void glLoadMatrixf(float[] m, int offset) {
		// Needs 16 floats from offset onward. A shorter array throws in arraycopy before the call
		// reaches GL.
		System.arraycopy(m, offset, matrix(matrixMode), 0, 16);
		gl.glLoadMatrixf(m, offset);
	}

	public void glLoadMatrixf(FloatBuffer m) {
		System.arraycopy(read(m), 0, matrix(matrixMode), 0, 16);
		gl.glLoadMatrixf(m);
	}

	public void glMultMatrixf(float[] m, int offset) {
		multiply(m, offset);
		gl.glMultMatrixf(m, offset);
	}

	public void glMultMatrixf(FloatBuffer m) {
		multiply(read(m), 0);
		gl.glMultMatrixf(m);
	}

	public void glPushMatrix() {
		// Pushes a clone of the current copy. Without the clone, the stacked entry would alias the
		// live matrix and change along with it.
		stack(matrixMode).push(matrix(matrixMode).clone());
		gl.glPushMatrix();
	}

	public void glPopMatrix() {
		ArrayDeque<float[]> stack = stack(matrixMode);
		// On an empty stack the copy stays as it is. The call is still forwarded, so GL reports
		// its own stack underflow.
		if (!stack.isEmpty())
			System.arraycopy(stack.pop(), 0, matrix(matrixMode), 0, 16);
		gl.glPopMatrix();
	}

	public void glTranslatef(float x, float y, float z) {
		// Matrix.translateM multiplies on the right in place, the same order as glTranslatef.
		// Example: from identity, a translate by (1, 0, 0) leaves 1 in element 12, the x of the
		// fourth column.
		Matrix.translateM(matrix(matrixMode), 0, x, y, z);
		gl.glTranslatef(x, y, z);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		// The angle is in degrees for both Matrix.setRotateM and glRotatef. temp is reused, so
		// this relies on multiply() reading it before any other call builds a matrix there.
		Matrix.setRotateM(temp, 0, angle, x, y, z);
		multiply(temp, 0);
		gl.glRotatef(angle, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		// Scales the first three columns in place, which matches right-multiplying by a diagonal
		// scale matrix.
		Matrix.scaleM(matrix(matrixMode), 0, x, y, z);
		gl.glScalef(x, y, z);
	}

	public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
		// glFrustumf multiplies the current matrix rather than replacing it, so the tracked copy
		// is multiplied too. With a fresh frustum, glLoadIdentity has to come first in both.
		Matrix.frustumM(temp, 0, left, right, bottom, top, near, far);
		multiply(temp, 0);
		gl.glFrustumf(left, right, bottom, top, near, far);
	}

	public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
		// Same rule as glFrustumf: multiplied onto the current projection, not loaded.
		Matrix.orthoM(temp, 0, left, right, bottom, top, near, far);
		multiply(temp, 0);
		gl.glOrthof(left, right, bottom, top, near, far);
	}

	/************************************ * PASSED-ON CALLS ************************************/

	public void glActiveTexture(int p0) {
		// The calls from here on go to the wrapped GL only and never touch the tracked matrices or
		// stacks.
		gl.glActiveTexture(p0);
	}

	public void glAlphaFunc(int p0, float p1) {
		gl.glAlphaFunc(p0, p1);
	}

	public void glAlphaFuncx(int p0, int p1) {
		gl.glAlphaFuncx(p0, p1);
	}

	public void glBindTexture(int p0, int p1) {
		gl.glBindTexture(p0, p1);
	}

	public void glBlendFunc(int p0, int p1) {
		gl.glBlendFunc(p0, p1);
	}

	public void glClear(int p0) {
		gl.glClear(p0);
	}

	public void glClearColor(float p0, float p1, float p2, float p3) {
		gl.glClearColor(p0, p1, p2, p3);
	}

	public void glClearColorx(int p0, int p1, int p2, int p3) {
		gl.glClearColorx(p0, p1, p2, p3);
	}

	public void glClearDepthf(float p0) {
		gl.glClearDepthf(p0);
	}

	public void glClearDepthx(int p0) {
		gl.glClearDepthx(p0);
	}

	public void glClearStencil(int p0) {
		gl.glClearStencil(p0);
	}

	public void glClientActiveTexture(int p0) {
		gl.glClientActiveTexture(p0);
	}

	public void glColor4f(float p0, float p1, float p2, float p3) {
		gl.glColor4f(p0, p1, p2, p3);
	}

	public void glColor4x(int p0, int p1, int p2, int p3) {
		gl.glColor4x(p0, p1, p2, p3);
	}

	public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
		gl.glColorMask(p0, p1, p2, p3);
	}

	public void glColorPointer(int p0, int p1, int p2, Buffer p3) {
		gl.glColorPointer(p0, p1, p2, p3);
	}

	public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
		gl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		gl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		gl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		gl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCullFace(int p0) {
		gl.glCullFace(p0);
	}

	public void glDeleteTextures(int p0, int[] p1, int p2) {
		gl.glDeleteTextures(p0, p1, p2);
	}

	public void glDeleteTextures(int p0, IntBuffer p1) {
		gl.glDeleteTextures(p0, p1);
	}

	public void glDepthFunc(int p0) {
		gl.glDepthFunc(p0);
	}

	public void glDepthMask(boolean p0) {
		gl.glDepthMask(p0);
	}

	public void glDepthRangef(float p0, float p1) {
		gl.glDepthRangef(p0, p1);
	}

	public void glDepthRangex(int p0, int p1) {
		gl.glDepthRangex(p0, p1);
	}

	public void glDisable(int p0) {
		gl.glDisable(p0);
	}

	public void glDisableClientState(int p0) {
		gl.glDisableClientState(p0);
	}

	public void glDrawArrays(int p0, int p1, int p2) {
		gl.glDrawArrays(p0, p1, p2);
	}

	public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
		gl.glDrawElements(p0, p1, p2, p3);
	}

	public void glEnable(int p0) {
		gl.glEnable(p0);
	}

	public void glEnableClientState(int p0) {
		gl.glEnableClientState(p0);
	}

	public void glFinish() {
		gl.glFinish();
	}

	public void glFlush() {
		gl.glFlush();
	}

	public void glFogf(int p0, float p1) {
		gl.glFogf(p0, p1);
	}

	public void glFogfv(int p0, float[] p1, int p2) {
		gl.glFogfv(p0, p1, p2);
	}

	public void glFogfv(int p0, FloatBuffer p1) {
		gl.glFogfv(p0, p1);
	}

	public void glFogx(int p0, int p1) {
		gl.glFogx(p0, p1);
	}

	public void glFogxv(int p0, int[] p1, int p2) {
		gl.glFogxv(p0, p1, p2);
	}

	public void glFogxv(int p0, IntBuffer p1) {
		gl.glFogxv(p0, p1);
	}

	public void glFrontFace(int p0) {
		gl.glFrontFace(p0);
	}

	/**
	 * Fixed-point frustum: reaches GL but not the tracked projection, so getMatrix no longer
	 * matches GL after it.
	 */
	public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {
		gl.glFrustumx(p0, p1, p2, p3, p4, p5);
	}

	public void glGenTextures(int p0, int[] p1, int p2) {
		gl.glGenTextures(p0, p1, p2);
	}

	public void glGenTextures(int p0, IntBuffer p1) {
		gl.glGenTextures(p0, p1);
	}

	public int glGetError() {
		// Returns GL's error state directly. The tracked copies are updated even when GL rejects a
		// call.
		return gl.glGetError();
	}

	public void glGetIntegerv(int p0, int[] p1, int p2) {
		gl.glGetIntegerv(p0, p1, p2);
	}

	public void glGetIntegerv(int p0, IntBuffer p1) {
		gl.glGetIntegerv(p0, p1);
	}

	public String glGetString(int p0) {
		return gl.glGetString(p0);
	}

	public void glHint(int p0, int p1) {
		gl.glHint(p0, p1);
	}

	public void glLightModelf(int p0, float p1) {
		gl.glLightModelf(p0, p1);
	}

	public void glLightModelfv(int p0, float[] p1, int p2) {
		gl.glLightModelfv(p0, p1, p2);
	}

	public void glLightModelfv(int p0, FloatBuffer p1) {
		gl.glLightModelfv(p0, p1);
	}

	public void glLightModelx(int p0, int p1) {
		gl.glLightModelx(p0, p1);
	}

	public void glLightModelxv(int p0, int[] p1, int p2) {
		gl.glLightModelxv(p0, p1, p2);
	}

	public void glLightModelxv(int p0, IntBuffer p1) {
		gl.glLightModelxv(p0, p1);
	}

	public void glLightf(int p0, int p1, float p2) {
		gl.glLightf(p0, p1, p2);
	}

	public void glLightfv(int p0, int p1, float[] p2, int p3) {
		gl.glLightfv(p0, p1, p2, p3);
	}

	public void glLightfv(int p0, int p1, FloatBuffer p2) {
		gl.glLightfv(p0, p1, p2);
	}

	public void glLightx(int p0, int p1, int p2) {
		gl.glLightx(p0, p1, p2);
	}

	public void glLightxv(int p0, int p1, int[] p2, int p3) {
		gl.glLightxv(p0, p1, p2, p3);
	}

	public void glLightxv(int p0, int p1, IntBuffer p2) {
		gl.glLightxv(p0, p1, p2);
	}

	public void glLineWidth(float p0) {
		gl.glLineWidth(p0);
	}

	public void glLineWidthx(int p0) {
		gl.glLineWidthx(p0);
	}

	/**
	 * Fixed-point load: GL's matrix changes, but the tracked copy keeps its old value.
	 */
	public void glLoadMatrixx(int[] p0, int p1) {
		gl.glLoadMatrixx(p0, p1);
	}

	public void glLoadMatrixx(IntBuffer p0) {
		gl.glLoadMatrixx(p0);
	}

	public void glLogicOp(int p0) {
		gl.glLogicOp(p0);
	}

	public void glMaterialf(int p0, int p1, float p2) {
		gl.glMaterialf(p0, p1, p2);
	}

	public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
		gl.glMaterialfv(p0, p1, p2, p3);
	}

	public void glMaterialfv(int p0, int p1, FloatBuffer p2) {
		gl.glMaterialfv(p0, p1, p2);
	}

	public void glMaterialx(int p0, int p1, int p2) {
		gl.glMaterialx(p0, p1, p2);
	}

	public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
		gl.glMaterialxv(p0, p1, p2, p3);
	}

	public void glMaterialxv(int p0, int p1, IntBuffer p2) {
		gl.glMaterialxv(p0, p1, p2);
	}

	/**
	 * Fixed-point multiply: like glLoadMatrixx, the tracked copy is not updated.
	 */
	public void glMultMatrixx(int[] p0, int p1) {
		gl.glMultMatrixx(p0, p1);
	}

	public void glMultMatrixx(IntBuffer p0) {
		gl.glMultMatrixx(p0);
	}

	public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
		gl.glMultiTexCoord4f(p0, p1, p2, p3, p4);
	}

	public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
		gl.glMultiTexCoord4x(p0, p1, p2, p3, p4);
	}

	public void glNormal3f(float p0, float p1, float p2) {
		gl.glNormal3f(p0, p1, p2);
	}

	public void glNormal3x(int p0, int p1, int p2) {
		gl.glNormal3x(p0, p1, p2);
	}

	public void glNormalPointer(int p0, int p1, Buffer p2) {
		gl.glNormalPointer(p0, p1, p2);
	}

	/**
	 * Fixed-point ortho: not mirrored, unlike glOrthof.
	 */
	public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {
		gl.glOrthox(p0, p1, p2, p3, p4, p5);
	}

	public void glPixelStorei(int p0, int p1) {
		gl.glPixelStorei(p0, p1);
	}

	public void glPointSize(float p0) {
		gl.glPointSize(p0);
	}

	public void glPointSizex(int p0) {
		gl.glPointSizex(p0);
	}

	public void glPolygonOffset(float p0, float p1) {
		gl.glPolygonOffset(p0, p1);
	}

	public void glPolygonOffsetx(int p0, int p1) {
		gl.glPolygonOffsetx(p0, p1);
	}

	public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
		gl.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
	}

	/**
	 * Fixed-point rotate: only GL turns, and the tracked matrix stays where it was.
	 */
	public void glRotatex(int p0, int p1, int p2, int p3) {
		gl.glRotatex(p0, p1, p2, p3);
	}

	public void glSampleCoverage(float p0, boolean p1) {
		gl.glSampleCoverage(p0, p1);
	}

	public void glSampleCoveragex(int p0, boolean p1) {
		gl.glSampleCoveragex(p0, p1);
	}

	/**
	 * Fixed-point scale: not mirrored.
	 */
	public void glScalex(int p0, int p1, int p2) {
		gl.glScalex(p0, p1, p2);
	}

	public void glScissor(int p0, int p1, int p2, int p3) {
		gl.glScissor(p0, p1, p2, p3);
	}

	public void glShadeModel(int p0) {
		gl.glShadeModel(p0);
	}

	public void glStencilFunc(int p0, int p1, int p2) {
		gl.glStencilFunc(p0, p1, p2);
	}

	public void glStencilMask(int p0) {
		gl.glStencilMask(p0);
	}

	public void glStencilOp(int p0, int p1, int p2) {
		gl.glStencilOp(p0, p1, p2);
	}

	public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {
		gl.glTexCoordPointer(p0, p1, p2, p3);
	}

	public void glTexEnvf(int p0, int p1, float p2) {
		gl.glTexEnvf(p0, p1, p2);
	}

	public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
		gl.glTexEnvfv(p0, p1, p2, p3);
	}

	public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {
		gl.glTexEnvfv(p0, p1, p2);
	}

	public void glTexEnvx(int p0, int p1, int p2) {
		gl.glTexEnvx(p0, p1, p2);
	}

	public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
		gl.glTexEnvxv(p0, p1, p2, p3);
	}

	public void glTexEnvxv(int p0, int p1, IntBuffer p2) {
		gl.glTexEnvxv(p0, p1, p2);
	}

	public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		gl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public void glTexParameterf(int p0, int p1, float p2) {
		gl.glTexParameterf(p0, p1, p2);
	}

	public void glTexParameterx(int p0, int p1, int p2) {
		gl.glTexParameterx(p0, p1, p2);
	}

	public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		gl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	/**
	 * Fixed-point translate: not mirrored, so code that reads getMatrix should use glTranslatef
	 * instead.
	 */
	public void glTranslatex(int p0, int p1, int p2) {
		gl.glTranslatex(p0, p1, p2);
	}

	public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {
		gl.glVertexPointer(p0, p1, p2, p3);
	}

	/**
	 * The viewport is not a matrix and is not tracked. Code that maps clip space to pixels has to
	 * keep the width and height itself.
	 */
	public void glViewport(int p0, int p1, int p2, int p3) {
		gl.glViewport(p0, p1, p2, p3);
	}
}
