/*
 * Holds a preset's name, argument string and type; My is static, shared by every instance.
 */
package com.pellavio.ffmpeggui;

/**
 * Preset class
 * 
 */
public class Preset {
	public String type;
	public String name;
	public String args;
	public static int My = 0;

	public Preset(String name, String args, String type) {
		this.name = name;
		this.args = args;
		this.type = type;
	}

}
