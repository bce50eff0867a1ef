package com.valrovel.sketch3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {


    private Bitmap canvasBitmap;
    private Bitmap backCanvasBitmap;
    private Bitmap frontCanvasBitmap;
    private Path drawPath, drawPath_symmetry_x;
    private Paint drawPaint,backPaint, canvasPaint;
    private Canvas drawCanvas;
    private int paintColor = Color.BLACK, penSize = 5;

    private boolean symmetry_x = true;
    private Bitmap previousDraw = null;
    private Canvas backCanvas;

    private Canvas frontCanvas;
    Paint controlPaint = new Paint(); // Used to draw the dashed symmetry guide line
    List<Point> points = new ArrayList<Point>();

    public boolean erase = false;

    //Brush bitmap
    private Bitmap brush;
    private int screen_width = 0;

    Context context;


    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupDrawing();
        setSymmetryX(true);
    }



    private void setupDrawing() {
        //drawing path
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(penSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);
        canvasPaint.setColor(Color.WHITE);

        drawPath_symmetry_x = new Path();


        controlPaint.setAntiAlias(true);
        controlPaint.setColor(Color.argb(150,255,155,0));
        controlPaint.setStrokeWidth(2);
        controlPaint.setStyle(Paint.Style.STROKE);

        backPaint = new Paint();
        backPaint.setColor(Color.WHITE);
        backPaint.setAlpha(100);

    }

    public void setSymmetryX(boolean symmetry){
        symmetry_x = symmetry;
        // Once the guide layer exists it is redrawn, so the guide follows the setting
        if(frontCanvas != null) {
            frontCanvasBitmap.eraseColor(Color.TRANSPARENT);
            drawSymmetryGuide();
            invalidate();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // canvasBitmap survives size changes so the drawing is kept; it is created only on the
        // first size change, and the drawing canvas is bound to it.
        if(canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvasBitmap.eraseColor(Color.TRANSPARENT);
        }
        drawCanvas = new Canvas(canvasBitmap);

        // The back and front layers are rebuilt at every size change, so anything drawn earlier
        // into backCanvas is lost here.
        backCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        backCanvasBitmap.eraseColor(Color.TRANSPARENT);
        backCanvas = new Canvas(backCanvasBitmap);

        frontCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frontCanvasBitmap.eraseColor(Color.TRANSPARENT);
        frontCanvas = new Canvas(frontCanvasBitmap);

        drawSymmetryGuide();
    }

    private void drawSymmetryGuide() {
        //Put dashed lines
         float line_size = 10;
        // The guide is drawn into the front layer while symmetry_x is on. Every other 10px
        // segment is drawn, giving dashes.
        if(symmetry_x)
            for(int i = 0; i<frontCanvas.getHeight()/line_size; i++)
                if(i%2==0)
                    frontCanvas.drawLine(frontCanvas.getWidth()*0.5f,i*line_size,frontCanvas.getWidth()*0.5f,i*line_size+line_size, controlPaint);

    }

    /**
     * Layers are drawn bottom to top: back layer, faded previous drawing, committed strokes,
     * strokes in progress, then the guide so it always sits over the drawing.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawBitmap(backCanvasBitmap, 0, 0, canvasPaint);
        if(previousDraw!=null) {
            canvas.drawBitmap(previousDraw, 0, 0, backPaint);
        }
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        canvas.drawPath(drawPath, drawPaint);
        if(symmetry_x)
            canvas.drawPath(drawPath_symmetry_x,drawPaint);
        canvas.drawBitmap(frontCanvasBitmap,0,0,canvasPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        //respond to down, move and up events

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                if (symmetry_x) {
                    // The mirror point reflects x across the view's vertical centre: on a
                    // 1080-wide canvas a touch at x=200 maps to x=880, so the stroke matches the
                    // dashed guide drawn at half the width.
                    drawPath_symmetry_x.moveTo(drawCanvas.getWidth() - touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                if (symmetry_x) {
                    drawPath_symmetry_x.lineTo(drawCanvas.getWidth() - touchX, touchY);
                }
                Point point = new Point();
                point.set((int) touchX, (int) touchY);
                points.add(point);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //Make beautiful path
                SmoothPath();
                drawCanvas.drawPath(drawPath, drawPaint);
                if (symmetry_x) {
                    // The mirror is the smoothed stroke reflected across the guide
                    Matrix mirror = new Matrix();
                    mirror.setScale(-1, 1, drawCanvas.getWidth() * 0.5f, 0);
                    drawPath.transform(mirror, drawPath_symmetry_x);
                    drawCanvas.drawPath(drawPath_symmetry_x, drawPaint);
                }
                // Both live paths are emptied after being baked into canvasBitmap so onDraw does
                // not paint the finished stroke a second time over the bitmap.
                drawPath.reset();
                drawPath_symmetry_x.reset();
                break;
            default:
                return false;
        }
        //redraw
        invalidate();
        return true;
    }

    //Control Spline
    public void SmoothPath(){

        //Clear previous path
        drawPath.reset();

        // With zero or one recorded point the path stays empty after the reset above, so a tap
        // without movement leaves no mark.
        if(points.size()>1) {
            Point lastPoint = null;
            // Draw a spline through the points
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                if (i == 0) {

                    // for the first point use moveTo
                    drawPath.moveTo(point.x, point.y);
                } else {
                    // for all points after the first, draw the
                    //  curve using quadTo method.


                    // The curve ends at the midpoint of the last point and the current point
                    float controlPointX = (lastPoint.x + point.x) / 2;
                    // Each curve ends at the midpoint of two neighbouring points and uses the
                    // earlier point as control: for (10,20) then (30,40) the segment ends at
                    // (20,30). Integer division truncates odd sums, e.g. (11+20)/2 gives 15.
                    float controlPointY = (lastPoint.y + point.y) / 2;
                    // The second point has no earlier midpoint to curve from, so a straight line
                    // joins the start to the first midpoint.
                    if(i==1){
                        drawPath.lineTo(controlPointX,controlPointY);
                    }else
                        drawPath.quadTo(lastPoint.x, lastPoint.y, controlPointX, controlPointY);
                }
                lastPoint = point;
            }

            //draw the last point
            drawPath.lineTo(lastPoint.x, lastPoint.y);
        }

        // Points accumulate only during move events, so clearing here keeps each stroke's
        // smoothing independent of the previous stroke.
        points.clear();
    }


    // Draw line
    public void DrawLine(float x0,float y0, float x1,float y1){
        invalidate();
        drawCanvas.drawLine(x0,y0,x1,y1,drawPaint);
        invalidate();
    }

    // Draw Square (not filled)
    public void DrawSquare(float x0, float y0, float x1, float y1){
        //draw square from top-left to bottom-right point
        drawCanvas.drawRect(x0, y0, x1, y1, drawPaint);
        invalidate();
    }

    //Draw Circle (not filled) -> Use 2 points, one will be the center and the second will define a radius
    public void DrawCircle(float x0,float y0,float x1, float y1){
        //define radius (using pythagorus)
        float radius = (float) Math.sqrt(Math.pow(x0-x1,2)+Math.pow(y0-y1,2));
        //draw circle centered on first click, using the pytagorus radius
        drawCanvas.drawCircle(x0, y0, radius, drawPaint);
        invalidate();
    }

    //Return a Bitmap of the image
    public Bitmap getBitmap(){
        return canvasBitmap;
    }

    //Return the image as a Base64-encoded PNG
    public String getEncodedBitmap(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        // DEFAULT inserts line breaks in the output string.
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }


    //New colour chosen
    public void setPaintColor(int color){
        paintColor = color;
        drawPaint.setColor(paintColor);
        invalidate();
    }

    //set erase true or false
    public void setEraser(boolean isErase) {
        //set erase true or false
        erase = isErase;
        // CLEAR makes strokes punch transparent holes in canvasBitmap, letting the layers drawn
        // beneath it in onDraw show through.
        if(erase) drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        else drawPaint.setXfermode(null);
    }

    public void setPenSize(int pen_size){
        penSize = pen_size;
        drawPaint.setStrokeWidth(penSize);
    }

    //Set (or reset) a bitmap to be printed on screen together with a ghost view of the previous picture
    public void setPreviousDraw(Bitmap bm){
        previousDraw = bm;
        // Before the first size change backCanvas does not exist yet, so only previousDraw is
        // stored and onDraw still shows it.
        if(backCanvas!=null){
            backCanvas.drawBitmap(bm, 0 ,0, backPaint);
        }
    }

    //Set (or reset) a bitmap to be printed on screen
    public void setCurrentDraw(Bitmap bm){
        // A mutable copy, which the drawing canvas is bound to at once
        canvasBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
    }

}
