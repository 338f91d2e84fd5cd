/*
 * Routes the Adapter's getView straight to getCoverFlowItem and passes the recycled view on
 * unchanged.
 */
package com.elnobex.phetam.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for FancyCoverFlow: subclasses build each item in getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int i, View reusableView, ViewGroup viewGroup) {
		return getCoverFlowItem(i, reusableView, viewGroup);
	}

	/**
	 * Implementations may reuse reusableView when it is not null, as with any getView.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

}
