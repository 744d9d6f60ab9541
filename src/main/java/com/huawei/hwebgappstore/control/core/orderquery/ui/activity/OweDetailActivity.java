/*
 * Displays the fields of one owing-material record passed in the intent as the serializable extra
 * "OwingMaterialVO". onPreLayout reads the record, createContentView inflates the layout and looks
 * up eight TextViews, and onContentReady copies one record field into each. The steps depend on
 * this order: the views and the record must both exist before onContentReady runs.
 */
package com.huawei.hwebgappstore.control.core.orderquery.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.huawei.echannel.utils.ui.BasicActivity;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OwingMaterialInfo;
import com.huawei.hwebgappstore.util.LogUtil;

public class OweDetailActivity extends BasicActivity {

    private TextView materialNameView;

    private TextView materialCodeView;

    private TextView materialDescView;

    private TextView materialCountView;

    private TextView reissueDateView;

    private TextView dispatchDateView;

    private TextView owesAsdDateView;

    private TextView materialAddressView;

    /**
     * Set once in onPreLayout; stays null when the extra is missing or not an OwingMaterialInfo.
     */
    private OwingMaterialInfo materialInfo;
    
    @Override
    protected void onPreLayout() {
        super.onPreLayout();
        // A ClassCastException from an extra of another type is caught and logged, leaving
        // materialInfo null.
        try {
        	materialInfo = (OwingMaterialInfo) getIntent().getSerializableExtra("OwingMaterialVO");
        } catch (Exception e) {
        	LogUtil.logError(e.getMessage());
        }
    }
    
    @Override
    protected View createContentView() {
    	View v = View.inflate(this, R.layout.lepus_activity_owe_detail, null);
        materialNameView = (TextView) v.findViewById(R.id.tv_materialName);
        materialCodeView = (TextView) v.findViewById(R.id.tv_owesMaterialCode);
        materialDescView = (TextView) v.findViewById(R.id.tv_owesMaterialDesc);
        materialCountView = (TextView) v.findViewById(R.id.tv_owesMaterialCount);
        reissueDateView = (TextView) v.findViewById(R.id.tv_reissueMaterialAsdDate);
        dispatchDateView = (TextView) v.findViewById(R.id.tv_dispatchMaterialDate);
        owesAsdDateView = (TextView) v.findViewById(R.id.tv_owesMaterialAsdDate);
        materialAddressView = (TextView) v.findViewById(R.id.tv_materialAddress);
        return v;
    }
    
    @Override
    protected void onLayoutReady() {
    	super.onLayoutReady();
    }
    
    /**
     * Requires materialInfo to be non-null; a missing or unreadable extra makes the first getter
     * call throw NullPointerException.
     */
    @Override
    protected void onContentReady() {
    	super.onContentReady();
    	
    	 materialNameView.setText(materialInfo.getMaterialName());
         materialCodeView.setText(materialInfo.getOwesMaterialCode());
         materialDescView.setText(materialInfo.getOwesMaterialDesc());
         // The count is passed to setText unchanged, so it is displayed exactly as the record's
         // getter returns it.
         materialCountView.setText(materialInfo.getOwesMaterialCount());
         reissueDateView.setText(materialInfo.getReissueMaterialAsdDate());
         dispatchDateView.setText(materialInfo.getDispatchMaterialDate());
         owesAsdDateView.setText(materialInfo.getOwesMaterialAsdDate());
         materialAddressView.setText(materialInfo.getMaterialAddress());

    }
}
