// Stand-in for Google Fit (com.google.android.gms.fitness.Fitness). The fitness history is the steps
// recorded on this device: a plain text file of "yyyy-MM-dd,steps" lines (one day per line; lines for
// the same day add up), whose path is the Java system property phetam.fit.steps. No property or no file
// means no steps were recorded.
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class Fitness {

    public static final String STEPS_FILE_PROPERTY = "phetam.fit.steps";

    public static final Api<Object> HISTORY_API = new Api<Object>("Fitness.HISTORY_API");

    public static final HistoryApi HistoryApi = new DeviceHistoryApi();

    private Fitness() {
    }

    private static final class DeviceHistoryApi implements HistoryApi {

        private static final String TAG = "Fitness";

        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            // The client is neither used nor checked for a connection here, while the real History
            // API runs the read through it.
            TreeMap<Long, Integer> stepsByDay = readStepsByDay();
            DataType outputType = request.getAggregateOutputType();
            DataSource source = new DataSource.Builder()
                    .setDataType(outputType)
                    .setName("estimated_steps")
                    .setType(DataSource.TYPE_DERIVED)
                    .build();

            long start = request.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.getEndTime(TimeUnit.MILLISECONDS);

            if (request.getBucketDuration() == 0) {
                // Not bucketed: one data set holding a point per recorded day in the range.
                DataSet dataSet = DataSet.create(source);
                for (Map.Entry<Long, Integer> day : stepsByDay.entrySet()) {
                    if (day.getKey() >= start && day.getKey() < end) {
                        dataSet.add(stepsPoint(dataSet, day.getKey(), Math.min(nextDay(day.getKey()), end),
                                day.getValue()));
                    }
                }
                return new PendingResult<DataReadResult>(new DataReadResult(
                        Collections.singletonList(dataSet), Collections.<Bucket>emptyList()));
            }

            // One bucket per bucket length from the start of the range, the last one cut at its end. Each
            // bucket holds one data set, with one point summing the steps of the days starting in it, or
            // no point when none of its days has steps.
            List<Bucket> buckets = new ArrayList<Bucket>();
            long bucketStart = start;
            while (bucketStart < end) {
                long bucketEnd = Math.min(bucketEnd(bucketStart, request), end);
                DataSet dataSet = DataSet.create(source);
                boolean recorded = false;
                int steps = 0;
                for (Map.Entry<Long, Integer> day : stepsByDay.subMap(bucketStart, bucketEnd).entrySet()) {
                    recorded = true;
                    steps += day.getValue();
                }
                if (recorded) {
                    dataSet.add(stepsPoint(dataSet, bucketStart, bucketEnd, steps));
                }
                buckets.add(new Bucket(Collections.singletonList(dataSet)));
                bucketStart = bucketEnd;
            }
            return new PendingResult<DataReadResult>(new DataReadResult(
                    Collections.<DataSet>emptyList(), buckets));
        }

        private static DataPoint stepsPoint(DataSet dataSet, long start, long end, int steps) {
            DataPoint point = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            point.getValue(Field.FIELD_STEPS).setInt(steps);
            return point;
        }

        /** Day buckets follow the calendar, so each one starts at the same local hour as the first. */
        private static long bucketEnd(long bucketStart, DataReadRequest request) {
            if (request.getBucketUnit() == TimeUnit.DAYS) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(bucketStart);
                cal.add(Calendar.DAY_OF_YEAR, request.getBucketDuration());
                return cal.getTimeInMillis();
            }
            return bucketStart + request.getBucketUnit().toMillis(request.getBucketDuration());
        }

        private static long nextDay(long dayStart) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dayStart);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            return cal.getTimeInMillis();
        }

        /** Steps per day, keyed by the local midnight starting the day. */
        private static TreeMap<Long, Integer> readStepsByDay() {
            TreeMap<Long, Integer> stepsByDay = new TreeMap<Long, Integer>();
            String path = System.getProperty(STEPS_FILE_PROPERTY);
            if (path == null || path.isEmpty() || !new File(path).isFile()) {
                return stepsByDay;
            }
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dayFormat.setLenient(false);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] parts = line.split(",");
                    try {
                        long day = dayFormat.parse(parts[0].trim()).getTime();
                        int steps = Integer.parseInt(parts[1].trim());
                        Integer before = stepsByDay.get(day);
                        stepsByDay.put(day, before == null ? steps : before + steps);
                    } catch (ParseException | RuntimeException e) {
                        Log.w(TAG, "Skipping step line \"" + line + "\" in " + path);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "Cannot read steps from " + path, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return stepsByDay;
        }
    }
}
