/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.evrovan.map.loc;

class EmptyHolder {

}
