package com.velsatec.battery.model;

import android.graphics.drawable.Drawable;

/**
 * 手机应用程序信息
 */
public class AppInfo {
    /**
     * 应用程序名称
     */
    public String appName;
    /**
     * 应用程序图标
     */
    public Drawable appIcon;
    /**
     * 应用程序包名
     */
    public String packageName;
    /**
     * 应用程序占用的内存大小
     */
    public long memSize;
    /**
     * 应用程序进程的ID
     */
    public int pid;
    /**
     * 应用程序内存占用百分比
     */
    public double percentage;
    /**
     * 应用程序是否被选中
     */
    public boolean isChecked;
}
