/*
 * Builds the cell list for one month with refreshDays, then draws each cell in getView by
 * comparing its date string with today's date, the date chosen through setSelected, and the dates
 * in items. All dates are zero-padded "yyyy-MM-dd" strings, so plain string equality does the
 * matching. dayString is static, so every instance shares it, and each refreshDays call replaces
 * it whole.
 */
package com.elnobex.phetam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnobex.phetam.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of Mes_Repas_CalendarView, 7 columns, weeks starting on Monday.
 * Each cell of dayString is a "yyyy-MM-dd" date, or "--" for the empty cells before day 1.
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;

	// read back by position in Mes_Repas_CalendarView's item click
	public static List<String> dayString = new ArrayList<String>();

	/**
	 * Dates drawn with the light green background unless they are selected. setItems keeps the
	 * given list by reference, and null is allowed. Entries only match when they use the same
	 * "yyyy-MM-dd" form.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Set once from monthCalendar at construction and drawn bold; nothing changes it later.
	 */
	private String curentDateString;
	private String selectedDateString;

	public CalendarAdapter(Context context, GregorianCalendar monthCalendar) {
		this.context = context;
		curentDateString = format(monthCalendar.get(GregorianCalendar.YEAR),
				monthCalendar.get(GregorianCalendar.MONTH) + 1,
				monthCalendar.get(GregorianCalendar.DAY_OF_MONTH));
		// the screen starts with today's date chosen
		selectedDateString = curentDateString;
		// Passed as strings and parsed back to ints in refreshDays.
		refreshDays(String.valueOf(monthCalendar.get(GregorianCalendar.MONTH) + 1),
				String.valueOf(monthCalendar.get(GregorianCalendar.YEAR)));
	}

	/**
	 * Rebuilds dayString for month "MM" of year "yyyy".
	 */
	public void refreshDays(String month, String year) {
		int m = Integer.parseInt(month);
		int y = Integer.parseInt(year);
		GregorianCalendar first = new GregorianCalendar(y, m - 1, 1);
		// Monday = 0 ... Sunday = 6
		int padding = (first.get(GregorianCalendar.DAY_OF_WEEK) + 5) % 7;
		int days = first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		// A new list rather than clear(), so a reference taken earlier keeps the previous month.
		dayString = new ArrayList<String>();
		for (int i = 0; i < padding; i++) {
			dayString.add("--");
		}
		// No trailing cells are added after the last day, so the final row can be shorter than 7.
		for (int d = 1; d <= days; d++) {
			dayString.add(format(y, m, d));
		}
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	/**
	 * Marks the clicked cell as the chosen date and redraws the grid.
	 */
	public View setSelected(View view) {
		if (view.getTag() != null) {
			selectedDateString = (String) view.getTag();
			// Cells with a null tag, the "--" padding, are ignored, so tapping blank space changes
			// nothing.
			notifyDataSetChanged();
		}
		return view;
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView dayView = (TextView) convertView.findViewById(R.id.date);

		String date = dayString.get(position);
		if (date.equals("--")) {
			// The tag is cleared so setSelected ignores this cell, even when the recycled view
			// held a date before.
			convertView.setTag(null);
			dayView.setText("");
			dayView.setTypeface(null, Typeface.NORMAL);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			return convertView;
		}

		convertView.setTag(date);
		// substring(8) is the "dd" part, and parsing drops its leading zero, so "07" shows as 7.
		dayView.setText(String.valueOf(Integer.parseInt(date.substring(8))));

		// Selection takes priority over the green marking, and today's bold face is applied
		// afterwards whatever the colour.
		if (date.equals(selectedDateString)) {
			convertView.setBackgroundColor(Color.parseColor("#D62986"));
			dayView.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (items != null && items.contains(date)) {
			convertView.setBackgroundColor(Color.parseColor("#C8F2CB"));
			dayView.setTextColor(Color.parseColor("#333333"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			dayView.setTextColor(Color.parseColor("#333333"));
		}

		if (date.equals(curentDateString)) {
			dayView.setTypeface(null, Typeface.BOLD);
			// Today gets pink text only when it is not selected, because the selected cell already
			// has a pink background with white text.
			if (!date.equals(selectedDateString)) {
				dayView.setTextColor(Color.parseColor("#D62986"));
			}
		} else {
			dayView.setTypeface(null, Typeface.NORMAL);
		}

		return convertView;
	}

	private static String format(int year, int month, int day) {
		// Locale.US keeps the digits ASCII; widths give a four-digit year and two-digit month and
		// day, so the strings compare equal to stored dates.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

}
