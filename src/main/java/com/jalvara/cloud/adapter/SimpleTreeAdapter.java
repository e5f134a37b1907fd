/*
 * Tree adapter for picking a category. Each visible Node becomes a row whose arrow shows whether
 * it is expanded or collapsed. The node whose id equals the selected id is drawn in a different
 * color. setSelectId expands that node's ancestors and then rebuilds the visible set through the
 * inherited filterVisibleNode.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.tree.bean.Node;
import com.jalvara.cloud.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 资料分类树: 有孩子的节点显示展开/收起的箭头, 选中的分类标为绿色
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	// 选中的分类id
	private String selectId;

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	/**
	 * 标记选中的分类, 并展开它的上级使其可见
	 */
	public void setSelectId(String selectId) {
		this.selectId = selectId;
		// Every node is checked, so duplicate ids would expand the ancestors of each match. A null
		// or unknown id expands nothing and leaves no row highlighted.
		for (Node n : mAllNodes) {
			if (n.getId() != null && n.getId().equals(selectId)) {
				for (Node p = n.getParent(); p != null; p = p.getParent()) {
					p.setExpand(true);
				}
			}
		}
		filterVisibleNode();
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cangjingge_upload, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (node.isLeaf()) {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf names line up with the
			// names of parent nodes.
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(node.isExpand() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		}
		holder.name.setText(node.getName());
		// The color is set on both branches because the view may be recycled from a row that was
		// highlighted.
		boolean selected = node.getId() != null && node.getId().equals(selectId);
		holder.name.setTextColor(selected ? Color.parseColor("#529329") : Color.BLACK);
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
