/*
 * Generic base adapter for subclasses: it owns an ArrayList of items, supplies count and item
 * lookup, and offers mutators that each call notifyDataSetChanged. getView returns null here, so a
 * subclass has to override it to draw rows.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListBaseAdapter<T> extends BaseAdapter {
	ArrayList<T> items;
	protected Context context;

	/**
	 * list基本Adapter,供其他Adapter继承
	 */
	ListBaseAdapter(Context context, ArrayList<T> items) {
		// A null list is replaced by a new empty one, so items is never null afterwards; a
		// non-null list is shared with the caller, not copied.
		this.context = context;
		if (items == null) {
			this.items = new ArrayList<T>();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Copies the elements into the existing list instead of replacing it, so a list obtained from
	 * getItems stays current; a null argument changes nothing.
	 */
	public void setItems(List<T> items) {
		if (items != null) {
			this.items.clear();
			for(T t : items){
				this.items.add(t);
			}
			notifyDataSetChanged();
		}
	}

	public void addItem(T item) {
		if (item != null) {
			this.items.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * The position must be from 0 to the current size, or add throws IndexOutOfBoundsException.
	 */
	public void insertItem(int position, T item) {
		if (item != null) {
			this.items.add(position, item);
			notifyDataSetChanged();
		}
	}

	public ArrayList<T> getItems() {
		return this.items;
	}

}
