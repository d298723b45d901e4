/*
 * A two-tab panel of twelve FunctionView slots whose background image marks the active tab, with
 * the header height and paddings scaled from phone or tablet reference sizes. setFunctions stores
 * the shortcut array and refreshes the active tab through a runnable on the activity's UI thread.
 * selectTab switches the background and the tab index, and setRange updates one slot's state by a
 * flat index across both tabs. Clicks on slots that hold a function go to the
 * FunctionViewListener, and touches go to the touch forwarder when one is set.
 */
package vivid.planet.roco.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.TrackSource;
import vivid.planet.roco.model.Shortcut;

public class BackgroundChangerView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, TrackSource {

    /**
     * Reference size for the scaling in onSizeChanged. These fields are static, so the tablet
     * values written in initViews apply to every instance from then on.
     */
    public static int referenceWidth = 740;
    public static int referenceHeight = 288;

    public static int headerHeight = 95;

    public static int rightPadding = 20;
    public static int leftPadding = 13;
    public static int bottomPadding = 13;

    public static String tabOneKey = "one";
    public static String tabTwoKey = "two";


    FunctionView[] functionViews;
    Activity activity;
    Shortcut[] functions;

    private FunctionViewListener functionClickListener;

    private OnTouchListener touchForwarder;

    /**
     * Tab backgrounds, also static, switched to the tablet drawables in initViews.
     */
    static int backgroundRes1 = R.drawable.border_function1_old;
    static int backgroundRes2 = R.drawable.border_function2_old;

    SimpleCompletionListener stateListener;

    /**
     * 0 for tab one and 1 for tab two; setRange compares it with the tab number it derives.
     */
    int currentTab = 0;

    public BackgroundChangerView(Context context) {
        super(context);
        initViews(context);
    }

    public BackgroundChangerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Without an Activity context, activity stays null and updateFunctions never schedules an
        // update.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The tablet values replace the phone defaults except rightPadding, which keeps 20.
        if (Utils.getLayoutType(wm) == Utils.tabletLayout) {
            backgroundRes1 = R.drawable.border_function1_old_tablet;
            backgroundRes2 = R.drawable.border_function2_old_tablet;

            referenceWidth = 1584;
            referenceHeight = 647;
            headerHeight = 210;
            bottomPadding = 40;
            leftPadding = 23;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_simple_functions_tabs, this);

        findViewById(R.id.c_view_simple_button_one).setOnClickListener(new BackgroundChangerClickListener(this));
        findViewById(R.id.c_view_simple_button_two).setOnClickListener(new BackgroundChangerClickListener2(this));

        // Starts on tab one's background, matching currentTab 0.
        this.setBackgroundResource(backgroundRes1);

        functionViews = new FunctionView[12];
        functionViews[0] = (FunctionView) findViewById(R.id.c_form_functions_functionView_1);
        functionViews[1] = (FunctionView) findViewById(R.id.c_form_functions_functionView_2);
        functionViews[2] = (FunctionView) findViewById(R.id.c_form_functions_functionView_3);
        functionViews[3] = (FunctionView) findViewById(R.id.c_form_functions_functionView_4);
        functionViews[4] = (FunctionView) findViewById(R.id.c_form_functions_functionView_5);
        functionViews[5] = (FunctionView) findViewById(R.id.c_form_functions_functionView_6);
        functionViews[6] = (FunctionView) findViewById(R.id.c_form_functions_functionView_7);
        functionViews[7] = (FunctionView) findViewById(R.id.c_form_functions_functionView_8);
        functionViews[8] = (FunctionView) findViewById(R.id.c_form_functions_functionView_9);
        functionViews[9] = (FunctionView) findViewById(R.id.c_form_functions_functionView_10);
        functionViews[10] = (FunctionView) findViewById(R.id.c_form_functions_functionView_11);
        functionViews[11] = (FunctionView) findViewById(R.id.c_form_functions_functionView_12);

        // Each slot learns its index, starts with no function, and routes its clicks and touches
        // back to this view.
        for (int i = 0; i < functionViews.length; i++) {
            functionViews[i].setSlot(i);
            functionViews[i].setFunction((Shortcut) null);
            functionViews[i].setColor(getResources().getColor(R.color.fontColor));
            functionViews[i].setOnClickListener(this);
            functionViews[i].setOnTouchListener(this);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Scaled from the reference values, and the casts truncate. With phone values, width 1480
        // and height 576 give header 95/288*576 = 190, right 20/740*1480 = 40, left 26, bottom 26.
        LinearLayout header = (LinearLayout) this.findViewById(R.id.c_view_simple_header);

        // scale header height and paddings from the reference size
        double newHeaderHeight = ((double) BackgroundChangerView.headerHeight / (double) BackgroundChangerView.referenceHeight) * height;
        double newRightPadding = ((double) BackgroundChangerView.rightPadding / (double) BackgroundChangerView.referenceWidth) * width;
        double newLeftPadding = ((double) BackgroundChangerView.leftPadding / (double) BackgroundChangerView.referenceWidth) * width;
        double newBottomPadding = ((double) BackgroundChangerView.bottomPadding / (double) BackgroundChangerView.referenceHeight) * height;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
        // With tablet values a 1584 by 647 view gets header 210, left 23 and bottom 40 exactly,
        // and right 20/740*1584 = 42.8, cut to 42.
        lp.height = (int) newHeaderHeight;
        header.setLayoutParams(lp);
        this.setPadding((int) newLeftPadding, 0, (int) newRightPadding, (int) newBottomPadding);
    }

    /**
     * Changes only the background and the tab index; slot contents change only through
     * updateFunctions, and any other key leaves both untouched.
     */
    public final void selectTab(String tab) {
        if (tab.equals(tabOneKey)) {
            this.setBackgroundResource(backgroundRes1);
            currentTab = 0;
        } else if (tab.equals(tabTwoKey)) {
            this.setBackgroundResource(backgroundRes2);
            currentTab = 1;
        }
    }

    public final void updateFunctions(String tab) {
        if (functionViews != null) {
            if (activity != null) {
                // runOnUiThread lets callers on background threads use this; nothing happens when
                // the view has no activity.
                activity.runOnUiThread(new BackgroundChangerFunctionsUpdater(this, tab));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (functionClickListener != null) {
            // Only the function views register this listener, so the cast holds; slots without a
            // function are not reported.
            FunctionView fv = (FunctionView) view;
            if (fv.getFunction() != null) {
                functionClickListener.onFunctionChanged(fv);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every action goes to the forwarder alike. Returning false leaves the event unconsumed,
        // so the slot's own click handling still runs.
        if (touchForwarder != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touchForwarder.onTouch(view, motionEvent);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchForwarder.onTouch(view, motionEvent);
            } else {
                touchForwarder.onTouch(view, motionEvent);
            }
        }
        return false;
    }

    public final void setFunctionClickListener(FunctionViewListener fListener) {
        functionClickListener = fListener;
    }

    public final void setTouchForwarder(OnTouchListener listener) {
        touchForwarder = listener;
    }

    @Override
    public final Shortcut[] getTracks() {
        // Returns the array last passed to setFunctions, or null before that.
        return functions;
    }

    public final void setFunctions(Shortcut[] func) {
        functions = func;
        // Only the active tab's key is passed to updateFunctions.
        if (currentTab == 0) {
            updateFunctions(BackgroundChangerView.tabOneKey);
        } else
        if (currentTab == 1) {
            updateFunctions(BackgroundChangerView.tabTwoKey);
        }
    }

    @Override
    public final void setRange(int range, int newState) {
        // range is a flat index across tabs of twelve: 17 gives slot 1 and index 5, the sixth
        // view, which changes only while tab two is active. A range of 24 or more never matches a
        // tab and is ignored.
        int slot = range / 12;
        int index = range - slot * 12;
        if (slot == currentTab) {
            functionViews[index].setFunctionState(newState);
        }
    }

    public final void setStateListener(SimpleCompletionListener listener) {
        stateListener = listener;
    }
}
