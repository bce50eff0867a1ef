/*
 * Draws a stroked ring that spans the view's width and places one ImageButton per icon, evenly
 * spaced on a circle, inside a host FrameLayout. The ring is a solid color, a radial gradient or a
 * vertical linear gradient, between two colors read from styled attributes. Init must supply the
 * icons and the frame before drawing. The first onDraw after that sets radius from the view width
 * and then adds the buttons once, centered on the frame, so the frame should already be laid out
 * by then.
 */
package com.valrovel.sketch3d.CEngineViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valrovel.sketch3d.R;

public class CircularView extends View {

    private Context context;
    private int circleColor= Color.WHITE;
    private int circleSecColor= Color.TRANSPARENT;
    private int iconsSize=10;
    private int circleWidth=10;
    private int circleShaderType=0;
    private int icons[];
    private Drawable icons_background=null;
    private float centerX=0;
    private float centerY=0;
    private FrameLayout frameLayout=null;
    private boolean hasButtons=false;
    /**
     * Holds 160 only until the first onDraw replaces it. AddButtons reads this field, so buttons
     * follow the drawn ring.
     */
    float radius=160;

    public ImageButton[] buttons;
    Canvas canvas;

    public CircularView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context=context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CircularView,0,0);

        try {

            // Styleable attribute indices within R.styleable.CircularView
            iconsSize=a.getDimensionPixelSize(3,0);
            // Unlike getDimensionPixelSize above, the offset variant truncates rather than rounds.
            circleWidth=a.getDimensionPixelOffset(2,0);
            circleColor=a.getColor(0, Color.WHITE);
            circleShaderType=a.getInteger(6,0);
            circleSecColor=a.getColor(1, Color.TRANSPARENT);
            icons_background=a.getDrawable(4);

        }finally {
            // Runs in finally so the TypedArray is recycled even if an attribute read throws.
            a.recycle();
        }

    }


    public void setIcons(int[] icons){
        this.icons=icons;
        // Replaces any earlier buttons array with an empty one sized to the icons; buttons stays
        // empty until AddButtons runs.
        buttons=new ImageButton[icons.length];
    }

    public void Init(int[] icons, FrameLayout frameLayout){
        setIcons(icons);
        this.frameLayout=frameLayout;
    }

    public void  AddButtons(){

        // The center comes from the frame, not this view, because the margins below are frame
        // coordinates. A frame not yet measured gives a center of (0,0).
        centerY=(float)(frameLayout.getHeight()*0.5);
        centerX=(float)(frameLayout.getWidth()*0.5);

        // With 4 icons the step is 90 degrees, so buttons sit at 0, 90, 180 and 270 degrees. Angle
        // 0 points right, and since screen y grows downward, angles advance clockwise.
        float angle_offset=(float)360/icons.length;
        float x;float y;

        for(int i=0; i<this.icons.length; i++){

            ImageButton button=new ImageButton(context);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(iconsSize, iconsSize);

            if(icons_background!=null){
                button.setBackground(icons_background);
            }
            button.setImageResource(icons[i]);
            button.setScaleType(ImageView.ScaleType.FIT_XY);

            //Angle calculation, Point on circle position calculation and ImageView position in perimeter

            x=(float)(centerX+(radius*Math.cos(Math.toRadians(i*angle_offset))));
            // Example: center (200,200), radius 150, i=1 of 4 gives cos 90 = 0 and sin 90 = 1, so
            // the point is (200,350), straight below the center.
            y=(float)(centerY+(radius*Math.sin(Math.toRadians(i*angle_offset))));

            Log.d("CIRCULAR VIEW","\ncenterX: "+centerX+"\ncenterY: "+centerY+"\nradius: "+radius+"\nx:"+x+"|  y:"+y);
            // Subtracting half the icon size centers the button on the point. With iconsSize 40,
            // (200,350) gives leftMargin 180 and topMargin 330.
            params.leftMargin=(int)(x-iconsSize*0.5f);
            params.topMargin=(int)(y-iconsSize*0.5f);

            button.setLayoutParams(params);
            buttons[i]=button;
            frameLayout.addView(buttons[i]);

        }


    }

    public ImageButton getButton(int index){
        // Reads the frame child at index+1, so it matches buttons[index] only when exactly one
        // child precedes the buttons in the frame.
        return ((ImageButton)frameLayout.getChildAt(index+1));
    }

    public void setButtonListener(int index, View.OnTouchListener onTouchListener){
        frameLayout.getChildAt(index+1).setOnTouchListener(onTouchListener);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas=canvas;
        super.onDraw(this.canvas);

        int width=canvas.getWidth();
        int height=canvas.getHeight();

        Paint paint=new Paint();
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Type 2 is a radial gradient from the view center out to half the width; type 1 runs top
        // to bottom; any other value draws a plain color.
        if(circleShaderType==2){

            RadialGradient radialGradient=new RadialGradient(
                    width*0.5f, height*0.5f, width*0.5f,
                    circleColor, circleSecColor, Shader.TileMode.CLAMP
            );

            paint.setShader(radialGradient);
            paint.setDither(true);
        }
        else if(circleShaderType==1){

            LinearGradient linearGradient=new LinearGradient(
                    width*0.5f, 0, width*0.5f, height,
                    circleColor, circleSecColor, Shader.TileMode.CLAMP
            );

            paint.setShader(linearGradient);
            paint.setDither(true);
        }else {
            paint.setShader(null);
            paint.setDither(false);
        }


        // Insets by half the stroke so the outer stroke edge meets the view edge. Width 400 and
        // stroke 20 give 190, so the stroke spans radii 180 to 200.
        radius=(float)(width*0.5-(circleWidth*0.5));

        canvas.drawCircle(width * 0.5f, height * 0.5f, radius, paint);


        // The flag keeps buttons from being added again on redraws. Without a frame, nothing is
        // added until Init supplies one.
        if(!hasButtons && frameLayout!=null){
            //Buttons Calculations
            AddButtons();
            hasButtons=true;
        }
    }




    private Bitmap getCanvasBitmap(){

        // Renders the same ring into a new ARGB_8888 bitmap sized to the view, centering it on
        // half the width on both axes.
        Bitmap bitmap=Bitmap.createBitmap(this.getWidth(),
                this.getHeight(),Bitmap.Config.ARGB_8888);
        canvas=new Canvas(bitmap);

        int width= canvas.getWidth();
        int height=canvas.getHeight();
        // Sets the measured size to width by width.
        setMeasuredDimension(width, width);

        Paint paint=new Paint();
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);

        if(circleShaderType==2){

            RadialGradient radialGradient=new RadialGradient(
                    width*0.5f, width*0.5f, width*0.5f,
                    circleColor, circleSecColor, Shader.TileMode.CLAMP
            );

            paint.setShader(radialGradient);
            paint.setDither(true);
        }
        else if(circleShaderType==1){

            LinearGradient linearGradient=new LinearGradient(
                    width*0.5f, 0, width*0.5f, height,
                    circleColor, circleSecColor, Shader.TileMode.CLAMP
            );

            paint.setShader(linearGradient);
            paint.setDither(true);
        }else {
            paint.setShader(null);
            paint.setDither(false);
        }

        // This local shadows the field, so the field's radius stays unchanged.
        float radius=(float)(width*0.5-(circleWidth*0.5));
        canvas.drawCircle(width*0.5f, width*0.5f, radius, paint);

        return bitmap;
    }


}
