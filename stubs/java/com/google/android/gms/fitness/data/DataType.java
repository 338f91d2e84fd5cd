// Stand-in for Google Fit (com.google.android.gms.fitness.data.DataType): the step-count data types, raw
// and aggregated (both named com.google.step_count.delta with the single int field "steps", as in Fit).
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);

    /**
     * A second object, and DataType has no equals here, so it never equals TYPE_STEP_COUNT_DELTA,
     * while in Fit two types with the same name and fields are equal.
     */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", Field.FIELD_STEPS);

    private final String mName;
    private final List<Field> mFields;

    private DataType(String name, Field field) {
        mName = name;
        mFields = Collections.singletonList(field);
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }

    @Override
    public String toString() {
        return "DataType{" + mName + mFields + "}";
    }
}
