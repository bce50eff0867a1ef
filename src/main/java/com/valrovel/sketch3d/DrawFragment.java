/*
 * Builds and wires the drawing screen: it inflates the layout and connects the tool menu, the
 * pencil and eraser choice, two symmetry toggles, a colour and pen-size picker, and a geometry
 * overlay with two draggable handle buttons. The handles' FrameLayout.LayoutParams are shared in
 * fields between the touch listeners and the tool click handlers. Each drag passes both handle
 * centres to ControlLayerView.setPoints. Confirming the overlay sends the centres to DrawingView's
 * DrawLine, DrawSquare or DrawCircle, chosen by the control layer's geometryType. Bitmaps given
 * through setPreviousDraw and setCurrentDraw reach the DrawingView only inside onCreateView, so
 * they must be set before the view is created.
 */
package com.valrovel.sketch3d;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrovel.sketch3d.CEngineViews.ControlLayerView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DrawFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DrawFragment extends Fragment {

    //palette colors
    private int[] colors = {Color.BLACK,Color.WHITE,0xFF1ABC9C,0xFF2ECC71, 0xFF3498DB, 0xFF9B59B6, 0xFFF1C40F,
            0xFFE67E22, 0xFFE74C3C, 0xFF34495E};

    //TOOL STATES
    private enum DrawToolState { PENCIL,ERASER,GEOMETRY}

    //CURRENT TOOL STATE
    public DrawToolState toolState = DrawToolState.PENCIL;

    //renderers
    private Animation animFadein;
    /**
     * Used by the tool-menu toggle and by HideDrawMenu; in both places the animation is started
     * and the menu is set to GONE straight after.
     */
    private Animation hideDown;
    private Animation fade_in_window;
    private Animation fade_out_window;
    /**
     * The two draggable handles. Their centres (position plus half their size) are the two points
     * of the current shape. control0 is always passed first to setPoints and to the Draw calls.
     */
    private ImageButton control0;
    private ImageButton control1;
    /**
     * Button roles, by their listeners: tool_0 pencil, tool_1 eraser, tool_1b opens the colour
     * picker, tool_2 toggles symmetryY, tool_3 toggles symmetryX, tool_4 circle, tool_5 square,
     * tool_6 line.
     */
    private ImageButton tool_0;
    private ImageButton tool_1;
    private ImageButton tool_1b;
    private ImageButton tool_2;
    private ImageButton tool_3;
    private ImageButton tool_4;
    private ImageButton tool_5;
    private ImageButton tool_6;
    /**
     * The same view that onCreateView returns. Every later findViewById goes through it, so the
     * helpers and GetBitmap need onCreateView to have run first.
     */
    private View root_0;

    //coordinate
    private FrameLayout.LayoutParams params0 = null;
    /**
     * Both the touch listeners and the geometry tool handlers edit these in place and apply them
     * with setLayoutParams. They are read again from the views on ACTION_DOWN and on each geometry
     * tool click, so they always refer to the handles' current params objects.
     */
    private FrameLayout.LayoutParams params1 = null;

    //symmetry control
    private boolean symmetryX = false;
    /**
     * Both start false and are flipped by tool_3 (X) and tool_2 (Y). symmetryX is also sent to
     * DrawingView when the view is created and on every toggle.
     */
    private boolean symmetryY = false;

    //tool contol
    ControlLayerView control_layer;

    //draw comtrol
    float distX = 0;
    /**
     * The offset from the touch point at control0's ACTION_DOWN to control1's margins. In circle
     * mode it keeps control1 at a fixed distance from the finger. Example: down at (300,500) with
     * control1 at margins (280,100) gives dist (20,400); a move to (350,520) places control1 at
     * (330,120).
     */
    float distY = 0;
    /**
     * Assigned in onCreateView after the tool listeners are registered. That works because the
     * listeners read it only when clicked.
     */
    public DrawingView drawingView;
    private Canvas control_canvas;
    private Bitmap control_bitmap;
    /**
     * Kept until onCreateView passes them to the DrawingView. Null means nothing is passed.
     */
    private Bitmap previousDraw = null;
    private Bitmap currentDraw = null;
    /**
     * tool_selected is the drawable resource for a highlighted tool. padding is applied again
     * after each setBackgroundResource, because a background drawable can replace the view's
     * padding with its own.
     */
    private int tool_selected;
    private int padding;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate. They stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provide parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DrawFragment.
     */
    public static DrawFragment newInstance(String param1, String param2) {
        // The strings go into the arguments Bundle rather than fields, because the framework keeps
        // arguments when it recreates the fragment.
        DrawFragment fragment = new DrawFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework recreates the fragment through this no-argument constructor, so any setup data
     * has to come from the arguments.
     */
    public DrawFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor directly instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_draw, container, false);
        // Kept in a field so the anonymous listeners and the helper methods can look up child
        // views after this method has returned.
        root_0 = root;
        // The four animations are loaded once per view creation, using the application context.
        animFadein = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.show_up);
        hideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.hide_down);
        fade_in_window = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in_windows);
        fade_out_window = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out_windows);

        // Declared final so the listeners below can capture it. Its icon is switched to show the
        // active tool.
        final ImageButton tool_button = (ImageButton)root_0.findViewById(R.id.tools_button_draw);

        tool_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout = (LinearLayout)root_0.findViewById(R.id.tools_menu_draw);

                // Toggles the tool menu. When it is hidden, it is made visible first so the show
                // animation has a visible view to run on. Otherwise the hide animation starts and
                // the menu goes GONE at once.
                if(linearLayout.getVisibility() == View.GONE)
                {
                    linearLayout.setVisibility(View.VISIBLE);

                    linearLayout.startAnimation(animFadein);
                }
                else
                {
                    linearLayout.startAnimation(hideDown);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });

        // The control layer is marked active from the start. Each geometry tool sets active again
        // after changing geometryType.
        control_layer = (ControlLayerView)root_0.findViewById(R.id.controls_layer_view);
        control_layer.active = true;

        // Measures the root up front so the getMeasuredWidth calls below return a size before
        // layout has run.
        root_0.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        control0 = (ImageButton)root_0.findViewById(R.id.control0);
        params0 = (FrameLayout.LayoutParams)control0.getLayoutParams();
        // Places control0 horizontally at half the measured width, e.g. 540 for a width of 1080.
        // Its top margin uses getHeight, which comes from layout rather than measurement.
        params0.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f);
        params0.topMargin = root_0.getHeight() - control0.getHeight();
        control0.setLayoutParams(params0);

        control1 = (ImageButton)root_0.findViewById(R.id.control1);
        params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();
        params1.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f);
        // control1 starts at the same x as control0, 10 pixels from the top.
        params1.topMargin = 10;
        control1.setLayoutParams(params1);

        // Drags control0. In circle mode it also carries control1 along, so the whole shape moves.
        control0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Raw screen coordinates are used directly as margins. They are capped so the
                // handle stays inside the right and bottom edges, e.g. width 1080 and handle 120
                // cap x at 960. Only the MOVE branch uses the capped values.
                float x = event.getRawX();
                float y = event.getRawY();

                if (x >= root_0.getMeasuredWidth() - control0.getMeasuredWidth())
                    x = root_0.getMeasuredWidth() - control0.getMeasuredWidth();
                if (y >= root_0.getMeasuredHeight() - control0.getMeasuredHeight())
                    y = root_0.getMeasuredHeight() - control0.getMeasuredHeight();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {

                        // Both params are read again at the start of each gesture so the fields
                        // match the objects the handles currently hold.
                        params0 = (FrameLayout.LayoutParams)control0.getLayoutParams();
                        params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();

                        float initX = event.getRawX();
                        float initY = event.getRawY();
                        // The offset is taken from the uncapped raw touch point and control1's
                        // margins, and applied in the circle branch of ACTION_MOVE.
                        distX = initX - params1.leftMargin;
                        distY = initY - params1.topMargin;

                        Log.v("Circle Dist","distX = "+distX+" / distY = "+distY);

                    }
                    break;
                    // Nothing happens on release. Any other action leaves the handles where they
                    // are.
                    case MotionEvent.ACTION_UP:{}break;
                    case MotionEvent.ACTION_MOVE: {

                        // Skips the move while params0 is null.
                        if(params0 != null)
                        {
                            params0.leftMargin = (int) x;
                            params0.topMargin = (int) y;

                            control0.setLayoutParams(params0);

                            // Only circle mode moves control1 together with control0, keeping the
                            // offset in distX and distY. For line and square, control0 moves
                            // alone.
                            if(control_layer.geometryType == ControlLayerView.GeometryType.CIRCLE)
                            {
                                params1.leftMargin = (int) (x - distX);
                                params1.topMargin = (int) (y - distY);
                                control1.setLayoutParams(params1);
                            }

                            // control0's centre comes from the new x and y plus half its size,
                            // because getX would not show the new margins until the next layout
                            // pass. control1's centre is read from its current position.
                            control_layer.setPoints((control0.getWidth()*0.5f) + x,(control0.getHeight()*0.5f) + y,
                                    control1.getX() + (control1.getWidth() * 0.5f),control1.getY() + (control1.getHeight() * 0.5f));
                        }


                    }break;
                }

                // Returning true consumes ACTION_DOWN, so this listener keeps getting the MOVE and
                // UP events of the same gesture.
                return true;
            }
        });

        // Drags control1 on its own. It caps position the same way as control0 but never moves the
        // other handle and records no offset.
        control1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x = event.getRawX();
                float y = event.getRawY();

                if (x >= root_0.getMeasuredWidth() - control1.getMeasuredWidth())
                    x = root_0.getMeasuredWidth() - control1.getMeasuredWidth();
                if (y >= root_0.getMeasuredHeight() - control1.getMeasuredHeight())
                    y = root_0.getMeasuredHeight() - control1.getMeasuredHeight();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {

                        params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();

                    }
                    break;
                    case MotionEvent.ACTION_UP:{}break;
                    case MotionEvent.ACTION_MOVE: {

                        if(params1 != null)
                        {
                            params1.leftMargin = (int) x;
                            params1.topMargin = (int) y;

                            control1.setLayoutParams(params1);

                            // The point order stays control0 first, then control1. control1's
                            // centre is taken from the new margins, for the same layout-lag reason
                            // as in control0's listener.
                            control_layer.setPoints(control0.getX() + (control0.getWidth() * 0.5f),control0.getY() + (control0.getHeight() * 0.5f),
                                    ((control1.getWidth()*0.5f) + x),(control1.getHeight()*0.5f) + y);
                        }


                    }break;
                }

                return true;
            }
        });

        tool_0 = (ImageButton)root_0.findViewById(R.id.tool_draw_0);
        tool_1 = (ImageButton)root_0.findViewById(R.id.tool_draw_1);
        tool_1b = (ImageButton)root_0.findViewById(R.id.tool_draw_1b);
        tool_2 = (ImageButton)root_0.findViewById(R.id.tool_draw_2);
        tool_3 = (ImageButton)root_0.findViewById(R.id.tool_draw_3);
        tool_4 = (ImageButton)root_0.findViewById(R.id.tool_draw_4);
        tool_5 = (ImageButton)root_0.findViewById(R.id.tool_draw_5);
        tool_6 = (ImageButton)root_0.findViewById(R.id.tool_draw_6);

        // The highlight drawable that the tool click handlers and ShowDrawMenu give the active
        // tool.
        tool_selected = R.drawable.tool_bar_selected;

        // getDimension returns pixels as a float, and the cast drops any fraction.
        padding = (int)getActivity().getResources().getDimension(R.dimen.tool_padding);

        // Selects the pencil: it highlights tool_0, clears tools 1, 4, 5 and 6, sets the menu
        // icon, and turns the eraser off. The symmetry toggles tool_2 and tool_3 are left as they
        // are.
        tool_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tool_0.setBackgroundResource(tool_selected);
                tool_0.setPadding(padding, padding, padding, padding);
                tool_1.setBackgroundColor(Color.TRANSPARENT);
                tool_4.setBackgroundColor(Color.TRANSPARENT);
                tool_5.setBackgroundColor(Color.TRANSPARENT);
                tool_6.setBackgroundColor(Color.TRANSPARENT);
                tool_button.setImageResource(R.drawable.icon_pencil);

                drawingView.setEraser(false);
            }
        });

        // Selects the eraser. It clears the same group of buttons as the pencil handler and
        // switches DrawingView into eraser mode.
        tool_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tool_0.setBackgroundColor(Color.TRANSPARENT);
                tool_1.setBackgroundResource(tool_selected);
                tool_1.setPadding(padding, padding, padding, padding);
                tool_4.setBackgroundColor(Color.TRANSPARENT);
                tool_5.setBackgroundColor(Color.TRANSPARENT);
                tool_6.setBackgroundColor(Color.TRANSPARENT);
                tool_button.setImageResource(R.drawable.icon_erase);

                drawingView.setEraser(true);
            }
        });

        // Only opens the picker. It is closed again by any colour button, any pen-size button or
        // close_color_picker.
        tool_1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);

                color_picker.setVisibility(View.VISIBLE);
            }
        });

        // Circle tool: it hides the menu, centres control0 in the root and puts control1 at the
        // horizontal centre, one handle-height from the top. Example: root 1080x1920 with
        // 120-pixel handles gives control0 margins (480,900) and control1 margins (480,120).
        tool_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tool_0.setBackgroundColor(Color.TRANSPARENT);
                tool_1.setBackgroundColor(Color.TRANSPARENT);
                tool_4.setBackgroundResource(tool_selected);
                tool_4.setPadding(padding, padding, padding, padding);
                tool_5.setBackgroundColor(Color.TRANSPARENT);
                tool_6.setBackgroundColor(Color.TRANSPARENT);
                tool_button.setImageResource(R.drawable.icon_tool_circle_light);

                // Hides the top buttons and tool menu before the overlay appears. Close and
                // confirm restore them through ShowDrawMenu.
                HideDrawMenu();

                control0 = (ImageButton)root_0.findViewById(R.id.control0);
                params0 = (FrameLayout.LayoutParams)control0.getLayoutParams();
                params0.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f - (control0.getWidth()*0.5));
                params0.topMargin = (int)(root_0.getMeasuredHeight()*0.5f - (control0.getHeight()*0.5));
                control0.setLayoutParams(params0);

                control1 = (ImageButton)root_0.findViewById(R.id.control1);
                params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();
                params1.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f - (control1.getWidth()*0.5f));
                params1.topMargin = control1.getHeight();
                control1.setLayoutParams(params1);

                // Sets geometryType to CIRCLE. Confirm later uses this to choose DrawCircle, and
                // it makes control0's drags carry control1.
                control_layer = (ControlLayerView)root_0.findViewById(R.id.controls_layer_view);
                control_layer.geometryType = ControlLayerView.GeometryType.CIRCLE;
                control_layer.setPoints(control0.getX() + (control0.getWidth() * 0.5f),control0.getY() + (control0.getHeight() * 0.5f),
                        control1.getX() + (control1.getWidth() * 0.5f),control1.getY() + (control1.getHeight() * 0.5f));
                control_layer.active = true;

                // Shows the overlay container. Both the close and confirm buttons set it back to
                // GONE.
                FrameLayout controlLayer = (FrameLayout)root_0.findViewById(R.id.controls_layer);
                controlLayer.setVisibility(View.VISIBLE);
            }
        });

        // Square tool: it places the handles at 20% and 80% of the root's width and height.
        // Example: 1080x1920 gives margins (216,384) and (864,1536).
        tool_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tool_0.setBackgroundColor(Color.TRANSPARENT);
                tool_1.setBackgroundColor(Color.TRANSPARENT);
                tool_4.setBackgroundColor(Color.TRANSPARENT);
                tool_5.setBackgroundResource(tool_selected);
                tool_5.setPadding(padding, padding, padding, padding);
                tool_6.setBackgroundColor(Color.TRANSPARENT);
                tool_button.setImageResource(R.drawable.icon_tool_square_light);

                HideDrawMenu();

                control0 = (ImageButton)root_0.findViewById(R.id.control0);
                params0 = (FrameLayout.LayoutParams)control0.getLayoutParams();
                params0.leftMargin = (int)(root_0.getMeasuredWidth()*0.2f);
                params0.topMargin = (int)(root_0.getMeasuredHeight()*0.2f);
                control0.setLayoutParams(params0);

                control1 = (ImageButton)root_0.findViewById(R.id.control1);
                params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();
                params1.leftMargin = (int)(root_0.getMeasuredWidth()*0.8f);
                params1.topMargin = (int)(root_0.getMeasuredHeight()*0.8f);
                control1.setLayoutParams(params1);

                control_layer = (ControlLayerView)root_0.findViewById(R.id.controls_layer_view);
                control_layer.geometryType = ControlLayerView.GeometryType.SQUARE;
                control_layer.setPoints(control0.getX() + (control0.getWidth() * 0.5f),control0.getY() + (control0.getHeight() * 0.5f),
                        control1.getX() + (control1.getWidth() * 0.5f),control1.getY() + (control1.getHeight() * 0.5f));
                control_layer.active = true;

                FrameLayout controlLayer = (FrameLayout)root_0.findViewById(R.id.controls_layer);
                controlLayer.setVisibility(View.VISIBLE);

                // Asks the drawing view to redraw.
                drawingView.invalidate();
            }
        });

        // Line tool: control0 sits at the bottom centre and control1 at the top centre. Half of
        // each handle's measured width is taken off because margins set the top-left corner, e.g.
        // 1080/2 - 120/2 = 480.
        tool_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tool_0.setBackgroundColor(Color.TRANSPARENT);
                tool_1.setBackgroundColor(Color.TRANSPARENT);
                tool_4.setBackgroundColor(Color.TRANSPARENT);
                tool_5.setBackgroundColor(Color.TRANSPARENT);
                tool_6.setBackgroundResource(tool_selected);
                tool_6.setPadding(padding, padding, padding, padding);
                tool_button.setImageResource(R.drawable.icon_tool_line_light);

                HideDrawMenu();

                control0 = (ImageButton)root_0.findViewById(R.id.control0);
                params0 = (FrameLayout.LayoutParams)control0.getLayoutParams();
                params0.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f - (control0.getMeasuredWidth()*0.5f));
                params0.topMargin = root_0.getHeight() - control0.getHeight();
                control0.setLayoutParams(params0);

                control1 = (ImageButton)root_0.findViewById(R.id.control1);
                params1 = (FrameLayout.LayoutParams)control1.getLayoutParams();
                params1.leftMargin = (int)(root_0.getMeasuredWidth()*0.5f - (control1.getMeasuredWidth()*0.5f));
                params1.topMargin = 0;
                control1.setLayoutParams(params1);

                control_layer = (ControlLayerView)root_0.findViewById(R.id.controls_layer_view);
                control_layer.geometryType = ControlLayerView.GeometryType.LINE;
                control_layer.setPoints(control0.getX() + (control0.getWidth() * 0.5f),control0.getY() + (control0.getHeight() * 0.5f),
                        control1.getX() + (control1.getWidth() * 0.5f),control1.getY() + (control1.getHeight() * 0.5f));
                control_layer.active = true;

                FrameLayout controlLayer = (FrameLayout)root_0.findViewById(R.id.controls_layer);
                controlLayer.setVisibility(View.VISIBLE);


            }
        });

        // Flips symmetryY and shows its state on tool_2's background.
        tool_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symmetryY = !symmetryY;

                if (symmetryY) {
                    tool_2.setBackgroundResource(tool_selected);
                    tool_2.setPadding(padding, padding, padding, padding);
                } else
                    tool_2.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        // The listeners above read this field only when clicked, so assigning it here, after they
        // were registered, is enough.
        drawingView = (DrawingView)root_0.findViewById(R.id.drawing_view);
        // Sends the current toggle, so a view created again for the same fragment instance matches
        // the symmetryX field.
        drawingView.setSymmetryX(symmetryX);

        // Stored bitmaps reach the DrawingView only here, which is why setPreviousDraw and
        // setCurrentDraw must be called before the view is created.
        if(previousDraw != null)
            drawingView.setPreviousDraw(previousDraw);

        if(currentDraw != null)
            drawingView.setCurrentDraw(currentDraw);

        // Flips symmetryX, sends it to DrawingView at once and shows its state on tool_3's
        // background.
        tool_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                symmetryX = !symmetryX;
                drawingView.setSymmetryX(symmetryX);

                if(symmetryX) {
                    tool_3.setBackgroundResource(tool_selected);
                    tool_3.setPadding(padding, padding, padding, padding);
                }
                else
                    tool_3.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        // Cancels the shape: it hides the overlay and restores the menu without calling any
        // DrawingView draw method.
        ImageButton button_close_control = (ImageButton)root_0.findViewById(R.id.close_control_layer);

        button_close_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FrameLayout controlLayer = (FrameLayout)root_0.findViewById(R.id.controls_layer);
                controlLayer.setVisibility(View.GONE);

                ShowDrawMenu();
            }
        });

        // Commits the shape: it computes each handle's centre from getX and getY plus half its
        // measured size and passes both centres to the DrawingView method chosen by geometryType.
        final ImageButton button_confirm_control = (ImageButton)root_0.findViewById(R.id.confirm_control_layer);

        button_confirm_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                control_layer = (ControlLayerView)root_0.findViewById(R.id.controls_layer_view);

                // geometryType was set by the last geometry tool clicked, so the shape drawn
                // matches the one shown on the overlay.
                switch (control_layer.geometryType)
                {
                    case LINE:
                    {
                        drawingView.DrawLine(
                                control0.getX()+(control0.getMeasuredWidth()*0.5f),
                                control0.getY()+(control0.getMeasuredHeight()*0.5f),
                                control1.getX()+(control1.getMeasuredWidth()*0.5f),
                                control1.getY()+(control1.getMeasuredHeight()*0.5f));
                    }break;
                    case SQUARE:
                    {
                        drawingView.DrawSquare(
                                control0.getX()+(control0.getMeasuredWidth()*0.5f),
                                control0.getY()+(control0.getMeasuredHeight()*0.5f),
                                control1.getX()+(control1.getMeasuredWidth()*0.5f),
                                control1.getY()+(control1.getMeasuredHeight()*0.5f));
                    }break;
                    case CIRCLE:
                    {
                        drawingView.DrawCircle(
                                control0.getX()+(control0.getMeasuredWidth()*0.5f),
                                control0.getY()+(control0.getMeasuredHeight()*0.5f),
                                control1.getX()+(control1.getMeasuredWidth()*0.5f),
                                control1.getY()+(control1.getMeasuredHeight()*0.5f));
                    }break;
                }

                // Overlay and menu are restored the same way as in the close handler, which also
                // resets the active tool to pencil.
                FrameLayout controlLayer = (FrameLayout)root_0.findViewById(R.id.controls_layer);
                controlLayer.setVisibility(View.GONE);

                ShowDrawMenu();
            }
        });

        // Colour button i sets colors[i] as the paint colour, shows drawable color_i on tool_1b
        // and closes the picker.
        ImageButton color_0 = (ImageButton)root_0.findViewById(R.id.color_0);
        ImageButton color_1 = (ImageButton)root_0.findViewById(R.id.color_1);
        ImageButton color_2 = (ImageButton)root_0.findViewById(R.id.color_2);
        ImageButton color_3 = (ImageButton)root_0.findViewById(R.id.color_3);
        ImageButton color_4 = (ImageButton)root_0.findViewById(R.id.color_4);
        ImageButton color_5 = (ImageButton)root_0.findViewById(R.id.color_5);
        ImageButton color_6 = (ImageButton)root_0.findViewById(R.id.color_6);
        ImageButton color_7 = (ImageButton)root_0.findViewById(R.id.color_7);
        ImageButton color_8 = (ImageButton)root_0.findViewById(R.id.color_8);
        ImageButton color_9 = (ImageButton)root_0.findViewById(R.id.color_9);

        // Each pen-size button passes its integer size (5 to 25) to DrawingView.setPenSize and
        // closes the same picker panel.
        ImageButton pensize5px = (ImageButton)root_0.findViewById(R.id.pensize5px);
        ImageButton pensize10px = (ImageButton)root_0.findViewById(R.id.pensize10px);
        ImageButton pensize15px = (ImageButton)root_0.findViewById(R.id.pensize15px);
        ImageButton pensize20px = (ImageButton)root_0.findViewById(R.id.pensize20px);
        ImageButton pensize25px = (ImageButton)root_0.findViewById(R.id.pensize25px);

        color_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[0]);
                tool_1b.setImageResource(R.drawable.color_0);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[1]);
                tool_1b.setImageResource(R.drawable.color_1);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[2]);
                tool_1b.setImageResource(R.drawable.color_2);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[3]);
                tool_1b.setImageResource(R.drawable.color_3);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[4]);
                tool_1b.setImageResource(R.drawable.color_4);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[5]);
                tool_1b.setImageResource(R.drawable.color_5);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[6]);
                tool_1b.setImageResource(R.drawable.color_6);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[7]);
                tool_1b.setImageResource(R.drawable.color_7);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        color_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[8]);
                tool_1b.setImageResource(R.drawable.color_8);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        // colors has ten entries, so color_9 uses the last one.
        color_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPaintColor(colors[9]);
                tool_1b.setImageResource(R.drawable.color_9);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        pensize5px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integer goes to DrawingView unchanged; this class does not convert units.
                drawingView.setPenSize(5);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        pensize10px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPenSize(10);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        pensize15px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPenSize(15);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        pensize20px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPenSize(20);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        pensize25px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPenSize(25);
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        // Closes the picker without changing colour or pen size.
        ImageButton close_color_picker = (ImageButton)root_0.findViewById(R.id.close_color_picker);

        close_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout color_picker = (RelativeLayout)root_0.findViewById(R.id.color_picker);
                color_picker.setVisibility(View.GONE);
            }
        });

        // Returns the same view stored in root_0.
        return root;
    }


    /**
     * Hides the close, send and tools buttons and the tool menu while a geometry shape is being
     * placed. ShowDrawMenu undoes it.
     */
    private void HideDrawMenu()
    {
        ImageButton close_button = (ImageButton)root_0.findViewById(R.id.imageButton6);
        ImageButton send_button = (ImageButton)root_0.findViewById(R.id.imageButton5);
        ImageButton tools_button = (ImageButton)root_0.findViewById(R.id.tools_button_draw);

        close_button.setVisibility(View.GONE);
        send_button.setVisibility(View.GONE);
        tools_button.setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout)root_0.findViewById(R.id.tools_menu_draw);

        // Starts the hide animation and sets the menu to GONE in the same step, as the tools
        // button listener does.
        linearLayout.startAnimation(hideDown);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the top buttons and makes the pencil the active tool, with its icon.
     */
    private void ShowDrawMenu()
    {
        // Because it ends by selecting the pencil, the active tool after a geometry shape is
        // always the pencil, even if the eraser was selected before.
        ImageButton close_button = (ImageButton)root_0.findViewById(R.id.imageButton6);
        ImageButton send_button = (ImageButton)root_0.findViewById(R.id.imageButton5);
        ImageButton tools_button = (ImageButton)root_0.findViewById(R.id.tools_button_draw);

        close_button.setVisibility(View.VISIBLE);
        send_button.setVisibility(View.VISIBLE);
        tools_button.setVisibility(View.VISIBLE);

        tool_0.setBackgroundResource(tool_selected);
        tool_0.setPadding(padding, padding, padding, padding);
        tool_1.setBackgroundColor(Color.TRANSPARENT);
        tool_4.setBackgroundColor(Color.TRANSPARENT);
        tool_5.setBackgroundColor(Color.TRANSPARENT);
        tool_6.setBackgroundColor(Color.TRANSPARENT);
        tools_button.setImageResource(R.drawable.icon_pencil);

        // Keeps DrawingView's mode in line with the pencil highlight set just above.
        drawingView.setEraser(false);
    }


    /**
     * Looks the drawing view up again through root_0, so it must not be called before
     * onCreateView.
     */
    public Bitmap GetBitmap()
    {

        DrawingView dv = (DrawingView)root_0.findViewById(R.id.drawing_view);
        return dv.getBitmap();
    }


    public void setDrawState(DrawToolState state)
    {
        toolState = state;
    }

    /**
     * Only stores the reference. Calling this after the view exists has no effect until
     * onCreateView runs again.
     */
    public void setPreviousDraw(Bitmap previousDraw)
    {
        this.previousDraw = previousDraw;

    }

    /**
     * Like setPreviousDraw, it takes effect only on the next onCreateView.
     */
    public void setCurrentDraw(Bitmap currentDraw)
    {
        this.currentDraw = currentDraw;
    }

    /**
     * Callback type of the mListener field, carrying a Uri to the host.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
