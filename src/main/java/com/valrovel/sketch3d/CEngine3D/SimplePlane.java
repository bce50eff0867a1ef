package com.valrovel.sketch3d.CEngine3D;

public class SimplePlane extends Mesh {

	private float width;
	private float height;
	
	public SimplePlane()
	{
		this(1.0f,1.0f);
	}

	public SimplePlane(float width, float height)
	{

		// Save the width and height of the SimplePlane
		this.width = width;
		this.height = height;

		// Vertices of a Square in the plane, centered on the origin

		float halfWidth = width/2;
		float halfHeight = height/2;

		// Vertex order is bottom-left, bottom-right, top-left, top-right on the XY plane.
		float[] vertices = new float[] {-(halfWidth),-(halfHeight), 0.0f,
										(halfWidth),-(halfHeight) , 0.0f,
										-(halfWidth), (halfHeight), 0.0f,
										(halfWidth),(halfHeight)  , 0.0f};
		
		// Two triangles, 0-1-2 and 1-3-2, share the 1-2 diagonal.
		setIndices(new short[] {0,1,2,1,3,2});

		setVertices(vertices);
		
		// The wireframe walks the outer edge only, skipping the diagonal.
		setWireFrameIndices(new short[] {
				0,1,
				1,3,
				3,2,
				2,0
		});
		
		// V is flipped, so the top of the texture maps to the bottom vertices.
		setTextureCoordinates(new float[] { 0f, 1f,
                						    1f, 1f,
								   		    0f, 0f,
								            1f, 0f
		});
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	
}
