package com.valrovel.sketch3d.CEngine3D;

// A Line is a very simple object
// it consist in two points, the Begining Point, and
// the Ending Point in a space. Is draw as a Wire Frame

public class Line extends Mesh {


	public Line()
	{
		this(new Vector3(0,0,0), new Vector3(1,1,0));
	}
	public  Line(Vector3 a, Vector3 b)
	{
		float[] vertices = {a.x,a.y,a.z,b.x,b.y,b.z};
		setVertices(vertices);
		setWireFrameIndices(new short[] {0,1});	
	}

}
