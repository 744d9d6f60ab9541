/*
 * Builds a composite view by inflating mediagallery_layout into itself and handing out the
 * DefinedGallery and HorizontalScrollView found inside it.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;

public class MediaGallery extends LinearLayout {

	private LayoutInflater inflater;
	private View rootView;
	private DefinedGallery gallery;
	
	// UI component: The container for DefinedGallery object
	protected LinearLayout container;
	
	private HorizontalScrollView scrollView;
	
	public MediaGallery(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {

		inflater = LayoutInflater.from(context);
		// attachToRoot is true, so rootView is this layout itself and the lookups below search its
		// new children. Each cast needs the matching id to have that view type.
		rootView = inflater.inflate(R.layout.mediagallery_layout, this, true);
		
		gallery = (DefinedGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
		container = (LinearLayout)rootView.findViewById(R.id.baseTypeDoc_definedGallery_ll);
	}
	
	public void setGalleryAdapter(BaseAdapter adapter) {
		// A null adapter, or no gallery found in the layout, leaves the current adapter unchanged.
		if (gallery != null && adapter != null) {
			gallery.setAdapter(adapter);
		}
	}
	
	public DefinedGallery getDefinedGallery(){
		return gallery;
	}
	
	public HorizontalScrollView getHorizontalScrollView() {
		return scrollView;
	}
}
