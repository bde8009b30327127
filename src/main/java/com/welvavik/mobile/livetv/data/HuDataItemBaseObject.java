/*
 * Empty abstract base shared by data items, such as those returned by HuDataBase.getItemByIndex.
 */
package com.welvavik.mobile.livetv.data;

public abstract class HuDataItemBaseObject {
}
