/*
 * Declares a subset of the methods of Android's ExpandableListAdapter and
 * HeterogeneousExpandableList. These cover data set observer registration, stable-id reporting,
 * group and child lookup by position, ids, views, view types, selectability, and the expand and
 * collapse callbacks.
 */
package com.weltetia.utils.adapterwrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface IExSupportV7 {

    void registerDataSetObserver(DataSetObserver observer);

    boolean hasStableIds();

    public Object getGroup(int groupPosition);

    public int getGroupCount();

    public long getGroupId(int groupPosition);

    /**
     * Under the Android adapter contract, convertView is an earlier view that may be reused, or
     * null when a new one must be built.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public Object getChild(int groupPosition, int childPosition);

    public long getChildId(int groupPosition, int childPosition);

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public int getChildrenCount(int groupPosition);

    public int getGroupTypeCount();

    public int getGroupType(int groupPosition);

    public int getChildTypeCount();

    public int getChildType(int groupPosition, int childPosition);

    public boolean areAllItemsEnabled();

    public boolean isChildSelectable(int groupPosition, int childPosition);

    public void onGroupExpanded(int groupPosition);

    public void onGroupCollapsed(int groupPosition);
}
