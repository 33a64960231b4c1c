package app.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import async.TaskScope;
import channels.MethodResult;
import collections.CollectionUtils;
import collections.MapBuilder;
import core.KeyValue;
import core.Outcome;
import core.UnitValue;
import coroutine.Completion;
import support.Helpers;

/**
 * Sends an already loaded app list to a method-channel result, turning each AppEntry into a map.
 */
public final class InstalledAppsLoader extends tasks.SuspendTask implements functions.TwoArgFunction {
    /**
     * Holds either the list or a failure wrapper. Outcome.exceptionOf tells the two apart.
     */
    public final Object result;
    public final MethodResult callback;

    public InstalledAppsLoader(Object obj, MethodResult methodResult, Completion completion) {
        super(2, completion);
        this.result = obj;
        this.callback = methodResult;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new InstalledAppsLoader(this.result, this.callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((InstalledAppsLoader) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MethodResult methodResult;
        String message;
        Helpers.throwOnFailure(obj);
        Object loaded = this.result;
        Throwable error = Outcome.exceptionOf(loaded);
        MethodResult resultCallback = this.callback;
        if (error == null) {
            List list = (List) loaded;
            // The list is presized to the input's size. Each entry becomes a map with the keys
            // packageName, appName and hasLauncher.
            ArrayList arrayList = new ArrayList(CollectionUtils.sizeOf(list));
            for (Object item : list) {
                AppEntry appEntry = (AppEntry) item;
                KeyValue[] pairArray = new KeyValue[3];
                String packageName = appEntry.packageName;
                pairArray[0] = new KeyValue("packageName", packageName);
                String appName = appEntry.appName;
                pairArray[1] = new KeyValue("appName", appName);
                Boolean hasLauncher = appEntry.hasLauncher;
                pairArray[2] = new KeyValue("hasLauncher", hasLauncher);
                arrayList.add(MapBuilder.mapOf(pairArray));
            }
            // On success the result is answered once, with the whole list.
            resultCallback.success(arrayList);
        } else {
            Log.e("QuavirexMain", "getInstalledApps failed", error);
            String message2 = error.getMessage();
            methodResult = resultCallback;
            // A throwable without a message still reports "PackageManager failure", so the PM_FAIL
            // error always carries a message.
            message = message2 == null ? "PackageManager failure" : message2;
            methodResult.error("PM_FAIL", message, null);
        }
        return UnitValue.INSTANCE;
    }
}
