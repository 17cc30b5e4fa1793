/*
 * Feeds an ExpandableListView with word details. Each ListItem is a group titled by its key, and
 * each of its values is a list of strings shown as a child row. A child's first string fills the
 * top text, and any further strings become a comma-separated row of underlined links that pass
 * their text to the WordDetailsViewController when tapped. Groups expand themselves the first time
 * they are drawn, using a flag kept on each ListItem. Observer registration and change
 * notification all go through one DataSetObservable held by this adapter instead of the base
 * class's own.
 */
package com.eltefen.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bappi.items.ListItem;
import com.bappi.utils.Utils;
import com.eltefen.fa.DictionaryActivity;
import com.eltefen.fa.R;
import com.eltefen.fa.WordDetailsViewController;

import java.util.List;

public class WordDetailsExpandableListAdapter extends BaseExpandableListAdapter {

	private final List<ListItem> listItems;
	private LayoutInflater mInflater;
	private DictionaryActivity dictionaryActivity;
	private final WordDetailsViewController wordDetailsViewController;
	/**
	 * Every register, unregister and notify override below uses this one instance, so observers
	 * registered through this adapter are the ones its notifications reach.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	class ChildViewHolder {
		TextView topTextView, bottomTextView;
	}

	class GroupViewHolder {
		TextView titleTextView;
		ImageView indicatorView;
	}

	public WordDetailsExpandableListAdapter(DictionaryActivity dictionaryActivity, List<ListItem> listItems,
			WordDetailsViewController wordDetailsViewController) {
		this.dictionaryActivity = dictionaryActivity;
		this.wordDetailsViewController = wordDetailsViewController;
		this.listItems = listItems;
		this.mInflater = LayoutInflater.from(dictionaryActivity);
	}

	public Object getChild(int groupPosition, int childPosition) {
		List<String> ret = null;
		try {
			// Each value of a group is expected to be a list of strings. An index out of range, or
			// a value that is not a List, is caught and printed, and the method returns null.
			ret = (List<String>) listItems.get(groupPosition).getVals().get(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return listItems.get(groupPosition).getVals().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			final ChildViewHolder holder;

			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.group_child_content, null);

				holder = new ChildViewHolder();
				holder.topTextView = (TextView) rowView.findViewById(R.id.top_view);
				holder.bottomTextView = (TextView) rowView.findViewById(R.id.bottom_view);

				// Typeface, gravity, link color and line spacing are set only when a row is
				// inflated; text sizes are set on every bind below.
				holder.topTextView.setTypeface(dictionaryActivity.getTypeFace());
				holder.topTextView.setGravity(dictionaryActivity.getGravity());
				holder.topTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());

				holder.bottomTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());

				if (dictionaryActivity.getPackageName().endsWith(".bn")) {
					// Extra spacing is 0.4 times the current text size, applied only for packages
					// whose name ends in ".bn".
					holder.topTextView.setLineSpacing(holder.topTextView.getPaint().getTextSize() * 0.4f, 1.0f);
				}

				rowView.setTag(holder);
			} else {
				holder = (ChildViewHolder) rowView.getTag();
			}

			// A null child from getChild makes child.get(0) throw; the catch then leaves the
			// recycled row showing its earlier content.
			List<String> child = (List<String>) getChild(groupPosition, childPosition);
			holder.topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getOtherFontSize());
			holder.bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
			holder.topTextView.setText(child.get(0));

			if (child.size() > 1) {
				String engWords = null;
				// For a child of three strings, the second and third become two underlined words
				// joined by ", "; the first string is never a link.
				for (int i = 1; i < child.size(); i++) {
					if (engWords == null) {
						engWords = "<u>" + Utils.initCap(child.get(i)) + "</u>";
					} else {
						engWords += ", <u>" + Utils.initCap(child.get(i)) + "</u>";
					}
				}

				// Html.fromHtml turns each u tag into an UnderlineSpan, which the loop below finds
				// in order to place the click targets.
				Spanned text = Html.fromHtml(engWords);
				final SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
				UnderlineSpan[] underlines = strBuilder.getSpans(0, text.length(), UnderlineSpan.class);
				for (UnderlineSpan span : underlines) {
					int start = strBuilder.getSpanStart(span);
					int end = strBuilder.getSpanEnd(span);
					int flags = strBuilder.getSpanFlags(span);
					// The clickable span is laid over the same range as the underline, with the
					// same flags, and on tap it passes exactly the underlined word text.
					final ClickableSpan wordLink = new ClickableSpan() {
						public void onClick(View view) {
							try {
								wordDetailsViewController.textLinkClicked(strBuilder.subSequence(start, end).toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					strBuilder.setSpan(wordLink, start, end, flags);
				}

				holder.bottomTextView.setText(strBuilder);
				// Without LinkMovementMethod the ClickableSpans would not receive taps.
				holder.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());

				holder.bottomTextView.setVisibility(View.VISIBLE);
			} else {
				// Rows with only a top string hide the bottom view, so a recycled row does not
				// keep a previous row's links.
				holder.bottomTextView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns an empty string when the list is null or the position is past the end.
		return listItems != null && listItems.size() > groupPosition ? listItems.get(groupPosition).getKey() : "";
	}

	@Override
	public int getGroupCount() {
		return listItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			GroupViewHolder holder;

			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.group_content, null);

				holder = new GroupViewHolder();
				holder.titleTextView = (TextView) rowView.findViewById(R.id.title_text_view);
				holder.indicatorView = (ImageView) rowView.findViewById(R.id.indicator_view);

				rowView.setTag(holder);
			} else {
				holder = (GroupViewHolder) rowView.getTag();
			}

			ListItem listItem = listItems.get(groupPosition);
			// The flag is cleared before expanding, so the automatic expansion runs once per
			// ListItem however often the group is redrawn.
			if (listItem.isFirstTime()) {
				listItem.setFirstTime(false);
				// Expands only if the group is collapsed; the parent is cast to
				// ExpandableListView, and a failed cast is caught like any other error here.
				if (!isExpanded) {
					((ExpandableListView) parent).expandGroup(groupPosition);
				}
				// The indicator is set to the expanded image at once, since the group is being
				// expanded during this call.
				holder.indicatorView.setImageResource(R.drawable.shrink);
			} else {
				// After the first draw, the indicator simply follows the expansion state passed
				// in.
				holder.indicatorView.setImageResource(isExpanded ? R.drawable.shrink : R.drawable.expand);
			}

			holder.titleTextView.setText(listItem.getKey());
			holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dictionaryActivity.getEnglishFontSize());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns the {@link android.database.DataSetObservable} utilized by this
	 * adapter.
	 */
	protected DataSetObservable getDataSetObservable() {
		return this.dataSetObservable;
	}

	/**
	 * Notifies observers of the {@link android.database.DataSetObservable}
	 * utilized by this adapter that the backing data has changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		getDataSetObservable().notifyChanged();
	}

	/**
	 * Notifies observers of the {@link android.database.DataSetObservable}
	 * utilized by this adapter that the backing data has been invalidated.
	 */
	@Override
	public void notifyDataSetInvalidated() {
		getDataSetObservable().notifyInvalidated();
	}

	/**
	 * A simple convenience method for
	 * {@link android.database.DataSetObservable#registerObserver(Object)
	 * registerObserver} on the
	 * {@link android.database.DataSetObservable} utilized by this adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		getDataSetObservable().registerObserver(observer);
	}

	/**
	 * A simple convenience method for
	 * {@link android.database.DataSetObservable#unregisterObserver(Object)
	 * unregisterObserver} on the
	 * {@link android.database.DataSetObservable} utilized by this adapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		getDataSetObservable().unregisterObserver(observer);
	}
}
