package com.valrovel.sketch3d.CEngine3D;

/**
 * A box centred on its position; all six faces are filled when drawn.
 */
public class Cube extends Mesh {

	public Cube(float width, float height, float depth)
	{
		// Half sizes, so the box runs from -w to w and is centred on its position.
		float w = width / 2;
		float h = height / 2;
		float d = depth / 2;

		// Back face corners 0-3, front face corners 4-7
		setVertices(new float[] { -w, -h, -d,   w, -h, -d,   w,  h, -d,  -w,  h, -d,
								  -w, -h,  d,   w, -h,  d,   w,  h,  d,  -w,  h,  d });

		// Each triangle winds counter-clockwise as seen from outside the box, which makes the
		// outside the front under OpenGL's default winding.
		setIndices(new short[] { 0, 2, 1,  0, 3, 2,   // back
								 4, 5, 6,  4, 6, 7,   // front
								 0, 1, 5,  0, 5, 4,   // bottom
								 3, 7, 6,  3, 6, 2,   // top
								 0, 4, 7,  0, 7, 3,   // left
								 1, 2, 6,  1, 6, 5 }); // right
	}

	public void setPosition(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
