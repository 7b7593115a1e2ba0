package com.mirino.help;

/*
 * This is a global file that contains all static data used in all classes
 */
public class G {
	
	/**
	 * Prefix for log tags; each class appends its simple name.
	 */
	public static String TAG = "Blue.Help.";
	public static String HELP = "http://files.example/help.html";
	public static String HELP2= "http://files.example/help2.html";
	
}
