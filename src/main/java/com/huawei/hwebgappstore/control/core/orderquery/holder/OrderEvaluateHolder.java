/*
 * Fills one evaluation list row from a ContractRow. createView inflates the row layout and caches
 * its rating bars and text views. bindData then writes the commenter, relative comment time, five
 * ratings and content into them and hands off to showEvaluation. showEvaluation clears the bars
 * and content when given null; otherwise it rewrites the ratings through setRatings and shows or
 * hides the comment header depending on whether a comment is present. createView must run before
 * bindData, because every view field bindData uses is assigned there.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.echannel.utils.AppLogger;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.echannel.utils.RatingConverter;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.ContractRow;

public class OrderEvaluateHolder extends BaseItemHolder<ContractRow> {
    private RatingBar orderTotalBar;
    private RatingBar orderTimelyBar;
    private RatingBar arrivalTimelyBar;
    private RatingBar visibilityBar;
    private RatingBar transportServiceBar;
    private TextView commenterView;
    private TextView commenterNameView;
    private TextView commentTimeView;
    private TextView contentView;
    private TextView bodyView;
    private TextView dateView;
    /**
     * Looked up in bindData rather than createView, so it stays null until the first bind.
     */
    private RelativeLayout headLayout;

    public OrderEvaluateHolder(Context context) {
        super(context);
    }

    /**
     * Some values set here are replaced later: showEvaluation sets the content text again, and its
     * setRatings call overwrites the five ratings that RatingConverter produced.
     */
    @Override
    public void bindData(ContractRow entry) {
        super.bindData(entry);
        commenterView.setText(entry.getCommenter());
        commenterNameView.setText(entry.getCommenterName());
        commentTimeView.setText(TimeUtils.formatRelativeTime(context, entry.getCommentTime()));
        // Must be assigned before the showEvaluation call below, which toggles this header's
        // visibility.
        headLayout = itemView.findViewById(R.id.gener_head);
        orderTotalBar.setRating(RatingConverter.toRating(entry.getOrderTotal()));
        orderTimelyBar.setRating(RatingConverter.toRating(entry.getOrderTimely()));
        arrivalTimelyBar.setRating(RatingConverter.toRating(entry.getArrivalTimely()));
        transportServiceBar.setRating(RatingConverter.toRating(entry.getTransportService()));
        visibilityBar.setRating(RatingConverter.toRating(entry.getVisibility()));
        contentView.setText(entry.getContent());
        showEvaluation(entry);
    }

    protected void showEvaluation(ContractRow e) {
        // With no row, a failure message is shown, all five bars drop to 0 and the content clears,
        // so no ratings from an earlier row stay visible; the header, body and date views are left
        // as they were.
        if (e == null) {
            AppLogger.show(context, R.string.query_envalate_fail);
            arrivalTimelyBar.setRating(0.0f);
            orderTimelyBar.setRating(0.0f);
            orderTotalBar.setRating(0.0f);
            transportServiceBar.setRating(0.0f);
            visibilityBar.setRating(0.0f);
            contentView.setText("");
            return;
        }
        contentView.setText(e.getContent());
        setRatings(e);
        String content = e.getComment();
        // An empty comment hides the whole header block; a non-empty one fills its body and
        // evaluation date and shows it.
        if (!ObjectUtils.isEmpty(content)) {
            headLayout.setVisibility(View.VISIBLE);
            bodyView.setText(content);
            dateView.setText(e.getEvaluateDate());
        } else {
            headLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Each rating string is parsed as a whole number, so "4" gives a bar value of 4.0. An empty
     * value gives 0. A value that is not an integer, such as "4.5", makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void setRatings(ContractRow e) {
        if (ObjectUtils.isEmpty(e.getArrivalTimely())) {
            arrivalTimelyBar.setRating(0f);
        } else {
            arrivalTimelyBar.setRating(Integer.valueOf(e.getArrivalTimely()));
        }
        if (ObjectUtils.isEmpty(e.getOrderTimely())) {
            orderTimelyBar.setRating(0f);
        } else {
            orderTimelyBar.setRating(Integer.valueOf(e.getOrderTimely()));
        }
        if (ObjectUtils.isEmpty(e.getOrderTotal())) {
            orderTotalBar.setRating(0f);
        } else {
            orderTotalBar.setRating(Integer.valueOf(e.getOrderTotal()));
        }
        if (ObjectUtils.isEmpty(e.getTransportService())) {
            transportServiceBar.setRating(0f);
        } else {
            transportServiceBar.setRating(Integer.valueOf(e.getTransportService()));
        }
        if (ObjectUtils.isEmpty(e.getVisibility())) {
            visibilityBar.setRating(0f);
        } else {
            visibilityBar.setRating(Integer.valueOf(e.getVisibility()));
        }
    }

    /**
     * The layout is inflated without a parent, and each child view is cached once so bindData can
     * reuse it.
     */
    @Override
    public View createView() {
        itemView = View.inflate(context, R.layout.item_evaluate_list_out, null);
        orderTotalBar = itemView.findViewById(R.id.rb_order_total);
        orderTimelyBar = itemView.findViewById(R.id.rb_order_timely);
        arrivalTimelyBar = itemView.findViewById(R.id.rb_arrival_timely);
        transportServiceBar = itemView.findViewById(R.id.rb_transport_service);
        visibilityBar = itemView.findViewById(R.id.Oder_visibility_performance);
        commenterView = itemView.findViewById(R.id.tv_item_evaluate_list_pinglunzhe);
        commenterNameView = itemView.findViewById(R.id.tv_item_evaluate_list_pinglun_ren);
        commentTimeView = itemView.findViewById(R.id.tv_item_evaluate_list_pinglun_time);
        contentView = itemView.findViewById(R.id.tv_item_evaluate_pinglunneirong);
        bodyView = itemView.findViewById(R.id.eva_content);
        dateView = itemView.findViewById(R.id.eva_date);
        return itemView;
    }
}
