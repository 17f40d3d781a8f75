/*
 * Gives the UI boot logs through a repository created once per ViewModel; each getBootLogs call
 * starts a new request but returns the same LiveData.
 */
package com.obvoza.android.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class BootLogViewModel extends AndroidViewModel {
  private BootLogRepository bootLogRepository;

  public BootLogViewModel(Application application) {
    super(application);
    bootLogRepository = new BootLogRepository(application);
  }

  public LiveData<List<BootLogModel>> getBootLogs() {
    return bootLogRepository.getMutableLiveData();
  }
}
