package com.tech.custom.TreeListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Area/device tree over a ListView; the data are TreeListFileBeans. Only areas can be parents (device ids
 * are area indexes + 1 and may equal area ids). Nodes above defaultExpandLevel start expanded. A row tap
 * opens or closes an area and is reported to the OnTreeNodeClickListener. The constructor only builds
 * the nodes, so it may run off the UI thread; the ListView may be null there and be given later.
 * Subclasses make each row in getConvertView; the row is indented by its level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    public interface OnTreeNodeClickListener {
        void onClick(TreeListNode node, int position);
    }

    protected LayoutInflater mInflater;
    private List<TreeListNode> m_allNodes = new ArrayList<TreeListNode>();
    private List<TreeListNode> m_visibleNodes = new ArrayList<TreeListNode>();
    private OnTreeNodeClickListener m_listener;

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        mInflater = LayoutInflater.from(context);
        List<TreeListNode> nodes = new ArrayList<TreeListNode>();
        for (T data : datas) {
            nodes.add(new TreeListNode((TreeListFileBean) data));
        }
        for (TreeListNode n : nodes) {
            for (TreeListNode p : nodes) {
                if (p != n && !p.bean.isDevice && p.bean.id == n.bean.pId) {
                    n.parent = p;
                    p.children.add(n);
                    break;
                }
            }
        }
        for (TreeListNode n : nodes) {
            if (n.parent == null) {
                addNode(n, 0, defaultExpandLevel);
            }
        }
        filterVisible();
        if (tree != null) {
            setTreeListView(tree);
        }
    }

    private void addNode(TreeListNode node, int level, int expandLevel) {
        node.level = level;
        node.expand = level < expandLevel;
        m_allNodes.add(node);
        for (TreeListNode c : node.children) {
            addNode(c, level + 1, expandLevel);
        }
    }

    private void filterVisible() {
        m_visibleNodes.clear();
        for (TreeListNode n : m_allNodes) {
            TreeListNode p = n.parent;
            while (p != null && p.expand) {
                p = p.parent;
            }
            if (p == null) {
                m_visibleNodes.add(n);
            }
        }
    }

    public void setTreeListView(ListView tree) {
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeListNode node = m_visibleNodes.get(position);
                if (!node.isLeaf()) {
                    node.expand = !node.expand;
                    filterVisible();
                    notifyDataSetChanged();
                }
                if (m_listener != null) {
                    m_listener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        m_listener = listener;
    }

    @Override
    public int getCount() {
        return m_visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return m_visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeListNode node = m_visibleNodes.get(position);
        View view = getConvertView(node, position, convertView, parent);
        view.setPadding(node.level * 30, 3, 3, 3);
        return view;
    }

    public abstract View getConvertView(TreeListNode node, int position, View convertView, ViewGroup parent);
}
