// Stand-in for Google Fit (com.google.android.gms.fitness.data.Value): one int field value of a data point.
package com.google.android.gms.fitness.data;

public final class Value {

    private int mValue;

    Value() {
    }

    public int asInt() {
        return mValue;
    }

    public void setInt(int value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
