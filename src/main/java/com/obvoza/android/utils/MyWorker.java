package com.obvoza.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * One delayed run of the device refresh: asks the backend for the account's devices through
 * GetUpdateLoction, whose listener (the map screen) enqueues the next run.
 */
public class MyWorker extends Worker {

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The call is only enqueued here; the answer reaches the listener later.
        GetUpdateLoction.getActiveDevicesLocation(
                getInputData().getString("accessToken"),
                getInputData().getString("ACCOUNT_ID"));
        return Result.success();
    }
}
