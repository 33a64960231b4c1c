package app.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

/**
 * Sends an already loaded app list to a method-channel result, turning each AppEntry into a map.
 */
public final class InstalledAppsLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Holds either the list or a failure wrapper (kotlin.Result.Failure), told apart below.
     */
    public final Object result;
    public final MethodChannel.Result callback;

    public InstalledAppsLoader(Object obj, MethodChannel.Result methodResult, Continuation completion) {
        super(2, completion);
        this.result = obj;
        this.callback = methodResult;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InstalledAppsLoader(this.result, this.callback, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((InstalledAppsLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MethodChannel.Result methodResult;
        String message;
        ResultKt.throwOnFailure(obj);
        Object loaded = this.result;
        Throwable error = loaded instanceof Result.Failure ? ((Result.Failure) loaded).exception : null;
        MethodChannel.Result resultCallback = this.callback;
        if (error == null) {
            List list = (List) loaded;
            // The list is presized to the input's size. Each entry becomes a map with the keys
            // packageName, appName and hasLauncher.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Object item : list) {
                AppEntry appEntry = (AppEntry) item;
                Pair[] pairArray = new Pair[3];
                String packageName = appEntry.packageName;
                pairArray[0] = new Pair("packageName", packageName);
                String appName = appEntry.appName;
                pairArray[1] = new Pair("appName", appName);
                Boolean hasLauncher = appEntry.hasLauncher;
                pairArray[2] = new Pair("hasLauncher", hasLauncher);
                arrayList.add(MapsKt.mapOf(pairArray));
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
        return Unit.INSTANCE;
    }
}
