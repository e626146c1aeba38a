/*
 * Combines several adapters into one list in which each named section is a header row followed by
 * the rows of its own adapter. mSections keeps the section adapters in order, and mHeader holds
 * their titles in the same order, so the nth key pairs with the nth title. Each position lookup
 * walks the sections in order, subtracting each section's size (its count plus one for the header)
 * until the position falls inside one. Positions past the end give null, -1 or a header answer,
 * depending on the method.
 */
package au.com.fenlelix.matchcentre.superrugby.view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.fenlelix.matchcentre.superrugby.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ListWithSectionsAdapter extends BaseAdapter {
	/**
	 * Headers use view type 0, so section row types are shifted to start at 1.
	 */
	public static final int TYPE_SECTION_HEADER = 0; 

	/**
	 * Lets a caller decide enablement for each flattened position; once set, it replaces the
	 * default header check entirely.
	 */
	public interface SelectableItemCalculator {
		/*
		 * Implement as way to tell if a row in the list is headers and whether it's enabled or visible
		 */
        public boolean isEnabled(int position, ListWithSectionsAdapter adapter);
    }
	
	private SelectableItemCalculator mSelectableItemCalculator;
	/**
	 * LinkedHashMap iterates in insertion order, and every position walk and header index depends
	 * on that order.
	 */
	private Map<String, Adapter> mSections = new LinkedHashMap<String, Adapter>();
	private ArrayAdapter<String> mHeader;
	
	public ListWithSectionsAdapter(Context context) {
		mHeader = new ArrayAdapter<String>(context, R.layout.section_list_header) ;
	}
	
	/**
	 * Titles already added stay in the old adapter, so set this before any addSection; reset later
	 * replaces it with a default again.
	 */
	public void setHeaderAdapter(ArrayAdapter<String> value) {
		mHeader = value;
	}
	
	public void setSelectableItemCalculator(SelectableItemCalculator value) {
		mSelectableItemCalculator = value;
	}
	
	/**
	 * Returns the live map; changes made through it do not reach mHeader.
	 */
	public Map<String, Adapter> getSections() {
		return mSections;
	}

	/**
	 * A repeated name adds another title to mHeader, while put replaces the adapter under the
	 * existing key and keeps its place.
	 */
	public void addSection(String section, Adapter adapter) {
		mHeader.add(section);
		mSections.put(section, adapter);
	}
	
	/**
	 * A position before the end inserts the section there, among the sections as among the header
	 * titles; any other position appends it.
	 */
	public void addSection(String section, Adapter adapter, int pos) {
		// With sections A, B, C and pos 1, the rebuild copies A, sees that its size of 1 equals
		// pos, puts X, then copies B and C. The result is A, X, B, C, matching the header insert.
		// A pos equal to the title count takes the else branch and appends.
		if (pos < mHeader.getCount()) {
			mHeader.insert(section, pos);
			Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
			for (Map.Entry<String, Adapter> entry : mSections.entrySet()) {
				if (sections.size() == pos) {
					sections.put(section, adapter);
				}
				sections.put(entry.getKey(), entry.getValue());
			}
			mSections = sections;
		} else {
			addSection(section, adapter);
		}
	}
	
	public int getNumSections() {
		return mSections.size();
	}
	
	/**
	 * Drops every section and any header adapter set through setHeaderAdapter, starting again with
	 * a default one.
	 */
	public void reset(Context context) {
		mSections = new LinkedHashMap<String, Adapter>();
		mHeader = new ArrayAdapter<String>(context, R.layout.section_list_header) ;
	}
	
	/**
	 * With sections A (2 rows) and B (3 rows), position 3 passes A's size of 3, becomes 0 and
	 * returns the key "B". Position 4 becomes 1 in B and returns B's item 0.
	 */
	public Object getItem(int position) {
		Iterator<String> iterator = mSections.keySet().iterator();
		
		while(iterator.hasNext()) {
			Object currentKey = iterator.next();
			
			int currentSize = mSections.get(currentKey).getCount() + 1;

            if(position == 0) {
            	return currentKey;
            }
            if(position < currentSize) {
            	return mSections.get(currentKey).getItem(position - 1);
            }

            position -= currentSize;
		}
		
		return null;
	}
	
	/**
	 * Follows the same walk as getItem; a position past the last section is reported as a header.
	 */
	public boolean itemIsHeader(int position) {
		Iterator<String> iterator = mSections.keySet().iterator();
		
		while(iterator.hasNext()) {
			Object currentKey = iterator.next();
			
			int currentSize = mSections.get(currentKey).getCount() + 1;

            if(position == 0) {
            	return true;
            }
            if(position < currentSize) {
            	return false;
            }

            position -= currentSize;
		}
		
		return true;
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;

        for(Adapter adapter : mSections.values()) {
			total += adapter.getCount() + 1;
		}

		return total;
	}

	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;

        for(Adapter adapter : mSections.values()) {
			total += adapter.getViewTypeCount();
		}

		return total;
	}

	/**
	 * Continuing the example with one type in A and two in B, B's types are offset by 1 + 1. Its
	 * inner type 1 therefore becomes 3, within getViewTypeCount's total of 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;

        for(Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

            if(position == 0) {
            	return TYPE_SECTION_HEADER;
            }
            if(position < size) {
            	return type + adapter.getItemViewType(position - 1);
            }

            position = position - size;
            type += adapter.getViewTypeCount();
		}

        return -1;
	}
	
	@Override
	public void unregisterDataSetObserver (DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Returning false lets headers be reported as disabled through isEnabled rather than treating
	 * every row as selectable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		/*
		 * Use a calculator as a way of getting the adapter to know if the row is a header or not
		 */
		return mSelectableItemCalculator != null ? mSelectableItemCalculator.isEnabled(position, this) : (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	/**
	 * Header rows come from mHeader at the section's index, so the titles must stay in step with
	 * mSections. Item rows come from the section's adapter with the header offset removed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;

        for(Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

            if(position == 0) {
            	// return header view for section
            	return mHeader.getView(sectionnum, convertView instanceof TextView ? (TextView)convertView : null, parent);
            }
			if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
			sectionnum++;
		}

		return null;
	}

	/**
	 * The flattened position doubles as the id, so ids shift when a section is inserted ahead of a
	 * row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	} 
}
