package com.dorvania.A2Liveresults;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Spinner with its own string adapter; it stays disabled while it holds no items.
 */
public class MySpinner extends Spinner {
	private ArrayAdapter<String> arrayAdapter;		//arrayadapter spinner 
	
	//new instance 
	public MySpinner(Context context) {
		super(context);
		initialise();
	}
	
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}
	
	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise();
	}
	
	/*
	 * add a new item to the spinner
	 */
	public void addItem(String item) {
		// Adds without changing the current selection.
		addItem(item, false);
	}
	
	/*
	 * add a new item to the spinner and optionally set it as the selected item
	 */
	public void addItem(String item, boolean selectNew) {
		// Adding an item re-enables the spinner, which clearItems disabled.
		arrayAdapter.add(item);
		
		// enable the spinner now that it has an item
		setEnabled(true);
		
		// select the item, if required
		if (selectNew) {
			selectItem(item);
		}
	}
	
	/*
	 * clear all items from the spinner and disable it
	 */
	public void clearItems() {
		// clear the items
		arrayAdapter.clear();
		
		// disable the spinner
		setEnabled(false);
	}
	
	/*
	 * find and select an item from the list by supplying a string match
	 * returns true if item was found, otherwise false
	 */
	public boolean selectItem(String item) {
		// Returns false and leaves the selection as it is when no entry matches.
		boolean found = false;		// default found to false (assume it won't be found)
		
		// search each item in the spinner
		for (int i = 0; i < getCount(); i++) {
			// compare the items
			if (arrayAdapter.getItem(i).equals(item)) {
				// found it - select the item
				setSelection(i);
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/*
	 * get the currently selected items' string value
	 */
	public String getSelected() {
		// helper variables
		int index = -1;
		// Returned unchanged when the spinner has no items.
		String value = "";
		
		// get the current selected item index
		index = super.getSelectedItemPosition();
		
		// if the spinner has items, get string value
		if (getCount() > 0) {
			// get the string value
			value = arrayAdapter.getItem(index);
		}
		
		return value;
	}
	
	/*
	 * set the drop down view resource
	 */
	public void setDropDownViewResource(int resource) {
		// Applies to the internal adapter and replaces the one-line dropdown set in initialise.
		arrayAdapter.setDropDownViewResource(resource);
	}
	
	/*
	 * setup the spinner - and apply a few formatting options
	 */
	private void initialise() {
		// Called from every constructor, so the adapter exists before any add, clear or select
		// call.
		arrayAdapter = new ArrayAdapter<String>(super.getContext(), android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		
		// set the adapter
		setAdapter(arrayAdapter);
		
		// disable the spinner until an item is added
		setEnabled(false);
	}
}
