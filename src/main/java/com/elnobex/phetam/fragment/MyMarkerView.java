/*
 * Marker popup for the chart that shows the touched value with two decimals and a comma as the
 * decimal separator. refreshContent sets the text for each highlighted entry, the
 * setBackgroundDrawable variants hide or show the popup and set its background, and the offsets
 * place it centered above the point. An application-wide tab-click flag hides the popup whenever
 * it is set.
 */
package com.elnobex.phetam.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.phetam.R;
import com.elnobex.phetam.Storing;
import com.elnobex.phetam.charting.components.MarkerView;
import com.elnobex.phetam.charting.data.CandleEntry;
import com.elnobex.phetam.charting.data.Entry;

public class MyMarkerView extends MarkerView {

	private TextView tvContent;
	private RelativeLayout lay_marker;
	String chartValueEN = "";
	String chartValueFR = "";
	Paint popupTextPaint = new Paint();
	int commonPadding = 10;
	
	Activity activity;
	
	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource); 
											
		// The context must be an Activity, or this cast throws; it is kept so the Storing
		// application object can be reached later.
		activity=(Activity)context;
		
		tvContent = (TextView) findViewById(R.id.tvContent);
		lay_marker = (RelativeLayout) findViewById(R.id.parentContent);

	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		try {
			if (e instanceof CandleEntry) {				
				CandleEntry ce = (CandleEntry) e;
				String selectedValuestr;
				// Candle entries show their high, for example 12.5 becomes "12,50".
				selectedValuestr = String.valueOf(ce.getHigh());
				chartValueFR = String.format("%.2f",
						Float.parseFloat(selectedValuestr)).replace(".", ",");
				tvContent.setText(chartValueFR);
			}else{
				float loadedvalue = e.getVal();
				float value=0;
				// An entry whose value is exactly 0.1f is shown as "0,00"; any other value is
				// formatted as is, so 3.456 becomes "3,46".
				if(loadedvalue==0.1f){
					value=0;
				}else{
					value=loadedvalue;
				}
				chartValueFR = String.format("%.2f",value).replace(".", ",");
				tvContent.setText(chartValueFR);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void setBackgroundDrawable(int marker) {
		try {
			// When the tab-click flag is set the popup is hidden and the given background is
			// ignored.
			boolean istabclickEventCheck=((Storing) activity.getApplication()).getisTabclickEvent();
			if(istabclickEventCheck){
				lay_marker.setVisibility(View.GONE);
			}else{
				lay_marker.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lay_marker.setBackgroundResource(marker);
				lay_marker.setLayoutParams(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setBackgroundDrawable(int marker,float checkValue) {
		boolean istabclickEventCheck=((Storing) activity.getApplication()).getisTabclickEvent();
		if(istabclickEventCheck){
			lay_marker.setVisibility(View.GONE);
		}else if(checkValue==Float.valueOf(0.1f)){
			tvContent.setText("");
			lay_marker.setVisibility(View.GONE);
		}else{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lay_marker.setVisibility(View.VISIBLE);
			lay_marker.setBackgroundResource(marker);
			lay_marker.setLayoutParams(lp);
		}
	}

	@Override
	public int getXOffset() {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
