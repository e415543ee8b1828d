package com.lannevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 多行单选组：RadioButton可以放在嵌套的多行布局中，整组只有一个被选中
 */
public class MoreLineRadioGroup extends LinearLayout {

	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange = false;
	private OnCheckedChangeListener onCheckedChangeListener;

	private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the previous button calls back here; that call is skipped.
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MoreLineRadioGroup group, int checkedId);
	}

	public MoreLineRadioGroup(Context context) {
		super(context);
	}

	public MoreLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// A row arrives with its buttons already in it.
		addButtons(child);
	}

	private void addButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		if (checkedId != View.NO_ID && checkedId != id) {
			View old = findViewById(checkedId);
			if (old instanceof RadioButton) {
				protectFromCheckedChange = true;
				((RadioButton) old).setChecked(false);
				protectFromCheckedChange = false;
			}
		}
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}
}
