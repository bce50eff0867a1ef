package com.valrovel.sketch3d.CEngine3D;

/**
 * Class that represent a open circular arc in the 3D space.
 * 
 * The arc lies on the XZ plane.
 * 
 */

public class Arc extends Mesh {
	
	private Vector3 beginingPoint;
	private Vector3 endPoint;
	
	public Arc()
	{
		this(0, 180, 1, 8);
	}
	
	public Arc(float startAngle, float endAngle, float radius, int divisions)
	{
		// The resolution is defines by the Number of divisions
		
		// Generate the vertices
		float[] vertices = new float[(divisions+1) * 3];
		// Angles are in degrees; with divisions 0 this divides by zero and the index array below
		// is empty, so at least one division is needed.
		float angle_increment = (endAngle - startAngle)/(divisions);
		float angle = startAngle;
		for (int i=0; i<(divisions+1) * 3; i=i+3)
		{
			// Vertex X coordinate
			vertices[i] =  (float) (radius * Math.cos(Math.toRadians(angle)));
			
			// Vertex Y coordinate
			vertices[i+1] = 0;
			
			// Vertex Z coordinate
			vertices[i+2] = (float) (radius * Math.sin(Math.toRadians(angle)));
			
			angle = angle + angle_increment;
		}
		
		// Store the Begining and end points of the Arc
		this.beginingPoint = new Vector3(vertices[0], vertices[1], vertices[2]);
		// The end point is the last vertex, at startAngle plus divisions increments, e.g. 0 to 180
		// with radius 1 gives (-1,0,0).
		this.endPoint = new Vector3(vertices[vertices.length - 3], vertices[vertices.length - 2], vertices[vertices.length - 1]);
		
		// Generate the indices for WireFrame drawing
		short[] indices = new short[divisions*2];
		int cont = 0;
		// Each segment joins vertex cont to cont+1, so divisions 8 gives 16 indices over 9
		// vertices.
		for (int i=0; i<indices.length-1; i=i+2)
		{
			indices[i]=(short) cont;
			indices[i+1]= (short) (cont+1);
			
			cont+=1;
		}
		// The final index is always the last vertex, which the loop above already wrote.
		indices[indices.length-1]=(short) divisions;
		
		setVertices(vertices);
		setWireFrameIndices(indices);
	}
	
	public Vector3 getBeginingPoint() {
		return beginingPoint;
	}

	public Vector3 getEndPoint() {
		return endPoint;
	}
}
