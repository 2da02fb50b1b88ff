package com.quasafen.dongha.menu;

import java.io.Serializable;

/**
 * Plain holder for icon, name and notice; it implements Serializable so it can be written out or
 * passed whole, and fields stay null or zero until set.
 */
public class SettingItem implements Serializable {
	private int icon;
    private String name;
    private String notice;
    
    public int getIcon() {
        return icon;
    }
    
    public void setIcon(int icon) {
        this.icon = icon;
        return;
    }
    
    public void setName(String name) {
    	this.name = name;
    	return;
    }
    public String getName() {
    	return this.name;
    }
    
    public void setNotice(String notice) {
    	this.notice = notice;
    }
    
    public String getNotice() {
    	return this.notice;
    }
}
