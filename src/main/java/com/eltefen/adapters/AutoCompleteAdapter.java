/*
 * Supplies dropdown rows for an AutoCompleteTextView as TextViews built in code, sized, colored
 * and padded from the activity's font sizes and typeface. Rows are counted and filtered over one
 * list, while their text can come from a second list matched to it by index. Each constructor
 * derives the row height from the font size and then caps the dropdown height so only whole rows
 * fit within the activity's maximum.
 */
package com.eltefen.adapters;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.fa.DictionaryActivity;
import com.eltefen.fa.R;

import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> {

	private final DictionaryActivity dictionaryActivity;
	private final List<String> strings;
	/**
	 * Rows are matched against this list with indexOf, so a duplicate entry always resolves to its
	 * first occurrence.
	 */
	private final List<String> items;
	private boolean isEnglish;
	/**
	 * Fixed at construction, and used as both the minimum and maximum row height and as the unit
	 * of the dropdown height arithmetic.
	 */
	private final int textBoxHeight;

	class ViewHolder {
		TextView textView;
	}

	public AutoCompleteAdapter(DictionaryActivity dictionaryActivity, AutoCompleteTextView autoCompleteTextView, int resource,
			List<String> objects, boolean isEnglish) {
		super(dictionaryActivity, resource, objects);
		this.dictionaryActivity = dictionaryActivity;
		this.strings = objects;
		this.items = objects;
		this.isEnglish = isEnglish;
		// Must run after dictionaryActivity and isEnglish are assigned, since getContentHeight
		// reads both; the dropdown height on the next line in turn reads textBoxHeight.
		this.textBoxHeight = getContentHeight();
		// The height is set here once from the full list size, so later filtering does not shrink
		// or grow the dropdown.
		autoCompleteTextView.setDropDownHeight(getDropdownHeight(dictionaryActivity.getMaxDrowdownHeight()));
	}

	/**
	 * Rows are counted and filtered from the list passed to super, but getView reads row text from
	 * objects at the row's index in that list. The two lists must line up by index.
	 */
	public AutoCompleteAdapter(DictionaryActivity dictionaryActivity, AutoCompleteTextView autoCompleteTextView, int resource,
			List<String> strings, List<String> objects, boolean isEnglish) {
		super(dictionaryActivity, resource, strings);
		this.dictionaryActivity = dictionaryActivity;
		this.strings = objects;
		this.items = strings;
		this.isEnglish = isEnglish;
		this.textBoxHeight = getContentHeight();
		autoCompleteTextView.setDropDownHeight(getDropdownHeight(dictionaryActivity.getMaxDrowdownHeight()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			ViewHolder holder;

			// New rows are styled once here; recycled rows keep that styling and only get new
			// text.
			if (convertView == null) {
				TextView textView = new TextView(getContext());
				view = textView;

				holder = new ViewHolder();
				holder.textView = textView;

				holder.textView.setSingleLine(true);
				holder.textView.setGravity(Gravity.CENTER_VERTICAL);

				holder.textView.setMaxHeight(textBoxHeight);
				holder.textView.setMinimumHeight(textBoxHeight);

				holder.textView.setTextColor(dictionaryActivity.getResources().getColor(R.color.ava_color_09));

				if (isEnglish) {
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
					// Horizontal padding is a third of the font size, so a 30 px font gets 10 px
					// on each side.
					holder.textView.setPadding((int) (dictionaryActivity.getEnglishFontSize() / 3),
					0, (int) (dictionaryActivity.getEnglishFontSize() / 3),
					0);
				} else {
					holder.textView.setTypeface(dictionaryActivity.getTypeFace());
					holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getOtherFontSize());
					holder.textView.setPadding((int) (dictionaryActivity.getOtherFontSize() / 3),
					0, (int) (dictionaryActivity.getOtherFontSize() / 3),
					0);
				}

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Maps the shown item back to its index in items and reads the text at the same index
			// in strings. An item that is not found gives -1, the get throws, and the catch leaves
			// the row with its previous text.
			String text = strings.get(items.indexOf(getItem(position)));
			if (isEnglish) {
				holder.textView.setText(text);
			} else {
				holder.textView.setText(dictionaryActivity.getFormattedString(text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private int getContentHeight() {
		int ret;
		if (isEnglish) {
			// A 20 px font gives a 44 px row.
			ret = (int) (dictionaryActivity.getEnglishFontSize() * 2.2f);
		} else {
			ret = (int) (dictionaryActivity.getOtherFontSize() * 2.2f);
		}
		return ret;
	}

	/**
	 * Each row is counted as textBoxHeight plus 5 px. With 44 px rows, 10 items and a 300 px
	 * limit, 490 exceeds 300, so 300 / 49 = 6 rows fit and the height is 6 * 49 = 294. Lists that
	 * fit keep WRAP_CONTENT.
	 */
	public int getDropdownHeight(int maxHeight) {
		int ret = LinearLayout.LayoutParams.WRAP_CONTENT;
		if ((textBoxHeight + 5) * strings.size() > maxHeight) {
			// If maxHeight is smaller than one row, the division gives 0 and the dropdown height
			// becomes 0.
			ret = ((textBoxHeight + 5) * Math.min(maxHeight / (textBoxHeight + 5), strings.size()));
		}
		return ret;
	}
}
