/*
 * An empty class with no state or behaviour of its own.
 */
package com.elnobex.phetam.persist;

public class MONCOACH {

}
