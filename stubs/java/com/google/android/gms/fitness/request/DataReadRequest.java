// Stand-in for Google Fit (com.google.android.gms.fitness.request.DataReadRequest): a History API read
// of one data type over a time range, aggregated into time buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final DataType mAggregateInputType;
    private final DataType mAggregateOutputType;
    private final long mStartMillis;
    private final long mEndMillis;
    private final int mBucketDuration;
    private final TimeUnit mBucketUnit;

    private DataReadRequest(Builder builder) {
        mAggregateInputType = builder.mAggregateInputType;
        mAggregateOutputType = builder.mAggregateOutputType;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mBucketDuration = builder.mBucketDuration;
        mBucketUnit = builder.mBucketUnit;
    }

    public DataType getAggregateInputType() {
        return mAggregateInputType;
    }

    public DataType getAggregateOutputType() {
        return mAggregateOutputType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    /** Bucket length in bucketUnit units; 0 when the read is not bucketed. */
    public int getBucketDuration() {
        return mBucketDuration;
    }

    public TimeUnit getBucketUnit() {
        return mBucketUnit;
    }

    public static final class Builder {

        private DataType mAggregateInputType;
        private DataType mAggregateOutputType;
        private long mStartMillis;
        private long mEndMillis;
        private int mBucketDuration;
        private TimeUnit mBucketUnit;

        public Builder() {
        }

        // The data lives on this device only, so asking for the server's copy changes nothing.
        public Builder enableServerQueries() {
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            mAggregateInputType = inputDataType;
            mAggregateOutputType = outputDataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            if (duration <= 0) {
                throw new IllegalArgumentException("Must specify a valid minimum duration for a bucket: " + duration);
            }
            mBucketDuration = duration;
            mBucketUnit = timeUnit;
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(start);
            mEndMillis = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (mAggregateInputType == null) {
                throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            }
            if (mStartMillis <= 0 || mEndMillis <= mStartMillis) {
                throw new IllegalStateException("Invalid start/end time: " + mStartMillis + "/" + mEndMillis);
            }
            // Builds an aggregated read with no bucketByTime call, leaving the bucket duration 0,
            // where the real builder throws IllegalStateException for aggregation without a
            // bucketing strategy.
            return new DataReadRequest(this);
        }
    }
}
