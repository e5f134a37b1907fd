/*
 * Turns a list of annotated data objects into a collapsible tree list. The constructor reads each
 * object's id, parent id and label by reflection and links nodes to their parents. It then
 * flattens the tree depth-first into mAllNodes while expanding the top levels, and copies the
 * visible nodes into mNodes, which backs the list. A row click toggles that node, filters and
 * redraws, then reports the node to the listener; subclasses build the row view.
 */
package com.jalvara.cloud.tree.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvara.cloud.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:树形列表的适配器. 节点由数据上的 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 字段生成,
 * 点击有孩子的节点展开或收起
 *
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	// 按树的顺序排好的全部节点
	protected List<Node> mAllNodes = new ArrayList<Node>();
	// 当前显示的节点
	protected List<Node> mNodes = new ArrayList<Node>();

	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		mContext = context;
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			String id = null;
			String pId = null;
			String label = null;
			// Only fields declared on the object's own class are scanned, not inherited ones. A
			// null id or label becomes the string "null", while a null parent id stays null.
			for (Field f : t.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(TreeNodeId.class) != null) {
					id = String.valueOf(f.get(t));
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					Object o = f.get(t);
					pId = o == null ? null : o.toString();
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					label = String.valueOf(f.get(t));
				}
			}
			nodes.add(new Node(id, pId, label));
		}
		// 找父节点, 找不到父节点的是根
		Map<String, Node> byId = new HashMap<String, Node>();
		for (Node n : nodes) {
			byId.put(n.getId(), n);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node n : nodes) {
			// A node becomes a root when it has no parent id, when its parent id matches no node,
			// or when it names itself. With duplicate ids, the last node with that id is the
			// parent found.
			Node p = n.getpId() == null ? null : byId.get(n.getpId());
			if (p != null && p != n) {
				n.setParent(p);
				p.getChildren().add(n);
			} else {
				roots.add(n);
			}
		}
		for (Node root : roots) {
			addNode(root, defaultExpandLevel);
		}
		filterVisibleNode();

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					// The clicked node keeps its position after filtering, because toggling only
					// adds or removes its own descendants, which come after it.
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	private void addNode(Node node, int defaultExpandLevel) {
		mAllNodes.add(node);
		// Levels start at 0, so defaultExpandLevel 0 expands only the roots, which shows them and
		// their children, while -1 starts fully collapsed.
		if (node.getLevel() <= defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(child, defaultExpandLevel);
		}
	}

	protected void filterVisibleNode() {
		mNodes.clear();
		for (Node n : mAllNodes) {
			if (n.isVisible()) {
				mNodes.add(n);
			}
		}
	}

	/**
	 * 展开或收起
	 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (!n.isLeaf()) {
			n.setExpand(!n.isExpand());
			filterVisibleNode();
			notifyDataSetChanged();
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		int pad = DensityUtil.dip2px(mContext, 5);
		// Left padding is 10dp plus 20dp per level, so 50dp at level 2; the other sides get 5dp.
		convertView.setPadding(DensityUtil.dip2px(mContext, 10 + node.getLevel() * 20), pad, pad, pad);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
