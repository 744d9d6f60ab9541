/*
 * Drives a shopping-cart list where each row shows a selection toggle, a thumbnail, a title and an
 * editable quantity with minus and plus controls. Quantity changes from the buttons, the text
 * watcher and focus loss land in each CommonData's valueNum1, then ActionListener.onRefresh is
 * called; selection lives in valueNum2, where 0 means selected and 1 unselected. Two lists are
 * kept: items, the rows shown and edited, and originalItems, a reference copy that
 * removeSelectedItems compares against. Single and batch deletes go through one shared BaseDialog
 * guarded by dialogShowing and remove rows from items and through ShoppingDataDao. The touch
 * listener, focus listener and text watcher share focusedEditText, lastEditText and focusCleared
 * so that an emptied quantity field falls back to 1.
 */
package com.huawei.hwebgappstore.control.core.shoppingcart.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.shoppingcart.ShoppingDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.AvoidMutiClickListener;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShoppingStorageAdapter extends BaseListAdapter implements OnClickListener {

	private LayoutInflater inflater;

	/**
	 * Cast to MainActivityHome in loadImage and openDetail, so the adapter must be built with that
	 * activity.
	 */
	private Activity activity;

	/**
	 * One dialog instance serves both the single-row and the batch delete confirmation; each show
	 * calls createDialog again before setting its content.
	 */
	private BaseDialog dialog;

	/**
	 * Rows bound by getView and changed by every edit, selection and delete in this adapter.
	 */
	private List<CommonData> items;

	/**
	 * Reference copy used only by removeSelectedItems to spot rows whose quantity or selection
	 * changed.
	 */
	private List<CommonData> originalItems = new ArrayList<CommonData>(15);

	/**
	 * Created only by the summaryView constructor; every delete path calls it.
	 */
	private ShoppingDataDao shoppingDao;

	private DetailProductFragmentNew detailFragment;

	/**
	 * Blocks a second delete dialog; cleared by dismiss, cancel, confirm and setDialogShowing.
	 */
	private boolean dialogShowing;

	/**
	 * Chooses the blue rather than the red icon for selected rows.
	 */
	private boolean blueSelectMode = false;

	/**
	 * When set, receives a BatchDeleteClickListener on every row bind.
	 */
	private TextView summaryView;

	/**
	 * Receives onRefresh after quantity changes and whenever the last row is bound.
	 */
	private ActionListener quantityListener;

	private CartPanelListener cartListener;

	private RequestOptions glideOptions;
	/**
	 * The quantity field that last gained focus; the touch listener, commitQuantityInput,
	 * getSelectedItems and both delete listeners clear its focus to commit a pending edit.
	 */
	private EditText focusedEditText;
	/**
	 * The quantity field that last lost focus; when another field gains focus and this one is
	 * empty, it is set to 1.
	 */
	private EditText lastEditText;
	/**
	 * Row of the last focused quantity field, or -1 before any field has had focus.
	 */
	private int focusedPosition = -1;
	/**
	 * Set true just before code clears focus, so onFocusLost turns an empty field into 1; a
	 * user-driven focus loss leaves it false and the field may stay empty.
	 */
	private boolean focusCleared;
	/**
	 * When true, each bound row hides its selection column.
	 */
	private boolean hideControls;
	/**
	 * Used only to hide the keyboard before opening the detail page.
	 */
	private InputMethodManager inputMethodManager;

	/*
	 * 触屏监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// A touch on any row while a quantity field is focused commits that field; returning false
		// lets the touch still reach the row's other handlers.
		public boolean onTouch(View v, MotionEvent event) {
			if (focusedEditText != null && focusedEditText.isFocused()) {
				// Rewrites a value that parses to 1 as plain "1", so text such as "01" becomes "1"
				// before focus is cleared.
				if(!StringUtil.isEmpty(focusedEditText.getText().toString()) && Integer.parseInt(focusedEditText.getText().toString()) == 1){
					focusedEditText.setText(Integer.toString(1));
				}
				// Must be set before clearFocus, because clearing focus runs onFocusLost
				// synchronously and that method reads this flag.
				focusCleared = true;
				focusedEditText.clearFocus();
				if (cartListener != null) {
					cartListener.onViewStateChanged(focusedEditText, false);
				}
			}

			return false;
		}
	};

	public int getFocusedPosition() {
		return focusedPosition;
	}

	/**
	 * Both lists start as shallow copies of the given list and so share the same CommonData
	 * objects; editing a row's fields therefore also changes originalItems until setItems replaces
	 * it with a deep copy.
	 */
	public ShoppingStorageAdapter(Activity activity, List<CommonData> items) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.items = new ArrayList<CommonData>(15);
		dialog = new BaseDialog(this.activity);
		this.originalItems.clear();
		this.originalItems.addAll(items);
		this.items.addAll(items);
		dialogShowing = false;
		// 设置Glide缓存使用的选项
		glideOptions = new RequestOptions();
		// Every image load shows the default icon as placeholder, for a null model and on error,
		// then center-crops and rounds the corners with radius 8.
		glideOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
		glideOptions.placeholder(R.drawable.lv_icon_default);
		glideOptions.fallback(R.drawable.lv_icon_default);
		glideOptions.error(R.drawable.lv_icon_default);
		glideOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(activity, 8));
	}

	/**
	 * The only constructor that creates shoppingDao, which deleteSelected and both delete dialogs
	 * need.
	 */
	public ShoppingStorageAdapter(Activity activity, List<CommonData> items, TextView summaryView,
			InputMethodManager inputManager) {
		this(activity, items);
		this.summaryView = summaryView;
		shoppingDao = new ShoppingDataDao(DatabaseManager.getInstance(activity));
		inputMethodManager = inputManager;
	}

	/**
	 * Variant for a read-only style list: no summary view, no DAO, selection column hidden when
	 * hideControls is true.
	 */
	public ShoppingStorageAdapter(Activity activity, List<CommonData> items, boolean hideControls,
			InputMethodManager inputManager) {
		this(activity, items);
		this.hideControls = hideControls;
		inputMethodManager = inputManager;
	}

	/**
	 * Clears focus with focusCleared set so onFocusLost commits the typed value, then fills an
	 * empty field with 1 for the case onFocusLost skipped, such as text already matching the
	 * stored quantity.
	 */
	public void commitQuantityInput() {
		if (focusedEditText != null) {
			focusCleared = true;
			focusedEditText.clearFocus();
			String number = focusedEditText.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				focusedEditText.setText("1");
			}
		}
	}

	public void setBlueSelectMode(boolean flag) {
		this.blueSelectMode = flag;
		// Redraws all rows so the selected icons switch colour.
		notifyDataSetChanged();
	}

	/**
	 * Leaves in items only the rows whose quantity or selection differ from originalItems.
	 * Example: originalItems [A qty 2, B qty 1] as a separate copy and items [A qty 3, B qty 1]; A
	 * stays in items because quantities differ, B is removed, and both entries leave
	 * originalItems. The resulting lists go to onListsChanged; the list view is not refreshed
	 * here.
	 */
	public void removeSelectedItems() {
		if (focusedEditText != null && focusedEditText.isFocused()) {
			focusCleared = true;
			focusedEditText.clearFocus();
		}

		int size = originalItems.size();
		if (size > 1) {
			// Walks backwards so removing index i from originalItems never shifts an index still
			// to be visited.
			for (int i = size - 1; i >= 0; i--) {
				CommonData data = originalItems.get(i);
				removeMatching(data, i);
			}
		} else if (size == 1) {
			CommonData data = originalItems.get(0);
			removeMatching(data, 0);
		}

		// Called even when both lists are empty or unchanged.
		if (cartListener != null) {
			cartListener.onListsChanged(originalItems, items);
		}
	}

	/*
	 * 按valueSTR1查找匹配项目并删除
	 */
	private void removeMatching(CommonData data, int index) {
		// Rows with an empty valueSTR1 are never matched and remain in originalItems.
		if (StringUtil.isEmpty(data.getValueSTR1())) {
			return;
		}
		// Only the first row in items with the same valueSTR1 is considered.
		for (int j = 0; j < items.size(); j++) {
			if (data.getValueSTR1().equals(items.get(j).getValueSTR1())) {
				removeFromBothLists(data, j, index);
				break;
			}
		}
	}

	/*
	 * 数量与选中状态未变时从当前列表删除，并总是从原始列表删除
	 */
	private void removeFromBothLists(CommonData data, int indexA, int indexB) {
		// Compares quantity (valueNum1) and selection (valueNum2); when both lists share objects,
		// as after the first constructor, these always match, so each matched row is removed.
		if (data.getValueNum1() == items.get(indexA).getValueNum1()
				&& data.getValueNum2() == items.get(indexA).getValueNum2()) {
			items.remove(indexA);
		}
		originalItems.remove(indexB);
	}

	/**
	 * True as soon as one row has valueNum2 equal to 0; false for an empty list.
	 */
	public boolean hasSelected() {
		boolean flag = false;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (items.get(i).getValueNum2() == 0) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Clears focus first so a quantity still being typed is committed by onFocusLost before the
	 * rows are collected; the returned list is new but holds the same row objects.
	 */
	public List<CommonData> getSelectedItems() {
		if (focusedEditText != null && focusedEditText.isFocused()) {
			focusCleared = true;
			focusedEditText.clearFocus();
		}
		List<CommonData> selectedItems = new ArrayList<CommonData>(15);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			if (items.get(i).getValueNum2() == 0) {
				selectedItems.add(items.get(i));
			}
		}
		return selectedItems;
	}

	/**
	 * Removes every selected row from items and from storage through shoppingDao, then refreshes
	 * the list.
	 */
	public void deleteSelected() {
		int size = items.size();
		if (size > 1) {
			removeSelectedBefore(size);
		} else if (size == 1) {
			removeIfSelected(items.get(0), 0);
		}
		notifyDataSetChanged();
		// An emptied list reports onLoading(true) to the cart listener.
		if (items.size() == 0) {
			if (cartListener != null) {
				cartListener.onLoading(true);
			}
		}
	}

	private void removeSelectedBefore(int size) {
		// Backwards iteration keeps each index valid while rows are removed.
		for (int i = size - 1; i >= 0; i--) {
			CommonData data = items.get(i);
			removeIfSelected(data, i);
		}
	}

	private void removeIfSelected(CommonData data, int index) {
		if (data.getValueNum2() == 0) {
			items.remove(index);
			shoppingDao.deleteAllShoppingCart(SCTApplication.getLanguageIndex(), data);
		}
	}

	/**
	 * true marks every row selected (valueNum2 0), false marks every row unselected (1), then
	 * redraws.
	 */
	public void setAllSelected(boolean flag) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			CommonData data = items.get(i);

			if (flag) {
				data.setValueNum2(0);
			} else {
				data.setValueNum2(1);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list counts as all selected; only a value of exactly 1 counts as unselected and
	 * null rows are skipped, so a row with valueNum2 2 still counts as selected.
	 */
	public boolean isAllSelected() {
		int size = items.size();
		if (size <= 0) {
			return true;
		}
		boolean flag = true;
		for (int i = 0; i < size; i++) {
			CommonData data = items.get(i);
			if (data != null && data.getValueNum2() == 1) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Counts rows with valueNum2 0, skipping nulls; 0 for an empty list.
	 */
	public int getSelectedCount() {
		int size = items.size();
		int count = 0;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				CommonData data = items.get(i);
				if (data != null && data.getValueNum2() == 0) {
					count++;
				}
			}
		}
		return count;
	}

	public void setCartListener(CartPanelListener listener) {
		this.cartListener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are removed or inserted.
		return position;
	}

	/**
	 * items receives the same objects as the argument, while originalItems gets an independent
	 * serialized copy, so later edits to items do not reach originalItems and removeSelectedItems
	 * can detect them.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> items) {
		if (items != null && this.items != null) {
			this.items.clear();
			this.items.addAll((List<CommonData>) items);

			originalItems.clear();
			// If copying fails the error is only logged and originalItems stays empty, which makes
			// removeSelectedItems remove nothing.
			try {
				this.originalItems.addAll(copyList(items));
			} catch (IOException e) {
				LogUtil2.logError(e.toString());
			} catch (ClassNotFoundException e) {
				LogUtil2.logError(e.toString());
			}
			notifyDataSetChanged();
		} else {
			// A null argument clears only items; originalItems keeps its previous content.
			this.items.clear();
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateItem(int position, Object item) {
		// A position at or past the end is ignored; otherwise the row is replaced in place.
		if (items.size() > position) {
			items.remove(position);
			items.add(position, (CommonData) item);
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendItems(List<?> items) {
		if (items != null && this.items != null) {
			if (items.size() > 0) {
				this.items.addAll((List<CommonData>) items);
				notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shoppingstorage_listview_item, null);
			holder.selectState = (ImageView) convertView.findViewById(R.id.shoppingstorage_select_state);
			holder.productImage = (ImageView) convertView.findViewById(R.id.shoppingstorage_product_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.shoppingstorage_product_title);
			holder.addButton = (ImageView) convertView.findViewById(R.id.shoppingstorage_right_add_btn);
			holder.minusButton = (ImageView) convertView.findViewById(R.id.shoppingstorage_left_delete_btn);
			holder.addLayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_right_add_btn_layout);
			holder.minusLayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_left_delete_btn_layout);
			holder.countEdit = (EditText) convertView.findViewById(R.id.shoppingstorage_middle_count_edittext);
			holder.selectStateLayout = convertView.findViewById(R.id.shoppingstorage_select_state_layout);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.shoppingstorage_select_layout);
			holder.countEdit.setTag(Integer.valueOf(position));
			convertView.setTag(holder);
			// The watcher is attached once per inflated view and is never removed, so a recycled
			// view keeps exactly one watcher.
			holder.countEdit.addTextChangedListener(new QuantityTextWatcher(holder));
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.countEdit.setTag(Integer.valueOf(position));
		}

		// A fresh DataInfo per bind is captured by this row's detail click.
		final DataInfo info = new DataInfo();
		final CommonData data = items.get(position);
		if (data != null) {
			// A null row leaves the recycled view showing whatever it held before.
			bindRow(position, convertView, holder, data, info);
		}
		return convertView;
	}

	private void bindRow(int position, View convertView, ViewHolder holder, final CommonData data,
			final DataInfo info) {
		info.setDocName(data.getValueSTR4());
		info.setDocPath(data.getValueSTR10());
		info.setImageUrl(data.getValueSTR3());
		info.setDocTitle(data.getValueSTR2());
		// Row data is copied into a DataInfo of type 1 for the detail page opened on click.
		info.setType(1);
		info.setPraiseCount(data.getValueNum8());
		info.setCommentCount(data.getValueNum9());
		String imageURL = data.getValueSTR3();
		String title = data.getValueSTR2();
		loadThumbnail(imageURL, holder);
		holder.titleView.setText(title);
		if (hideControls) {
			holder.selectStateLayout.setVisibility(View.GONE);
		} else {
			holder.selectStateLayout.setVisibility(View.VISIBLE);
		}
		if (data.getValueNum2() == 0) {
			holder.selectState.setImageDrawable(blueSelectMode ? activity.getResources().getDrawable(
					R.drawable.shopping_storage_selected_btn_blue) : activity.getResources().getDrawable(
					R.drawable.shopping_storage_selected_btn_red));
		} else {
			holder.selectState.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.shopping_storage_normal_btn_new));
		}
		OnClickListener listener = new ItemClickListener(data);
		holder.selectState.setOnClickListener(listener);
		// Quantity 1 or less greys out minus; exactly 9999 greys out plus; anything between
		// enables both.
		if (data.getValueNum1() <= 1) {
			holder.minusButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.shopping_minus_click_disablebtn));
			holder.addButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.shopping_add_click_enablebtn));
		} else {
			if (data.getValueNum1() == 9999) {
				holder.addButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.shopping_add_click_disablebtn));
			}else{
				holder.addButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.shopping_add_click_enablebtn));
			}
			holder.minusButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.shopping_minus_click_enablebtn));
		}
		// Listeners are bound before the text is set, so the setText below already goes through
		// the watcher, which writes the quantity back into items at the tagged position and calls
		// onRefresh when quantityListener is set.
		bindListeners(position, convertView, holder, data, info);

		holder.countEdit.setText(Integer.toString(data.getValueNum1()));

	}

	/**
	 * Installs fresh listeners on each bind, replacing those from the row's previous use.
	 */
	private void bindListeners(int position, View convertView, ViewHolder holder, final CommonData data,
			final DataInfo info) {
		final EditText countEdit = holder.countEdit;
		final ImageView minusButton = holder.minusButton;
		final ImageView addButton = holder.addButton;
		holder.countEdit.setTag(R.id.data, "");
		holder.addLayout.setOnClickListener(new ItemClickListener(countEdit, data, minusButton, addButton));
		holder.minusLayout.setOnClickListener(new ItemClickListener(countEdit, data, minusButton, addButton));
		holder.countEdit.setOnFocusChangeListener(new QuantityFocusListener(position, data));

		// The same summary view gets a new batch-delete listener on every bind; the last one set
		// wins.
		if (summaryView != null) {
			summaryView.setOnClickListener(new BatchDeleteClickListener());
		}
		// A long press opens the single-row delete dialog for this row.
		holder.selectLayout.setOnLongClickListener(new DeleteLongClickListener(data));
		holder.selectLayout.setOnClickListener(new AvoidMutiClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				openDetail(info);
			}
		}));

		convertView.setOnTouchListener(touchListener);
		// Binding the last row triggers onRefresh, so the listener runs each time the bottom of
		// the list is drawn.
		if (position == items.size() - 1 && quantityListener != null) {
			quantityListener.onRefresh();
		}
	}

	private void loadThumbnail(String imageURL, ViewHolder holder) {
		// A null URL skips loading entirely.
		if (imageURL != null) {
			loadImage(imageURL, holder.productImage);
		}
	}

	private void loadImage(String url, ImageView imageView) {
		imageView.setTag(R.id.data, "");

		// The app's isAutoDownloadIcon setting decides between a Glide load and the default icon.
		if (((MainActivityHome) activity).app.isAutoDownloadIcon()) {
			Glide.with(activity).asBitmap().load(url).apply(glideOptions).into(imageView);
		} else {
			imageView.setImageResource(R.drawable.lv_icon_default);
		}
	}

	/*
	 * 单击切换商品选中状态
	 */
	private void toggleSelect(View v, CommonData data) {
		// Nothing happens when no cart listener is set. Otherwise valueNum2 flips between 0 and 1
		// (any other value becomes 0), the icon is swapped directly without a full redraw, and
		// onEditStart is reported.
		if (cartListener != null) {
			ImageView imageView = (ImageView) v;
			if (imageView != null) {
				if (data.getValueNum2() == 0) {
					data.setValueNum2(1);
					imageView.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.shopping_storage_normal_btn_new));
				} else {
					data.setValueNum2(0);
					imageView.setImageDrawable(blueSelectMode ? activity.getResources().getDrawable(
							R.drawable.shopping_storage_selected_btn_blue) : activity.getResources().getDrawable(
							R.drawable.shopping_storage_selected_btn_red));
				}
				cartListener.onEditStart();
			}
		}
	}

	/**
	 * Same test as hasSelected, but null rows are skipped.
	 */
	public boolean anySelected() {
		boolean flag = false;
		for (int i = 0; i < items.size(); i++) {
			CommonData data = items.get(i);
			if (data != null) {
				if (data.getValueNum2() == 0) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Increments only non-empty text below 9999. Example: "9998" becomes "9999", the row is
	 * updated and disableAddAtMax greys out plus; at "9999" nothing changes but onRefresh still
	 * runs.
	 */
	private void increaseQuantity(EditText countEdit, CommonData data, ImageView minusButton, ImageView addButton) {
		// 增加时，只需要对num1运算一次
		if (countEdit != null && !StringUtil.isEmpty(countEdit.getText().toString())
				&& Integer.parseInt(countEdit.getText().toString()) < 9999) {
			countEdit.setText(Integer.toString(Integer.parseInt(countEdit.getText().toString()) + 1));
			// Stored here as well because the text watcher writes back only when quantityListener
			// is set.
			data.setValueNum1(Integer.parseInt(countEdit.getText().toString()));
			if (Integer.parseInt(countEdit.getText().toString()) >= 2) {
				addButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
				disableAddAtMax(countEdit, addButton);
				minusButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.shopping_minus_click_enablebtn));
			}
			// Keeps the cursor after the last digit.
			countEdit.setSelection(countEdit.length());
		}
		if (quantityListener != null) {
			quantityListener.onRefresh();
		}
	}

	/*
	 * 数量文本框的值为9999时，添加按钮变灰色
	 */
	private void disableAddAtMax(EditText countEdit, ImageView addButton) {
		if (Integer.parseInt(countEdit.getText().toString()) == 9999 && addButton != null) {
			addButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.shopping_add_click_disablebtn));
		}
	}

	/**
	 * Decrements only text above 1. Example: "2" becomes "1", minus is first enabled and then
	 * greyed out at 1. Empty text or a value of 1 or less is reset to "1" and stored as quantity
	 * 1.
	 */
	private void decreaseQuantity(EditText countEdit, CommonData data, ImageView minusButton, ImageView addButton) {
		if (countEdit != null && !StringUtil.isEmpty(countEdit.getText().toString())
				&& Integer.parseInt(countEdit.getText().toString()) > 1) {
			countEdit.setText(Integer.toString(Integer.parseInt(countEdit.getText().toString()) - 1));
			data.setValueNum1(Integer.parseInt(countEdit.getText().toString()));
			// Both icons are reset to enabled, then minus is greyed out if the new value is 1.
			if (Integer.parseInt(countEdit.getText().toString()) < 9999) {
				addButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.shopping_add_click_enablebtn));
				minusButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.shopping_minus_click_enablebtn));
				if (Integer.parseInt(countEdit.getText().toString()) == 1) {
					minusButton.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.shopping_minus_click_disablebtn));
				}
			}
			countEdit.setSelection(countEdit.length());
		} else {
			// 将数量置为1，并更新item的valueNum1值。
			if (countEdit != null) {
				countEdit.setText(String.valueOf(1));
				data.setValueNum1(1);
				countEdit.setSelection(countEdit.length());
			}
		}
		if (quantityListener != null) {
			quantityListener.onRefresh();
		}
	}

	/**
	 * Compares as text, so "05" against a stored 5 counts as different and is then committed as 5.
	 */
	private boolean isDifferent(String Edit, String countNumber) {
		if (!Edit.equals(countNumber)) {
			return true;
		}
		return false;
	}

	/**
	 * One instance per bind, holding that bind's row index and data.
	 */
	private final class QuantityFocusListener implements OnFocusChangeListener {
		private CommonData data;
		private int position;

		private QuantityFocusListener(int position, CommonData data) {
			this.position = position;
			this.data = data;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Recorded even when the view is null, before that check returns.
				focusedPosition = position;
				if (v == null) {
					return;
				}
				focusedEditText = (EditText) v;
				// When focus moves to another field and the one left behind is empty, it is filled
				// with 1.
				if (lastEditText != null && lastEditText != focusedEditText) {
					if(StringUtil.isEmpty(lastEditText.getText().toString())){
						lastEditText.setText(Integer.toString(1));
					}
					lastEditText = null;
				}
				// Rows 0 and 1 report onRefreshing(false); all other rows report
				// onRefreshing(true).
				if (position == 0 || position == 1) {
					if (cartListener != null) {
						cartListener.onRefreshing(false);
					}
				} else {
					if (cartListener != null) {
						cartListener.onRefreshing(true);
					}
				}

			} else {
				onFocusLost(v);
			}
		}

		/**
		 * Commits the field's text only when the stored quantity is positive and the text differs
		 * from it.
		 */
		private void onFocusLost(View v) {
			if (v == null) {
				return;
			}

			lastEditText = (EditText) v;
			boolean isFocus = false;
			if (data.getValueNum1() > 0) {
				isFocus = isDifferent(lastEditText.getText().toString(), data.getValueNum1() + "");
			}
			if (isFocus) {
				String number = lastEditText.getText().toString();
				// Example: stored 3, field emptied, then a row touch clears focus with
				// focusCleared true, so the field becomes "1" and quantity 1 is stored. Without
				// focusCleared the field stays empty, num becomes 0 and then 1, and quantity 1 is
				// stored while the field shows nothing until another field gains focus.
				if (focusCleared && StringUtil.isEmpty(number)) {
					lastEditText.setText(String.valueOf(1));
				}
				// Reset so a later user-driven focus loss does not reuse this flag.
				focusCleared = false;
				int num = 0;
				if (!StringUtil.isEmpty(lastEditText.getText().toString())) {
					num = Integer.parseInt(lastEditText.getText().toString());
				}
				if (num == 0) {
					num = 1;
				}
				data.setValueNum1(num);
				if (quantityListener != null) {
					quantityListener.onRefresh();
				}
			}
		}
	}

	/**
	 * The four-argument form serves the plus and minus layouts; the data-only form serves the
	 * selection icon, whose case needs no quantity views. Clicks are dispatched by view id.
	 */
	private final class ItemClickListener implements OnClickListener {

		private EditText countEdit;
		private CommonData data;
		private ImageView minusButton;
		private ImageView addButton;

		private ItemClickListener(EditText countEdit, CommonData data, ImageView minusButton, ImageView addButton) {
			this.countEdit = countEdit;
			this.data = data;
			this.addButton = addButton;
			this.minusButton = minusButton;
		}

		private ItemClickListener(CommonData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shoppingstorage_right_add_btn_layout:
				increaseQuantity(countEdit, data, minusButton, addButton);
				break;
			case R.id.shoppingstorage_left_delete_btn_layout:
				decreaseQuantity(countEdit, data, minusButton, addButton);
				break;
			case R.id.shoppingstorage_select_state:
				toggleSelect(v, data);
				break;
			default:
				break;
			}
		}
	}

	private static class ViewHolder {

		private ImageView selectState;

		private ImageView productImage;

		private TextView titleView;

		private ImageView addButton;

		private ImageView minusButton;

		private EditText countEdit;

		private LinearLayout addLayout;

		private LinearLayout minusLayout;

		private View selectStateLayout;

		private LinearLayout selectLayout;

	}

	@Override
	public int findPosition(List<?> dataLists, int request_mode) {
		switch (request_mode) {
		case 1:
			setItems(dataLists);
			break;
		case 2:
			appendItems(dataLists);
			break;
		default:
			break;
		}

		return getCount();
	}

	/**
	 * Keeps the plus and minus icons in step with typed text and writes the value into the row
	 * found through the field's position tag.
	 */
	private final class QuantityTextWatcher implements TextWatcher {

		private ViewHolder holder;

		private QuantityTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// String.matches needs the whole text to match, so only an exact "0" is cleared;
			// clearing re-enters this method with empty text and takes the else branch.
			if(holder.countEdit.getText().toString().matches("^0")){
				holder.countEdit.setText("");
			}
			if (!StringUtil.isEmpty(holder.countEdit.getText().toString())) {
				// A value below 2 greys out minus and leaves the plus icon unchanged.
				if (Integer.parseInt(holder.countEdit.getText().toString()) < 2) {
					if (holder.minusButton != null) {
						holder.minusButton.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.shopping_minus_click_disablebtn));
					}
				} else {
					if (Integer.parseInt(holder.countEdit.getText().toString()) >= 2) {
						if (Integer.parseInt(holder.countEdit.getText().toString()) < 9999) {
							if (holder.addButton != null) {
								holder.addButton.setImageDrawable(activity.getResources().getDrawable(
										R.drawable.shopping_add_click_enablebtn));
							}
						} else {
							if (Integer.parseInt(holder.countEdit.getText().toString()) >= 9999 && holder.addButton != null) {
								holder.addButton.setImageDrawable(activity.getResources().getDrawable(
										R.drawable.shopping_add_click_disablebtn));
							}
						}
						if (holder.minusButton != null) {
							holder.minusButton.setImageDrawable(activity.getResources().getDrawable(
									R.drawable.shopping_minus_click_enablebtn));
						}
					}
				}
				// The write-back and refresh happen only when quantityListener is set; the tag
				// holds the position set by the latest getView.
				if (quantityListener != null) {
					int position = (Integer) holder.countEdit.getTag();
					items.get(position).setValueNum1(Integer.parseInt(holder.countEdit.getText().toString()));
					quantityListener.onRefresh();
				}
			} else {
				// Empty text resets focusCleared and greys out minus.
				focusCleared = false;
				if (holder.minusButton != null) {
					holder.minusButton.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.shopping_minus_click_disablebtn));
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so this does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Commits any focused quantity field, then opens at most one delete dialog; returning true
	 * consumes the long press.
	 */
	private final class DeleteLongClickListener implements OnLongClickListener {

		private DeleteLongClickListener(CommonData data) {
			this.data = data;
		}

		private CommonData data;

		@Override
		public boolean onLongClick(View v) {
			if (focusedEditText != null && focusedEditText.isFocused()) {
				focusCleared = true;
				focusedEditText.clearFocus();
			}
			if (!dialogShowing) {
				showDeleteDialog(data);
				dialogShowing = true;
			}
			return true;
		}

	}

	private void showDeleteDialog(final CommonData data) {
		// The dimension is truncated to an int for the title size.
		int textSize = java.lang.Float.valueOf(
				activity.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
		dialog.createDialog();

		dialog.setBaseDialogDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		// The title is set before the dismiss listener here, the reverse of the batch dialog; both
		// only configure the same shared dialog.
		dialog.setTitle(activity.getString(R.string.shop_confirm_inquiry_dialog), activity.getResources().getColor(
				R.color.more_tint_gray), textSize);

		StringBuffer contentFirst = new StringBuffer();

		// The single-row message always names a count of 1.
		String numberStr = " " + Integer.toString(1) + " ";

		contentFirst.append(activity.getResources().getString(R.string.shopping_storage_makesure_delete_before)
				+ numberStr + activity.getResources().getString(R.string.shopping_storage_makesure_delete_after));
		dialog.setContent(contentFirst.toString());
		dialog.setOkButton(activity.getResources().getString(R.string.confirm), deleteItemListener(data));
		dialog.setCancelButton(activity.getResources().getString(R.string.cancle_c), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil2.logDebug("vlog");
				dialog.dismissDialog();
				dialogShowing = false;
			}
		});
		dialog.showDialog();
	}

	@NonNull
	private OnClickListener deleteItemListener(final CommonData data) {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (items.contains(data)) {
					items.remove(data);
					shoppingDao.deleteAllShoppingCart(SCTApplication.getLanguageIndex(), data);
					notifyDataSetChanged();
					if (items.size() == 0) {
						if (cartListener != null) {
							cartListener.onLoading(true);
						}
					}
					LogUtil2.logDebug("l o g");
					if (cartListener != null) {
						cartListener.onEditStart();
					}
				}
				dialog.dismissDialog();
				dialogShowing = false;
			}
		};
	}

	/**
	 * Takes the selected rows at click time, so rows selected while the dialog is open are not
	 * included.
	 */
	private final class BatchDeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (focusedEditText != null && focusedEditText.isFocused()) {
				focusCleared = true;
				focusedEditText.clearFocus();
			}
			if (!dialogShowing) {
				final List<CommonData> batch = getSelectedItems();
				showBatchDeleteDialog(batch);
				dialogShowing = true;
			}
		}

	}

	private void showBatchDeleteDialog(final List<CommonData> batch) {
		// set the font color and size
		int textSize = java.lang.Float.valueOf(
				activity.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();

		dialog.createDialog();
		dialog.setTitle(activity.getString(R.string.shop_confirm_inquiry_dialog), activity.getResources().getColor(
				R.color.more_tint_gray), textSize);
		dialog.setBaseDialogDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		StringBuffer contentFirst = new StringBuffer();
		// With no selected rows the number is left out of the message, but the dialog still opens.
		int count = batch.size();
		String numberStr = "";
		if (count != 0) {
			numberStr = " " + Integer.toString(count) + " ";
		}
		contentFirst.append(activity.getResources().getString(R.string.shopping_storage_makesure_delete_before)
				+ numberStr + activity.getResources().getString(R.string.shopping_storage_makesure_delete_after));
		dialog.setContent(contentFirst.toString());
		dialog.setOkButton(activity.getResources().getString(R.string.confirm), batchDeleteListener(batch, count));
		dialog.setCancelButton(activity.getResources().getString(R.string.cancle_c), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismissDialog();
				dialogShowing = false;
			}
		});
		dialog.showDialog();

	}

	@NonNull
	private OnClickListener batchDeleteListener(final List<CommonData> batch, final int count) {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int j = 0; j < count; j++) {
					CommonData currentData = batch.get(j);
					if (items.contains(currentData)) {
						items.remove(currentData);
						shoppingDao.deleteAllShoppingCart(SCTApplication.getLanguageIndex(), currentData);
						notifyDataSetChanged();
						if (items.size() == 0) {
							if (cartListener != null) {
								cartListener.onLoading(true);
							}
						}
						if (cartListener != null) {
							cartListener.onEditStart();
						}
					}
				}
				dialog.dismissDialog();
				dialogShowing = false;
			}
		};
	}

	/**
	 * 将其序列化出来,必须实现Serializable
	 */
	@SuppressWarnings("rawtypes")
	private List copyList(List objList) throws IOException, ClassNotFoundException {
		// 序列化
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Serializes the whole list in memory and reads it back through SafeObjectInputStream, so
		// the result holds copies of the elements; every element must be Serializable or an
		// IOException is thrown.
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(objList);
		// 返序列化
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		SafeObjectInputStream outStream = new SafeObjectInputStream(bis);
		return (List) outStream.readObject();
	}

	private void openDetail(final DataInfo info) {
		int layoutTargetIndex = 0;
		// A stored counter makes each detail fragment's tag unique: it is read, incremented and
		// saved before being appended to "toDetail".
		layoutTargetIndex = PreferenceUtil.getInt(activity, "detail", 0);
		if (info != null) {
			detailFragment = new DetailProductFragmentNew();
			Bundle args = new Bundle();
			// Appends the app version as a query parameter to the document path stored in info.
			info.setDocPath(info.getDocPath() + "?version=" + SCTApplication.getVersionName());
			args.putSerializable("entity", info);
			detailFragment.setArguments(args);
			layoutTargetIndex++;
			PreferenceUtil.putInt(((MainActivityHome) activity), "detail", layoutTargetIndex);
			((MainActivityHome) activity).addFragment(detailFragment, "toDetail" + layoutTargetIndex);
		}
	}

	/**
	 * Sets the listener that receives onRefresh after quantity changes.
	 */
	public void setCallback(ActionListener quantityListener) {
		this.quantityListener = quantityListener;

	}

	/**
	 * Lets callers reset the dialog guard, for example when the dialog closes by some other path.
	 */
	public void setDialogShowing(boolean dialogShowing) {
		this.dialogShowing = dialogShowing;
	}

	/**
	 * Returns the live list, so changes by the caller affect what the adapter shows.
	 */
	public List<CommonData> getItems() {
		return items;
	}

}
