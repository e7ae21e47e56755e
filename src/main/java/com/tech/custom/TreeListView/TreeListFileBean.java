package com.tech.custom.TreeListView;

/**
 * One row of the device tree as the area page builds it: an area (id, parent area id) or a device
 * (id = area index + 1, pId = its area index; keyId = its online-table row id).
 */
public class TreeListFileBean {
    int id;
    int pId;
    String name;
    int keyId;
    boolean isDevice;
    String userId;
    int isOnline;
    int devStatus;

    public TreeListFileBean(int id, int pId, String name, int keyId, boolean isDevice, String userId, int isOnline, int devStatus) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.keyId = keyId;
        this.isDevice = isDevice;
        this.userId = userId;
        this.isOnline = isOnline;
        this.devStatus = devStatus;
    }

    public String getName() {
        return name;
    }
}
