package com.valrovel.sketch3d.CEngineViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * View for the visual handle of a geometry on the 2D Grid.
 * It draws a Line, Square or Circle between two control points.
 * Example:
 * ControlLayerView view= new ControlLayerView(context, attrs);
 * view.setPoints(c_x, c_y,c_x2, c_y2);
 * view.setGeometryType(GeometryType.LINE);
 * view.active=true;  (the geometry is only drawn while active)
 */
public class ControlLayerView extends View {

    /** GeometryType
     *
     * Specifier to select a type of geometry
     */
    public enum  GeometryType{
        LINE,
        SQUARE,
        CIRCLE;
    }

    private Paint paint=null;
    public int color=Color.BLACK;
    public float paintWidth=10f;
    public GeometryType geometryType=GeometryType.LINE;

    //Whether the control geometry is drawn
    public boolean active= false;

    private float control0_x=0;
    private float control0_y=0;
    private float control1_x=0;
    private float control1_y=0;


    /**
     * Only this constructor creates the paint; the XML constructor leaves it null and onDraw
     * builds it lazily.
     */
    public ControlLayerView(Context context) {
        super(context);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(this.paintWidth);
    }

    public ControlLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGeometryType(GeometryType type){
        this.geometryType=type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //clean all
        canvas.drawColor(Color.TRANSPARENT);

        // The paint may be null when the view came from XML or when setPaint was given null, so a
        // default black paint is created here.
        if(paint==null){
            paint=new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(this.paintWidth);
        }


        if(this.active){

            switch (this.geometryType){
                case LINE:
                     canvas.drawLine(control0_x,control0_y,control1_x,control1_y, paint);
                    break;
                case SQUARE:
                     // The stroke style is set on the shared paint and stays in effect, so a later
                     // line draw also uses a stroke paint.
                     this.paint.setStyle(Paint.Style.STROKE);
                     // Draws the rectangle spanned by the two points as opposite corners.
                     canvas.drawRect(control0_x,control0_y,control1_x,control1_y,this.paint);
                    break;
                case CIRCLE:
                     this.paint.setStyle(Paint.Style.STROKE);
                     //Calculation of Circle radius
                     float radius=(float)Math.sqrt( Math.pow(control0_x-control1_x, 2)+
                                                 Math.pow(control0_y-control1_y, 2) );
                    canvas.drawCircle(control0_x,control0_y,radius,this.paint);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * The first point is the start, corner or center and the second point is the end, opposite
     * corner or rim. The view is redrawn right away.
     */
    public void setPoints(float initial_x, float initial_y, float control1_x, float control1_y){
        this.control0_x=initial_x;
        this.control0_y=initial_y;
        this.control1_x=control1_x;
        this.control1_y=control1_y;
        Log.d("Control POINT","c0x: "+this.control0_x+" / c0y:"+this.control0_y);
        invalidate();
    }

    /**
     * Replaces the paint used by onDraw. The style changes made for squares and circles are
     * applied to this object.
     */
    public void setPaint(Paint paint){
        this.paint=paint;
    }

}
