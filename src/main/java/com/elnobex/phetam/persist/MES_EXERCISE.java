/*
 * Declares an empty class with no fields or methods; only its name can be used.
 */
package com.elnobex.phetam.persist;

public class MES_EXERCISE {

}
