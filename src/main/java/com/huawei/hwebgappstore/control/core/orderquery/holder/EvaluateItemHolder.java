/*
 * Shows one evaluation row (a ContractRow) as an inflated list item. createView inflates the item
 * layout and keeps its child views in fields, and bindData then fills those views from the row.
 * The fields are assigned only in createView, so it has to run before bindData. Each score from
 * the row goes through RatingConverter.toRating before it is set on a RatingBar, and the comment
 * time is shown as relative text.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.echannel.utils.RatingConverter;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.ContractRow;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;

/**
 * 评价列表条目
 */
public class EvaluateItemHolder extends BaseItemHolder<ContractRow> {
    /**
     * Like the other view fields, this is assigned only in createView and stays null until that
     * runs.
     */
    private TextView contentText;//comment_content
    private TextView productText;
    private TextView reviewerText;
    private TextView commenterText;
    private TextView timeText;
    private TextView visibilityText;
    private RatingBar totalRatingBar;
    private RatingBar timelyRatingBar;
    private RatingBar serviceRatingBar;
    private RatingBar visibilityRatingBar;
    private RatingBar stockupRatingBar;
    private TextView transportText;
    private LinearLayout totalLayout;
    private TextView poOutText;
    private String keyword;


    public EvaluateItemHolder(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    @Override
    public void bindData(ContractRow data) {
        super.bindData(data);
        reviewerText.setText(data.getCommenter());
        commenterText.setText(data.getCommenterName());
        // The context is passed along so TimeUtils can build the relative time text for the
        // comment timestamp.
        timeText.setText(TimeUtils.formatRelativeTime(context,
                data.getCommentTime()));
        // Each of the five rating bars is filled in the same way, with the raw score converted by
        // RatingConverter.toRating.
        timelyRatingBar.setRating(RatingConverter.toRating(data.getOrderTimely()));
        serviceRatingBar.setRating(RatingConverter.toRating(data.getServiceScore()));
        visibilityRatingBar.setRating(RatingConverter.toRating(data.getVisibility()));
        totalRatingBar.setRating(RatingConverter.toRating(data.getOrderTotal()));
        contentText.setText(data.getContent());
        stockupRatingBar.setRating(RatingConverter.toRating(data.getStockupScore()));
    }

    @Override
    public View createView() {
        // Inflating with a null parent gives a detached view, which createView returns to the
        // caller for placement.
        itemView = View.inflate(context, R.layout.item_evaluate_list, null);
        //totallayout
        totalLayout = itemView.findViewById(R.id.total_lay);
        totalRatingBar = itemView.findViewById(R.id.Oder_total_satify);
        stockupRatingBar = itemView.findViewById(R.id.rb_item_evaluate_list_order_fractionStockup);
        itemView.findViewById(R.id.ll_evaluate_list_order_fractionStockup);
        reviewerText = itemView.findViewById(R.id.tv_item_evaluate_list_pinglunzhe);
        commenterText = itemView.findViewById(R.id.tv_item_evaluate_list_pinglun_ren);
        timeText = itemView.findViewById(R.id.tv_item_evaluate_list_pinglun_time);
        timelyRatingBar = itemView.findViewById(R.id.rb_item_evaluate_list_order_timely);
        serviceRatingBar = itemView.findViewById(R.id.rb_item_evaluate_list_order_qualite_service);
        visibilityRatingBar = itemView.findViewById(R.id.rb_item_evaluate_list_order_visibility_performance);
        contentText = itemView.findViewById(R.id.tv_item_evaluate_list_pinglunneirong);
        poOutText = itemView.findViewById(R.id.po_out);
        productText = itemView.findViewById(R.id.moder_product);
        transportText = itemView.findViewById(R.id.qie_tv_fraction_transport);
        visibilityText = itemView.findViewById(R.id.morder_visibity);
        return itemView;
    }

}
