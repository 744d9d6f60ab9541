/*
 * Shows a catalog tree in a RecyclerView. Each entry in data becomes one row, and its children and
 * grandchildren are inflated by hand into nested LinearLayouts inside that row instead of becoming
 * rows of their own. The row type is chosen per item: a first item whose children have no children
 * gets the last-level layout, parentless items get a view-all title row, and the rest get an
 * expandable row. Every clickable view carries its item under the R.id.data tag. Tapping an
 * expandable row collapses all other nodes, toggles the row and calls onLv2Select. Tapping a
 * view-all link or a nested name calls onLv3Select.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CatalogSelectListener;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.List;

public class DataCenterCatalogLv345RAdapter
		extends
		RecyclerView.Adapter {

	/**
	 * Returned by getItemViewType and read back in onCreateViewHolder to choose the layout.
	 */
	private static final int ITEM_VIEW_TYPE_PARENT = 1;
	private static final int ITEM_VIEW_TYPE_CHILDREN = 2;
	private static final int ITEM_VIEW_TYPE_LAST = 3;
	private Context context;
	private List<CatalogItemDataCenter> data;
	private CatalogSelectListener listener;
	/**
	 * Set through setRecyclerView; while it is null, level-one clicks do not scroll.
	 */
	private RecyclerView lv;

	/**
	 * The list is held by reference, so click handling flips flags on the caller's item objects.
	 */
	public DataCenterCatalogLv345RAdapter(Context context, List<CatalogItemDataCenter> list,
										  CatalogSelectListener listener) {
		this.context = context;
		data = list;
		this.listener = listener;
	}

	/**
	 * recycleview 可点击 或者返回不同的type值来处理不同的item item type
	 */
	@Override
	public int getItemViewType(int position) {

		// Only position 0 can be the last-level type. For example, a first item with children [A,
		// B], where neither A nor B has children, is LAST. If B has a child, the item falls
		// through to the parent check.
		CatalogItemDataCenter commonUseModle = data.get(position);

		//判定最后一级
		if(position == 0 && isLastLevel(commonUseModle)){
			return ITEM_VIEW_TYPE_LAST;
		}

		if (commonUseModle.getParent() == null) {
			return ITEM_VIEW_TYPE_PARENT;
		} else {
			return ITEM_VIEW_TYPE_CHILDREN;
		}
	}

	/**
	 * item 布局类型定义,可定义成不同的xml
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == ITEM_VIEW_TYPE_LAST) {
			return new ItemLastViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.data_center_catalog_last_level, parent, false));
		} else if (viewType == ITEM_VIEW_TYPE_PARENT) {
			return new ItemParentViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.data_center_catalog_lv3_title, parent, false));
		} else {
			return new ItemLevelViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.data_center_catalog_l1, parent, false));
		}
	}

	/**
	 * 重新onBindViewHolder
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// Each branch tags its clickable views with the item so that the shared listeners can
		// recover it.
		final CatalogItemDataCenter item = data.get(position);
		if(holder instanceof ItemLastViewHolder){

			((ItemLastViewHolder) holder).getLlGoLv4().setTag(R.id.data, item);
			((ItemLastViewHolder) holder).getTvAll().setText(context.getResources()
					.getString(R.string.data_center_cata_look)+item.getTypeName());
			((ItemLastViewHolder) holder).getLlGoLv4().setOnClickListener(level2ClickListener);

			// Recycled holders may still hold child views from another position, so the empty case
			// clears the container.
			if(!ListUtils.isEmpty(item.getChildren())){
				addItemToContainer(item.getChildren(), ((ItemLastViewHolder) holder).getLlLv4() , position);
			}else{
				((ItemLastViewHolder) holder).getLlLv4().removeAllViews();
			}

		}else if (holder instanceof ItemParentViewHolder){

			((ItemParentViewHolder) holder).getTv_lv3().setText(context.getResources().getString(R.string.data_center_cata_look)
					+ item.getTypeName());
			((ItemParentViewHolder) holder).getLl_go_all().setTag(R.id.data, item);
			((ItemParentViewHolder) holder).getLl_go_all()
					.setOnClickListener(level2ClickListener);

		}else{
			((ItemLevelViewHolder) holder).getTxt().setText(item.getTypeName());

			// The highlight color and indicator appear only when the item is checked and has
			// children. Otherwise the indicator is INVISIBLE, which keeps its space.
			if (item.isChecked()
					&& !ListUtils.isEmpty(item.getChildren())) {
				((ItemLevelViewHolder) holder).getTxt().setTextColor(
						context.getResources().getColor(R.color.data_center_font_slected));
				((ItemLevelViewHolder) holder).getView()
						.setVisibility(View.VISIBLE);
				((ItemLevelViewHolder) holder).getView()
						.setBackgroundColor(
								context.getResources().getColor(R.color.data_center_font_slected));
			} else {
				((ItemLevelViewHolder) holder).getTxt().setTextColor(
						context.getResources().getColor(R.color.home_menu_text_select));
				((ItemLevelViewHolder) holder).getView()
						.setVisibility(View.INVISIBLE);
			}

			((ItemLevelViewHolder) holder).getImg()
					.setVisibility(View.VISIBLE);
			// An expanded row with children rebuilds its nested views on every bind. A collapsed
			// row only hides the container, and the old views stay in it until the next rebuild.
			if (item.isExtended()) {
				((ItemLevelViewHolder) holder).getImg().setImageResource(
						R.drawable.common_expand_click_bottom);
				if (!ListUtils.isEmpty(item.getChildren())) {
					((ItemLevelViewHolder) holder).getLl_content().setVisibility(View.VISIBLE);
					addItemToContainer(item.getChildren(), ((ItemLevelViewHolder) holder).getLl_lv4(), position);
				} else {
					((ItemLevelViewHolder) holder).getLl_content().setVisibility(View.GONE);
					((ItemLevelViewHolder) holder).getLl_lv4().removeAllViews();
				}
			} else {
				((ItemLevelViewHolder) holder).getLl_content().setVisibility(View.GONE);
				((ItemLevelViewHolder) holder).getImg().setImageResource(
						R.drawable.common_expand_click);
			}
			// A row without children gets a gray background, and its arrow is hidden, overriding
			// the visibility set above.
			if (ListUtils.isEmpty(item.getChildren())) {
				((ItemLevelViewHolder) holder).getRlLayout().setBackgroundColor(
						context.getResources().getColor(R.color.dealer_filter_line_bg));
				((ItemLevelViewHolder) holder).getImg().setVisibility(View.GONE);
			} else {
				((ItemLevelViewHolder) holder).getRlLayout().setBackgroundColor(
						context.getResources().getColor(R.color.white));
				((ItemLevelViewHolder) holder).getImg().setVisibility(View.VISIBLE);
			}
			((ItemLevelViewHolder) holder).getRlLayout().setTag(R.id.data, item);
			((ItemLevelViewHolder) holder).getRlLayout()
					.setOnClickListener(level1ClickListener);

			((ItemLevelViewHolder) holder).getLl_go_lv4().setTag(R.id.data, item);
			((ItemLevelViewHolder) holder).getTv_all().setText(
					context.getResources().getString(R.string.data_center_cata_look)
							+ item.getTypeName());
			((ItemLevelViewHolder) holder).getLl_go_lv4()
					.setOnClickListener(level2ClickListener);
		}
	}

	public void setRecyclerView(RecyclerView lv) {
		this.lv = lv;
	}

	/**
	 * Builds one view per child from the level-one layout, with 12 sp text. A child that has
	 * children of its own is drawn bold, and its children are then always listed under it,
	 * visible.
	 */
	private void addItemToContainer(List<CatalogItemDataCenter> catalog, LinearLayout container
			, int pos){
		container.removeAllViews();
		int size = catalog.size();

		for (int i = 0; i < size; i++) {

			CatalogItemDataCenter node = catalog.get(i);

			// Inflated with no parent, so the root's XML layout parameters are not applied; the
			// container supplies default ones.
			final View v = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, null,
					false);

			TextView tvName = (TextView) v.findViewById(R.id.tv_name);

			LinearLayout llContent = (LinearLayout) v.findViewById(R.id.ll_content);

			ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow_l1);

			RelativeLayout root_ll = (RelativeLayout) v.findViewById(R.id.root_ll);
			root_ll.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));

			ivArrow.setVisibility(View.GONE);
			tvName.setText(node.getTypeName());
			tvName.setTextSize(12);

			if(!ListUtils.isEmpty(node.getChildren())){
				tvName.getPaint().setFakeBoldText(true);
			}

			tvName.setTag(R.id.data, node);
			tvName.setOnClickListener(level2ClickListener);


			//添加数据
			llContent.setVisibility(View.VISIBLE);
			addLv5ItemToContainer(node.getChildren(), llContent, 0);
			container.addView(v);
		}
	}

	/**
	 * The deepest level drawn: plain names with no arrow and no further nesting, each opening
	 * through level2ClickListener.
	 */
	private void addLv5ItemToContainer(List<CatalogItemDataCenter> catalog, LinearLayout container,
									   int pos) {
		container.removeAllViews();
		int size = catalog.size();

		for (int i = 0; i < size; i++) {

			CatalogItemDataCenter node = catalog.get(i);

			final View v = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, null,
					false);

			RelativeLayout root_ll = (RelativeLayout) v.findViewById(R.id.root_ll);
			root_ll.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));

			ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow_l1);

			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			tvName.setTextSize(12);


			ivArrow.setVisibility(View.GONE);

			tvName.setText(node.getTypeName());

			tvName.setTag(R.id.data, node);
			tvName.setOnClickListener(level2ClickListener);
			container.addView(v);
		}
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void refleshData(List<CatalogItemDataCenter> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	//sub view
	private View.OnClickListener level1ClickListener =
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// clearOtherSelection runs first, so every other node, including nested ones,
					// is reset before the clicked item toggles. Checked then follows extended: a
					// collapsed item that is clicked becomes extended and checked, and a second
					// click clears both. Any exception is logged and swallowed.
					try {
						CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);

						clearOtherSelection(data
								, item);
						item.setIsExtended(!item.isExtended());
						item.setIsChecked(false);
						if (item.isExtended()) {
							item.setIsChecked(true);
						}

						//有子目录时才刷新列表
						if (!ListUtils.isEmpty(item.getChildren())) {
							// A row without children changes only flags, so no redraw is requested
							// for it.
							notifyDataSetChanged();
						}

						// Scrolls by the first visible row's top offset. For example, a top of -40
						// scrolls 40 px back so that the row sits fully at the list's top edge.
						if(lv!=null && lv.getChildCount()>0){
							int top = lv.getChildAt(0).getTop();
							lv.smoothScrollBy(0, top);
						}

						if (listener != null) {
							listener.onLv2Select(item);
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			};

	private View.OnClickListener level2ClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item comes from the view's tag. A view without that tag passes null to
					// onLv3Select.
					CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);
					if (listener != null) {
						listener.onLv3Select(item);
					}
				}
			};

	/**
	 * 去除checked
	 *
	 * @param list
	 * @param item
	 */
	private void clearOtherSelection(List<CatalogItemDataCenter> list,
									 CatalogItemDataCenter item) {
		// Recurses through the whole tree. A node whose type id matches the clicked item's id,
		// ignoring case, is left unchanged, and its children are not visited.
		for (CatalogItemDataCenter node : list) {
			if (!node.getTypeId().equalsIgnoreCase(item.getTypeId())) {
				node.setIsChecked(false);
				node.setIsExtended(false);
				node.setLv4Checked(false);
				if (node.getChildren() != null) {
					clearOtherSelection(node.getChildren(), item);
				}
			}
		}
	}

	/**
	 * 判定最后一级
	 *
	 * @param commonUseModle
	 * @return
	 */
	private boolean isLastLevel(CatalogItemDataCenter commonUseModle) {
		// True when no child has children of its own, which includes an item with no children at
		// all. Null children are skipped.
		if(!ListUtils.isEmpty(commonUseModle.getChildren())){
			for(int i=0;i<commonUseModle.getChildren().size();i++){
				if(commonUseModle.getChildren().get(i)!=null
						&& !ListUtils.isEmpty(((CatalogItemDataCenter) commonUseModle.getChildren().get(i)).getChildren())){
					return false;
				}
			}
		}
		return true;

	}
}
