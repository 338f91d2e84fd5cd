// Stand-in for Google Fit (com.google.android.gms.fitness.data.DataPoint): a value per field of its data
// type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType mDataType;
    private final Map<Field, Value> mValues = new LinkedHashMap<Field, Value>();
    private long mStartNanos;
    private long mEndNanos;

    /**
     * A point here is built from a data type alone and keeps no data source, whereas Google Fit
     * creates points through DataPoint.create(DataSource) and each point keeps its source.
     */
    DataPoint(DataType dataType) {
        mDataType = dataType;
        for (Field field : dataType.getFields()) {
            mValues.put(field, new Value());
        }
    }

    public DataType getDataType() {
        return mDataType;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(startTime);
        mEndNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = mValues.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + mDataType.getName());
        }
        return value;
    }
}
