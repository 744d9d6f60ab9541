/*
 * Inflates a title bar with left, centre and right slots, where each side holds alternative
 * widgets wrapped in containers. setLeftViewType and setRightViewType make one container on their
 * side visible and hide the others. The stored type then decides which widget or container
 * receives click listeners and the left background. The type must be set before those calls,
 * because with no type set they do nothing. The centre text starts hidden and can only be given a
 * click listener.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;

@SuppressLint("InflateParams")
public class TopBar extends LinearLayout {
    /**
     * Null until setLeftViewType, which makes setleftOnClickListener and setLeftViewBackground
     * no-ops until then. rightViewType plays the same part for the right-hand calls.
     */
    private ViewType leftViewType;
    private ViewType rightViewType;
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Target of both setTopBarBackground methods.
     */
    private LinearLayout topBarLayout;
  private Button rightButton;
  private TextView centerText;
  private TextView rightText;
  private ImageView leftImage;
  private Spinner rightSpinner;
    private String spaceText = "  ";
    private boolean rightTextWithSpace = false;
    private TextView leftText;
    private Button leftButton;
    /**
     * Each container wraps one widget. Visibility, and most click listeners, are applied to the
     * containers rather than the widgets.
     */
    private LinearLayout leftButtonContainer;
    private LinearLayout leftImageContainer;
    private LinearLayout leftTextContainer;
    private LinearLayout rightButtonContainer;
    private LinearLayout rightImageContainer;
    private LinearLayout rightTextContainer;
    private LinearLayout rightSpinnerContainer;

    public TopBar(Context context) {
        super(context);
        // Assigned before initView because initView builds its inflater from this field.
        this.context = context;
        initView();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        inflater = LayoutInflater.from(context);
        // With a null root, the XML root's layout params are dropped and the params above apply in
        // addView.
        rootView = inflater.inflate(R.layout.topbarlayout, null);
        topBarLayout=(LinearLayout) rootView.findViewById(R.id.topbar_ll_bag);
        leftButton =  (Button) rootView.findViewById(R.id.topbar_leftbt_bt);
        leftText = (TextView) rootView.findViewById(R.id.topbar_lefttv_tv);
        leftImage =(ImageView) rootView.findViewById(R.id.topbar_leftiv_iv);
        rightButton =  (Button) rootView.findViewById(R.id.topbar_rightbt_bt);
        rightText = (TextView) rootView.findViewById(R.id.topbar_righttv_tv);
        rightSpinner =  (Spinner) rootView.findViewById(R.id.topbar_rightsp_sp);
        centerText = (TextView) rootView.findViewById(R.id.topbar_centertv_tv);
        leftButtonContainer =(LinearLayout) rootView.findViewById(R.id.topbar_leftbt_bt_Ll);
        leftImageContainer =(LinearLayout) rootView.findViewById(R.id.topbar_leftiv_iv_Ll);
        leftTextContainer =(LinearLayout) rootView.findViewById(R.id.topbar_lefttv_tv_Ll);
        rightButtonContainer =(LinearLayout) rootView.findViewById(R.id.topbar_rightbt_bt_Ll);
        rightImageContainer =(LinearLayout) rootView.findViewById(R.id.topbar_rightiv_iv_Ll);
        rightTextContainer =(LinearLayout) rootView.findViewById(R.id.topbar_righttv_tv_Ll);
        rightSpinnerContainer =(LinearLayout) rootView.findViewById(R.id.topbar_rightsp_sp_Ll);
        centerText.setVisibility(View.GONE);
        centerText.setOnClickListener(null);
        addView(rootView, params);
    }

    /**
     * The listener goes on the visible container, so a tap anywhere in it counts. E_SPINNER and
     * E_NO_SHOW have no left widget and are ignored.
     */
    public void setleftOnClickListener(OnClickListener l) {
        if (leftViewType != null) {
            switch (leftViewType) {
                case E_BUTTON:
                    leftButtonContainer.setOnClickListener(l);
                    break;
                case E_IMAGE_VIEW:
                    leftImageContainer.setOnClickListener(l);
                    break;
                case E_TEXT_VIEW:
                    leftTextContainer.setOnClickListener(l);
                    break;
                default:

                    break;
            }
        }
    }
    
    public void setCenterTextClickListener(OnClickListener l){
        centerText.setOnClickListener(l);
    }

    /**
     * For E_BUTTON the listener is set on rightButton itself, so only the button area responds,
     * while the image and text types use their containers. E_SPINNER is ignored here and needs the
     * OnItemSelectedListener overload.
     */
    public void setRightOnClickListener(OnClickListener l) {
        if (rightViewType != null) {
            switch (rightViewType) {
                case E_BUTTON:
                    rightButton.setOnClickListener(l);
                    break;
                case E_IMAGE_VIEW:
                    rightImageContainer.setOnClickListener(l);
                    break;
                case E_TEXT_VIEW:
                    rightTextContainer.setOnClickListener(l);
                    break;
                default:

                    break;
            }
        }
    }
    
    /**
     * Takes effect only when the right type is E_SPINNER, and any other type leaves the spinner's
     * listener unchanged.
     */
    public void setRightOnClickListener(AdapterView.OnItemSelectedListener l) {
        if (rightViewType != null) {
            switch (rightViewType) {
                case E_SPINNER:
                    rightSpinner.setOnItemSelectedListener(l);
                    break;             
                default:

                    break;
            }
        }
    }
  
    /**
     * Picks the first item without animating the selection.
     */
    public void setSpinnerAdapter(SpinnerAdapter adapter){
        rightSpinner.setAdapter(adapter);
        rightSpinner.setSelection(0, false);
    }

    /**
     * viewType must not be null, because switching on a null enum throws NullPointerException
     * after the field is already assigned. E_SPINNER and E_NO_SHOW leave all three left containers
     * as they were.
     */
    public void setLeftViewType(ViewType viewType) {
        leftViewType = viewType;
        switch (leftViewType) {
            case E_BUTTON:
                leftButtonContainer.setVisibility(View.VISIBLE);
                 leftImageContainer.setVisibility(View.GONE);
                  leftTextContainer.setVisibility(View.GONE);
                break;
            case E_IMAGE_VIEW:
              leftImageContainer.setVisibility(View.VISIBLE);
                leftButtonContainer.setVisibility(View.GONE);
                 leftTextContainer.setVisibility(View.GONE);
                break;
            case E_TEXT_VIEW:
              leftTextContainer.setVisibility(View.VISIBLE);
                leftImageContainer.setVisibility(View.GONE);
                 leftButtonContainer.setVisibility(View.GONE);

                break;
            default:

                break;
        }
    }
    
    public void setRightTextWithSpace(boolean withSpace){
        rightTextWithSpace = withSpace;
            }

    /**
     * The same non-null rule applies. Each widget type shows its own container and hides the other
     * three, and E_NO_SHOW hides all four.
     */
    public void setRightViewType(ViewType viewType) {
        rightViewType = viewType;
        switch (rightViewType) {
        
            case E_BUTTON:
              rightButtonContainer.setVisibility(View.VISIBLE);
                rightImageContainer.setVisibility(View.GONE);
                rightTextContainer.setVisibility(View.GONE);
                rightSpinnerContainer.setVisibility(View.GONE);
                break;
            case E_IMAGE_VIEW:
               rightImageContainer.setVisibility(View.VISIBLE);
                rightButtonContainer.setVisibility(View.GONE);
                rightTextContainer.setVisibility(View.GONE);
                rightSpinnerContainer.setVisibility(View.GONE);
                break;
            case E_TEXT_VIEW:
          rightTextContainer.setVisibility(View.VISIBLE);
                rightImageContainer.setVisibility(View.GONE);
                rightButtonContainer.setVisibility(View.GONE);
                 rightSpinnerContainer.setVisibility(View.GONE);
                break;
            case E_SPINNER:
           rightSpinnerContainer.setVisibility(View.VISIBLE);
           rightImageContainer.setVisibility(View.GONE);
           rightButtonContainer.setVisibility(View.GONE);
           
                rightTextContainer.setVisibility(View.GONE);
                break;
            case E_NO_SHOW:
                rightSpinnerContainer.setVisibility(View.GONE);
                rightImageContainer.setVisibility(View.GONE);
                rightButtonContainer.setVisibility(View.GONE);
                
                    rightTextContainer.setVisibility(View.GONE);
                    break;
            default:

                break;
        }
    }

    /**
     * resId must name a drawable. It becomes the background of the widget itself, not of its
     * container.
     */
    public void setLeftViewBackground(int resId) {
        if (leftViewType != null) {
            switch (leftViewType) {
                case E_BUTTON:
                    leftButton.setBackgroundDrawable(getResources().getDrawable(
                            resId));
                    break;
                case E_IMAGE_VIEW:
                    leftImage.setBackgroundDrawable(getResources().getDrawable(
                            resId));
                    break;
                case E_TEXT_VIEW:
                    leftText.setBackgroundDrawable(getResources().getDrawable(
                            resId));
                    break;
                default:
                    
                    break;
            }
        }
    }


    public void setTopBarBackground(int resId) {
        topBarLayout.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    /**
     * resId is a colour resource id resolved through getResources().getColor, not a raw colour
     * value.
     */
    public void setTopBarBackgroundColor(int resId) {
        topBarLayout.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * The left side uses only the first three constants, and E_SPINNER and E_NO_SHOW affect only
     * the right side.
     */
    public static enum ViewType {
        E_TEXT_VIEW, E_IMAGE_VIEW, E_BUTTON, E_SPINNER, E_NO_SHOW;
    }

}
