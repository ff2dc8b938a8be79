/*
 * Four callbacks: two take a group position, one takes nothing, and one takes a group position and
 * a checked flag.
 */
package com.selvorix.hzh.adapter;

public interface OnItemChangedListener {
    public void onItemChangedadd(int grouppos);

    public void onItemChangedmin(int grouppos);

    public void onItemDel();

    public void onItemCheckChanged(int groupPosition, boolean checked);
}
