package com.valrovel.sketch3d.CEngine3D;

public class Cone extends Mesh {
	
	
	
	public  Cone()
	{
		// Six fixed vertices: four around the origin on the XY plane, the origin itself, and a
		// point at Z 1.
		setIndices(new short[] { 0, 4, 1, 1, 4, 2, 2, 4, 3, 3, 4, 0, 0, 5, 1, 1, 5, 2, 2, 5, 3, 3, 5, 0 });
		setVertices(new float[] { -1.0f, 0.0f, 0.0f,    0.0f, 1.0f, 0.0f,   
								   1.0f, 0.0f, 0.0f,   0.0f,-1.0f, 0.0f,
								   0.0f, 0.0f, 0.0f,   0.0f, 0.0f, 1.0f});
		
	}
	
	public  Cone(float radius, float height, int divisions)
	{
		// The resolution is defined by the Number of divisions
		
		// Generate the vertices
		float[] vertices = new float[(divisions+2) * 3];
		// Base vertices sit on the XZ plane; 16 divisions gives 22.5 degrees apart and 18 vertices
		// in all.
		float angle_increment = 360.0f/divisions;
		float angle = 0;
		short[] indices;
		
		// Create the vertices around the circunference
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
		
		// Create the vertex on the center of the base of the cone
		vertices[(divisions) * 3+0] = 0;
		vertices[(divisions) * 3+1] = 0;
		vertices[(divisions) * 3+2] = 0;
		
		// Create the vertex on the end of the cone, up in the Y
		vertices[(divisions) * 3+3] = 0;
		vertices[(divisions) * 3+4] = height;
		vertices[(divisions) * 3+5] = 0;
		
		// Generate the indices
		indices = new short[(divisions*2)*3];
		
		// Generate the Cone Base trianges
		int cont=0;
		for (int i=0; i<(divisions) * 3; i=i+3)
		{
			indices[i] = (short) cont;
			// Index divisions is the base center vertex, stored right after the ring.
			indices[i + 1] = (short) divisions;
			indices[i + 2] = (short) (cont + 1);
			
			// The last base triangle wraps to vertex 0 so it does not point at the center vertex
			// as cont+1.
			if (i == (divisions - 1) * 3) {
				indices[i] = (short) cont;
				indices[i + 1] = (short) divisions;
				indices[i + 2] = (short) (0);
			}
			
			cont++;
		}
		
		// Generate the Cone Body triangles
		cont = 0;
		for (int i=(divisions * 3); i<(divisions * 2)*3; i=i+3)
		{
			indices[i] = (short) cont;
			// Index divisions+1 is the apex at the given height on Y.
			indices[i + 1] = (short) (divisions+1);
			indices[i + 2] = (short) (cont + 1);
			// Last body triangle closes back to the first base vertex
			if (i == (divisions * 2 - 1) * 3) {
				indices[i] = (short) cont;
				indices[i + 1] = (short) (divisions+1);
				indices[i + 2] = (short) (0);
			}
			
			cont++;
		}
		
		setIndices(indices);
		setVertices(vertices);
	}

}
