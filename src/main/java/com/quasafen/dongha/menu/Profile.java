package com.quasafen.dongha.menu;

import java.io.Serializable;

/**
 * Plain holder for age, name and address; it implements Serializable so it can be written out or
 * passed whole, and fields stay null or zero until set.
 */
public class Profile implements Serializable {
	private int age;
    private String name;
    private String address;
    
    public int getAge() {
        return age;
    }
    
    public void setAge(int age) {
        this.age = age;
        return;
    }
    
    public void setName(String name) {
    	this.name = name;
    	return;
    }
    public String getName() {
    	return this.name;
    }
    
    public void setAddress(String address) {
    	this.address = address;
    }
    
    public String getAddress() {
    	return this.address;
    }
}
