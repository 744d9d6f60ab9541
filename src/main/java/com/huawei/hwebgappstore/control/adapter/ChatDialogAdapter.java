/*
 * Feeds a chat pop-up list with CommonData rows, each showing a title from getValueSTR1 and a
 * round image from getValueSTR2. The adapter keeps its own list, filled at construction from the
 * given data. updateDataById, updateAll, addList and refreshAdapterWithBack change that list and
 * then call notifyDataSetChanged so the view redraws. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 聊天窗口弹出列表适配器
 */

public class ChatDialogAdapter extends CommondBaseAdapter {

	private LayoutInflater listContainer;           //视图容器  
	private List<CommonData> chatMessage = null;  //数据源
    
	private Context mContext = null;

	public ChatDialogAdapter(Context context, List<CommonData> datas) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
		// Copies the caller's items, so later changes to that list don't reach the adapter until
		// an update method is called.
		chatMessage = new ArrayList<CommonData>(15);
		chatMessage.addAll(datas);
	}

	@Override
	public int getCount() {

		return chatMessage.size();
	}

	@Override
	public Object getItem(int position) {

		return chatMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy; edits made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public List<CommonData> getListItems() {
		return chatMessage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// cached in a holder; otherwise the cached holder is read from the tag.
		if (convertView == null) {

			convertView = listContainer.inflate(R.layout.chat_dialog_listitem, null);

			holder = new ViewHolder();

			holder.chatImageview = (RoundImageView) convertView
					.findViewById(R.id.chat_dialog_imageView);
			holder.chatTitletv = (TextView) convertView
					.findViewById(R.id.chat_dialog_toptextView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		int siz = chatMessage.size();
		if (siz > 0) {
			CommonData user = chatMessage.get(position);


			holder.chatTitletv.setText(user.getValueSTR1());
			String url =    user.getValueSTR2();
			if (!StringUtils.isEmpty(url))
			{

				// The context must be a MainActivity or this cast throws. When auto-download is
				// off, the default image is shown instead of fetching the URL. A missing R.id.data
				// tag becomes the string "null".
				if (((MainActivity) mContext).app.isAutoDownloadIcon()) {
					Utils.displayWebImage(mContext, holder.chatImageview, holder.chatImageview
							.getTag(R.id.data)+"", url);
				}
				else
				{
					holder.chatImageview.setImageResource(R.drawable.dialog_chat_default_image);
				}
			}
			else
			{
				holder.chatImageview.setImageResource(R.drawable.dialog_chat_default_image);
			}
		}

		return convertView;

	}

	private static class ViewHolder {

		private TextView chatTitletv = null;
		private RoundImageView chatImageview = null;

	}

	@Override
	public void updateDataById(int position, Object infos) {
		// Only positions below the current size are replaced; a larger position changes nothing
		// and skips the redraw.
		if(chatMessage.size()>position){
			chatMessage.remove(position);
			chatMessage.add(position, (CommonData) infos);
			notifyDataSetChanged();
		}
	}

	@Override
	public void updateAll(List<?> listItems) {
		// A null list empties the adapter instead of being ignored.
		if(null!=listItems&&null!=chatMessage){
			chatMessage.clear();
			chatMessage.addAll((Collection<? extends CommonData>) listItems);
			notifyDataSetChanged();
		}else{
			chatMessage.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void addList(List<?> listItems) {
		// Null or empty input is ignored, and no redraw happens.
		if(null!=listItems&&null!=chatMessage&&listItems.size()>0){
			chatMessage.addAll((Collection<? extends CommonData>) listItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int refreshAdapterWithBack(List<?> listItems, int type) {
		// Type 1 replaces all items, type 2 appends, and any other type leaves the data as is.
		switch (type) {

		case 1:
			updateAll(listItems);
			break;
		case 2:
			addList(listItems);
			break;
		default:
			break;
		}
		// Returns the new count: 3 items plus a type 2 call with 2 items gives 5. A null list
		// returns 0, even when type 2 or another type kept the old items.
		return null==listItems ? 0 : getCount();
	}
}
