/*
 * Builds and draws an OpenGL ES 1.x axis gizmo: a line capped by a cone for each positive and
 * negative axis direction, plus, in one constructor, arcs and cones that act as rotation handles.
 * The no-argument constructor lays the handles out around the origin at unit length, while the
 * sized constructors push every handle past half of the given width and height, leaving room for a
 * box in the middle. draw renders the visible gizmo, and drawColorId renders boxes and discs
 * filled with distinct flat id colours that the selected* methods compare against a given colour
 * to tell which handle it belongs to. Both passes apply position and rotation to the current
 * matrix first, so they line up only under the same matrix state. The public rotate flag switches
 * the DISTANT layout between translation and rotation handles.
 */
package com.valrovel.sketch3d.CEngine3D;

import javax.microedition.khronos.opengles.GL10;

public class AxisXYZ {
	
	
	/**
	 * NORMAL draws the unit-length, axis-coloured gizmo from the no-argument constructor; DISTANT
	 * is set by both sized constructors and draws single-colour handles offset from the centre.
	 */
	private enum AxisMode {
		NORMAL,
		DISTANT
	}
	
	/**
	 * Picks the branch draw takes; assigned only in the constructors.
	 */
	private AxisMode axisMode = AxisMode.NORMAL;
	
	/**
	 * Defaults used by the no-argument constructor: each line runs from the origin one unit along
	 * its axis, and its cone is later moved to that tip. The sized constructors replace all six
	 * lines and cones after these initialisers have run.
	 */
	Line		lineX = new Line(new Vector3(0, 0, 0), new Vector3(1, 0, 0));
	Cone		x_arrow = new Cone(0.05f, 0.2f, 16);
	
	Line		lineY = new Line(new Vector3(0, 0, 0), new Vector3(0, 1, 0));
	Cone		y_arrow = new Cone(0.05f, 0.2f, 16);
	
	Line		lineZ = new Line(new Vector3(0, 0, 0), new Vector3(0, 0, 1));
	Cone		z_arrow = new Cone(0.05f, 0.2f, 16);
	
	/**
	 * Drawn only in NORMAL mode, to mark the origin.
	 */
	Cube		center_cube = new Cube(0.1f, 0.1f, 0.1f);
	
	Line		lineXneg = new Line(new Vector3(0, 0, 0), new Vector3(-1, 0, 0));
	Cone		x_arrow_neg = new Cone(0.05f, 0.2f, 16);
	
	Line		lineYneg = new Line(new Vector3(0, 0, 0), new Vector3(0, -1, 0));
	Cone		y_arrow_neg = new Cone(0.05f, 0.2f, 16);
	
	Line		lineZneg = new Line(new Vector3(0, 0, 0), new Vector3(0, 0, -1));
	Cone		z_arrow_neg = new Cone(0.05f, 0.2f, 16);
	
	/**
	 * Both draw passes apply these through glTranslatef and glRotatef, so rotation holds degrees
	 * about x, y and z.
	 */
	public Vector3	position = new Vector3(0, 0, 0);
	public Vector3	rotation = new Vector3(0, 0, 0);
	
	/**
	 * Pick volumes that drawColorId fills with the id colours below, so that a colour from that
	 * pass maps back to one axis direction.
	 */
	private Cube	cubeX = new Cube(1.2f, 0.4f, 0.4f);
	private Cube	cubeY = new Cube(0.4f, 1.2f, 0.4f);
	private Cube	cubeZ = new Cube(0.4f, 0.4f, 1.2f);
	/**
	 * Every id colour in this class differs from the others in at least one channel, e.g. red 1.0
	 * for +X, 254/255 for -X, 253/255 for the XY rotation id and 252/255 for XYneg. The cubes
	 * receive these values by setColor at construction, so editing these public arrays afterwards
	 * makes the tested ids differ from the drawn ones.
	 */
	public float[]	idColorX = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };
	public float[]	idColorY = new float[] { 0.0f, 1.0f, 0.0f, 1.0f };
	public float[]	idColorZ = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };
	
	/**
	 * Gates only the negative pick cubes in drawColorId; draw shows the negative arrows whatever
	 * this is, so with the default false they are visible but cannot be hit through the pick pass.
	 */
	public boolean	hasNegativeAxis = false;
	private Cube	cubeXneg = new Cube(1.2f, 0.4f, 0.4f);
	private Cube	cubeYneg = new Cube(0.4f, 1.2f, 0.4f);
	private Cube	cubeZneg = new Cube(0.4f, 0.4f, 1.2f);
	public float[]	idColorXneg = new float[] { 254.0f / 255.0f, 0.0f / 255.0f, 0.0f / 255.0f, 1.0f };
	public float[]	idColorYneg = new float[] { 0.0f / 255.0f, 254.0f / 255.0f, 0.0f / 255.0f, 1.0f };
	public float[]	idColorZneg = new float[] { 0.0f / 255.0f, 0.0f / 255.0f, 254.0f / 255.0f, 1.0f };
	
	/**
	 * Line colour for DISTANT drawing. The sized constructors store the caller's array itself, so
	 * later edits to it change the lines, while the cones keep the values passed to setColor.
	 */
	private float[] color = new float[] { 0.0f, 0.0f, 0.0f, 1.0f};
	
	
	private float offsetX = 0;
	private float offsetY = 0;
	
	
	/**
	 * The rotation arrays are filled only by the five-argument constructor when its hasRotation
	 * argument is true, and both draw passes index them whenever this and rotate are both true, so
	 * this must not be switched on for a gizmo built any other way.
	 */
	public boolean hasRotation = false;
	/**
	 * In DISTANT mode this swaps the translation arrows for the rotation handles in draw, and
	 * drawColorId swaps the pick geometry the same way.
	 */
	public boolean rotate = false;
	
	
	/**
	 * Rotation pick ids: the XY pair colours the four corner boxes and the YZ pair colours the two
	 * half discs.
	 */
	public float[] idColorXY = new float[] { 253.0f / 255.0f, 0.0f	/ 255.0f, 0.0f / 255.0f, 1.0f };
	public float[] idColorYZ = new float[] { 0.0f / 255.0f, 253.0f / 255.0f, 0.0f / 255.0f, 1.0f };
	
	public float[] idColorXYneg = new float[] { 252.0f / 255.0f, 0.0f / 255.0f, 0.0f / 255.0f, 1.0f };
	public float[] idColorYZneg = new float[] { 0.0f / 255.0f, 252.0f / 255.0f, 0.0f / 255.0f, 1.0f };
	
	
	/**
	 * When filled, indices 0 to 3 of the arc and cone arrays sit at the four corners around the XY
	 * outline, and indices 4 and 5 are the larger arcs. rotationCube holds four corner pick boxes
	 * and rotationDisc holds two half-disc pick surfaces.
	 */
	private Arc[] rotationArc ;
	private Cone[] rotationCone;
	private Cube[] rotationCube;
	private Disc[] rotationDisc;
	private Arc[] rotationArc_id;
	private Cone[] rotationCone_id;
	
	/**
	 * Puts each cone at the tip of its unit line, turns the x and z cones by ±90° and the negative
	 * y cone by 180°, and centres the pick cubes at ±0.6 along their axes.
	 */
	public AxisXYZ()
	{
		axisMode = AxisMode.NORMAL;
		
		x_arrow.x = 1.0f;
		x_arrow.rz = -90;
		
		x_arrow.setColor(1, 0, 0, 1);
		
		
		y_arrow.y = 1.0f;
		
		y_arrow.setColor(0, 1, 0, 1);
		
		
		z_arrow.z = 1.0f;
		z_arrow.rx = 90;
		
		z_arrow.setColor(0, 0, 1, 1);
		
		// Pick cubes take their colours from the id arrays, so drawColorId output and the
		// selected* tests use the same numbers.
		cubeX.setColor(idColorX[0], idColorX[1], idColorX[2], idColorX[3]);
		cubeY.setColor(idColorY[0], idColorY[1], idColorY[2], idColorY[3]);
		cubeZ.setColor(idColorZ[0], idColorZ[1], idColorZ[2], idColorZ[3]);
		
		cubeX.x = 0.6f;
		cubeY.y = 0.6f;
		cubeZ.z = 0.6f;
		
		cubeXneg.setColor(idColorXneg[0], idColorXneg[1], idColorXneg[2], idColorXneg[3]);
		cubeYneg.setColor(idColorYneg[0], idColorYneg[1], idColorYneg[2], idColorYneg[3]);
		cubeZneg.setColor(idColorZneg[0], idColorZneg[1], idColorZneg[2], idColorZneg[3]);
		cubeXneg.x = -0.6f;
		cubeYneg.y = -0.6f;
		cubeZneg.z = -0.6f;
		
		
		x_arrow_neg.x = -1.0f;
		x_arrow_neg.rz = 90;
		x_arrow_neg.setColor(1, 0, 0, 1);
		y_arrow_neg.y = -1.0f;
		y_arrow_neg.setColor(0, 1, 0, 1);
		y_arrow_neg.rz = 180;
		z_arrow_neg.z = -1.0f;
		z_arrow_neg.rx = -90;
		z_arrow_neg.setColor(0, 0, 1, 1);
		
	}
	
	/**
	 * Lays the gizmo around a box of the given size centred on position: x and y handles start a
	 * fixed gap beyond half of sizeX and sizeY, while sizeZ is used as passed. _color needs at
	 * least four entries.
	 */
	public AxisXYZ(float[] _color, float sizeX, float sizeY, float sizeZ)
	{
		axisMode = AxisMode.DISTANT;
		offsetX = sizeX;
		offsetY = sizeY;
		// Halved so the x and y offsets below are measured from the centre to half of the given
		// size.
		sizeX /= 2;
		sizeY /= 2;
		color = _color;
		
		// Fixed layout in model units: a 0.5 line starting 0.25 beyond the half size, capped by a
		// 0.3 cone. With sizeX 2 (halved to 1), lineX runs from 1.25 to 1.75 and x_arrow sits at
		// 1.75, while -X mirrors that from -1.25 to -1.75.
		float length = 0.5f;
		float distance = 0.25f;
		float arrow_length = 0.3f;
		
		x_arrow = new Cone(0.08f, arrow_length, 16);
		y_arrow = new Cone(0.08f, arrow_length, 16);
		z_arrow = new Cone(0.08f, arrow_length, 16);
		
		x_arrow_neg = new Cone(0.08f, arrow_length, 16);
		y_arrow_neg = new Cone(0.08f, arrow_length, 16);
		z_arrow_neg = new Cone(0.08f, arrow_length, 16);
		
		x_arrow.x = length+distance+sizeX;
		x_arrow.rz = -90;
		x_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		y_arrow.y = length+distance+sizeY;
		y_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		z_arrow.z = length+distance+sizeZ;
		z_arrow.rx = 90;
		z_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		// Pick boxes are 0.5 thick and 0.5 + 0.8 = 1.3 long along their axis, centred at half of
		// 0.25 + 0.5 + 0.3 = 1.05 beyond the half size. With sizeX 2, cubeX sits at 0.525 + 1 =
		// 1.525.
		float cubeLength = arrow_length + length;
		cubeX = new Cube(0.5f + cubeLength, 0.5f, 0.5f);
		cubeY = new Cube(0.5f, 0.5f + cubeLength, 0.5f);
		cubeZ = new Cube(0.5f, 0.5f, 0.5f + cubeLength);
		
		cubeXneg = new Cube(0.5f + cubeLength, 0.5f, 0.5f);
		cubeYneg = new Cube(0.5f, 0.5f + cubeLength, 0.5f);
		cubeZneg = new Cube(0.5f, 0.5f, 0.5f + cubeLength);
		
		cubeX.setColor(idColorX[0], idColorX[1], idColorX[2], idColorX[3]);
		cubeY.setColor(idColorY[0], idColorY[1], idColorY[2], idColorY[3]);
		cubeZ.setColor(idColorZ[0], idColorZ[1], idColorZ[2], idColorZ[3]);
		
		cubeX.x = (length + distance + arrow_length)* 0.5f+sizeX;
		cubeY.y = (length + distance + arrow_length)* 0.5f+sizeY;
		cubeZ.z = (length + distance + arrow_length)* 0.5f+sizeZ;
		
		cubeXneg.setColor(idColorXneg[0], idColorXneg[1], idColorXneg[2], idColorXneg[3]);
		cubeYneg.setColor(idColorYneg[0], idColorYneg[1], idColorYneg[2], idColorYneg[3]);
		cubeZneg.setColor(idColorZneg[0], idColorZneg[1], idColorZneg[2], idColorZneg[3]);
		
		
		cubeXneg.x = -(length + distance + arrow_length)* 0.5f-sizeX;
		cubeYneg.y = -(length + distance + arrow_length)* 0.5f-sizeY;
		cubeZneg.z = -(length + distance + arrow_length)* 0.5f-sizeZ;
		
		x_arrow_neg.x = -(length+distance)-sizeX;
		x_arrow_neg.rz = 90;
		x_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);

		y_arrow_neg.y = -(length+distance)-sizeY;
		y_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);
		y_arrow_neg.rz = 180;

		z_arrow_neg.z = -(length+distance)-sizeZ;
		z_arrow_neg.rx = -90;
		z_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		lineX = new Line(new Vector3(distance+sizeX, 0, 0), new Vector3(distance+length+sizeX, 0, 0));
		lineY = new Line(new Vector3(0, distance+sizeY, 0), new Vector3(0, distance+length+sizeY, 0));
		lineZ = new Line(new Vector3(0, 0, distance+sizeZ), new Vector3(0, 0, distance+length+sizeZ));
		
		lineXneg = new Line(new Vector3(-distance-sizeX, 0, 0), new Vector3(-(distance+length)-sizeX, 0, 0));
		lineYneg = new Line(new Vector3(0, -distance-sizeY, 0), new Vector3(0, -(distance+length)-sizeY, 0));
		lineZneg = new Line(new Vector3(0, 0, -distance-sizeZ), new Vector3(0, 0, -(distance+length)-sizeZ));
	}
	
	/**
	 * Builds the same handle layout as the four-argument constructor; when hasRotation is true it
	 * also builds the rotation handles and their pick geometry.
	 */
	public AxisXYZ(float[] _color, float sizeX, float sizeY, float sizeZ, boolean hasRotation)
	{
		axisMode = AxisMode.DISTANT;
		
		// The arrays are created whatever hasRotation is, but their slots stay null unless the
		// branch below runs.
		rotationArc = new Arc[6];
		rotationCone = new Cone[6];
		rotationCube = new Cube[4];
		rotationDisc = new Disc[2];
		rotationArc_id = new Arc[4];
		rotationCone_id = new Cone[4];
		
		offsetX = sizeX;
		offsetY = sizeY;
		this.hasRotation = hasRotation;
		sizeX /= 2;
		sizeY /= 2;
		color = _color;
		
		float length = 0.5f;
		float distance = 0.25f;
		float arrow_length = 0.3f;
		
		x_arrow = new Cone(0.08f, arrow_length, 16);
		y_arrow = new Cone(0.08f, arrow_length, 16);
		z_arrow = new Cone(0.08f, arrow_length, 16);
		
		x_arrow_neg = new Cone(0.08f, arrow_length, 16);
		y_arrow_neg = new Cone(0.08f, arrow_length, 16);
		z_arrow_neg = new Cone(0.08f, arrow_length, 16);
		
		x_arrow.x = length+distance+sizeX;
		x_arrow.rz = -90;
		x_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		y_arrow.y = length+distance+sizeY;
		y_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		z_arrow.z = length+distance+sizeZ;
		z_arrow.rx = 90;
		z_arrow.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		float cubeLength = arrow_length + length;
		cubeX = new Cube(0.5f + cubeLength, 0.5f, 0.5f);
		cubeY = new Cube(0.5f, 0.5f + cubeLength, 0.5f);
		cubeZ = new Cube(0.5f, 0.5f, 0.5f + cubeLength);
		
		cubeXneg = new Cube(0.5f + cubeLength, 0.5f, 0.5f);
		cubeYneg = new Cube(0.5f, 0.5f + cubeLength, 0.5f);
		cubeZneg = new Cube(0.5f, 0.5f, 0.5f + cubeLength);
		
		cubeX.setColor(idColorX[0], idColorX[1], idColorX[2], idColorX[3]);
		cubeY.setColor(idColorY[0], idColorY[1], idColorY[2], idColorY[3]);
		cubeZ.setColor(idColorZ[0], idColorZ[1], idColorZ[2], idColorZ[3]);
		
		cubeX.x = (length + distance + arrow_length)* 0.5f+sizeX;
		cubeY.y = (length + distance + arrow_length)* 0.5f+sizeY;
		cubeZ.z = (length + distance + arrow_length)* 0.5f+sizeZ;
		
		cubeXneg.setColor(idColorXneg[0], idColorXneg[1], idColorXneg[2], idColorXneg[3]);
		cubeYneg.setColor(idColorYneg[0], idColorYneg[1], idColorYneg[2], idColorYneg[3]);
		cubeZneg.setColor(idColorZneg[0], idColorZneg[1], idColorZneg[2], idColorZneg[3]);
		
		
		cubeXneg.x = -(length + distance + arrow_length)* 0.5f-sizeX;
		cubeYneg.y = -(length + distance + arrow_length)* 0.5f-sizeY;
		cubeZneg.z = -(length + distance + arrow_length)* 0.5f-sizeZ;
		
		x_arrow_neg.x = -(length+distance)-sizeX;
		x_arrow_neg.rz = 90;
		x_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);

		y_arrow_neg.y = -(length+distance)-sizeY;
		y_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);
		y_arrow_neg.rz = 180;

		z_arrow_neg.z = -(length+distance)-sizeZ;
		z_arrow_neg.rx = -90;
		z_arrow_neg.setColor(_color[0], _color[1], _color[2], _color[3]);
		
		lineX = new Line(new Vector3(distance+sizeX, 0, 0), new Vector3(distance+length+sizeX, 0, 0));
		lineY = new Line(new Vector3(0, distance+sizeY, 0), new Vector3(0, distance+length+sizeY, 0));
		lineZ = new Line(new Vector3(0, 0, distance+sizeZ), new Vector3(0, 0, distance+length+sizeZ));
		
		lineXneg = new Line(new Vector3(-distance-sizeX, 0, 0), new Vector3(-(distance+length)-sizeX, 0, 0));
		lineYneg = new Line(new Vector3(0, -distance-sizeY, 0), new Vector3(0, -(distance+length)-sizeY, 0));
		lineZneg = new Line(new Vector3(0, 0, -distance-sizeZ), new Vector3(0, 0, -(distance+length)-sizeZ));
		
		if(hasRotation)
		{
			rotationArc[0] = new Arc(90, 180, 0.5f, 16);
			rotationArc[1] = new Arc(90, 180, 0.5f, 16);
			rotationArc[2] = new Arc(90, 180, 0.5f, 16);
			rotationArc[3] = new Arc(90, 180, 0.5f, 16);
			
			// yy puts the corner arcs 0.25 beyond the half height. With sizeY 4 (halved to 2), yy
			// is 2.25, so arcs 0 to 3 sit at (±sizeX, ±2.25).
			float yy = sizeY + 0.25f;
			
			rotationArc[0].rx = 0;
			rotationArc[0].ry = 90;
			rotationArc[0].y = yy;
			rotationArc[0].x = sizeX;
			
			rotationArc[1].rx = 0;
			rotationArc[1].ry = 0;
			rotationArc[1].x = -sizeX;
			rotationArc[1].y = yy;
			
			rotationArc[2].rx = 0;
			rotationArc[2].ry = 0;
			rotationArc[2].x = -sizeX;
			rotationArc[2].y = -yy;
			
			rotationArc[3].rx = 0;
			rotationArc[3].ry = 90;
			rotationArc[3].x = sizeX;
			rotationArc[3].y = -yy;
			
			
			// Each corner cone sits 0.5 out along z beside its arc and is turned ±90° about z,
			// with the sign flipping between the +x and -x sides.
			rotationCone[0] = new Cone(0.08f, 0.3f, 16);
			rotationCone[0].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[0].rz = 90;
			rotationCone[0].x = sizeX;
			rotationCone[0].y = yy;
			rotationCone[0].z = 0.5f;
			
			rotationCone[1] = new Cone(0.08f, 0.3f, 16);
			rotationCone[1].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[1].rz = -90;
			rotationCone[1].x = -sizeX;
			rotationCone[1].y = yy;
			rotationCone[1].z = 0.5f;
			
			rotationCone[2] = new Cone(0.08f, 0.3f, 16);
			rotationCone[2].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[2].rz = -90;
			rotationCone[2].x = -sizeX;
			rotationCone[2].y = -yy;
			rotationCone[2].z = 0.5f;
			
			rotationCone[3] = new Cone(0.08f, 0.3f, 16);
			rotationCone[3].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[3].rz = 90;
			rotationCone[3].x = sizeX;
			rotationCone[3].y = -yy;
			rotationCone[3].z = 0.5f;
			
			// Corner pick boxes sit 0.25 further out in x and 0.25 forward in z from each corner
			// arc. The +x pair carries the XYneg id and the -x pair the XY id, so
			// selectedRotationAxis returns -1 or 1 depending on the side.
			rotationCube[0] = new Cube(0.6f, 0.2f, 0.5f);
			rotationCube[1] = new Cube(0.6f, 0.2f, 0.5f);
			rotationCube[2] = new Cube(0.6f, 0.2f, 0.5f);
			rotationCube[3] = new Cube(0.6f, 0.2f, 0.5f);
			
			
			rotationCube[0].setPosition(0.25f+sizeX, yy, 0.25f);
			rotationCube[1].setPosition(-sizeX-0.25f, yy, 0.25f);
			rotationCube[2].setPosition(-sizeX-0.25f, -yy, 0.25f);
			rotationCube[3].setPosition(0.25f+sizeX, -yy, 0.25f);
			
			rotationCube[0].setColor(idColorXYneg[0], idColorXYneg[1],
				  idColorXYneg[2], idColorXYneg[3]);
			rotationCube[1].setColor(idColorXY[0], idColorXY[1],
				  idColorXY[2], idColorXY[3]);
			rotationCube[2].setColor(idColorXY[0], idColorXY[1],
				  idColorXY[2], idColorXY[3]);
			rotationCube[3].setColor(idColorXYneg[0], idColorXYneg[1],
				  idColorXYneg[2], idColorXYneg[3]);
			
			
			// Half-disc pick surfaces for the two large arcs: disc 0 sits at y = 1 minus the half
			// height with the YZ id, and disc 1 at the half height minus 1 with YZneg. With sizeY
			// 4 they sit at y = -1 and y = 1.
			rotationDisc[0] = new Disc(0, 180, 1f, 24);
			rotationDisc[0].rz = 90;
			rotationDisc[0].rx = 90;
			rotationDisc[0].y = -sizeY+1f;
			
			rotationDisc[1] = new Disc(0, 180, 1f, 24);
			rotationDisc[1].rz = 90;
			rotationDisc[1].rx = -90;
			rotationDisc[1].y = sizeY-1f;
			
			rotationDisc[0].setColor(idColorYZ[0], idColorYZ[1],
					  idColorYZ[2], idColorYZ[3]);
			rotationDisc[1].setColor(idColorYZneg[0], idColorYZneg[1],
					idColorYZneg[2], idColorYZneg[3]);
			
			// Visible arcs that match the two discs in radius, turn and height, since only the
			// discs are pickable.
			rotationArc[4] = new Arc(0, 180, 1.0f, 24);
			rotationArc[5] = new Arc(0, 180, 1.0f, 24);
			
			
			rotationArc[4].rz = 90;
			rotationArc[4].rx = 90;
			rotationArc[4].y = -sizeY+1.0f;
			
			rotationArc[5].rz = 90;
			rotationArc[5].rx = -90;
			rotationArc[5].y = sizeY-1.0f;
			
			// The large-arc cones sit 1.0 out in z, equal to the arc radius; rotationCone[5] is
			// turned 180° about z relative to rotationCone[4].
			rotationCone[4] = new Cone(0.08f, 0.3f, 24);
			rotationCone[4].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[4].y = -sizeY+1.0f;
			rotationCone[4].z = 1.0f;
			
			rotationCone[5] = new Cone(0.08f, 0.3f, 24);
			rotationCone[5].setColor(_color[0], _color[1], _color[2], _color[3]);
			rotationCone[5].rz = 180;
			rotationCone[5].y = sizeY-1.0f;
			rotationCone[5].z = 1.0f;
			
		}
	}
	
	/**
	 * Applies position and rotation to the current matrix without saving it, so the caller must
	 * push and pop around this call. The glRotatef calls post-multiply, so a vertex is turned
	 * about z first, then y, then x.
	 */
	public void draw(GL10 gl)
	{
		gl.glTranslatef(position.x, position.y, position.z);
		
		gl.glRotatef(rotation.x, 1, 0, 0);
		gl.glRotatef(rotation.y, 0, 1, 0);
		gl.glRotatef(rotation.z, 0, 0, 1);
		
		if(axisMode == AxisMode.NORMAL)
		{
			center_cube.draw(gl);
		
			lineX.drawWire(gl, 1.0f, 0.0f, 0.0f, 1, 3);
			x_arrow.draw(gl);
			
			lineY.drawWire(gl, 0.0f, 1.0f, 0, 1, 3);
			y_arrow.draw(gl);
			
			lineZ.drawWire(gl, 0.0f, 0.0f, 1, 1, 3);
			z_arrow.draw(gl);
		
			lineXneg.drawWire(gl, 1.0f, 0, 0, 1, 3);
			x_arrow_neg.draw(gl);
			
			lineYneg.drawWire(gl, 0, 1, 0, 1, 3);
			y_arrow_neg.draw(gl);
			
			lineZneg.drawWire(gl, 0, 0, 1, 1, 3);
			z_arrow_neg.draw(gl);
		}
		else if(axisMode == AxisMode.DISTANT)
		{
			// Translation arrows are hidden while rotating, so only one set of handles shows at a
			// time.
			if(!rotate)
			{
				lineX.drawWire(gl, color[0], color[1],color[2],color[3],6);
				x_arrow.draw(gl);
			
				lineY.drawWire(gl, color[0], color[1], color[2], color[3], 6);
				y_arrow.draw(gl);
			
				lineZ.drawWire(gl, color[0], color[1], color[2], color[3], 6);
				z_arrow.draw(gl);
			
				lineXneg.drawWire(gl, color[0], color[1], color[2], color[3], 6);
				x_arrow_neg.draw(gl);
			
				lineYneg.drawWire(gl, color[0], color[1], color[2], color[3], 6);
				y_arrow_neg.draw(gl);
			
				lineZneg.drawWire(gl, color[0], color[1], color[2], color[3], 6);
				z_arrow_neg.draw(gl);
			}
			
			// The loop bound is rotationArc.length, which is 6, so rotationCone needs the same six
			// filled entries. Each piece is wrapped in push/pop so that any transform its draw
			// applies is dropped before the next piece.
			if(hasRotation && rotate)
			{
				for(int i = 0; i< rotationArc.length; i++)
				{
					gl.glPushMatrix();
					rotationArc[i].drawWire(gl, color[0], color[1],color[2],color[3],6);
					gl.glPopMatrix();
					gl.glPushMatrix();
					rotationCone[i].draw(gl);
					gl.glPopMatrix();
				}
			}
		}
	}
	
	/**
	 * Applies the same translation and rotation as draw and, like draw, leaves them on the current
	 * matrix, so the two passes line up only when called with the same matrix state.
	 */
	public void drawColorId(GL10 gl)
	{
		gl.glTranslatef(position.x, position.y, position.z);
		
		gl.glRotatef(rotation.x, 1, 0, 0);
		gl.glRotatef(rotation.y, 0, 1, 0);
		gl.glRotatef(rotation.z, 0, 0, 1);
		// The translation pick cubes are drawn only while draw shows the arrows, which it hides
		// when rotate is set in DISTANT mode.
		boolean arrows = axisMode == AxisMode.NORMAL || !rotate;
		if(arrows)
		{
			cubeX.draw(gl);
			cubeY.draw(gl);
			cubeZ.draw(gl);
		}
		// Negative pick cubes also require hasNegativeAxis, which starts false.
		if(hasNegativeAxis && arrows)
		{
			cubeXneg.draw(gl);
			cubeYneg.draw(gl);
			cubeZneg.draw(gl);
		}
		
		// Only the corner boxes and half discs are pickable for rotation; the arcs and cones shown
		// by draw get no id colour.
		if(hasRotation && rotate)
		{
			for(int i = 0; i < rotationCube.length; i++)
			{
				gl.glPushMatrix();
				rotationCube[i].draw(gl);
				gl.glPopMatrix();
			}
			
			gl.glPushMatrix();
			rotationDisc[0].draw(gl);
			gl.glPopMatrix();
			gl.glPushMatrix();
			rotationDisc[1].draw(gl);
			gl.glPopMatrix();
			
		}
	}
	
	
	/**
	 * Uses exact float equality on the first four entries, so color must have at least four, and a
	 * colour matches only if its channels equal these floats exactly, e.g. 254/255f for -X. The
	 * other selected tests work the same way against their own id.
	 */
	public boolean selectedX(float[] color)
	{
		for(int i = 0; i <4; i++)
		{
			if(idColorX[i] != color[i])
				return false;
		}
		return true;
	}
	
	public boolean selectedY(float[] color)
	{
		for(int i = 0; i <4; i++)
		{
			if(idColorY[i] != color[i])
				return false;
		}
		return true;
	}
	
	public boolean selectedZ(float[] color)
	{
		for(int i = 0; i <4; i++)
		{
			if(idColorZ[i] != color[i])
				return false;
		}
		return true;
	}
	
	public boolean selectedXneg(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorXneg[i] != color[i])
				return false;
		}
		
		return true;
	}
	
	public boolean selectedYneg(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorYneg[i] != color[i])
				return false;
		}
		
		return true;
	}
	
	public boolean selectedZneg(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorZneg[i] != color[i])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a unit direction for the matched translation handle, testing +X, -X, +Y, -Y, +Z and
	 * -Z in that order, and {0, 0, 0} when nothing matches. For (254/255, 0, 0, 1), selectedX
	 * fails on red and selectedXneg matches, giving {-1, 0, 0}.
	 */
	public int[] selectedAxis(float[] color)
	{
		int[] axis = new int[] {0, 0, 0};
		
		if(selectedX(color))
		{
			axis = new int[] {1, 0, 0};
		}
		else if(selectedXneg(color))
		{
			axis = new int[] {-1, 0, 0};
		}
		else if(selectedY(color))
		{
			axis = new int[] {0, 1, 0};
		}
		else if(selectedYneg(color))
		{
			axis = new int[] {0, -1, 0};
		}
		else if(selectedZ(color))
		{
			axis = new int[] {0, 0, 1};
		}
		else if(selectedZneg(color))
		{
			axis = new int[] {0, 0, -1};
		}
		
		return axis;
	}
	
	public boolean SelectedXY(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorXY[i] != color[i])
				return false;
		}
		return true;
	}
	
	public boolean SelectedXYNeg(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorXYneg[i] != color[i])
				return false;
		}
		return true;
	}
	
	public boolean SelectedYZ(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorYZ[i] != color[i])
				return false;
		}
		
		return true;
	}
	
	public boolean SelectedYZneg(float[] color)
	{
		for(int i = 0; i < 4; i++)
		{
			if(idColorYZneg[i] != color[i])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns {±1, 0} for the corner boxes, {0, ±1} for the half discs and {0, 0} when nothing
	 * matches. When hasRotation is false it returns {0, 0} at once and never reads color.
	 */
	public int[] selectedRotationAxis(float[] color)
	{
		if(!hasRotation)
			return new int[] {0,0};
		if(SelectedXY(color))
		{
			return new int[] {1,0};
		}
		if(SelectedXYNeg(color))
		{
			return new int[] {-1,0};
		}
		if(SelectedYZ(color))
		{
			return new int[] {0,1};
		}
		if(SelectedYZneg(color))
		{
			return new int[] {0,-1};
		}
		return new int[] {0,0};
	}
	
}
