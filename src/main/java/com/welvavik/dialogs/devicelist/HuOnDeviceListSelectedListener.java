/*
 * Callback that receives the selected device's position, server type, name, device ID, IP, brand
 * and model.
 */
package com.welvavik.dialogs.devicelist;

public interface HuOnDeviceListSelectedListener {
    void onSelected(int position, int serverType, String serverFriName, String serverDevID, String serverIP, String modelBrand, String modelName);
}
