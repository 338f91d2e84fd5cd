/*
 * Contract for reacting to swipes in four directions, each callback receiving the View on which
 * the gesture happened.
 */
package com.elnobex.phetam.common;

import android.view.View;

public interface SwipeInterface {
	
	public void right2left(View v);
	 
	public void left2right(View v);
	 
	public void top2bottom(View v);
	 
	public void bottom2top(View v);

}
