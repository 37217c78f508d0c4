/*
 * Base for a paging adapter that holds data-set observers and lets subclasses supply the page
 * views. Each ViewGroup overload casts its container to View and calls the View overload, so a
 * subclass may override either form. instantiateItem and destroyItem throw unless one of their
 * forms is overridden, while the other hooks do nothing by default. Every observer added through
 * registerDataSetObserver is told of a change each time notifyDataSetChanged runs.
 */
package com.iflytek.control;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter
{
    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public void startUpdate(ViewGroup container)
    {
        startUpdate((View) container);
    }

    public void startUpdate(View container)
    {
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        return instantiateItem((View) container, position);
    }

    public Object instantiateItem(View container, int position)
    {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        destroyItem((View) container, position, object);
    }

    public void destroyItem(View container, int position, Object object)
    {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        setPrimaryItem((View) container, position, object);
    }

    public void setPrimaryItem(View container, int position, Object object)
    {
    }

    public void finishUpdate(ViewGroup container)
    {
        finishUpdate((View) container);
    }

    public void finishUpdate(View container)
    {
    }

    /**
     * Returns null, so no page state is saved unless a subclass overrides this together with
     * restoreState.
     */
    public Parcelable saveState()
    {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    /**
     * Returns -1 for every object unless a subclass overrides it.
     */
    public int getItemPosition(Object object)
    {
        return -1;
    }

    public void registerDataSetObserver(DataSetObserver observer)
    {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged()
    {
        observable.notifyChanged();
    }

    /**
     * Every page gets a width factor of 1.0 unless a subclass returns another value for its
     * position.
     */
    public float getPageWidth(int position)
    {
        return 1.0f;
    }
}
