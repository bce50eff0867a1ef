package com.valrovel.sketch3d.CEngine3D;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every object of the scene: vertices, triangle indices, wireframe indices, texture
 * coordinates and a flat colour, placed by x, y, z and turned by rx, ry, rz (degrees, in X, Y, Z
 * order). Both draw methods leave the current matrix as they found it.
 */
public class Mesh {

	// Translation
	public float x = 0;
	public float y = 0;
	public float z = 0;

	// Rotation in degrees
	public float rx = 0;
	public float ry = 0;
	public float rz = 0;

	private FloatBuffer verticesBuffer = null;
	private ShortBuffer indicesBuffer = null;
	private int numOfIndices = 0;
	private ShortBuffer wireFrameIndicesBuffer = null;
	private int numOfWireFrameIndices = 0;
	private FloatBuffer textureBuffer = null;

	// Flat colour
	private final float[] rgba = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

	// Texture: the bitmap is uploaded on the GL thread the first time the mesh is drawn.
	// GL ES 1.x needs power-of-two sizes, so it is scaled to TEXTURE_SIZE first.
	private static final int TEXTURE_SIZE = 512;
	private Bitmap bitmap = null;
	private int textureId = -1;

	protected void setVertices(float[] vertices)
	{
		// Four bytes per float here and two per short below. Each buffer is rewound after put,
		// because put leaves the position at the end, where GL would read nothing.
		verticesBuffer = allocate(vertices.length * 4).asFloatBuffer();
		verticesBuffer.put(vertices);
		verticesBuffer.position(0);
	}

	protected void setIndices(short[] indices)
	{
		// Drawn as GL_UNSIGNED_SHORT, so an index above 32767 is given as its negative short:
		// 40000 is (short) -25536.
		indicesBuffer = allocate(indices.length * 2).asShortBuffer();
		indicesBuffer.put(indices);
		indicesBuffer.position(0);
		// A count of indices, not triangles: the cube's 36 indices make 12 triangles.
		numOfIndices = indices.length;
	}

	protected void setWireFrameIndices(short[] indices)
	{
		wireFrameIndicesBuffer = allocate(indices.length * 2).asShortBuffer();
		wireFrameIndicesBuffer.put(indices);
		wireFrameIndicesBuffer.position(0);
		numOfWireFrameIndices = indices.length;
	}

	protected void setTextureCoordinates(float[] textureCoords)
	{
		textureBuffer = allocate(textureCoords.length * 4).asFloatBuffer();
		textureBuffer.put(textureCoords);
		textureBuffer.position(0);
	}

	// GL10 reads only direct buffers in the platform's byte order
	private static ByteBuffer allocate(int bytes)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(bytes);
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}

	public void setColor(float r, float g, float b, float a)
	{
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = a;
	}

	/**
	 * Sets the bitmap drawn on the mesh through its texture coordinates.
	 */
	public void loadBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// -1 makes the next draw upload the new bitmap into a new texture.
		textureId = -1;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * Places and turns the current matrix as the mesh is drawn.
	 */
	public void transform(GL10 gl)
	{
		// Translate first, so the mesh turns about its own position. Of the three rotations, the
		// last one (about Z) acts first on the vertices.
		gl.glTranslatef(x, y, z);
		gl.glRotatef(rx, 1, 0, 0);
		gl.glRotatef(ry, 0, 1, 0);
		gl.glRotatef(rz, 0, 0, 1);
	}

	private void uploadTexture(GL10 gl)
	{
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Scaled to a square whatever its aspect, so a 1024 x 512 bitmap is squeezed to half its
		// width.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, TEXTURE_SIZE, TEXTURE_SIZE, true);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
	}

	/**
	 * Draws the triangles in the flat colour, with the texture when the mesh has one.
	 */
	public void draw(GL10 gl)
	{
		boolean textured = bitmap != null && textureBuffer != null;
		// Uploaded here rather than in loadBitmap, since GL calls only work on the thread that
		// holds the GL context.
		if (textured && textureId == -1)
			uploadTexture(gl);
		drawTriangles(gl, rgba, textured);
	}

	/**
	 * Draws the triangles in the given colour alone, as needed to pick the mesh by colour.
	 */
	public void drawColorId(GL10 gl, float[] color)
	{
		drawTriangles(gl, color, false);
	}

	private void drawTriangles(GL10 gl, float[] color, boolean textured)
	{
		if (indicesBuffer == null)
			return;
		gl.glPushMatrix();
		transform(gl);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		// With texturing on, GL's default texture environment multiplies the texture by this
		// colour.
		gl.glColor4f(color[0], color[1], color[2], color[3]);
		if (textured) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
		// Texturing and blending are turned off again so that the next mesh, and the id colours of
		// picking, are drawn untextured.
		if (textured) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	/**
	 * Draws the wireframe indices as lines in the given colour and width.
	 */
	public void drawWire(GL10 gl, float r, float g, float b, float a, float lineWidth)
	{
		if (wireFrameIndicesBuffer == null)
			return;
		gl.glPushMatrix();
		transform(gl);
		// The line width stays set after drawing.
		gl.glLineWidth(lineWidth);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glColor4f(r, g, b, a);
		gl.glDrawElements(GL10.GL_LINES, numOfWireFrameIndices, GL10.GL_UNSIGNED_SHORT, wireFrameIndicesBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}
}
