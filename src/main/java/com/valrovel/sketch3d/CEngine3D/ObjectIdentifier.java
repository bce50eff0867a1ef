package com.valrovel.sketch3d.CEngine3D;

public class ObjectIdentifier  {

	// Base colors
	float[] previousColor = new float[] {0f,0f,0f,1f};
	float[] invalidColor = new float[] {0.78431374f,0.78431374f,0.78431374f,1.0f};
	float[] invalidColor_referencePlane = new float[] {0.1f,0.1f,0.1f,1.0f};
	
	public void setInvalidColors(int[] colors)
	{
	}
	
	/**
	 * IDs walk through red, then green, then blue, one 1/255 step each call.
	 */
	public float[] GenerateColor()
	{
		// Generate a unique color for draw on OpenGL COLOR ID, unique by this time on Identify Scene
		float[] generatedColor = IncrementColor(previousColor.clone());
		
		// Check if is the color "Invalid", that would result in a Undentified Object ID
		if (generatedColor == invalidColor)
			generatedColor = IncrementColor(generatedColor);
		else if (generatedColor == invalidColor_referencePlane)
			generatedColor = IncrementColor(generatedColor);
		
		// Save as the new Previous Color
		previousColor = generatedColor;
		
		// Return with a New Color IDentification
		return generatedColor;
	}
	
	public float[] IncrementColor(float[] color)
	{
		// First Component
		if (color[0] < 0.98039216f)
			color[0] += 0.003921569f;
		else if (color[1] < 0.98039216f) // Second Component
			color[1] += 0.003921569f;
		else if (color[2] < 0.98039216f) // Third Component
			color[2] += 0.003921569f;
		
		return color;
	}

}
