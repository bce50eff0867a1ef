package com.valrovel.sketch3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.valrovel.sketch3d.CEngine3D.AxisXYZ;
import com.valrovel.sketch3d.CEngine3D.GridLines;
import com.valrovel.sketch3d.CEngine3D.MatrixTrackingGL;
import com.valrovel.sketch3d.CEngine3D.Mesh;
import com.valrovel.sketch3d.CEngine3D.ObjectIdentifier;
import com.valrovel.sketch3d.CEngine3D.SimplePlane;
import com.valrovel.sketch3d.CEngine3D.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the 3D editor: a grid on the XY plane, the reference plane with its axis handles,
 * and the planes made from sketches. Planes and handles are picked by colour: on a touch the next
 * frame draws them in flat id colours, reads the pixel under the finger and then draws the
 * visible frame over it.
 */
public class EditorRenderer implements GLSurfaceView.Renderer {

	public enum EditorRendererMode {
		MOVE_CAMERA, ROTATE_CAMERA, ZOOM, SELECT, EDIT_REFERENCE_PLANE, EDIT_DRAW_PLANE
	}

	private EditorRendererMode mode = EditorRendererMode.MOVE_CAMERA;

	private final Context context;
	private final Environment3D environment;

	/************ * CAMERA ************/

	public Vector3 cameraEye = new Vector3(0, 0, 5);
	public Vector3 cameraCenter = new Vector3(0, 0, 0);
	// Scene rotation about X, Y and Z, applied in that order after the look-at
	private final float[] cameraAngles = new float[] { 0, 0, 0 };

	// Degrees per pixel of drag, for the camera and for the rotation handles
	private float rotate_factor = 0.5f;

	/************ * SCENE ************/

	// Planes and the reference plane have 2 units on their longer side
	private static final float PLANE_SIZE = 2;

	private GridLines grid = new GridLines(20, 20, 20, 20);
	private GridLines referenceGrid = new GridLines(PLANE_SIZE, PLANE_SIZE, 10, 10);
	public Mesh referencePlane = new Mesh();
	public AxisXYZ axisReference = new AxisXYZ(new float[] { 1.0f, 0.6f, 0.0f, 1.0f }, PLANE_SIZE, PLANE_SIZE, 0, true);
	private AxisXYZ axisPlane = null;

	private ObjectIdentifier objectIdentifier = new ObjectIdentifier();
	final List<SimplePlane> planes = new ArrayList<SimplePlane>();
	private final Map<SimplePlane, float[]> planeColorIds = new HashMap<SimplePlane, float[]>();
	SimplePlane currentPlane = null;

	/************ * PICKING AND DRAGGING ************/

	private int width = 1;
	private int height = 1;

	/**
	 * Set on the UI thread by a touch and cleared on the GL thread by the next frame, hence
	 * volatile.
	 */
	private volatile boolean pickRequested = false;
	private float pickX = 0;
	private float pickY = 0;

	private float last_x = 0;
	private float last_y = 0;

	// Handle held by the finger: a translation axis, or a rotation handle
	private int[] heldAxis = null;
	private int[] heldRotation = null;
	// Pixels on screen of one unit along the held axis, from the frame that resolved the pick
	private float[] heldAxisOnScreen = null;

	public EditorRenderer(Context context, Environment3D environment) {
		this.context = context;
		this.environment = environment;

		grid.setColor(0.5f, 0.5f, 0.5f, 1.0f);
		referenceGrid.setColor(1.0f, 0.6f, 0.0f, 1.0f);
		referenceGrid.setLineWidth(2);
		axisReference.hasNegativeAxis = true;
	}

	public void setMode(EditorRendererMode mode) {
		this.mode = mode;
		// A mode change drops any held handle.
		heldAxis = null;
		heldRotation = null;
	}

	public EditorRendererMode getMode() {
		return mode;
	}

	/************ * CAMERA ************/

	public void setCameraAngle(float ax, float ay, float az) {
		cameraAngles[0] = ax;
		cameraAngles[1] = ay;
		cameraAngles[2] = az;
	}

	public float[] getCameraAngles() {
		// A copy, so changing it leaves the camera as it is.
		return cameraAngles.clone();
	}

	public void RoundCameraAttributes() {
		cameraEye.x = round(cameraEye.x);
		cameraEye.y = round(cameraEye.y);
		cameraEye.z = round(cameraEye.z);
		cameraCenter.x = round(cameraCenter.x);
		cameraCenter.y = round(cameraCenter.y);
		cameraCenter.z = round(cameraCenter.z);
	}

	private static float round(float value) {
		// Two decimals: 1.236 becomes 1.24, and -0.004 becomes 0.
		return Math.round(value * 100) / 100f;
	}

	/**
	 * Camera rotation: a horizontal drag turns the scene about Z, a vertical one about X.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			last_x = event.getX();
			last_y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == EditorRendererMode.ROTATE_CAMERA) {
				// At 0.5 degrees per pixel, a 20-pixel drag turns the scene 10 degrees.
				cameraAngles[2] += (event.getX() - last_x) * rotate_factor;
				cameraAngles[0] += (event.getY() - last_y) * rotate_factor;
			}
			last_x = event.getX();
			last_y = event.getY();
			break;
		}
		return true;
	}

	/************ * PLANES ************/

	public synchronized void AddPlane(Bitmap bitmap) {
		newPlane(bitmap, referencePlane);
	}

	// A plane sized to the bitmap's aspect, placed and turned like the given mesh, with its own id
	private SimplePlane newPlane(Bitmap bitmap, Mesh placement) {
		// An 800 x 400 bitmap has aspect 2 and makes a 2 x 1 plane, while 400 x 800 makes 1 x 2. A
		// height of zero gives an infinite aspect and a plane with no height.
		float aspect = bitmap.getWidth() / (float) bitmap.getHeight();
		SimplePlane plane = aspect >= 1 ? new SimplePlane(PLANE_SIZE, PLANE_SIZE / aspect) : new SimplePlane(PLANE_SIZE * aspect, PLANE_SIZE);
		plane.loadBitmap(bitmap);
		plane.x = placement.x;
		plane.y = placement.y;
		plane.z = placement.z;
		plane.rx = placement.rx;
		plane.ry = placement.ry;
		plane.rz = placement.rz;
		planes.add(plane);
		// Every plane gets its own id colour, so removing a plane must also drop its entry, as
		// DeleteCurrentPlane does.
		planeColorIds.put(plane, objectIdentifier.GenerateColor());
		return plane;
	}

	public synchronized Bitmap getCurrentPlaneTexture() {
		return currentPlane == null ? null : currentPlane.getBitmap();
	}

	public synchronized void DeleteCurrentPlane() {
		// With no current plane, both removals find nothing and change nothing.
		planes.remove(currentPlane);
		planeColorIds.remove(currentPlane);
		currentPlane = null;
	}

	/**
	 * Adds a copy of the current plane beside it, on its right.
	 */
	public synchronized void CopyCurrentPlane() {
		if (currentPlane == null)
			return;
		SimplePlane copy = newPlane(currentPlane.getBitmap(), currentPlane);
		// The offset is along world X, whatever the plane's rotation.
		copy.x += currentPlane.getWidth();
	}

	/**
	 * Gives the current plane axis handles, which then move it.
	 */
	public synchronized void EditCurrentPlane() {
		if (currentPlane == null)
			return;
		axisPlane = new AxisXYZ(new float[] { 0.2f, 0.6f, 0.86f, 1.0f }, currentPlane.getWidth(), currentPlane.getHeight(), 0);
		axisPlane.hasNegativeAxis = true;
		setMode(EditorRendererMode.EDIT_DRAW_PLANE);
	}

	/************ * PICKING AND HANDLES ************/

	/**
	 * SELECT picks a plane, the edit modes pick an axis handle and drag it.
	 */
	public boolean onSelectPlaneMode(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			heldAxis = null;
			heldRotation = null;
			pickX = event.getX();
			pickY = event.getY();
			last_x = pickX;
			last_y = pickY;
			// The next frame makes the pick on the GL thread. Until then no handle is held, and
			// move events drag nothing.
			pickRequested = true;
			break;
		case MotionEvent.ACTION_MOVE:
			drag(event.getX() - last_x, event.getY() - last_y);
			last_x = event.getX();
			last_y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			heldAxis = null;
			heldRotation = null;
			break;
		}
		return true;
	}

	/**
	 * Synchronised with onDrawFrame, which reads the same mesh while drawing.
	 */
	private synchronized void drag(float dx, float dy) {
		Mesh target = mode == EditorRendererMode.EDIT_REFERENCE_PLANE ? referencePlane : currentPlane;
		if (target == null)
			return;
		if (heldAxis != null) {
			// The drag measured along the axis on screen, in units of the axis
			float[] s = heldAxisOnScreen;
			// For example, an axis unit drawn 100 pixels to the right and a 50-pixel drag to the
			// right give 0.5 units. An axis is only held when it is at least 1 pixel long, so the
			// divisor is never zero.
			float units = (dx * s[0] + dy * s[1]) / (s[0] * s[0] + s[1] * s[1]);
			// The handles are turned with the mesh, so the axis is too
			float[] rotation = new float[16];
			// Same rotation order as Mesh.transform, so the direction matches the drawn axis.
			Matrix.setIdentityM(rotation, 0);
			Matrix.rotateM(rotation, 0, target.rx, 1, 0, 0);
			Matrix.rotateM(rotation, 0, target.ry, 0, 1, 0);
			Matrix.rotateM(rotation, 0, target.rz, 0, 0, 1);
			float[] direction = new float[4];
			// w = 0, so the vector is turned but not moved.
			Matrix.multiplyMV(direction, 0, rotation, 0, new float[] { heldAxis[0], heldAxis[1], heldAxis[2], 0 }, 0);
			target.x += units * direction[0];
			target.y += units * direction[1];
			target.z += units * direction[2];
		} else if (heldRotation != null) {
			// Only the vertical drag turns the mesh; the sign of the held handle sets the
			// direction.
			if (heldRotation[0] != 0)
				target.rz += heldRotation[0] * dy * rotate_factor; // XY handles
			else
				target.rx += heldRotation[1] * dy * rotate_factor; // YZ handles
		}
	}

	// The axis handles of the current mode, moved onto the mesh they edit
	private AxisXYZ activeAxis() {
		Mesh target;
		AxisXYZ axis;
		if (mode == EditorRendererMode.EDIT_REFERENCE_PLANE) {
			target = referencePlane;
			axis = axisReference;
		} else if (mode == EditorRendererMode.EDIT_DRAW_PLANE && currentPlane != null && axisPlane != null) {
			target = currentPlane;
			axis = axisPlane;
		} else {
			return null;
		}
		// The pose is copied every frame, so the handles follow the mesh while it is dragged.
		axis.position.x = target.x;
		axis.position.y = target.y;
		axis.position.z = target.z;
		axis.rotation.x = target.rx;
		axis.rotation.y = target.ry;
		axis.rotation.z = target.rz;
		return axis;
	}

	private void pick(GL10 gl, AxisXYZ axis) {
		gl.glClearColor(0, 0, 0, 0);
		// This frame is never shown: onDrawFrame clears it and draws over it before the frame
		// ends.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		setCamera(gl);

		float[] modelview = null;
		float[] projection = null;
		if (mode == EditorRendererMode.SELECT) {
			for (SimplePlane plane : planes)
				plane.drawColorId(gl, planeColorIds.get(plane));
		} else if (axis != null) {
			gl.glPushMatrix();
			axis.drawColorId(gl);
			// The cast holds only when the renderer is given a MatrixTrackingGL; a plain GL10
			// throws ClassCastException.
			modelview = ((MatrixTrackingGL) gl).getMatrix(GL10.GL_MODELVIEW);
			projection = ((MatrixTrackingGL) gl).getMatrix(GL10.GL_PROJECTION);
			gl.glPopMatrix();
		}

		// GL's rows run upward from the bottom of the view
		ByteBuffer pixel = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
		// For example, in an 800-pixel-high view a touch at y 10 reads row 789.
		gl.glReadPixels((int) pickX, height - 1 - (int) pickY, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixel);
		// Masked because Java bytes are signed: 200 would otherwise read as -56.
		int[] rgba = new int[] { pixel.get(0) & 0xFF, pixel.get(1) & 0xFF, pixel.get(2) & 0xFF, pixel.get(3) & 0xFF };

		if (mode == EditorRendererMode.SELECT) {
			SimplePlane picked = planeWithColorId(rgba);
			// A miss keeps the previous current plane.
			if (picked != null) {
				currentPlane = picked;
				// The window is shown on the UI thread, since this runs on the GL thread.
				environment.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						environment.ShowEditPlaneWindow();
					}
				});
			}
		} else if (axis != null) {
			float[] color = new float[] { rgba[0] / 255f, rgba[1] / 255f, rgba[2] / 255f, rgba[3] / 255f };
			if (axis.rotate) {
				int[] rotation = axis.selectedRotationAxis(color);
				// All zero means no handle was under the finger.
				if (rotation[0] != 0 || rotation[1] != 0)
					heldRotation = rotation;
			} else {
				int[] selected = axis.selectedAxis(color);
				if (selected[0] != 0 || selected[1] != 0 || selected[2] != 0) {
					float[] mvp = new float[16];
					Matrix.multiplyMM(mvp, 0, projection, 0, modelview, 0);
					// The axis origin and the end of one unit, in window pixels.
					float[] origin = project(mvp, 0, 0, 0);
					float[] end = project(mvp, selected[0], selected[1], selected[2]);
					heldAxisOnScreen = new float[] { end[0] - origin[0], end[1] - origin[1] };
					// An axis seen end-on has no direction on screen to drag along
					if (Math.hypot(heldAxisOnScreen[0], heldAxisOnScreen[1]) >= 1)
						heldAxis = selected;
				}
			}
		}
	}

	// Colours are compared as bytes: the id colours are sums of 1/255 steps, which drift in float
	private SimplePlane planeWithColorId(int[] rgba) {
		for (SimplePlane plane : planes) {
			float[] id = planeColorIds.get(plane);
			// Alpha is not compared.
			if (Math.round(id[0] * 255) == rgba[0] && Math.round(id[1] * 255) == rgba[1] && Math.round(id[2] * 255) == rgba[2])
				return plane;
		}
		return null;
	}

	// Window position (y down) of a point
	private float[] project(float[] mvp, float x, float y, float z) {
		float[] clip = new float[4];
		Matrix.multiplyMV(clip, 0, mvp, 0, new float[] { x, y, z, 1 }, 0);
		// Clip to window: x from -1 to 1 maps to 0 to width, and y is flipped so +1 is row 0. The
		// centre (0, 0) lands at width/2, height/2.
		return new float[] { (clip[0] / clip[3] + 1) * 0.5f * width, (1 - clip[1] / clip[3]) * 0.5f * height };
	}

	/************ * RENDERING ************/

	private void setCamera(GL10 gl) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, cameraEye.x, cameraEye.y, cameraEye.z, cameraCenter.x, cameraCenter.y, cameraCenter.z, 0, 1, 0);
		// Rotations after the look-at turn the scene about the world origin, not about the camera
		// centre.
		gl.glRotatef(cameraAngles[0], 1, 0, 0);
		gl.glRotatef(cameraAngles[1], 0, 1, 0);
		gl.glRotatef(cameraAngles[2], 0, 0, 1);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL also passes fragments at equal depth, so a later draw at the same depth is not
		// hidden.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Id colours must reach the frame exactly
		gl.glDisable(GL10.GL_DITHER);
		// Textures are uploaded premultiplied
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		// At least 1, so the aspect below never divides by zero.
		this.height = Math.max(height, 1);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 60, width / (float) this.height, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		AxisXYZ axis = activeAxis();
		// Cleared before picking, so a touch that arrives during the pick asks for one more.
		if (pickRequested) {
			pickRequested = false;
			pick(gl, axis);
		}

		// Transparent, so the layout behind the view shows through
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		setCamera(gl);

		grid.draw(gl);
		for (SimplePlane plane : planes)
			plane.draw(gl);

		gl.glPushMatrix();
		// The reference grid is drawn with the reference plane's pose.
		referencePlane.transform(gl);
		referenceGrid.draw(gl);
		gl.glPopMatrix();

		if (axis != null) {
			gl.glPushMatrix();
			axis.draw(gl);
			gl.glPopMatrix();
		}
	}
}
