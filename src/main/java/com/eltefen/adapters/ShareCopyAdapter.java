/*
 * Shows a fixed menu of share and copy choices for one English text and its translation, with each
 * row built from the same inflated layout. The row position alone picks the label and which text
 * parts show. Positions 0 to 2 are share rows and 3 to 5 are copy rows, and each set covers both
 * texts, the translation only, and the English only. getCount exposes only the three share rows
 * below Honeycomb.
 */
package com.eltefen.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.fa.DictionaryActivity;
import com.eltefen.fa.R;

public class ShareCopyAdapter extends BaseAdapter {

	private String englishText;
	private String otherText;
	private LayoutInflater mInflater;
	private final DictionaryActivity dictionaryActivity;

	class ViewHolder {
		TextView tvEng, tvSeparator, tvOther, tvOption;
	}

	public ShareCopyAdapter(DictionaryActivity dictionaryActivity, String englishText, String otherText) {
		this.dictionaryActivity = dictionaryActivity;
		this.englishText = englishText;
		this.otherText = otherText;
		this.mInflater = LayoutInflater.from(dictionaryActivity);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_content, null);

				holder = new ViewHolder();
				holder.tvEng = (TextView) convertView.findViewById(R.id.tv_eng);
				holder.tvSeparator = (TextView) convertView.findViewById(R.id.tv_colon);
				holder.tvOther = (TextView) convertView.findViewById(R.id.tv_other);
				holder.tvOption = (TextView) convertView.findViewById(R.id.tv_option);

				holder.tvOther.setTypeface(dictionaryActivity.getTypeFace());
				holder.tvOther.setGravity(dictionaryActivity.getGravity());
				if (dictionaryActivity.getPackageName().endsWith(".bn")) {
					// Adds extra line spacing of 0.4 times the text size, for example 8 px for a
					// 20 px font, only when the package name ends in ".bn".
					holder.tvOther.setLineSpacing(holder.tvOther.getPaint().getTextSize() * 0.4f, 1.0f);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row carries the same two texts; only the visibility and the option label
			// differ by position.
			holder.tvEng.setText(englishText);
			holder.tvOther.setText(dictionaryActivity.getFormattedString(otherText));

			switch (position) {
			case 0:
				holder.tvEng.setVisibility(View.VISIBLE);
				// The separator is visible only in rows that show both texts.
				holder.tvSeparator.setVisibility(View.VISIBLE);
				holder.tvOther.setVisibility(View.VISIBLE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
				break;

			case 1:
				holder.tvEng.setVisibility(View.GONE);
				holder.tvSeparator.setVisibility(View.GONE);
				holder.tvOther.setVisibility(View.VISIBLE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
				break;

			case 2:
				holder.tvEng.setVisibility(View.VISIBLE);
				holder.tvSeparator.setVisibility(View.GONE);
				holder.tvOther.setVisibility(View.GONE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.share));
				break;

			case 3:
				holder.tvEng.setVisibility(View.VISIBLE);
				holder.tvSeparator.setVisibility(View.VISIBLE);
				holder.tvOther.setVisibility(View.VISIBLE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
				break;

			case 4:
				holder.tvEng.setVisibility(View.GONE);
				holder.tvSeparator.setVisibility(View.GONE);
				holder.tvOther.setVisibility(View.VISIBLE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
				break;

			case 5:
				holder.tvEng.setVisibility(View.VISIBLE);
				holder.tvSeparator.setVisibility(View.GONE);
				holder.tvOther.setVisibility(View.GONE);
				holder.tvOption.setText(dictionaryActivity.getString(R.string.copy));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Returning 3 drops positions 3 to 5, so the copy rows never appear on older platforms.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 6 : 3;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item objects or distinct ids; the position is the only thing that tells
		// one choice from another.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
