// Stand-in for Google Fit (com.google.android.gms.fitness.result.DataReadResult): the answer to a
// DataReadRequest; a bucketed read answers with buckets and no loose data sets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

public final class DataReadResult {

    private final List<DataSet> mDataSets;
    private final List<Bucket> mBuckets;

    public DataReadResult(List<DataSet> dataSets, List<Bucket> buckets) {
        mDataSets = dataSets;
        mBuckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
