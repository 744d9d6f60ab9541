/*
 * A five-star rating panel with cancel and OK buttons, built as a LinearLayout that inflates its
 * own layout. Construction inflates the views and then registers this object as the click handler
 * for the five star images and both buttons. A star click records its position as the score and
 * redraws the labels and stars. A button click is forwarded to the optional DownloadScoreListener.
 * The listener callbacks carry no value, so callers read the chosen rating with getCurrentScore,
 * and resetScore returns the panel to three stars.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;

public class DownloadScoreDialog extends LinearLayout implements View.OnClickListener {
    /**
     * Current rating, 1 to 5 once a star is clicked. It starts at 3, but the star images and
     * labels are not redrawn for that value until setScore runs, for example through resetScore.
     */
    private int score = 3;
    private View rootView;
    private TextView lv1Text;
    private TextView lv2Text;
    private TextView lv3Text;
    private TextView lv4Text;
    private TextView lv5Text;
    private ImageView lv1Image;
    private ImageView lv2Image;
    private ImageView lv3Image;
    private ImageView lv4Image;
    private ImageView lv5Image;
    private Button cancelButton;
    private Button okButton;
    private DownloadScoreListener listener;
    private Context context;

    public DownloadScoreDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run before setViewsClickListener because it fills the view fields that
        // are registered there; in the reverse order those fields would still be null.
        initViews();
        initState();
        setViewsClickListener();
    }

    /**
     * 设置事件监听器
     * @param listener 监听器
     */
    public void setListener(DownloadScoreListener listener) {
        this.listener = listener;
    }

    public DownloadScoreDialog(Context context) {
        this(context, null);
    }

    public DownloadScoreDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取View
     * @return this.rootView
     */
    public View getView() {
        return this.rootView;
    }

    /**
     * 加载布局文件
     */
    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so inflate returns
        // this view itself and getView hands back the panel.
        rootView = LayoutInflater.from(context).inflate(R.layout.download_score_dialog, this);
        lv1Image = (ImageView) rootView.findViewById(R.id.download_score_lv1_iv);
        lv1Text = (TextView) rootView.findViewById(R.id.download_score_lv1_tv);
        lv2Image = (ImageView) rootView.findViewById(R.id.download_score_lv2_iv);
        lv2Text = (TextView) rootView.findViewById(R.id.download_score_lv2_tv);
        lv3Image = (ImageView) rootView.findViewById(R.id.download_score_lv3_iv);
        lv3Text = (TextView) rootView.findViewById(R.id.download_score_lv3_tv);
        lv4Image = (ImageView) rootView.findViewById(R.id.download_score_lv4_iv);
        lv4Text = (TextView) rootView.findViewById(R.id.download_score_lv4_tv);
        lv5Image = (ImageView) rootView.findViewById(R.id.download_score_lv5_iv);
        lv5Text = (TextView) rootView.findViewById(R.id.download_score_lv5_tv);

        cancelButton = (Button) rootView.findViewById(R.id.download_dialog_cancel);
        okButton = (Button) rootView.findViewById(R.id.download_dialog_ok);
    }

    /**
     * 空实现，不做任何处理
     */
    private void initState() {
    }

    /**
     * 为View添加事件监听器
     */
    private void setViewsClickListener() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        lv1Image.setOnClickListener(this);
        lv2Image.setOnClickListener(this);
        lv3Image.setOnClickListener(this);
        lv4Image.setOnClickListener(this);
        lv5Image.setOnClickListener(this);
    }

    /**
     * 设置点击事件时的特定效果
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Star images map to scores 1 through 5. The two buttons leave the score unchanged and
        // only notify the listener, doing nothing when no listener has been set.
        switch (view.getId()) {
            case R.id.download_score_lv1_iv:
                setScore(1);
                break;
            case R.id.download_score_lv2_iv:
                setScore(2);
                break;
            case R.id.download_score_lv3_iv:
                setScore(3);
                break;
            case R.id.download_score_lv4_iv:
                setScore(4);
                break;
            case R.id.download_score_lv5_iv:
                setScore(5);
                break;
            case R.id.download_dialog_cancel:
                if (null != listener) {
                    listener.onCancel();
                }
                break;
            case R.id.download_dialog_ok:
                if (null != listener) {
                    listener.onOk();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置score值
     * @param score 设置score为lev
     */
    private void setScore(int score) {
        // Only the label for the chosen level is shown, while every star up to and including it
        // turns red; for score 4, lv4Text is visible, stars 1 to 4 are red and star 5 is gray.
        this.score = score;

        //set the score label first
        lv1Text.setVisibility((1 == score) ? VISIBLE : INVISIBLE);
        lv2Text.setVisibility((2 == score) ? VISIBLE : INVISIBLE);
        lv3Text.setVisibility((3 == score) ? VISIBLE : INVISIBLE);
        lv4Text.setVisibility((4 == score) ? VISIBLE : INVISIBLE);
        lv5Text.setVisibility((5 == score) ? VISIBLE : INVISIBLE);

        //then set the image color
        lv1Image.setImageResource((score >= 1) ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv2Image.setImageResource((score >= 2) ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv3Image.setImageResource((score >= 3) ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv4Image.setImageResource((score >= 4) ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        // Written as a less-than test, but equivalent to the lines above: star 5 is red only at
        // score 5.
        lv5Image.setImageResource((score < 5) ? R.drawable.xing_gray_big : R.drawable.xing_red_big);
    }

    /**
     * 获取当前score值
     * @return score 当前score值
     */
    public int getCurrentScore() {
        return score;
    }

    /**
     * 重置score值为3
     */
    public void resetScore() {
        setScore(3);
    }

    /**
     * DownloadScoreListener
     */
    public interface DownloadScoreListener {
        void onCancel();
        void onOk();
    }

}
