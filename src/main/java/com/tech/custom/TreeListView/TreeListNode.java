/*
 * Holds one row of the area/device tree. The wrapped TreeListFileBean supplies every value the
 * getters return. TreeListViewAdapter sets parent, children, level and expand when it links nodes
 * and toggles them.
 */
package com.tech.custom.TreeListView;

import java.util.ArrayList;
import java.util.List;

public class TreeListNode {
    final TreeListFileBean bean;
    TreeListNode parent;
    final List<TreeListNode> children = new ArrayList<TreeListNode>();
    int level;
    boolean expand;

    TreeListNode(TreeListFileBean bean) {
        this.bean = bean;
    }

    /**
     * The adapter never gives a device children, so a device is always a leaf.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getkeyId() {
        return bean.keyId;
    }

    public String getName() {
        return bean.name;
    }

    public boolean getIsDevice() {
        return bean.isDevice;
    }

    public String getUserId() {
        return bean.userId;
    }

    /** 1 = online. */
    public int getIsOnline() {
        return bean.isOnline;
    }

    /** -1 unknown, 0 disarmed, 1 stay, 2 armed. */
    public int getDevStatus() {
        return bean.devStatus;
    }

    public boolean isExpand() {
        return expand;
    }
}
