/*
 * Keeps one string, passed at construction, in a package-visible field.
 */
package com.evrovan.map.mobile.engine.core;

public class ECityInfo  {

	String formatedString;
	public ECityInfo(String initString){
		this.formatedString = initString;
	}
}
