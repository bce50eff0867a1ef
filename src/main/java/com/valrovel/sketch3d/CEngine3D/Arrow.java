package com.valrovel.sketch3d.CEngine3D;

public class Arrow {
	
	 // Arrow is geometry builded as a cone (point), and a line (shaft)
	Line line;
	Cone arrow;
	
	// Color used on glColorID
	private float[] color = new float[] {1f, 1f, 1f, 1.0f};
	private float[] colorID = new float[] {1f, 0f, 0f, 1.0f};
	
	/**
	 * The end points, point radius, point height and resolution are not used; the shape is always
	 * a unit line along Z with a fixed cone.
	 */
	public Arrow(Vector3 p0, Vector3 p1, float pointRadius, float pointHeight, int resolution)
	{
		line = new Line(new Vector3(0,0,0), new Vector3(0,0,1));
		arrow = new Cone(0.05f, 0.2f,16);
	}
	
	/**
	 * Copies the values, so later changes to the caller's array do not affect the arrow.
	 */
	public void setColorID(float[] colorID)
	{
		// Set the color ID of the arrow
		this.colorID[0] = colorID[0];
		this.colorID[1] = colorID[1];
		this.colorID[2] = colorID[2];
		this.colorID[3] = colorID[3];
	}
	
	/**
	 * Alpha is ignored in the match, so colors differing only in alpha count as the same ID.
	 */
	public boolean hasColorId(float[] colorID)
	{
		if (
				(this.colorID[0] == colorID[0])
				&&
				(this.colorID[1] == colorID[1])
				&&
				(this.colorID[2] == colorID[2])
			)
			return true;
		else
			return false;
	}

}
