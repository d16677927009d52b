/*
 * Stand-in: the TestRadar app's collector service (action
 * com.talletia.testradar.TestRadarService_ACTION). It keeps what its clients send: the registered
 * processes, the submitted log lists and the debugger states.
 */
package com.talletia.testradar;

import android.content.Intent;
import android.os.IBinder;

import com.talletia.testradar.binder.IBugCollector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestRadarService extends IBugCollector.Stub {
    public final Map<String, String> registered = new ConcurrentHashMap<>();
    public final List<List<String>> submitted = new CopyOnWriteArrayList<>();
    public final Map<String, Boolean> debuggerStates = new ConcurrentHashMap<>();

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void register(String processName, String desc, Intent config, int type) {
        registered.put(processName, desc);
    }

    @Override
    public void submitBug(int errorCode, int bugType, List<String> files) {
        submitted.add(files);
    }

    @Override
    public void debuggerSwitchResponse(String processName, boolean isON, boolean isSuccess, boolean isReboot) {
        debuggerStates.put(processName, isON && isSuccess);
    }

    @Override
    public void returnDebuggerState(String processName, boolean isSuccess) {
        debuggerStates.put(processName, isSuccess);
    }
}
