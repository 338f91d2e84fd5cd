package com.elnobex.phetam.charting.listener;

import com.elnobex.phetam.charting.data.DataSet;
import com.elnobex.phetam.charting.data.Entry;

/**
 * Callbacks for entries drawn by hand onto a chart: each added or moved Entry, then the finished
 * DataSet.
 */
public interface OnDrawListener {

    /**
     * Called when an <code>Entry</code> has been added.
     */
    public void onEntryAdded(Entry entry);

    /**
     * Called when an <code>Entry</code> has been moved.
     */
    public void onEntryMoved(Entry entry);

    /**
     * Called when drawing is finished.
     *
     * @param dataSet  The DataSet that was drawn
     */
    public void onDrawFinished(DataSet<?> dataSet);


}
