/*
 * List adapter whose rows are ListItems; each row's view is made by that item's binder, and a set
 * of selected positions is kept beside the rows.
 */
package app.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.adapter.GardinerListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a list of ListItems; each row's view comes from its item's binder.
 */
public class ItemListAdapter extends BaseAdapter implements GardinerListAdapter {
    protected List<ListItem> items;
    private final Set<Integer> selection = new HashSet<Integer>();

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Zero rows until setItems is called, so the list can be shown before its data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView read the list directly, so they need setItems to have been called
        // with a list covering the position.
        return items.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The binder gets null as its first argument and the recycled view as the second.
        return items.get(position).binder.getView(null, convertView, parent);
    }

    @Override
    public boolean selectPosition(int position) {
        // The selection is not cleared by setItems, so positions stay selected after the list
        // changes.
        return selection.add(position);
    }

    @Override
    public Set<Integer> getSelection() {
        return selection;
    }
}
