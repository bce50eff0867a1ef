package com.valrovel.sketch3d.CEngine3D;

/**
 * A point or direction in the 3D space.
 */
public class Vector3 {

	public float x;
	public float y;
	public float z;

	/**
	 * The values are kept as given; a direction is not normalised.
	 */
	public Vector3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
