/*
 * Exercises the sketch window, a DrawFragment with its DrawingView, and CircularView, checking
 * pixels in real bitmaps. Native graphics mode makes Canvas drawing produce actual pixels.
 * GetBitmap holds only the sketch, while shown() also captures overlays such as the symmetry guide
 * and the faded earlier sketch. Strokes are touch sequences dispatched to the drawing view, and
 * tools and colours are chosen by clicking their ids. The send test then draws a frame through
 * GLViewPart and reads the whole window back to find the stroke colour on the plane.
 */
package com.valrovel.sketch3d;

import static com.valrovel.sketch3d.Environment3DTest.click;
import static com.valrovel.sketch3d.Environment3DTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valrovel.sketch3d.CEngine3D.SimplePlane;
import com.valrovel.sketch3d.CEngineViews.CircularView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchTest {

    /** Opens the sketch window with the New plane button. */
    private static DrawFragment openSketch(Environment3D activity) {
        click(activity, R.id.env3d_newPlane);
        // The sketch window is placed in the root container, where it is looked up.
        return (DrawFragment) activity.getFragmentManager().findFragmentById(R.id.root);
    }

    /** A horizontal finger stroke on the drawing view, from x0 to x1 at height y. */
    private static void stroke(DrawingView view, int x0, int x1, int y) {
        // Moves go every 10 px from x0 + 10 to x1, so a 40..140 stroke sends ten moves before the
        // up at 140.
        send(view, MotionEvent.ACTION_DOWN, x0, y);
        for (int x = x0 + 10; x <= x1; x += 10)
            send(view, MotionEvent.ACTION_MOVE, x, y);
        send(view, MotionEvent.ACTION_UP, x1, y);
    }

    private static void send(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // dispatchTouchEvent takes the view's normal touch path rather than calling its handler
        // directly.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int alpha(Bitmap bitmap, float x, float y) {
        // The coordinates are truncated to whole pixels.
        return Color.alpha(bitmap.getPixel((int) x, (int) y));
    }

    /** What the view shows, drawn into a bitmap. */
    private static Bitmap shown(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view, rather than reading its bitmap, takes in everything it paints over the
        // sketch.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void sketchToolsDrawMirrorEraseAndTakeColourAndPenSize() throws Exception {
        Environment3D activity = launch();
        DrawFragment sketch = openSketch(activity);
        DrawingView view = sketch.drawingView;
        View root = sketch.getView();
        int width = view.getWidth();

        stroke(view, 40, 140, 100);
        // Pixel 90 lies in the middle of the 40..140 stroke. Its mirror at width - 90 stays empty
        // while symmetry is off.
        assertEquals(Color.BLACK, sketch.GetBitmap().getPixel(90, 100));
        assertEquals(0, alpha(sketch.GetBitmap(), width - 90, 100));

        // X symmetry shows its guide down the middle and mirrors the next stroke
        root.findViewById(R.id.tool_draw_3).performClick();
        // The guide exists only on screen. y = 5 is far from any stroke.
        assertNotEquals(0, alpha(shown(view), width / 2f, 5));
        stroke(view, 40, 140, 200);
        // The new stroke at 90 also appears mirrored at width - 90.
        assertEquals(Color.BLACK, sketch.GetBitmap().getPixel(width - 90, 200));
        root.findViewById(R.id.tool_draw_3).performClick();
        assertEquals(0, alpha(shown(view), width / 2f, 5));

        // A swatch and a pen size each apply and close the picker
        View picker = root.findViewById(R.id.color_picker);
        root.findViewById(R.id.tool_draw_1b).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        root.findViewById(R.id.color_8).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        root.findViewById(R.id.tool_draw_1b).performClick();
        root.findViewById(R.id.pensize25px).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        stroke(view, 40, 140, 300);
        // Both the swatch colour and the 25 px pen apply: a pixel 10 px below the line's centre is
        // still painted.
        assertEquals(0xFFE74C3C, sketch.GetBitmap().getPixel(90, 300));
        assertEquals(0xFFE74C3C, sketch.GetBitmap().getPixel(90, 310));

        root.findViewById(R.id.tool_draw_1).performClick();
        stroke(view, 40, 140, 100);
        // The eraser tool clears the stroke back to full transparency.
        assertEquals(0, alpha(sketch.GetBitmap(), 90, 100));

        click(activity, R.id.imageButton6);
        // The button removes the sketch fragment.
        assertFalse(sketch.isAdded());
    }

    @Test
    public void shapeToolsDrawBetweenTheHandleCentresOnConfirmOnly() throws Exception {
        Environment3D activity = launch();
        DrawFragment sketch = openSketch(activity);
        View root = sketch.getView();
        View layer = root.findViewById(R.id.controls_layer);
        View c0 = root.findViewById(R.id.control0);
        View c1 = root.findViewById(R.id.control1);
        // With the eraser on, a shape layer closes back to the pencil
        click(activity, R.id.tool_draw_1);

        for (int tool : new int[] {R.id.tool_draw_6, R.id.tool_draw_5, R.id.tool_draw_4}) {
            // A snapshot, so the compare below sees the bitmap as it was before the tool.
            Bitmap before = sketch.GetBitmap().copy(Bitmap.Config.ARGB_8888, false);
            click(activity, tool);
            assertEquals(View.VISIBLE, layer.getVisibility());
            click(activity, R.id.close_control_layer);
            assertEquals(View.GONE, layer.getVisibility());
            // Closing the control layer must draw no shape.
            assertTrue("close draws nothing", before.sameAs(sketch.GetBitmap()));

            click(activity, tool);
            // The handle centres serve as the shape's defining points.
            float x0 = c0.getX() + c0.getWidth() / 2f, y0 = c0.getY() + c0.getHeight() / 2f;
            float x1 = c1.getX() + c1.getWidth() / 2f, y1 = c1.getY() + c1.getHeight() / 2f;
            // Cleared so the check after confirm sees only an invalidate caused by confirm.
            Shadows.shadowOf(sketch.drawingView).clearWasInvalidated();
            click(activity, R.id.confirm_control_layer);
            assertEquals(View.GONE, layer.getVisibility());
            assertTrue("the shape shows at once", Shadows.shadowOf(sketch.drawingView).wasInvalidated());
            Bitmap drawn = sketch.GetBitmap();
            if (tool == R.id.tool_draw_6) {
                // This tool paints the midpoint between the handles.
                assertEquals(255, alpha(drawn, (x0 + x1) / 2, (y0 + y1) / 2));
            } else if (tool == R.id.tool_draw_5) {
                // This tool paints the left side at x0 and the bottom side at y1. It leaves a
                // point 20 px right of the centre empty, so the shape is an outline.
                assertEquals(255, alpha(drawn, x0, (y0 + y1) / 2));
                assertEquals(255, alpha(drawn, (x0 + x1) / 2, y1));
                assertEquals(0, alpha(drawn, (x0 + x1) / 2 + 20, (y0 + y1) / 2));
            } else {
                // The first handle is the centre, the second lies on the ring
                double radius = Math.hypot(x1 - x0, y1 - y0);
                // The radius is the distance between the handles, so the point straight below the
                // centre lies on the ring and the point halfway out stays clear.
                assertEquals(255, alpha(drawn, x1, y1));
                assertEquals(255, alpha(drawn, x0, (float) (y0 + radius)));
                assertEquals(0, alpha(drawn, (float) (x0 + radius / 2), y0));
            }
        }
    }

    @Test
    public void sendAddsThePlaneShowingTheSketchAndTheNextSketchShowsItFaded() throws Exception {
        Environment3D activity = launch();
        DrawFragment sketch = openSketch(activity);
        View root = sketch.getView();
        root.findViewById(R.id.tool_draw_1b).performClick();
        root.findViewById(R.id.color_8).performClick();
        root.findViewById(R.id.tool_draw_1b).performClick();
        root.findViewById(R.id.pensize25px).performClick();
        stroke(sketch.drawingView, 40, 140, 100);
        Bitmap drawing = sketch.GetBitmap();

        // The button closes the sketch and adds one plane whose bitmap is the very bitmap just
        // drawn.
        click(activity, R.id.imageButton5);
        assertFalse(sketch.isAdded());
        assertEquals(1, activity.renderer.planes.size());
        SimplePlane plane = activity.renderer.planes.get(0);
        assertSame(drawing, plane.getBitmap());

        // The frame shows the stroke's colour on the plane's projected area, and nowhere else
        GLViewPart part = new GLViewPart(activity);
        part.frame();
        int w = part.view.getWidth(), h = part.view.getHeight();
        ByteBuffer frame = ByteBuffer.allocateDirect(w * h * 4);
        part.gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, frame);
        // The plane's projected corners bound where the stroke's pixels may appear.
        float[] topLeft = part.screen(-plane.getWidth() / 2, plane.getHeight() / 2, 0);
        float[] bottomRight = part.screen(plane.getWidth() / 2, -plane.getHeight() / 2, 0);
        int inside = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // glReadPixels rows start at the bottom, so row y counted from the top is row h -
                // 1 - y.
                int i = ((h - 1 - y) * w + x) * 4;
                // Pixels more than 8 off the stroke colour in any channel are skipped, which
                // allows for small colour shifts in the drawing.
                if (Math.abs((frame.get(i) & 0xFF) - 0xE7) > 8 || Math.abs((frame.get(i + 1) & 0xFF) - 0x4C) > 8
                        || Math.abs((frame.get(i + 2) & 0xFF) - 0x3C) > 8)
                    continue;
                assertTrue(x + "," + y, x >= topLeft[0] && x <= bottomRight[0] && y >= topLeft[1] && y <= bottomRight[1]);
                inside++;
            }
        // At least one pixel must match, so an all-black frame fails.
        assertTrue("stroke pixels on the plane: " + inside, inside > 0);

        DrawFragment next = openSketch(activity);
        // The new sketch starts empty yet shows the previous one faded beneath it: partial alpha
        // on screen, none in its bitmap.
        assertEquals(0, alpha(next.GetBitmap(), 90, 100));
        int faded = alpha(shown(next.drawingView), 90, 100);
        assertTrue("faded: " + faded, faded > 0 && faded < 255);
    }

    @Test
    public void editedPlaneSketchOpensOverAnImmutableTextureAndTakesNewStrokes() throws Exception {
        Environment3D activity = launch();
        Bitmap sketch0 = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sketch0.setPixel(3, 5, Color.RED);
        // An immutable texture, as a decoded image is
        activity.AddPlane(sketch0.copy(Bitmap.Config.ARGB_8888, false));
        activity.renderer.currentPlane = activity.renderer.planes.get(0);
        // The plane is made current first, then the handler is called directly with a null view.
        activity.OnClick_Edit_Plane(null);
        ShadowLooper.idleMainLooper();
        DrawFragment sketch = (DrawFragment) activity.getFragmentManager().findFragmentById(R.id.root);

        stroke(sketch.drawingView, 40, 140, 100);
        // The old pixel survives and the new stroke lands, so drawing goes to a mutable bitmap
        // holding the texture's pixels.
        assertEquals(Color.RED, sketch.GetBitmap().getPixel(3, 5));
        assertEquals(Color.BLACK, sketch.GetBitmap().getPixel(90, 100));
    }

    @Test
    public void encodedBitmapDecodesToTheSamePixels() throws Exception {
        Environment3D activity = launch();
        DrawFragment sketch = openSketch(activity);
        stroke(sketch.drawingView, 40, 140, 100);

        // getEncodedBitmap returns Base64 text of an image that BitmapFactory can decode. sameAs
        // then requires the same size, config and pixels.
        byte[] png = Base64.decode(sketch.drawingView.getEncodedBitmap(), Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);

        assertTrue(decoded.sameAs(sketch.GetBitmap()));
    }

    @Test
    public void circularViewDrawsItsRingAndSpreadsTheIconsEvenlyRoundIt() throws Exception {
        Environment3D activity = launch();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#FFFF0000")
                .addAttribute(R.attr.circleWidth, "10px")
                .addAttribute(R.attr.iconsSize, "20px")
                .build();
        // The view is measured and laid out by hand in a 200 by 200 frame, because it is not in
        // the activity's window.
        FrameLayout frame = new FrameLayout(activity);
        CircularView circle = new CircularView(activity, attributes);
        frame.addView(circle, new FrameLayout.LayoutParams(200, 200));
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
        int[] icons = {R.drawable.icon_pencil, R.drawable.icon_erase, R.drawable.icon_close, R.drawable.icon_send};
        // Init adds one button per icon to the frame, beside the circle.
        circle.Init(icons, frame);

        Bitmap ring = shown(circle);

        // Ring of radius 95 (half the width less half the stroke) round the centre
        assertEquals(Color.RED, ring.getPixel(100, 5));
        // The inside stays transparent, because only the ring is drawn.
        assertEquals(0, ring.getPixel(100, 100));
        assertEquals(1 + icons.length, frame.getChildCount());
        // Icon centres sit on the ring every 90 degrees, starting at the right and going clockwise
        // on screen. With 20 px icons each margin is the centre minus 10: (195, 100) gives (185,
        // 90), and (5, 100) gives (-5, 90).
        int[][] corners = {{185, 90}, {90, 185}, {-5, 90}, {90, -5}};
        for (int i = 0; i < icons.length; i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.buttons[i].getLayoutParams();
            // One pixel of slack allows for rounding of the angles.
            assertEquals(corners[i][0], params.leftMargin, 1);
            assertEquals(corners[i][1], params.topMargin, 1);
        }
    }
}
