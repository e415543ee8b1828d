package com.lannevex.view.datewheel;

import android.view.View;

import com.solveren.R;

import java.util.Calendar;

/**
 * Date picker of three wheels (year, month, day) in the layout timepicker; the day wheel follows
 * the length of the chosen month.
 */
public class WheelMain {

	private static int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	/**
	 * @param month 0-based, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setLabel("年");
		wvYear.setCurrentItem(year - START_YEAR);

		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);

		wvDay = (WheelView) view.findViewById(R.id.day);
		wvDay.setAdapter(new NumericWheelAdapter(1, daysOf(year, month)));
		wvDay.setLabel("日");
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem());
				wvDay.setAdapter(new NumericWheelAdapter(1, days));
				if (wvDay.getCurrentItem() > days - 1) {
					wvDay.setCurrentItem(days - 1);
				}
			}
		};
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);

		if (screenheight > 0) {
			int textSize = (screenheight / 100) * 3;
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
			wvDay.setTextSize(textSize);
		}
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime(String afterYear, String afterMonth, String afterDay) {
		return (wvYear.getCurrentItem() + START_YEAR) + afterYear
				+ (wvMonth.getCurrentItem() + 1) + afterMonth
				+ (wvDay.getCurrentItem() + 1) + afterDay;
	}

	/** Numbers from min to max as wheel items. */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
		}
	}
}
