/*
 * Holds one media device's name, UDN, IP, manufacturer, model text and server type, filled from a
 * DEVICE_TINY, a DlnaServer or raw values. HuDeviceListDMSDialog keys its map of these items by
 * getIp. HuDeviceListDMSRAdapter filters them by manufacturer and shows their name and IP. Every
 * field except serverType has a setter, and toString leaves serverType out.
 */
package com.welvavik.dialogs.devicelist;

import com.pelvezo.mxlib.common.data.core.DEVICE_TINY;
import com.welvavik.hlib.iputil.HuIpUtil;
import com.caltelix.data.dlna.DlnaServer;

public class HuDMSRItem {

    private String name = null;
    private String udn = null;
    private String ip = null;
    private String manufacturer = null;
    private String modelname = null;
    private int serverType;

    public HuDMSRItem(DEVICE_TINY device) {
        this.name = device.szName;
        this.udn = device.szUDN;
        // The location URL goes through HuIpUtil.getPureIPAddress, so ip holds that helper's
        // result, while the raw-value constructor stores a_ip as given.
        this.ip = HuIpUtil.getPureIPAddress(device.szLocationURL);
        this.manufacturer = device.szManufacturerName;
        // modelname here is the device's toString text, not a model field.
        this.modelname = device.toString();
        this.serverType = device.nDeviceType;
    }
    
    public HuDMSRItem(DlnaServer device) {
    	this.name = device.name;
        this.udn = device.ID;
        this.ip = HuIpUtil.getPureIPAddress(device.ip);
        this.manufacturer = device.manufacturer;
        this.modelname = device.modelName;
        this.serverType = device.serverType;
    }

    public HuDMSRItem(String a_service_name, String a_udn, String a_ip,    String a_manufacturer, String a_modelname, int serverType) {
        this.name = a_service_name;
        this.udn = a_udn;
        this.ip = a_ip;
        this.manufacturer = a_manufacturer;
        this.modelname = a_modelname;
        this.serverType = serverType;
    }

    public String getName() {
        return name;
    }

    public void setName(String a_name) {
        name = a_name;
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String a_udn) {
        udn = a_udn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String a_ip) {
        ip = a_ip;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String a_manufacturer) {
        manufacturer = a_manufacturer;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String a_modelname) {
        modelname = a_modelname;
    }

    public int getServerType() {
        return serverType;
    }

    @Override
    public String toString() {
        return "HuDMSRItem [name=" + name + ", udn=" + udn + ", ip=" + ip + ", manufacturer=" + manufacturer
                + ", modelname=" + modelname + "]";
    }

}
