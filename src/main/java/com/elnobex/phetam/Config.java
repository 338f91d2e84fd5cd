/*
 * Holds a single static string constant, sender_id, readable without instantiation.
 */
package com.elnobex.phetam;

public class Config {

	public static final String sender_id = "YOUR_GCM_SENDER_ID";

}
