/*
 * Turns NumberPicker into a wheel over a list of strings. setData sets the range to 0..size-1 with
 * the strings as labels, so a wheel value is always an index into data; setSelected and the select
 * listener use that index to convert between values and strings.
 */
package com.lantarix.businesschance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** 文字滚轮，停在中间的一项通过 onSelectListener 报告 */
public class CutePickerView extends NumberPicker {

	private List<String> data = new ArrayList<String>();

	public CutePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocking focus on the inner text field stops the wheel from being typed into or raising
		// the keyboard.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setData(List<String> data) {
		this.data = data;
		// Clearing the old labels before changing the range stops NumberPicker from indexing the
		// previous, possibly shorter array against the new maximum.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, data.size() - 1));
		setDisplayedValues(data.toArray(new String[data.size()]));
	}

	public void setSelected(String selected) {
		int index = data.indexOf(selected);
		if (index >= 0) {
			// An unknown string leaves the wheel unchanged. Unlike a scroll, setValue does not
			// notify the select listener.
			setValue(index);
		}
	}

	public void setOnSelectListener(final onSelectListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onSelect(CutePickerView.this, data.get(newVal));
			}
		});
	}

	public interface onSelectListener {
		void onSelect(View view, String selected);
	}
}
