/*
 * Runs the 3D sketch editor screen. It builds a translucent OpenGL surface whose GL objects are
 * wrapped in MatrixTrackingGL, gives it an EditorRenderer, and turns button clicks and touch
 * gestures into changes to that renderer's mode, camera and reference plane. Click handlers set a
 * renderer mode and restyle the mode buttons; onTouchEvent then reads that mode to decide whether
 * a drag pans the camera, goes to the pinch detector, or goes to the renderer's selection or
 * general touch handling. The drawing, plane edit, reference controller and view settings panels
 * are fragments added to the R.id.root container, each held in one field that is cleared when it
 * is removed. The renderer is created in onCreate, and every other method reads it.
 */
package com.valrovel.sketch3d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovel.sketch3d.CEngine3D.MatrixTrackingGL;
import com.valrovel.sketch3d.CEngine3D.Vector3;
import com.valrovel.sketch3d.EditorRenderer.EditorRendererMode;

import javax.microedition.khronos.opengles.GL;

public class Environment3D extends Activity {

	/************ * GENERAL PURPOSES ************/

	int glSurfaceView_id = 0;
	/**
	 * Drawing fragment currently on screen, or null when none is open; the removal handlers null
	 * it, so a second removal does nothing.
	 */
	private DrawFragment drawFragment;
	EditorRenderer renderer;
	ReferenceController referenceController;
	EditPlaneWindow editPlaneWindow;
	ScaleGestureDetector scaleDetector;

	/**
	 * Last bitmap turned into a plane by OnClick_AddPlane, handed to the next DrawFragment as its
	 * previous drawing.
	 */
	private Bitmap previousBitmap = null;

	/************************************ * GRAPHIC ELEMENTS FOR EVENTS HANDLING ************************************/

	private ImageButton drawNew;
	private ImageButton selectPlane;

	private ImageButton moveCamera;
	private ImageButton rotateCamera;
	private ImageButton scaleCamera;

	private ImageButton referenceEditor;
	private ImageButton switchTransformMode;

	/************************************ * GUI COLORS DEFINITIONS ************************************/

	int bgButton_normal = Color.WHITE;
	/**
	 * The selected background equals the normal foreground color and the reverse, so activating a
	 * button swaps its two colors.
	 */
	int bgButton_selected = Color.rgb(52, 152, 219);

	int fgButton_normal = Color.rgb(52, 152, 219);
	int fgButton_selected = Color.WHITE;

	/***************************************************** * FRAGMENTS CALLING EXTERNAL VARIABLES DECLARATION *****************************************************/

	int fID = 0;

	/**
	 * Bounds for the reference plane position on each axis; with reference_change_factor 0.1,
	 * going from 0 to 100 takes 1000 clicks.
	 */
	float maxX = 100;
	float minX = -100;

	float maxY = 100;
	float minY = -100;

	float maxZ = 100;
	float minZ = -100;

	float reference_change_factor = 0.1f;
	/**
	 * Rotation step added to or taken from rx, ry or rz on each click; unlike position, rotation
	 * is not clamped.
	 */
	float reference_rotation_factor = 10f;

	/***************************************** * TOP MENU AND ANIMATIONS DECLARATION *****************************************/

	private boolean topMenu_visible = true;

	/**
	 * Loaded on the first menu toggle and cached in these fields for later toggles.
	 */
	private Animation show_top_menu = null;
	private Animation hide_top_menu = null;

	private ChangeView_Fragment view_settings_fragment = null;

	/*************************************** * RENDERING PROPERTIES DECLARATIONS ***************************************/

	public EditorRendererMode currentMode = EditorRendererMode.MOVE_CAMERA;

	/***************************************************************** * MOVE CAMERA VARIABLES AND CONTROL PROPERTIES DECLARATIONS *****************************************************************/

	private float initial_x = 0;
	private float initial_y = 0;

	/**
	 * Scene units moved per pixel of drag: a 100-pixel drag shifts eye and center by 0.6.
	 */
	private float move_factor = 0.006f;
	private float rotate_factor = 0.1f;

	/**
	 * Only read by the debug text in SetDebug; no method here changes them.
	 */
	private float angle_x = 180;
	private float angle_y = 0;
	private float rotation_radius = 0;

	/************************************************ * ACTIVITY ONCREATE, HELPERS AND INITIAL CONFIG ************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title
		setContentView(R.layout.activity_environment3d);
		// Get the root layout and build the surface view
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root_enviroment);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		// 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. Together with the
		// translucent holder format and transparent background, the alpha channel lets the layout
		// behind the surface show through where the scene is clear. GLSurfaceView requires the
		// config chooser to be set before setRenderer.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		glSurfaceView.setFocusable(true);
		// Every GL object the renderer is handed is a MatrixTrackingGL wrapped around the real
		// one.
		glSurfaceView.setGLWrapper(new GLSurfaceView.GLWrapper() {
			@Override
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});

		// Create the renderer and attach it to the OpenGL view
		renderer = new EditorRenderer(getApplicationContext(), this);
		glSurfaceView.setRenderer(renderer);

		// Add the view to the screen
		glSurfaceView_id = findUnusedId();
		// A generated id lets onPause and onResume find the surface again with findViewById
		// instead of keeping it in a field.
		glSurfaceView.setId(glSurfaceView_id);

		root.addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The pinch detector only receives events while the renderer is in ZOOM mode (see
		// onTouchEvent).
		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		renderer.setMode(EditorRendererMode.MOVE_CAMERA);
		// Starting eye distance; pinch zoom later keeps z within 0.1 to 50.
		renderer.cameraEye.z = 5;

		drawNew = (ImageButton) this.findViewById(R.id.env3d_newPlane);
		selectPlane = (ImageButton) this.findViewById(R.id.env3d_select);

		moveCamera = (ImageButton) this.findViewById(R.id.env3d_move);
		rotateCamera = (ImageButton) this.findViewById(R.id.env3d_rotate);
		scaleCamera = (ImageButton) this.findViewById(R.id.env3d_scale);

		referenceEditor = (ImageButton) this.findViewById(R.id.env3d_referenceEdit);

		switchTransformMode = (ImageButton) this.findViewById(R.id.env3d_switch_transform_mode);
		// Hidden until EDIT_REFERENCE_PLANE or SELECT mode shows it.
		switchTransformMode.setVisibility(View.GONE);

		// The initial button styling matches the MOVE_CAMERA mode set above.
		DeactivateAllButtons();
		ActivateButton(moveCamera);

	}

	// The GL view's render thread pauses and resumes with the activity
	@Override
	protected void onPause() {
		super.onPause();
		((GLSurfaceView) findViewById(glSurfaceView_id)).onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GLSurfaceView) findViewById(glSurfaceView_id)).onResume();
	}

	/**
	 * Counts fID up from the last id handed out until findViewById finds no view with that id in
	 * this activity's views. Because fID keeps the count, a later call never returns an id this
	 * method already returned.
	 */
	public int findUnusedId() {
		while (true) {
			// result and fID are equal after the increment, so returning fID returns the id just
			// tested.
			int result = ++fID;
			if (findViewById(result) == null)
				return fID;
		}
	}

	/********************************************* * ONCLICKS - I/O BUTTONS ON TOP OF THE SCREEN *********************************************/

	public void OnClick_NotDoneYet(View v) {
		Toast.makeText(getApplicationContext(), "This Feature will be implemented on next versions", Toast.LENGTH_SHORT).show();
	}

	public void OnClick_NewFile(View v) {
		Toast.makeText(getApplicationContext(), "This Feature will be implemented on next versions", Toast.LENGTH_SHORT).show();
	}

	public void OnClick_Save(View v) {
		Toast.makeText(getApplicationContext(), "This Feature will be implemented on next versions", Toast.LENGTH_SHORT).show();
	}

	public void OnClick_CloseProject(View v) {
		// Finishing runs onPause, which also pauses the GL surface.
		this.finish();
	}

	/********************************************************************** * DRAW ***********************************************************************/

	public void OnClick_RemoveDrawFragment(View v) {
		if (drawFragment != null) {
			getFragmentManager().beginTransaction().remove(drawFragment).commit();
			drawFragment = null;
		}
	}

	/**
	 * Forwards to the renderer only. Unlike OnClick_AddPlane, it neither remembers the bitmap for
	 * the next drawing nor closes the draw fragment.
	 */
	public void AddPlane(Bitmap bitmap) {
		renderer.AddPlane(bitmap);
	}

	/************************************************* * REFERENCE PLANE *************************************************/

	public void OnClick_ShowReferenceController(View v) {
		referenceController = new ReferenceController();
		// Starts the controller with zero vectors and zero for both remaining values, so each
		// opening starts from the same values.
		referenceController.SetValues(new Vector3(0, 0, 0), new Vector3(0, 0, 0), 0, 0);
		getFragmentManager().beginTransaction().add(findViewById(R.id.root).getId(), referenceController).commit();
		// The button that opened the controller is hidden; removing the controller does not show
		// it again.
		v.setVisibility(View.GONE);
	}

	public void OnClick_RemoveReferenceController(View v) {
		if (referenceController != null) {
			getFragmentManager().beginTransaction().remove(referenceController).commit();
			referenceController = null;
		}
	}

	/**************************************** * PLANE COPY, EDIT AND REMOVE METHODS ***************************************/

	public void ShowEditPlaneWindow() {
		editPlaneWindow = new EditPlaneWindow();
		getFragmentManager().beginTransaction().add(findViewById(R.id.root).getId(), editPlaneWindow).commit();
	}

	/**
	 * Clears the field even when no window is shown, so calling it with nothing open just leaves
	 * the field null.
	 */
	public void HideEditPlaneWindow() {
		if (editPlaneWindow != null) {
			getFragmentManager().beginTransaction().remove(editPlaneWindow).commit();
		}
		editPlaneWindow = null;
	}

	public void OnClick_Remove_EditPlaneWindow(View v) {
		if (editPlaneWindow != null) {
			getFragmentManager().beginTransaction().remove(editPlaneWindow).commit();
			editPlaneWindow = null;
		}
	}

	public void OnClick_Edit_Plane(View v) {
		// The texture must be read before DeleteCurrentPlane, because afterwards there is no
		// current plane to read it from. The plane is gone until the user adds the drawing back
		// through OnClick_AddPlane.
		Bitmap curTex = renderer.getCurrentPlaneTexture();
		renderer.DeleteCurrentPlane();

		drawFragment = DrawFragment.newInstance("aa", "bb");
		drawFragment.setCurrentDraw(curTex);
		getFragmentManager().beginTransaction().add(findViewById(R.id.root).getId(), drawFragment).commit();
		HideEditPlaneWindow();
	}

	public void OnClick_Remove_Plane(View v) {
		Toast.makeText(getApplicationContext(), "Plane removed", Toast.LENGTH_SHORT).show();
		// The toast is shown before the deletion and does not depend on its outcome.
		renderer.DeleteCurrentPlane();
		HideEditPlaneWindow();
	}

	public void OnClick_Copy_Plane(View v) {
		Toast.makeText(getApplicationContext(), "Plane copied", Toast.LENGTH_SHORT).show();
		renderer.CopyCurrentPlane();
		HideEditPlaneWindow();
	}

	public void OnClick_Transform_Plane(View v) {
		// Hands the current plane to the renderer's edit handling, then closes the window in the
		// same click.
		renderer.EditCurrentPlane();
		HideEditPlaneWindow();
	}

	/************************************* * PLANE MOVE CONTROLS - POSITION *************************************/

	public void x_position_increase(View v) {
		// The bound is checked on the stepped value, so a step that would pass the limit stops
		// on it; for example x = 99.95 becomes 100.
		if (renderer.referencePlane.x + reference_change_factor <= maxX) {
			renderer.referencePlane.x += reference_change_factor;
		} else {
			renderer.referencePlane.x = maxX;
		}
	}

	public void x_position_decrease(View v) {

		// Same as the increase case but toward minX.
		if (renderer.referencePlane.x - reference_change_factor >= minX) {
			renderer.referencePlane.x -= reference_change_factor;
		} else {
			renderer.referencePlane.x = minX;
		}
	}

	public void y_position_increase(View v) {

		// Steps of 0.1f are not exact in binary floating point, so after a few clicks y may read
		// 0.29999998 rather than 0.3; only the stops at maxY and minY are exact values.
		if (renderer.referencePlane.y + reference_change_factor <= maxY) {
			renderer.referencePlane.y += reference_change_factor;
		} else {
			renderer.referencePlane.y = maxY;
		}
	}

	public void y_position_decrease(View v) {

		if (renderer.referencePlane.y - reference_change_factor >= minY) {
			renderer.referencePlane.y -= reference_change_factor;
		} else {
			renderer.referencePlane.y = minY;
		}
	}

	public void z_position_increase(View v) {

		if (renderer.referencePlane.z + reference_change_factor <= maxZ) {
			renderer.referencePlane.z += reference_change_factor;
		} else {
			renderer.referencePlane.z = maxZ;
		}
	}

	public void z_position_decrease(View v) {

		if (renderer.referencePlane.z - reference_change_factor >= minZ) {
			renderer.referencePlane.z -= reference_change_factor;
		} else {
			renderer.referencePlane.z = minZ;
		}
	}

	/*************************************** * PLANE MOVE CONTROLS - ROTATION ***************************************/

	public void x_rotation_increase(View v) {
		// Rotations are neither bounded nor wrapped: ten increases from 0 give rx = 100, and 40
		// give 400.
		renderer.referencePlane.rx += reference_rotation_factor;
	}

	public void x_rotation_decrease(View v) {
		renderer.referencePlane.rx -= reference_rotation_factor;
	}

	public void y_rotation_increase(View v) {
		renderer.referencePlane.ry += reference_rotation_factor;
	}

	public void y_rotation_decrease(View v) {
		renderer.referencePlane.ry -= reference_rotation_factor;
	}

	public void z_rotation_increase(View v) {
		renderer.referencePlane.rz += reference_rotation_factor;
	}

	public void z_rotation_decrease(View v) {
		renderer.referencePlane.rz -= reference_rotation_factor;
	}

	/*********************************** * DRAW FRAGMENT ***********************************/

	public void OnClick_AddDrawFragment(View v) {

		// A new fragment is built on every click. It is seeded with previousBitmap only once a
		// plane has been added, so the first drawing of a session starts empty.
		drawFragment = DrawFragment.newInstance("aa", "bb");
		if (previousBitmap != null) {
			drawFragment.setPreviousDraw(previousBitmap);
		}
		getFragmentManager().beginTransaction().add(findViewById(R.id.root).getId(), drawFragment).commit();

	}

	public void OnClick_AddPlane(View v) {

		// Expects a draw fragment to be open. GetBitmap is called twice, and previousBitmap keeps
		// the result of the second call.
		renderer.AddPlane(drawFragment.GetBitmap());
		previousBitmap = drawFragment.GetBitmap();

		Toast.makeText(getApplicationContext(), "New Plane created", Toast.LENGTH_SHORT).show();

		if (drawFragment != null) {
			getFragmentManager().beginTransaction().remove(drawFragment).commit();
			drawFragment = null;
		}
	}

	/*****************************************************************************************************************************************************
	 * FUNCTIONS TO SET THE IMAGE BUTTONS / USER INTERFACE SKINS
	 *****************************************************************************************************************************************************/

	public void ActivateButton(ImageButton imgb) {
		// MULTIPLY keeps white parts of the icon at the filter color and darkens others: a white
		// icon under the normal blue filter becomes rgb(52,152,219), and under the selected white
		// filter it stays unchanged.
		imgb.setBackgroundColor(bgButton_selected);
		imgb.getDrawable().setColorFilter(fgButton_selected, Mode.MULTIPLY);
	}

	public void DeactivateButton(ImageButton imgb) {
		imgb.setBackgroundColor(bgButton_normal);
		imgb.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
	}

	/**
	 * Resets all six mode buttons to normal colors. It also hides the transform switch and sets
	 * its icon back to move, so callers that need the switch must show it again after this call.
	 */
	public void DeactivateAllButtons() {
		drawNew.setBackgroundColor(bgButton_normal);
		referenceEditor.setBackgroundColor(bgButton_normal);
		selectPlane.setBackgroundColor(bgButton_normal);
		moveCamera.setBackgroundColor(bgButton_normal);
		rotateCamera.setBackgroundColor(bgButton_normal);
		scaleCamera.setBackgroundColor(bgButton_normal);

		drawNew.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
		referenceEditor.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
		selectPlane.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
		moveCamera.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
		rotateCamera.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);
		scaleCamera.getDrawable().setColorFilter(fgButton_normal, Mode.MULTIPLY);

		switchTransformMode.setVisibility(View.GONE);
		switchTransformMode.setImageResource(R.drawable.icon_move_2);
	}

	public void OnClick_EditReference(View v) {
		renderer.setMode(EditorRendererMode.EDIT_REFERENCE_PLANE);
		// The reset must come before the highlight below; the other order would clear the
		// highlight just applied.
		DeactivateAllButtons();
		referenceEditor.setBackgroundColor(bgButton_selected);
		referenceEditor.getDrawable().setColorFilter(fgButton_selected, Mode.MULTIPLY);

		switchTransformMode.setVisibility(View.VISIBLE);
		switchTransformMode.setImageResource(R.drawable.icon_move_2);
	}

	public void OnClick_SelectPlane(View v) {
		renderer.setMode(EditorRendererMode.SELECT);
		DeactivateAllButtons();
		selectPlane.setBackgroundColor(bgButton_selected);
		selectPlane.getDrawable().setColorFilter(fgButton_selected, Mode.MULTIPLY);

		// Made visible here as well, but OnClick_SwitchTransformMode only toggles anything in
		// EDIT_REFERENCE_PLANE mode.
		switchTransformMode.setVisibility(View.VISIBLE);
		switchTransformMode.setImageResource(R.drawable.icon_move_2);
	}

	public void OnClick_MoveCamera(View v) {
		renderer.setMode(EditorRendererMode.MOVE_CAMERA);
		DeactivateAllButtons();
		ActivateButton(moveCamera);
	}

	public void OnClick_RotateCamera(View v) {
		renderer.setMode(EditorRendererMode.ROTATE_CAMERA);
		DeactivateAllButtons();
		ActivateButton(rotateCamera);
	}

	public void OnClick_ScaleCamera(View v) {
		renderer.setMode(EditorRendererMode.ZOOM);
		DeactivateAllButtons();
		ActivateButton(scaleCamera);
	}

	public void OnClick_SwitchTransformMode(View v) {
		// Toggles between move and rotate for the reference axis and keeps the icon in step:
		// rotate shows the rotate icon, otherwise the move icon.
		if (renderer.getMode() == EditorRendererMode.EDIT_REFERENCE_PLANE) {
			renderer.axisReference.rotate = !renderer.axisReference.rotate;
			if (renderer.axisReference.rotate)
				switchTransformMode.setImageResource(R.drawable.icon_rotate_4);
			else
				switchTransformMode.setImageResource(R.drawable.icon_move_2);
		}
	}

	/**
	 * Toggles the menu between GONE and VISIBLE using topMenu_visible. That flag starts true, so
	 * the first click hides the menu.
	 */
	public void OnClick_ShowHide_Top_Menu(View v) {
		RelativeLayout top_menu = ((RelativeLayout) findViewById(R.id.env3d_top_menu));

		if (show_top_menu == null) {
			show_top_menu = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_top_menu);
		}

		if (hide_top_menu == null) {
			hide_top_menu = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_top_menu);
		}

		if (topMenu_visible == true) { // hide
			top_menu.setVisibility(View.GONE);
			topMenu_visible = false;
		} else { // show
			top_menu.setVisibility(View.VISIBLE);
			topMenu_visible = true;
		}
	}

	public void OnClick_Env_Settings(View v) {
		// A new settings fragment is added on each call; the field holds the latest one for
		// OnClick_Env_Close_Settings.
		view_settings_fragment = new ChangeView_Fragment();
		getFragmentManager().beginTransaction().add(findViewById(R.id.root).getId(), view_settings_fragment).commit();
	}

	public void OnClick_Env_Close_Settings(View v) {
		if (view_settings_fragment != null) {
			getFragmentManager().beginTransaction().remove(view_settings_fragment).commit();
			view_settings_fragment = null;
		}
	}

	/**
	 * Preset views pass fixed angle triples straight to the renderer. Views 3 to 5 share 315 as
	 * their first value and differ only in the third (45, 315, 225).
	 */
	public void OnClick_setView0(View v) {
		renderer.setCameraAngle(0, 0, 0);
	}

	public void OnClick_setView1(View v) {
		renderer.setCameraAngle(270, 0, 0);
	}

	public void OnClick_setView2(View v) {
		renderer.setCameraAngle(270, 0, 90);
	}

	public void OnClick_setView3(View v) {
		renderer.setCameraAngle(315, 0, 45);
	}

	public void OnClick_setView4(View v) {
		renderer.setCameraAngle(315, 0, 315);
	}

	public void OnClick_setView5(View v) {
		renderer.setCameraAngle(315, 0, 225);
	}

	/****************************************************************************************************************
	 * ONSCALE - ANDROID EVENT TO HANDLE THE SCALE GESTURE (AKA. ZOOM)
	 ****************************************************************************************************************/

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			renderer.setMode(EditorRendererMode.ZOOM);
			renderer.cameraEye.z = renderer.cameraEye.z * (2 - detector.getScaleFactor());
			renderer.cameraEye.z = Math.max(0.1f, Math.min(renderer.cameraEye.z, 50f));

			// Shows the raw scale factor in the debug text.
			SetDebug(detector.getScaleFactor());
			return true;
		}
	}

	/*************************************************************************************************************************
	 * ONTOUCH - ANDROID EVENT TO HANDLE THE TOUCH GESTURE (DRAG) AND ALSO THE SCALER (ZOOM) THE HANDLING PROCESS IS BASICALLY: 1. CHECK THE CURRENT MODE OF RENDERING 2. FOR EACH RENDERING MODE IF NOT IS EDITING, TEXTURING OR FOR THE SELECT
	 * MODE THEN FOR EACH MODE SET THE PARAMETERS TO THE ENGINE
	 *************************************************************************************************************************/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles a touch in four steps: pan the camera in MOVE_CAMERA mode, pass the event to the
		// pinch detector in ZOOM mode, round the camera values, then always hand the event to the
		// renderer and return its answer to Android.
		SetDebug();

		if (renderer.getMode() == EditorRendererMode.MOVE_CAMERA) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initial_x = event.getX();
				initial_y = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float current_x = event.getX();
				float current_y = event.getY();

				// Eye and center move by the same amount, so the view direction is kept and the
				// camera pans. Dragging from x = 200 to 300 lowers both x values by 100 × 0.006 =
				// 0.6; dragging downward raises y.
				if (current_x < initial_x) {
					renderer.cameraEye.x += Math.abs(initial_x - current_x) * move_factor;
					renderer.cameraCenter.x += Math.abs(initial_x - current_x) * move_factor;
				} else if (current_x > initial_x) {
					renderer.cameraEye.x -= Math.abs(initial_x - current_x) * move_factor;
					renderer.cameraCenter.x -= Math.abs(initial_x - current_x) * move_factor;
				}

				if (current_y < initial_y) {
					renderer.cameraEye.y -= Math.abs(initial_y - current_y) * move_factor;
					renderer.cameraCenter.y -= Math.abs(initial_y - current_y) * move_factor;
				}
				if (current_y > initial_y) {
					renderer.cameraEye.y += Math.abs(initial_y - current_y) * move_factor;
					renderer.cameraCenter.y += Math.abs(initial_y - current_y) * move_factor;
				}
				// The reference point is reset after each move event, so each event pans only by
				// the distance since the previous event, not since the finger went down.
				initial_x = event.getX();
				initial_y = event.getY();
				break;
			}
			SetDebug();
		}

		// The mode is read again after the pan step, so an event reaches the detector only while
		// ZOOM is active.
		if (renderer.getMode() == EditorRendererMode.ZOOM) {
			scaleDetector.onTouchEvent(event);
		}

		renderer.RoundCameraAttributes();

		// Selection and plane-editing modes go to onSelectPlaneMode; every other mode, including
		// the camera modes handled above, also goes to renderer.onTouchEvent.
		if (renderer.getMode() == EditorRendererMode.SELECT || renderer.getMode() == EditorRendererMode.EDIT_REFERENCE_PLANE || renderer.getMode() == EditorRendererMode.EDIT_DRAW_PLANE) {
			SetDebug();
			return renderer.onSelectPlaneMode(event);
		} else {
			SetDebug();
			return renderer.onTouchEvent(event);
		}

	}

	/**
	 * Rounds the camera values first, so the text shows the same values the renderer keeps.
	 */
	private void SetDebug() {
		renderer.RoundCameraAttributes();
		TextView textView = (TextView) findViewById(R.id.textDebug);
		float[] angles = renderer.getCameraAngles();
		textView.setText("Eye = (" + renderer.cameraEye.x + "," + renderer.cameraEye.y + "," + renderer.cameraEye.z + ")\nCenter = (" + renderer.cameraCenter.x + "," + renderer.cameraCenter.y
				+ "," + renderer.cameraCenter.z + ")\nAngles: angle_x = " + angle_x + " | angle_y= " + angle_y + "\n angles:" + "(" + angles[0] + "," + angles[1] + "," + angles[2] + ");");
	}

	/**
	 * Same text as SetDebug(), with the given value shown first; used to display the pinch scale
	 * factor.
	 */
	private void SetDebug(float value) {
		renderer.RoundCameraAttributes();
		TextView textView = (TextView) findViewById(R.id.textDebug);
		float[] angles = renderer.getCameraAngles();
		textView.setText("Value = " + value + "\nEye = (" + renderer.cameraEye.x + "," + renderer.cameraEye.y + "," + renderer.cameraEye.z + ")\nCenter = (" + renderer.cameraCenter.x + ","
				+ renderer.cameraCenter.y + "," + renderer.cameraCenter.z + ")\nAngles: angle_x = " + angle_x + " | angle_y= " + angle_y + "\n angles:" + "(" + angles[0] + "," + angles[1] + ","
				+ angles[2] + ");");
	}
}
