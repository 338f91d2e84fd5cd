// Stand-in for Google Fit (com.google.android.gms.fitness.data.DataSource): where a data set comes from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType mDataType;
    private final String mName;
    private final int mType;
    private final String mAppPackageName;

    private DataSource(Builder builder) {
        mDataType = builder.mDataType;
        mName = builder.mName;
        mType = builder.mType;
        mAppPackageName = builder.mAppPackageName;
    }

    public DataType getDataType() {
        return mDataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + (mType == TYPE_RAW ? "raw" : "derived") + ":" + mDataType.getName()
                + ":" + mAppPackageName + ":" + mName + "}";
    }

    public static final class Builder {

        private DataType mDataType;
        private String mName = "";
        private int mType = -1;
        private String mAppPackageName;

        public Builder() {
        }

        public Builder setAppPackageName(Context context) {
            mAppPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (mType < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
