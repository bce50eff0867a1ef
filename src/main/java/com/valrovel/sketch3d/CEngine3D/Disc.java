package com.valrovel.sketch3d.CEngine3D;

public class Disc extends Mesh {

	public Disc()
	{
		this(1.0f, 16);
	}

	public  Disc(float radius, int divisions)
	{
		// The resolution is defines b the Number of divisions
		
		// Generate the vertices
		float[] vertices = new float[(divisions+1) * 3];
		// With divisions 16 the ring vertices are 22.5 degrees apart and the center is vertex 16.
		float angle_increment = 360.0f/divisions;
		float angle = 0;
		short[] indices;
		for (int i=0; i<(divisions) * 3; i=i+3)
		{
			// Vertex X coordinate
			vertices[i] =  (float) (radius * Math.cos(Math.toRadians(angle)));
			
			// Vertex Y coordinate
			vertices[i+1] = 0;
			
			// Vertex Z coordinate
			vertices[i+2] = (float) (radius * Math.sin(Math.toRadians(angle)));
			
			angle = angle + angle_increment;
		}
		
		// Center vertex
		vertices[(divisions) * 3+0] = 0;
		vertices[(divisions) * 3+1] = 0;
		vertices[(divisions) * 3+2] = 0;
		
		// Generate the indices
		indices = new short[(divisions)*3];
		int cont=0;
		for (int i=0; i<(divisions) * 3; i=i+3)
		{
			indices[i] = (short) cont;
			indices[i + 1] = (short) divisions;
			indices[i + 2] = (short) (cont + 1);
			// The last triangle closes the fan back to vertex 0, since cont+1 would be the center
			// vertex.
			if (i == (divisions - 1) * 3) {
				indices[i] = (short) cont;
				indices[i + 1] = (short) divisions;
				indices[i + 2] = (short) (0);
			}
			
			cont++;
		}
		
		setIndices(indices);
		setVertices(vertices);
	}

	public  Disc(float startAngle, float endAngle, float radius, int divisions)
	{
		// The resolution is defines b the Number of divisions
		
		// Generate the vertices
		float[] vertices = new float[(divisions+2) * 3];
		// The ring vertices run from startAngle in divisions steps, e.g. 0 to 180 in 4 gives 0, 45,
		// 90, 135; the one at endAngle comes after the center.
		float angle_increment = (endAngle - startAngle)/(divisions);
		float angle = startAngle;
		short[] indices;
		for (int i=0; i<(divisions) * 3; i=i+3)
		{
			// Vertex X coordinate
			vertices[i] =  (float) (radius * Math.cos(Math.toRadians(angle)));
			
			// Vertex Y coordinate
			vertices[i+1] = 0;
			
			// Vertex Z coordinate
			vertices[i+2] = (float) (radius * Math.sin(Math.toRadians(angle)));
			
			angle = angle + angle_increment;
		}
		
		// Center vertex
		vertices[(divisions) * 3+0] = 0;
		vertices[(divisions) * 3+1] = 0;
		vertices[(divisions) * 3+2] = 0;
		
		// End vertex
		vertices[(divisions+1) * 3+0] = (float) (radius * Math.cos(Math.toRadians(endAngle)));
		vertices[(divisions+1) * 3+1] = 0;
		vertices[(divisions+1) * 3+2] = (float) (radius * Math.sin(Math.toRadians(endAngle)));
		
		// Generate the indices
		indices = new short[(divisions)*3];
		int cont=0;
		for (int i=0; i<(divisions) * 3; i=i+3)
		{
			indices[i] = (short) cont;
			indices[i + 1] = (short) divisions;
			indices[i + 2] = (short) (cont + 1);
			// The last triangle is closed to the end vertex, so the sector reaches endAngle.
			if (i == (divisions - 1) * 3) {
				indices[i] = (short) cont;
				indices[i + 1] = (short) divisions;
				indices[i + 2] = (short) (divisions + 1);
			}
			
			cont++;
		}
		
		setIndices(indices);
		setVertices(vertices);
	}

}
