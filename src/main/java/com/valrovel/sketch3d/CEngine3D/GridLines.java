package com.valrovel.sketch3d.CEngine3D;

import javax.microedition.khronos.opengles.GL10;

public class GridLines {

	private Line[] lines = null;
	
	private float r = 1f;
	private float g = 1f;
	private float b = 1f;
	private float a = 1f;

	private float lineWidth = 1f;
	
	public GridLines(float width, float height, int divWidth, int divHeight)
	{
		// Half of the width
		float halfWidth = width/2;
		
		// Half of the height
		float halfHeight = height/2;

		// Spacing of Vertical lines
		float offset_w = width/divWidth;
		
		// Spacing of Horizontal lines
		float offset_h = height/divHeight;
		
		// One line per division in each direction, plus the top and right border lines.
		lines = new Line[divWidth+divHeight+2];
		
		// Initialize empty (safety mode)
		for (int i=0; i<lines.length; i++)
		{
			// Every slot gets a placeholder line, so draw never meets a null even if a loop below
			// writes fewer lines.
			lines[i] = new Line(new Vector3(0,0,0), new Vector3(1,0,0));
		}

		// Generate the Vertical Lines
		for (int i=0; i<divWidth; i++)
		{
			// Vertical lines start at the left edge and stop one step short of the right edge,
			// which the last slot draws.
			lines[i] = new Line(new Vector3(-halfWidth+(i * offset_w), halfHeight,0), new Vector3(-halfWidth+(i * offset_w), -halfHeight,0));
		}

		// Generate the Horizontal Lines
		for (int i=0; i<divHeight; i++)
		{
			// Horizontal lines start at the bottom edge; the top edge comes from the slot after
			// them.
			lines[i+divWidth] = new Line(new Vector3(-halfWidth, -halfHeight+(i * offset_h), 0), new Vector3(halfWidth, -halfHeight+(i * offset_h), 0));
		}

		// Top horizontal line
		lines[divHeight+divWidth] = new Line(new Vector3(-halfWidth, halfHeight,0), new Vector3(halfWidth, halfHeight,0));
		// Right vertical line
		lines[divHeight+divWidth+1] = new Line(new Vector3(halfWidth, -halfHeight,0), new Vector3(halfWidth, halfHeight,0));
	}

	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}
	
	public GridLines()
	{
		// A 1 by 1 grid with one division each way draws only its four border lines.
		this(1.f,1.f,1,1);
	}
	
	public void draw(GL10 gl)
	{
		for (Line line : lines)
		{
			line.drawWire(gl, r, g, b, a, lineWidth);
		}
	}
}
