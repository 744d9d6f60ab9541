/*
 * Backs a shopping-storage list of CommonData rows: each row shows an image, a title, a selection
 * toggle driven by getValueNum2 (0 draws the selected image, anything else the normal one) and a
 * count editor whose value is kept in getValueNum1. The plus and minus buttons step that count
 * within 1 to 9999. The adapter keeps two lists: listItems holds the rows that are shown and
 * edited in place, and originListItems holds a serialized snapshot of the list given to the
 * constructor or to updateAll, which doRealDbAction compares against. Row listeners share
 * currentEditText, lastEditText and isClearFocus to track which count editor has focus, and to
 * commit or refill its text when focus leaves. Deletions go through one shared BaseDialog guarded
 * by isShowDialog, and other screens hear about changes through ShoppingCartChangeListener and
 * ChangePorductCountListener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentTwo;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.AvoidMutiClickListener;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShoppingStorageAdapter extends CommondBaseAdapter implements OnClickListener {
    /**
     * Rows currently shown; getView, the selection helpers and every delete path read and change
     * this list in place, so row objects are shared with whatever list the caller passed in.
     */
    private List<CommonData> listItems;
    private LayoutInflater listContainer;

    private BaseDialog iBaseDialog;
    /**
     * Snapshot of the last full list, built by copyToSnapshot; doRealDbAction removes each entry
     * it can match against a shown row and passes what is left to the listener.
     */
    private List<CommonData> originListItems = new ArrayList<CommonData>(15);

    private ShoppingCartChangeListener shoppingCartChangeListener;

    /**
     * Only the constructor that takes the delete TextView creates this; after the other
     * constructors it stays null.
     */
    private ShoppingDataDao dao;
    private Activity iContext;
    /**
     * True while a delete dialog is open, so a second tap on the delete button or a second long
     * press does not open another; the OK and cancel buttons and the dismiss listener set it back
     * to false.
     */
    private boolean isShowDialog;
    private DetailFragmentTwo nextFragment;
    private boolean isSelectImageGone;
    /**
     * Set just before this adapter clears focus from a count editor itself; the focus-loss handler
     * reads it to decide whether an empty editor is refilled with 1, then resets it, and the text
     * watcher resets it when the text becomes empty.
     */
    private boolean isClearFocus;
    /**
     * Count editor that most recently gained focus; outside actions clear its focus first, so the
     * focus listener commits the typed count before rows are read or deleted.
     */
    private EditText currentEditText;

    /**
     * Editor that most recently lost focus; when a different editor gains focus, an empty one here
     * is set to 1 and the reference is dropped.
     */
    private EditText lastEditText;

    private ChangePorductCountListener changePorductCountListener;

    private TextView shoppingStorageDelete;

    private InputMethodManager inPutMM;

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Position of the row whose editor last gained focus; it stays -1 until any editor has been
     * focused.
     */
    private int currentPosition = -1;

    /**
     * Both lists start from the same entries. The snapshot holds serialized copies, so edits on
     * the shown rows do not reach it. If copying fails, the snapshot stays empty.
     */
    public ShoppingStorageAdapter(Activity context, List<CommonData> entityList) {
        super();
        this.iContext = context;
        this.listContainer = LayoutInflater.from(context);
        listItems = new ArrayList<CommonData>(15);
        iBaseDialog = new BaseDialog(iContext);
        copyToSnapshot(entityList);
        listItems.addAll(entityList);
        isShowDialog = false;
    }

    /**
     * Constructor for the screen with a bulk-delete button: getView wires that button to the
     * multi-row dialog, and a ShoppingDataDao is opened so that deletions of single rows and of
     * selected rows also reach the database.
     */
    public ShoppingStorageAdapter(Activity context, List<CommonData> entityList, TextView shoppingStorageDelete,
            InputMethodManager inPutMM) {
        this(context, entityList);
        this.shoppingStorageDelete = shoppingStorageDelete;
        this.dao = new ShoppingDataDao(DbHelper.getInstance(context));
        this.inPutMM = inPutMM;
    }

    /**
     * Constructor that can hide the per-row selection toggle; it opens no dao and wires no delete
     * button, so the single-row dialog skips its database call.
     */
    public ShoppingStorageAdapter(Activity context, List<CommonData> entityList, boolean isSelectImageGone,
            InputMethodManager inPutMM) {
        this(context, entityList);
        this.isSelectImageGone = isSelectImageGone;
        this.inPutMM = inPutMM;
    }

    /**
     * Clears focus with isClearFocus set, so the focus-loss handler commits the count; an editor
     * left empty is then set to "1", which runs through the text watcher like any typed value.
     */
    public void clearEditFocus() {
        if (null != currentEditText) {
            isClearFocus = true;
            currentEditText.clearFocus();
            String count = currentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(count)) {
                currentEditText.setText("1");
            }
        }
    }

    /**
     * Commits a focused editor first. The snapshot is then walked from last to first, so removing
     * entry i never shifts an entry not yet visited. Example: snapshot [A count 2, B count 3]
     * against shown [A count 2, B count 5] removes A from both lists and B only from the snapshot.
     * The listener then gets an empty snapshot and shown [B count 5]. Snapshot entries with no
     * match, and shown rows added later, stay in their lists.
     */
    public void doRealDbAction() {
        if (null != currentEditText && currentEditText.isFocused()) {
            isClearFocus = true;
            currentEditText.clearFocus();
        }
        int size = originListItems.size();
        if (size > 1) {
            for (int i = size - 1; i >= 0; i--) {
                CommonData tmpData = originListItems.get(i);
                doRealDbActionRemove(tmpData, i);
            }
        } else if (size == 1) {
            CommonData tmpData = originListItems.get(0);
            doRealDbActionRemove(tmpData, 0);
        }
        if (null == shoppingCartChangeListener) {
            return;
        }

        shoppingCartChangeListener.doDbAction(originListItems, listItems);
    }

    /**
     * Only an entry with a non-empty getValueSTR1 can match, and only the first shown row with an
     * equal getValueSTR1 is considered; if nothing matches, the snapshot entry at i is kept.
     */
    private void doRealDbActionRemove(CommonData tmpData, int i) {
        if (!StringUtils.isEmpty(tmpData.getValueSTR1())) {
            for (int j = 0; j < listItems.size(); j++) {
                if (tmpData.getValueSTR1().equals(listItems.get(j).getValueSTR1())) {
                    doRealDbActionRemove(tmpData, j, i);
                    return;
                }
            }
        }
    }

    /**
     * The shown row is dropped only when its count (getValueNum1) and its selection value
     * (getValueNum2) both equal the snapshot's; the snapshot entry at i is removed in either case.
     */
    private void doRealDbActionRemove(CommonData tmpData, int j, int i) {
        if (tmpData.getValueNum1() == listItems.get(j).getValueNum1() && tmpData.getValueNum2() == listItems.get(j).getValueNum2()) {
            listItems.remove(j);
        }
        originListItems.remove(i);
    }

    /**
     * True as soon as one row has getValueNum2 equal to 0; an empty list gives false.
     */
    public boolean preDeleteShoppingProduct() {
        boolean isShow = false;
        int size = listItems.size();
        for (int i = 0; i < size; i++) {
            CommonData data = listItems.get(i);
            if (data.getValueNum2() == 0) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }

    /**
     * Clears editor focus first, so the focus listener writes the typed count into its row before
     * the rows are collected. The result holds the same row objects as listItems, not copies.
     */
    public List<CommonData> getBuyAskShoppingProduct() {
        if (null != currentEditText && currentEditText.isFocused()) {
            isClearFocus = true;
            currentEditText.clearFocus();
        }
        List<CommonData> datas = new ArrayList<CommonData>(15);
        int size = listItems.size();
        for (int i = 0; i < size; i++) {
            CommonData data = listItems.get(i);
            if (data.getValueNum2() == 0) {
                datas.add(listItems.get(i));
            }
        }
        return datas;
    }

    /**
     * Removes every row whose getValueNum2 is 0 and deletes each one through dao. Walking from the
     * last index keeps the indexes still to visit valid: [selected, not, selected] removes index
     * 2, keeps 1, removes 0 and leaves one row. An emptied list makes the listener show its go-buy
     * view.
     */
    public void deleteShoppingProduct() {
        int size = listItems.size();
        if (size > 1) {
            removeListItem(size);
        } else if (size == 1) {
            CommonData data2 = listItems.get(0);
            removeListItemOne(data2, 0);
        }
        notifyDataSetChanged();
        if (listItems.size() == 0 && null != shoppingCartChangeListener) {
            shoppingCartChangeListener.isShowGoBuyView(true);
        }
    }

    private void removeListItem(int size) {
        for (int i = size - 1; i >= 0; i--) {
            CommonData data2 = listItems.get(i);
            removeListItemOne(data2, i);
        }
    }

    private void removeListItemOne(CommonData data, int i) {
        if (data.getValueNum2() == 0) {
            listItems.remove(i);
            dao.deleteAllShoppingCart(SCTApplication.appLanguage, data);
        }
    }

    /**
     * true writes 0 into every row (all selected) and false writes 1 (none selected), then redraws
     * all rows.
     */
    public void setChooseStatus(boolean chooseStatus) {
        int size = listItems.size();
        for (int i = 0; i < size; i++) {
            CommonData data = listItems.get(i);
            if (chooseStatus) {
                data.setValueNum2(0);
            } else {
                data.setValueNum2(1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True unless some row has getValueNum2 exactly 1; an empty list, null rows and values other
     * than 0 or 1 do not make it false.
     */
    public boolean isSelectAll() {
        boolean isSelectAll = true;
        int size = listItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CommonData data = listItems.get(i);
                if (data != null && data.getValueNum2() == 1) {
                    isSelectAll = false;
                    break;
                }
            }
            return isSelectAll;
        } else {
            return isSelectAll;
        }

    }

    /**
     * Counts rows whose getValueNum2 is 0, skipping null rows; an empty list gives 0.
     */
    public int getSelectedCount() {
        int count = 0;
        int size = listItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CommonData data = listItems.get(i);
                if (data != null && data.getValueNum2() == 0) {
                    count += 1;
                }
            }
            return count;
        } else {
            return count;
        }

    }

    public void setShoppingCartChangeListener(ShoppingCartChangeListener callback) {
        this.shoppingCartChangeListener = callback;
    }

    @Override
    public int getCount() {
        return (listItems != null) ? listItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void updateAll(List<?> list) {
        if (null != list && null != this.listItems) {
            listItems.clear();
            listItems.addAll((List<CommonData>) list);
            copyToSnapshot(list);
            notifyDataSetChanged();
        } else {
            listItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateDataById(int id, Object info) {
        if (listItems.size() > id) {
            listItems.remove(id);
            listItems.add(id, (CommonData) info);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void addList(List<?> list) {
        if (list != null && this.listItems != null && list.size() > 0) {
            listItems.addAll((List<CommonData>) list);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.shoppingstorage_listview_item, null);
            holder.selectSate = (ImageView) convertView.findViewById(R.id.shoppingstorage_select_state);
            holder.productIv = (ImageView) convertView.findViewById(R.id.shoppingstorage_product_iv);
            holder.productTitle = (TextView) convertView.findViewById(R.id.shoppingstorage_product_title);
            holder.productAdd = (ImageView) convertView.findViewById(R.id.shoppingstorage_right_add_btn);
            holder.productDelete = (ImageView) convertView.findViewById(R.id.shoppingstorage_left_delete_btn);
            holder.productAddLayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_right_add_btn_layout);
            holder.productDeleteLayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_left_delete_btn_layout);
            holder.editTextCount = (EditText) convertView.findViewById(R.id.shoppingstorage_middle_count_edittext);
            holder.selectProductLayout = convertView.findViewById(R.id.shoppingstorage_select_state_layout);
            holder.shoppingstorageselectlayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_select_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonData commonData = listItems.get(position);
        // DataInfo is built from the row's fields with type 1 and is passed to the detail screen
        // when the row is tapped.
        final DataInfo dataInfo = new DataInfo();
        if (commonData != null) {
            dataInfo.setDocName(commonData.getValueSTR4());
            dataInfo.setDocPath(commonData.getValueSTR10());
            dataInfo.setImageUrl(commonData.getValueSTR3());
            dataInfo.setDocTitle(commonData.getValueSTR2());
            dataInfo.setType(1);
            dataInfo.setPraiseCount(commonData.getValueNum8());
            dataInfo.setCommentCount(commonData.getValueNum9());
            String imageUrl = commonData.getValueSTR3();
            String productTitle = commonData.getValueSTR2();
            setProductBg(imageUrl, holder);
            holder.productTitle.setText(productTitle);
            if (isSelectImageGone) {
                holder.selectProductLayout.setVisibility(View.GONE);
            } else {
                holder.selectProductLayout.setVisibility(View.VISIBLE);
            }
            if (commonData.getValueNum2() == 0) {
                holder.selectSate.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_storage_selected_btn));
            } else {
                holder.selectSate.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_storage_normal_btn));
            }
            holder.selectSate.setOnClickListener(new ViewOnClickListener(commonData));
            // A recycled row still carries the watcher bound to its previous item
            if (holder.textWatcher != null) {
                holder.editTextCount.removeTextChangedListener(holder.textWatcher);
            }
            // The count is written before the new watcher is attached, so this setText does not
            // feed the shown value back into any row's data.
            holder.editTextCount.setText(Integer.toString(commonData.getValueNum1()));
            // Button images follow the count: at 1 or below the minus is disabled and the plus
            // enabled; at exactly 9999 the plus is disabled; any other count enables both.
            if (commonData.getValueNum1() <= 1) {
                holder.productDelete.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_minus_click_disablebtn));
                holder.productAdd.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
            } else {
                if (commonData.getValueNum1() == 9999) {
                    holder.productAdd.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_disablebtn));
                } else {
                    holder.productAdd.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
                }

                holder.productDelete.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
            }

            final EditText tmpEditText = holder.editTextCount;
            final ImageView tmpProductDeleteIvImage = holder.productDelete;
            final ImageView tmpProductAddIvImage = holder.productAdd;

            // Plus and minus share the row's editor and both images, so one click updates the text
            // and both button states together.
            holder.productAddLayout.setOnClickListener(new ViewOnClickListener(tmpEditText, commonData, tmpProductDeleteIvImage,
                    tmpProductAddIvImage));
            holder.productDeleteLayout.setOnClickListener(new ViewOnClickListener(tmpEditText, commonData, tmpProductDeleteIvImage,
                    tmpProductAddIvImage));

            holder.editTextCount.setOnFocusChangeListener(new EditOnFocusChangesListener(position, commonData));

            holder.textWatcher = new EditTextWatcher(tmpEditText, tmpProductDeleteIvImage, tmpProductAddIvImage,
                    commonData);
            holder.editTextCount.addTextChangedListener(holder.textWatcher);
            // Each row bind gives the shared delete button a new listener; every one behaves the
            // same, since it reads the current selection when clicked.
            if (null != shoppingStorageDelete) {
                shoppingStorageDelete.setOnClickListener(new MyClickListner());
            }
            holder.shoppingstorageselectlayout.setOnLongClickListener(new MyLongClickListner(commonData));
            // A tap hides the soft keyboard through inPutMM when one was given, then opens the
            // detail screen; the click goes through AvoidMutiClickListener.
            holder.shoppingstorageselectlayout.setOnClickListener(new AvoidMutiClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (inPutMM != null) {
                        inPutMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    toDetail(dataInfo);
                }
            }));
            // A touch anywhere on the row first commits the focused editor; see onTouchListener.
            convertView.setOnTouchListener(onTouchListener);

            // Binding the last row asks the count listener to recompute, so it runs after each
            // full pass over the rows.
            if (null != changePorductCountListener && position == (listItems.size() - 1)) {
                changePorductCountListener.changePorductCount();
            }
        }
        return convertView;
    }

    /**
     * An empty URL or the literal text "null" gets the default icon without any download attempt.
     */
    private void setProductBg(String imageUrl, ViewHolder holder) {
        if (StringUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            holder.productIv.setImageResource(R.drawable.lv_icon_default);
        } else {
            setProductBg(imageUrl, holder.productIv);
        }
    }

    /**
     * The image is downloaded only when the application's auto-download setting is on; the tag is
     * set to "" first and passed on as text. The context is cast to MainActivity, so this adapter
     * needs that activity.
     */
    private void setProductBg(String imageUrl, ImageView imageBig) {
        imageBig.setTag(R.id.data, "");
        SCTApplication application = ((MainActivity) iContext).app;
        boolean isAutoDownloadIcon = application.isAutoDownloadIcon();
        if (isAutoDownloadIcon) {
            Utils.displayWebImage(iContext, imageBig, imageBig.getTag(R.id.data) + "", imageUrl);
        } else {
            imageBig.setImageResource(R.drawable.lv_icon_default);
        }

    }

    /**
     * Does nothing without a ShoppingCartChangeListener; otherwise it flips getValueNum2 between 0
     * and 1, swaps the image to match and asks the listener to recheck select-all.
     */
    private void clickSelectBtn(View v, CommonData commonData) {
        if (null != shoppingCartChangeListener) {
            ImageView tmpImageview = (ImageView) v;
            if (null != tmpImageview) {
                if (commonData.getValueNum2() == 0) {
                    commonData.setValueNum2(1);
                    tmpImageview.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_storage_normal_btn));
                } else {
                    commonData.setValueNum2(0);
                    tmpImageview.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_storage_selected_btn));
                }
                shoppingCartChangeListener.checkIsSelectAll();
            }
        }
    }

    /**
     * Adds one only when the text is non-empty and below 9999. Example: 1 becomes 2 and enables
     * minus, and 9998 becomes 9999, where is9999 disables plus. The cursor moves to the end of the
     * text, and the count listener is told even when nothing changed.
     */
    private void clickRightAddLayout(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIvTwo,
            ImageView tmpProductAddIvImage) {
        if (null != tmpEditText) {

            if (!StringUtils.isEmpty(tmpEditText.getText().toString()) && Integer.parseInt(tmpEditText.getText().toString()) < 9999) {
                tmpEditText.setText(Integer.toString(Integer.parseInt(tmpEditText.getText().toString()) + 1));
                commonData.setValueNum1(Integer.parseInt(tmpEditText.getText().toString()));
                if (Integer.parseInt(tmpEditText.getText().toString()) >= 2) {
                    tmpProductAddIvImage.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
                    is9999(tmpEditText, tmpProductAddIvImage);
                    tmpProductDeleteIvTwo.setImageDrawable(iContext.getResources()
                            .getDrawable(R.drawable.shopping_minus_click_enablebtn));
                }
                tmpEditText.setSelection(tmpEditText.length());
            }

        }
        if (null != changePorductCountListener) {
            changePorductCountListener.changePorductCount();
        }
    }

    /**
     * Disables the plus image when the editor reads exactly 9999.
     */
    private void is9999(EditText tmpEditText, ImageView tmpProductAddIvImage) {
        if (Integer.parseInt(tmpEditText.getText().toString()) == 9999) {
            if (null != tmpProductAddIvImage) {
                tmpProductAddIvImage.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_disablebtn));
            }
        }
    }

    /**
     * Subtracts one only when the text is above 1; 2 becomes 1, and the minus image is then
     * disabled. Empty text or a value of 1 or less is reset to 1 in the editor and in the row, and
     * the count listener is told in every case.
     */
    private void clickLeftDeleteLayout(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIv,
            ImageView tmpProductAddIv) {
        if (null != tmpEditText) {
            String editText = tmpEditText.getText().toString();
            if (!StringUtils.isEmpty(editText) && Integer.parseInt(tmpEditText.getText().toString()) > 1) {
                tmpEditText.setText(Integer.toString(Integer.parseInt(tmpEditText.getText().toString()) - 1));
                commonData.setValueNum1(Integer.parseInt(tmpEditText.getText().toString()));
                if (Integer.parseInt(tmpEditText.getText().toString()) < 9999) {
                    tmpProductAddIv.setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
                    tmpProductDeleteIv
                            .setImageDrawable(iContext.getResources().getDrawable(R.drawable.shopping_minus_click_enablebtn));
                    if (Integer.parseInt(tmpEditText.getText().toString()) == 1) {
                        tmpProductDeleteIv.setImageDrawable(iContext.getResources().getDrawable(
                                R.drawable.shopping_minus_click_disablebtn));
                    }
                }
                tmpEditText.setSelection(tmpEditText.length());
            } else {
                if (null != tmpEditText) {
                    tmpEditText.setText(String.valueOf(1));
                    commonData.setValueNum1(1);
                    tmpEditText.setSelection(tmpEditText.length());
                }
            }
        }
        if (null != changePorductCountListener) {
            changePorductCountListener.changePorductCount();
        }

    }

    /**
     * True when the two texts differ; the focus handler compares the editor text with the row's
     * stored count.
     */
    private boolean isChangeCount(String string, String editText) {
        return !string.equals(editText);
    }

    @Override
    public int refreshAdapterWithBack(List<?> infos, int pageIndex) {
        switch (pageIndex) {
        case 1:
            updateAll(infos);
            break;
        case 2:
            addList(infos);
            break;
        default:
            break;
        }
        return getCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    /**
     * Cached child views of one row; textWatcher is kept so that rebinding can detach the watcher
     * tied to the previous row.
     */
    private static class ViewHolder {
        private ImageView productIv;
        private TextView productTitle;
        private ImageView productAdd;
        private ImageView productDelete;
        private LinearLayout shoppingstorageselectlayout;
        private LinearLayout productAddLayout;
        private LinearLayout productDeleteLayout;
        private View selectProductLayout;
        private EditText editTextCount;
        private ImageView selectSate;
        private TextWatcher textWatcher;

    }

    /**
     * Single-row delete from a long press; the message always shows a count of 1. init resets the
     * shared dialog before it is reused. OK removes the row if it is still listed, deletes it
     * through dao when one exists, redraws, shows the go-buy view when the list becomes empty and
     * rechecks select-all.
     */
    private void showDeleteDialog(final CommonData data) {
        Float textSzValue = iContext.getResources().getDimension(R.dimen.defualt_textsize_small);
        int textSize = textSzValue.intValue();
        iBaseDialog.init();
        iBaseDialog.setBaseDialogDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowDialog = false;

            }
        });
        iBaseDialog.setTitleText(iContext.getString(R.string.shop_confirm_inquiry_dialog), iContext.getResources().getColor(
                R.color.more_tint_gray), textSize);
        StringBuffer stringBuffer = new StringBuffer();
        int count = 1;
        String countStr = " " + Integer.toString(count) + " ";
        stringBuffer.append(iContext.getResources().getString(R.string.shopping_storage_makesure_delete_before) + countStr
                + iContext.getResources().getString(R.string.shopping_storage_makesure_delete_after));
        iBaseDialog.setContentText(stringBuffer.toString());
        iBaseDialog.setOkButton(iContext.getResources().getString(R.string.confirm), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listItems.contains(data)) {
                    listItems.remove(data);
                    if (null != dao) {
                        dao.deleteAllShoppingCart(SCTApplication.appLanguage, data);
                    }
                    notifyDataSetChanged();
                    if (listItems.size() == 0 && null != shoppingCartChangeListener) {
                        shoppingCartChangeListener.isShowGoBuyView(true);
                    }
                    if (null != shoppingCartChangeListener) {
                        shoppingCartChangeListener.checkIsSelectAll();
                    }
                }
                iBaseDialog.dismissDialog();
                isShowDialog = false;
            }
        });
        iBaseDialog.setCancleButton(iContext.getResources().getString(R.string.cancle_c), new OnClickListener() {

            @Override
            public void onClick(View v) {
                iBaseDialog.dismissDialog();
                isShowDialog = false;
            }
        });
        iBaseDialog.showDialog();
    }

    /**
     * Multi-row delete for the selected rows; count is captured when the dialog opens, and an
     * empty list leaves the number out of the message. OK removes each row that is still listed
     * and redraws after each removal. This path makes no dao call, so it changes only the shown
     * list.
     */
    private void showDeleteDialog(final List<CommonData> dataList) {
        Float textSzValue = iContext.getResources().getDimension(R.dimen.defualt_textsize_small);
        int textSize = textSzValue.intValue();
        iBaseDialog.init();
        iBaseDialog.setTitleText(iContext.getString(R.string.shop_confirm_inquiry_dialog), iContext.getResources().getColor(
                R.color.more_tint_gray), textSize);
        iBaseDialog.setBaseDialogDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowDialog = false;

            }
        });
        StringBuffer stringBuffer = new StringBuffer();
        String countStr = "";
        final int count = dataList.size();
        if (count != 0) {
            countStr = " " + Integer.toString(count) + " ";
        }
        stringBuffer.append(iContext.getResources().getString(R.string.shopping_storage_makesure_delete_before) + countStr
                + iContext.getResources().getString(R.string.shopping_storage_makesure_delete_after));
        iBaseDialog.setContentText(stringBuffer.toString());
        iBaseDialog.setOkButton(iContext.getResources().getString(R.string.confirm), new OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < count; i++) {
                    CommonData data = dataList.get(i);
                    if (listItems.contains(data)) {
                        listItems.remove(data);
                        notifyDataSetChanged();
                        if (listItems.size() == 0 && null != shoppingCartChangeListener) {
                            shoppingCartChangeListener.isShowGoBuyView(true);
                        }
                        if (null != shoppingCartChangeListener) {
                            shoppingCartChangeListener.checkIsSelectAll();
                        }
                    }
                }
                iBaseDialog.dismissDialog();
                isShowDialog = false;
            }
        });
        iBaseDialog.setCancleButton(iContext.getResources().getString(R.string.cancle_c), new OnClickListener() {

            @Override
            public void onClick(View v) {
                iBaseDialog.dismissDialog();
                isShowDialog = false;
            }
        });
        iBaseDialog.showDialog();
    }

    /**
     * Replaces the snapshot with serialized copies of the list's rows; if copying fails, the
     * snapshot stays empty.
     */
    private void copyToSnapshot(List<?> list) {
        originListItems.clear();
        try {
            originListItems.addAll(deepCopy(list));
        } catch (IOException e) {
            Log.e(e.toString());
        } catch (ClassNotFoundException e) {
            Log.e(e.toString());
        }
    }

    /**
     * Round-trips the whole list through Java serialization, so the list and every element must be
     * Serializable; otherwise writeObject throws an IOException, which copyToSnapshot logs.
     */
    private List deepCopy(List src) throws IOException, ClassNotFoundException {
        // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        // 将流序列化成对象
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List dest = (List) in.readObject();
        return dest;
    }

    /**
     * A counter stored in preferences under "detail" is incremented on each open and used in the
     * fragment tag, so each detail screen gets a distinct tag: a stored 4 yields "toDetail5". The
     * same DataInfo is reused on later taps of the row, because getView builds it once per bind.
     */
    private void toDetail(DataInfo dataInfo) {
        int num = PreferencesUtils.getInt(iContext, "detail", 0);
        if (null != dataInfo) {
            nextFragment = new DetailFragmentTwo();
            Bundle bundle = new Bundle();
            // The app version is appended to the path as a query parameter, only when the path does
            // not carry one yet, so tapping the same row again does not repeat it.
            if (dataInfo.getDocPath() == null || !dataInfo.getDocPath().contains("?version=")) {
                dataInfo.setDocPath(dataInfo.getDocPath() + "?version=" + SCTApplication.appVersion);
            }
            bundle.putSerializable("entity", dataInfo);
            nextFragment.setArguments(bundle);
            num++;
            PreferencesUtils.putInt((MainActivity) iContext, "detail", num);
            ((MainActivity) iContext).replaceFragment(nextFragment, "toDetail" + num);
        }

    }

    public void setChangePorductCountListener(ChangePorductCountListener changePorductCountListener) {
        this.changePorductCountListener = changePorductCountListener;
    }

    /**
     * Lets a caller reset the dialog guard, for example after closing the dialog elsewhere.
     */
    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * Commits any focused editor, then opens the multi-row dialog for the currently selected rows
     * unless a dialog is already open.
     */
    private final class MyClickListner implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (null != currentEditText && currentEditText.isFocused()) {
                isClearFocus = true;
                currentEditText.clearFocus();
            }
            if (!isShowDialog) {
                List<CommonData> dataList = getBuyAskShoppingProduct();
                showDeleteDialog(dataList);
                isShowDialog = true;
            }
        }
    }

    /**
     * Opens the single-row dialog for the row captured at bind time; returning true consumes the
     * long press, so the row's tap handler does not also run.
     */
    private final class MyLongClickListner implements OnLongClickListener {
        private CommonData longClickCommonData;

        private MyLongClickListner(CommonData commonData) {
            this.longClickCommonData = commonData;
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != currentEditText && currentEditText.isFocused()) {
                isClearFocus = true;
                currentEditText.clearFocus();
            }
            if (!isShowDialog) {
                showDeleteDialog(longClickCommonData);
                isShowDialog = true;
            }
            return true;
        }
    }

    private final class EditTextWatcher implements TextWatcher {
        private EditText editTmpEditText;
        private ImageView editTmpProductDeleteIv;
        private ImageView editTmpProductAddIv;
        private CommonData commonData;

        private EditTextWatcher(EditText tmpEditText, ImageView tmpProductDeleteIv, ImageView tmpProductAddIv, CommonData commonData) {
            this.editTmpEditText = tmpEditText;
            this.editTmpProductDeleteIv = tmpProductDeleteIv;
            this.editTmpProductAddIv = tmpProductAddIv;
            this.commonData = commonData;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Typed 0 is replaced with 1 and the minus is greyed; that setText re-enters this method
         * with "1". At 2 or more the minus is enabled, and the plus is enabled below 9999 and
         * disabled from 9999 up. The parsed count is written to the row only when a count listener
         * is set. Empty text clears isClearFocus and greys the minus, leaving the row's count for
         * the focus handler.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isEmpty = StringUtils.isEmpty(editTmpEditText.getText().toString());
            if (!isEmpty) {
                if (Integer.parseInt(editTmpEditText.getText().toString()) == 0) {
                    // 颜色显示为灰色
                    if (null != editTmpProductDeleteIv) {
                        editTmpProductDeleteIv.setImageDrawable(iContext.getResources().getDrawable(
                                R.drawable.shopping_minus_click_disablebtn));
                    }
                    editTmpEditText.setText(Integer.toString(1));
                    editTmpEditText.setSelection(editTmpEditText.length());
                } else if (Integer.parseInt(editTmpEditText.getText().toString()) >= 2) {
                    if (Integer.parseInt(editTmpEditText.getText().toString()) < 9999) {
                        if (null != editTmpProductAddIv) {
                            editTmpProductAddIv.setImageDrawable(iContext.getResources()
                                    .getDrawable(R.drawable.shopping_add_click_enablebtn));
                        }
                    } else if (Integer.parseInt(editTmpEditText.getText().toString()) >= 9999) {
                        if (null != editTmpProductAddIv) {
                            editTmpProductAddIv.setImageDrawable(iContext.getResources().getDrawable(
                                    R.drawable.shopping_add_click_disablebtn));
                        }
                    }
                    if (null != editTmpProductDeleteIv) {
                        editTmpProductDeleteIv.setImageDrawable(iContext.getResources().getDrawable(
                                R.drawable.shopping_minus_click_enablebtn));
                    }
                }
                if (null != changePorductCountListener) {
                    commonData.setValueNum1(Integer.parseInt(editTmpEditText.getText().toString()));
                    changePorductCountListener.changePorductCount();
                }
            } else {
                isClearFocus = false;
                if (null != editTmpProductDeleteIv) {
                    editTmpProductDeleteIv.setImageDrawable(iContext.getResources().getDrawable(
                            R.drawable.shopping_minus_click_disablebtn));
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * On focus gain it records the position and the editor, refills a different, empty previous
     * editor with 1, and passes false to controlKeyboardLayoutShow for positions 0 and 1 and true
     * for all others. On focus loss it commits only when the row count is above 0 and the text
     * differs from it.
     */
    private final class EditOnFocusChangesListener implements OnFocusChangeListener {
        private int position;
        private CommonData commonDataEdit;

        private EditOnFocusChangesListener(int position, CommonData commonData) {
            this.position = position;
            commonDataEdit = commonData;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentPosition = position;
                if (null != v) {
                    currentEditText = (EditText) v;
                    if (null != lastEditText && lastEditText != currentEditText) {
                        String curStr = lastEditText.getText().toString();
                        if (StringUtils.isEmpty(curStr)) {
                            lastEditText.setText(Integer.toString(1));
                        }
                        lastEditText = null;
                    }
                    if (position == 0 || position == 1) {
                        if (null != shoppingCartChangeListener) {
                            shoppingCartChangeListener.controlKeyboardLayoutShow(false);
                        }
                    } else {
                        if (null != shoppingCartChangeListener) {
                            shoppingCartChangeListener.controlKeyboardLayoutShow(true);
                        }
                    }
                }
            } else {
                boolean isChange = false;
                if (null != v) {
                    lastEditText = (EditText) v;
                    if (commonDataEdit.getValueNum1() > 0) {
                        isChange = isChangeCount(lastEditText.getText().toString(), "" + commonDataEdit.getValueNum1());
                    }
                    if (isChange) {
                        String curStr = lastEditText.getText().toString();
                        // An empty editor is refilled with 1 only when this adapter cleared the
                        // focus itself. Example: a stored count of 3 and an emptied editor store 1
                        // in either case, but the editor text stays empty unless isClearFocus was
                        // set.
                        if (isClearFocus) {
                            if (StringUtils.isEmpty(curStr)) {
                                lastEditText.setText(String.valueOf(1));
                            }
                        }
                        isClearFocus = false;
                        int count = 0;
                        if (!StringUtils.isEmpty(lastEditText.getText().toString())) {
                            count = Integer.parseInt(lastEditText.getText().toString());
                        }
                        // Empty text and a typed 0 both become a stored count of 1.
                        if (count == 0) {
                            count = 1;
                        }
                        commonDataEdit.setValueNum1(count);
                        if (null != changePorductCountListener) {
                            changePorductCountListener.changePorductCount();
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id. The one-argument constructor serves the selection toggle and leaves
     * the editor and image fields null. The four-argument one takes the minus image before the
     * plus image.
     */
    private final class ViewOnClickListener implements OnClickListener {
        private EditText tmpEditText;
        private CommonData commonData;
        private ImageView tmpProductAddIv;
        private ImageView tmpProductDeleteIv;

        private ViewOnClickListener(EditText tmpEditText, CommonData commonData, ImageView tmpProductDeleteIv,
                ImageView tmpProductAddIv) {
            this.tmpEditText = tmpEditText;
            this.commonData = commonData;
            this.tmpProductAddIv = tmpProductAddIv;
            this.tmpProductDeleteIv = tmpProductDeleteIv;
        }

        private ViewOnClickListener(CommonData commonData) {
            this.commonData = commonData;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.shoppingstorage_select_state: // 点击选择图标
                clickSelectBtn(v, commonData);
                break;
            case R.id.shoppingstorage_left_delete_btn_layout:
                clickLeftDeleteLayout(tmpEditText, commonData, tmpProductDeleteIv, tmpProductAddIv);
                break;
            case R.id.shoppingstorage_right_add_btn_layout:
                clickRightAddLayout(tmpEditText, commonData, tmpProductDeleteIv, tmpProductAddIv);
                break;
            default:
                break;
            }
        }
    }

    /**
     * A touch on any row ends editing: text that parses to exactly 1 is rewritten as "1" ("01"
     * becomes "1"), focus is cleared with isClearFocus set, and the listener gets the editor and
     * false through isShowKeyboard. Returning false leaves the touch for the row's own click
     * handlers.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (null != currentEditText && currentEditText.isFocused()) {
                if (!StringUtils.isEmpty(currentEditText.getText().toString())
                        && Integer.parseInt(currentEditText.getText().toString()) == 1) {
                    currentEditText.setText(Integer.toString(1));
                }
                isClearFocus = true;
                currentEditText.clearFocus();
                if (null != shoppingCartChangeListener) {
                    shoppingCartChangeListener.isShowKeyboard(currentEditText, false);
                }
            }
            return false;
        }
    };

}
