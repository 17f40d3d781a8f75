package com.obvoza.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class GetSingleGPSWorker extends Worker {

    public GetSingleGPSWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @NonNull
    @Override
    public Result doWork() {
        // The call is only enqueued here; the work reports success before the server answers,
        // whatever the answer is.
        GetSingleGPSWorkerFetcher.getSingleGPSLocation(
                getInputData().getString("accessToken"),
                getInputData().getString("ACCOUNT_ID"));
        return Result.success();
    }

}
