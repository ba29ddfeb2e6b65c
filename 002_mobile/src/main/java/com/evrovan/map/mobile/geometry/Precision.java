/*
 * Declares a public class with no fields or methods.
 */
package com.evrovan.map.mobile.geometry;

public class Precision {

}
