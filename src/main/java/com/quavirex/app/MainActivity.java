/*
 * A Flutter activity that connects the UI engine's method channels to Android: app lists and
 * icons, file and folder pickers, permission requests, automation settings, and queries forwarded
 * to the foreground service. Blocking work runs on the IO dispatcher through launchIoThenMain,
 * inside activityScope, which onDestroy cancels. Each permission or picker request stores its
 * MethodChannel.Result in a field, and the matching onRequestPermissionsResult or onActivityResult
 * answers and clears it. onDestroy answers any still waiting with false or null. Share and view
 * intents from onCreate and onNewIntent go through handleImportIntent.
 */
package com.quavirex.app;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import app.channel.ActivityLookup;
import app.channel.ActivityScheduleQuery;
import app.channel.ActivityStateQuery;
import app.channel.AppEntry;
import app.channel.AppNameComparator;
import app.channel.BoolResultAdapter;
import app.channel.ByteSender;
import app.channel.ClearPendingStateContinuationKt;
import app.channel.DeviceChannelHandler;
import app.channel.EventReceiver;
import app.channel.HandleImportIntentContinuation;
import app.channel.HandlerHolder;
import app.channel.InstalledAppsLoader;
import app.channel.OverlayUtils;
import app.channel.RejectedImport;
import app.channel.ResultAdapter;
import app.channel.StartMacroCallback;
import app.channel.StopMacroCallback;
import app.channel.VarBusRelay;
import app.dispatch.DispatchRunnable;

import storage.StorageCallsKt;

import app.scheduling.AlarmScheduler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_FLAG = 0;
    public Toast toast;
    /**
     * 60000 ms, so a cached launcher list older than one minute is queried again.
     */
    public final long pollIntervalMillis = 60000L;
    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing child coroutine does not cancel
     * its siblings; onDestroy cancels the whole scope.
     */
    public final CoroutineScope activityScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
    /**
     * The var_bus channel this activity created; onDestroy clears HandlerHolder.varBus only while
     * it still points at this channel.
     */
    public MethodChannel uiChannel;
    public long lastUpdateTime;
    /**
     * Launcher-only app list with lastUpdateTime as its timestamp; queries with includeAllPackages
     * neither read nor write it.
     */
    public List<AppEntry> cachedApps;
    /**
     * droppedImportCount, pendingImports and rejectedImports are what getPendingImports reports to
     * the UI.
     */
    public int droppedImportCount;
    public final ArrayDeque<byte[]> pendingImports = new ArrayDeque<>();
    public final ArrayDeque<RejectedImport> rejectedImports = new ArrayDeque<>();
    public final Mutex pendingStateMutex = MutexKt.Mutex(false);
    public MethodChannel serviceClient;
    public List<? extends Intent> pendingIntents;
    /**
     * Each of these holds the reply to one outstanding request until the matching result callback
     * or onDestroy answers it and sets the field to null.
     */
    public MethodChannel.Result storagePermissionCallback;
    public MethodChannel.Result locationPermissionCallback;
    public MethodChannel.Result notificationStatusCallback;
    public MethodChannel.Result notificationPermissionCallback;
    public MethodChannel.Result pickerCallback;
    /**
     * Set when the exact-alarm settings screen is opened; onResume consumes it once.
     */
    public boolean pendingPermissionCheck;
    /**
     * PNG bytes per package name, filled by loadAppIcon; a concurrent map because icon lookups are
     * launched on the IO dispatcher.
     */
    public final ConcurrentHashMap<String, byte[]> iconCache = new ConcurrentHashMap<>();
    /**
     * Registered in onCreate for package added, removed and replaced broadcasts.
     */
    public final EventReceiver packageReceiver = new EventReceiver(this, 2);
    /**
     * Prevents a second registration and keeps onDestroy from unregistering a receiver whose
     * registration failed.
     */
    public boolean receiverRegistered;

    /**
     * Tries the intents in list order and stops at the first that starts. An exception, such as
     * ActivityNotFoundException, moves on to the next intent. Returns false for an empty list or
     * when every start fails. FLAG_ACTIVITY_NEW_TASK is added to each intent it tries, which
     * changes the caller's intent objects.
     */
    public final boolean startFirstAvailable(List<? extends Intent> list) {
        for (Intent intent : list) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Only SEND, which reads EXTRA_STREAM, and VIEW, which reads the data uri, can yield a uri.
     * Any other action, a null action or a missing uri logs a warning and returns. A found uri is
     * handed to HandleImportIntentContinuation, and this method returns without waiting for it.
     */
    public final void handleImportIntent(Intent intent) {
        Uri uri;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Uri data = intent.getData();
        Log.d("QuavirexMain", "handleImportIntent: action=" + action + " type=" + type + " data=" + data);
        String importAction = intent.getAction();
        if (importAction != null) {
            // Each hash case is confirmed with equals, so another action string with the same hash
            // still ends with uri null.
            switch (importAction.hashCode()) {
                case -1173264947:
                    if (importAction.equals("android.intent.action.SEND")) {
                        uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                        break;
                    }
                    uri = null;
                    break;
                case -1173171990:
                    if (importAction.equals("android.intent.action.VIEW")) {
                        uri = intent.getData();
                        break;
                    }
                    uri = null;
                    break;
                default:
                    uri = null;
                    break;
            }
        } else {
            uri = null;
        }
        if (uri == null) {
            Log.w("QuavirexMain", "handleImportIntent: uri=null for action=" + intent.getAction());
            return;
        }
        String scheme = uri.getScheme();
        String path = uri.getPath();
        Log.d("QuavirexMain", "handleImportIntent: uri=" + uri + " scheme=" + scheme + " path=" + path);
        BuildersKt.launch(this.activityScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HandleImportIntentContinuation(this, uri));
    }

    /**
     * From API 33 only the POST_NOTIFICATIONS runtime grant counts; earlier versions have no such
     * runtime permission, so the app-level notification switch decides.
     */
    public final boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * Keeps a single picker reply. A reply still waiting is answered with null before it is
     * replaced, so its Dart caller is not left hanging. If no activity can handle the intent, the
     * field is cleared again and the caller gets a pickerUnavailable error with the exception
     * message.
     */
    public final void launchPicker(MethodChannel.Result callback, int requestCode, Intent intent) {
        // The read, write and persistable grant flags are requested so the returned intent can
        // carry the bits that onActivityResult passes to takePersistableUriPermission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        MethodChannel.Result previousCallback = this.pickerCallback;
        if (previousCallback != null) {
            previousCallback.success(null);
        }
        this.pickerCallback = callback;
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            this.pickerCallback = null;
            callback.error("pickerUnavailable", e.getMessage(), null);
        }
    }

    // Candidate screens for granting extra permissions, MIUI first, app details last.
    public final List buildPermissionIntents() {
        Intent securityCenterIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").setPackage("com.miui.securitycenter").putExtra("extra_pkgname", getPackageName());
        Intent permissionsEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity").putExtra("extra_pkgname", getPackageName());
        Intent permEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", getPackageName());
        // The first three intents target a vendor security-center screen: by package, by explicit
        // class, and by action alone. startFirstAvailable falls back to this standard app-details
        // page when none of them opens.
        Intent appDetailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + getPackageName()));
        return CollectionsKt.listOf(new Intent[]{securityCenterIntent, permissionsEditorIntent, permEditorIntent, appDetailsIntent});
    }

    /**
     * With includeAllPackages, lists each installed package that has application info; it is
     * marked launchable only if it has a launch intent. Otherwise lists launcher activities, all
     * marked launchable. Duplicates by package name keep the first entry, so a package with two
     * launcher activities appears once. The result is sorted by AppNameComparator with the default
     * locale's Collator. These are PackageManager queries, so callers run this off the main
     * thread.
     */
    public static final List queryApps(MainActivity activity, boolean includeAllPackages) {
        ArrayList apps;
        PackageManager packageManager = activity.getPackageManager();
        Collator collator = Collator.getInstance(Locale.getDefault());
        if (includeAllPackages) {
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            ArrayList installedApps = new ArrayList();
            for (PackageInfo packageInfo : installedPackages) {
                PackageItemInfo applicationInfo = packageInfo.applicationInfo;
                AppEntry appEntry = null;
                if (applicationInfo != null) {
                    String packageName = packageInfo.packageName;
                    String label = applicationInfo.loadLabel(packageManager).toString();
                    boolean launchable = packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null;
                    appEntry = new AppEntry(packageName, label, launchable);
                }
                if (appEntry != null) {
                    installedApps.add(appEntry);
                }
            }
            apps = installedApps;
        } else {
            Intent launcherIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0);
            ArrayList launcherApps = new ArrayList(CollectionsKt.collectionSizeOrDefault(launcherActivities, 10));
            for (ResolveInfo resolveInfo : launcherActivities) {
                String packageName = resolveInfo.activityInfo.packageName;
                String label = resolveInfo.loadLabel(packageManager).toString();
                launcherApps.add(new AppEntry(packageName, label, true));
            }
            apps = launcherApps;
        }
        HashSet seenPackages = new HashSet();
        ArrayList uniqueApps = new ArrayList();
        for (Object app : apps) {
            if (seenPackages.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        AppNameComparator comparator = new AppNameComparator(collator);
        // Zero or one entry is returned without sorting.
        if (uniqueApps.size() <= 1) {
            return CollectionsKt.toList(uniqueApps);
        }
        // Sorting works on a copied array; Arrays.asList then wraps it in a fixed-size list.
        Object[] sortedApps = uniqueApps.toArray(new Object[0]);
        if (sortedApps.length > 1) {
            Arrays.sort(sortedApps, (Comparator) comparator);
        }
        return Arrays.asList(sortedApps);
    }

    /**
     * Returns the app icon as PNG bytes, square, 48 dp wide, and takes it from iconCache when
     * present. An unknown package, any other lookup error or a failed compress returns null.
     * Nothing is cached in those cases, so the next call tries again.
     */
    public static final byte[] loadAppIcon(MainActivity activity, String packageName) {
        byte[] cachedIcon = activity.iconCache.get(packageName);
        if (cachedIcon != null) {
            return cachedIcon;
        }
        PackageManager packageManager = activity.getPackageManager();
        Drawable applicationIcon;
        try {
            applicationIcon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException ignored) {
            return null;
        } catch (Exception e) {
            Log.w("QuavirexMain", "getApplicationIcon failed for " + packageName, e);
            return null;
        }
        // 48 dp in pixels, truncated: density 2.75 gives 132. The floor keeps low-density screens
        // at 48 px, where density 0.75 would give 36.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        if (size < 48) {
            size = 48;
        }
        Bitmap bitmap = null;
        // A bitmap drawable with a bitmap is scaled directly. Any other drawable, or one without a
        // bitmap, is drawn onto a new ARGB_8888 bitmap of the same size.
        if (applicationIcon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) applicationIcon;
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), size, size, true);
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            applicationIcon.setBounds(0, 0, size, size);
            applicationIcon.draw(canvas);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] iconBytes = outputStream.toByteArray();
            ConcurrentHashMap cache = activity.iconCache;
            cache.put(packageName, iconBytes);
            return iconBytes;
        } catch (Exception e) {
            Log.w("QuavirexMain", "icon compress failed for " + packageName, e);
            return null;
        }
    }

    /**
     * The UI engine's channels. The accessibility, device and schedule channels get the plugin's
     * handlers with this activity as context and activityScope, which the service's stop does not
     * cancel; files and calendar get the UI's own handlers, which pass what they do not serve to
     * the headless side's code. QuavirexPlugin.registerChannels is not called here: it would point
     * HandlerHolder.varBusCopy at this engine and replace the headless scope. quavirex/var_bus
     * relays to the headless engine (VarBusRelay 27), and quavirex/ui (serviceClient) carries the
     * UI methods and the import notices.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine engine) {
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        new MethodChannel(messenger, "quavirex/accessibility").setMethodCallHandler(new DeviceChannelHandler(this, 0, this.activityScope));
        new MethodChannel(messenger, "quavirex/device").setMethodCallHandler(new DeviceChannelHandler(this, 2, this.activityScope));
        new MethodChannel(messenger, "quavirex/schedule").setMethodCallHandler(new DeviceChannelHandler(this, 1, this.activityScope));
        new MethodChannel(messenger, "quavirex/files").setMethodCallHandler(this::onFilesCall);
        new MethodChannel(messenger, "quavirex/calendar").setMethodCallHandler(this::onCalendarCall);
        // A null task queue means calls on this channel are delivered on the platform thread.
        uiChannel = new MethodChannel(messenger, "quavirex/var_bus", StandardMethodCodec.INSTANCE, null);
        HandlerHolder.varBus = uiChannel;
        uiChannel.setMethodCallHandler(new VarBusRelay(27));
        Log.d("QuavirexVarBus", "UI channel set");
        serviceClient = new MethodChannel(messenger, "quavirex/ui");
        serviceClient.setMethodCallHandler(this::onUiCall);
    }

    /** The pickers are served here; every other file method runs as on the headless side. */
    public final void onFilesCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "pickFolder":
                // Each picker has its own request code; onActivityResult treats 7351 as a folder
                // tree and the other two as single documents.
                launchPicker(result, 7351, new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
                return;
            case "pickFileRead":
                launchPicker(result, 7352, new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"));
                return;
            // Sends the same intent as pickFileRead; only the request code differs, and both
            // results are handled the same way.
            case "pickFileWriteExisting":
                launchPicker(result, 7353, new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"));
                return;
            default:
                StorageCallsKt.handleStorageCall(call, result, this, this.activityScope);
        }
    }

    /**
     * The two queries run off the main thread with this activity as context; the other calendar
     * methods run as on the headless side.
     */
    public final void onCalendarCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "queryInstances": {
                // Dart integers arrive as Integer or Long depending on size, so they are read as
                // Number. Missing fromMs or toMs become 0, and a missing calendarId stays null.
                Number fromMs = call.argument("fromMs");
                Number toMs = call.argument("toMs");
                Number calendarId = call.argument("calendarId");
                launchIoThenMain(new ActivityScheduleQuery(this, fromMs == null ? 0L : fromMs.longValue(), toMs == null ? 0L : toMs.longValue(), calendarId == null ? null : calendarId.longValue(), null), value -> reply(result, value));
                return;
            }
            case "listCalendars":
                launchIoThenMain(new ActivityStateQuery(this, null), value -> reply(result, value));
                return;
            default:
                // Any other calendar method gets a fresh DeviceChannelHandler for that single
                // call.
                new DeviceChannelHandler(this, 4, this.activityScope).onMethodCall(call, result);
        }
    }

    /** The methods of quavirex/ui. */
    public final void onUiCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getInstalledApps": {
                // Anything but Boolean true, including a missing argument, counts as false.
                boolean includeAllPackages = Boolean.TRUE.equals(call.argument("includeAllPackages"));
                // The launcher list is kept for pollIntervalMillis; the package receiver drops it
                // on any package change.
                List<AppEntry> cached = this.cachedApps;
                // includeAllPackages always bypasses the cache. A launcher list cached 59999 ms
                // ago is reused, while one cached 60000 ms ago is queried again.
                if (!includeAllPackages && cached != null && System.currentTimeMillis() - this.lastUpdateTime < this.pollIntervalMillis) {
                    BuildersKt.launch(this.activityScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InstalledAppsLoader(cached, result, null));
                    return;
                }
                // The IO block catches any Throwable and returns it as a failure value, so the
                // main block gets either the list or that failure. Only a successful launcher
                // query updates the cache.
                launchIoThenMain((scope, completion) -> {
                    try {
                        List<AppEntry> apps = queryApps(this, includeAllPackages);
                        if (!includeAllPackages) {
                            this.cachedApps = apps;
                            this.lastUpdateTime = System.currentTimeMillis();
                        }
                        return apps;
                    } catch (Throwable error) {
                        return ResultKt.createFailure(error);
                    }
                }, apps -> new InstalledAppsLoader(apps, result, null));
                return;
            }
            case "loadAppIcon":
                // The icon is null for an unknown package or when no icon could be produced;
                // ByteSender passes it on as is.
                launchIoThenMain(new ActivityLookup(this, call.argument("packageName"), null), icon -> new ByteSender(result, (byte[]) icon, null));
                return;
            case "getPendingImports": {
                // Rejected imports are reported by uri only. pendingImports is copied into a new
                // list, so later queue changes do not affect the reply.
                List<String> rejected = new ArrayList<>();
                for (RejectedImport rejectedImport : this.rejectedImports) {
                    rejected.add(rejectedImport.uri);
                }
                result.success(MapsKt.mapOf(new Pair("imports", new ArrayList<>(this.pendingImports)), new Pair("rejected", rejected), new Pair("dropped", this.droppedImportCount)));
                return;
            }
            case "clearPendingState":
                // invokeOnCompletion runs however the coroutine ends, including by failure or by
                // cancellation in onDestroy, and the reply is always null.
                BuildersKt.launch(this.activityScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> ClearPendingStateContinuationKt.clearPendingStateContinuation(this, completion))
                        .invokeOnCompletion(cause -> {
                            result.success(null);
                            return Unit.INSTANCE;
                        });
                return;
            case "requestStoragePermission":
                // The Result is stored before the request so onRequestPermissionsResult can answer
                // it; a second request before the first result replaces the stored reply.
                this.storagePermissionCallback = result;
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 7341);
                return;
            case "requestNotificationPermission":
                this.notificationPermissionCallback = result;
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7342);
                return;
            case "requestLocationPermission":
                this.locationPermissionCallback = result;
                // Both location permissions are requested, but only the fine one decides the
                // reply.
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 7343);
                return;
            case "hasNotificationPermission": {
                // Only the runtime permission of API 33 can be asked for; below that the answer is
                // whether notifications are enabled.
                boolean granted = hasNotificationPermission();
                if (granted || Build.VERSION.SDK_INT < 33) {
                    result.success(granted);
                    return;
                }
                this.notificationStatusCallback = result;
                // A separate request code makes the reply a fresh hasNotificationPermission check
                // rather than a read of grantResults.
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7344);
                return;
            }
            case "openPermissionScreens":
                // Replies true when any of the candidate screens opened.
                result.success(startFirstAvailable(buildPermissionIntents()));
                return;
            case "requestExactAlarmPermission": {
                // When not yet allowed, the system screen opens and onResume tells the service once
                // the permission is given.
                boolean allowed = AlarmScheduler.canScheduleExact(this);
                if (!allowed) {
                    this.pendingPermissionCheck = true;
                    // If this screen cannot open, startFirstAvailable swallows the failure and
                    // pendingPermissionCheck stays set until the next onResume.
                    startFirstAvailable(CollectionsKt.listOf(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + getPackageName()))));
                }
                result.success(allowed);
                return;
            }
            case "isAutomationEnabled":
                result.success(AlarmScheduler.isAutomationEnabled(this));
                return;
            case "setAutomationEnabled": {
                boolean enabled = Boolean.TRUE.equals(call.argument("enabled"));
                // Both preference keys receive the same value. Turning automation off only writes
                // the preferences; turning it on also starts the service.
                getSharedPreferences("quavirex_prefs", Context.MODE_PRIVATE).edit().putBoolean("automation_enabled", enabled).putBoolean("start_on_boot", enabled).apply();
                if (enabled) {
                    AlarmScheduler.startForegroundService(this);
                }
                result.success(null);
                return;
            }
            case "triggerMacro":
                // The callback turns the service's answer into a map with success and message
                // keys.
                AlarmScheduler.checkChannelReady(new StartMacroCallback((Function2<Boolean, String, Unit>) (ok, message) -> {
                    result.success(MapsKt.mapOf(new Pair("success", ok), new Pair("message", message)));
                    return Unit.INSTANCE;
                }, call.argument("macroId")));
                return;
            case "stopMacro":
                // The UI holds no macro state, so a service that is not ready answers false.
                AlarmScheduler.checkChannelReady(new StopMacroCallback(new BoolResultAdapter(result, 15), false, call.argument("macroId")));
                return;
            case "getRunningMacros":
                queryService(24, new BoolResultAdapter(result, 12), 3);
                return;
            case "getRunningCounts":
                queryService(25, new BoolResultAdapter(result, 13), 2);
                return;
            case "getActiveLogFiles":
                queryService(20, new BoolResultAdapter(result, 14), 0);
                return;
            case "getHealthStatus":
                queryService(23, new BoolResultAdapter(result, 16), 1);
                return;
            case "readClipboard":
                OverlayUtils.requestOverlayWithTimeout(this, new BoolResultAdapter(result, 17));
                return;
            default:
                // An unknown method answers notImplemented, which the Dart side receives as
                // MissingPluginException.
                result.notImplemented();
        }
    }

    /**
     * Asks the headless side through service_comm (DispatchRunnable code). Without a running
     * service the listener gets the empty reply of ResultAdapter kind emptyKind, as when the Dart
     * side does not answer.
     */
    public final void queryService(int code, BoolResultAdapter listener, int emptyKind) {
        MethodChannel channel = QuavirexForegroundService.serviceChannel;
        if (channel == null) {
            new ResultAdapter(listener, emptyKind).notImplemented();
            return;
        }
        // The channel call is posted to the main handler because MethodChannel calls must be made
        // on the platform thread.
        HandlerHolder.mainHandler.post(new DispatchRunnable(channel, code, listener));
    }

    /**
     * Runs the block on the IO dispatcher (it must not suspend), then launches the block that
     * mainBlock builds from its value on the main dispatcher.
     */
    public final void launchIoThenMain(Function2<Object, Object, Object> ioBlock, Function1<Object, Function2<Object, Object, Object>> mainBlock) {
        BuildersKt.launch(this.activityScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, completion) -> {
            // The value goes to mainBlock unchanged, including a failure value such as the one
            // getInstalledApps builds with ResultKt.createFailure.
            Object value = ioBlock.invoke(scope, completion);
            // The main coroutine is launched in activityScope, not in the IO coroutine's scope, so
            // cancelling activityScope stops both stages.
            return BuildersKt.launch(this.activityScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, mainBlock.invoke(value));
        });
    }

    /** A main-dispatcher block that answers result with value. */
    public static Function2<Object, Object, Object> reply(MethodChannel.Result result, Object value) {
        return (scope, completion) -> {
            result.success(value);
            return Unit.INSTANCE;
        };
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri data;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 7351 || requestCode == 7352 || requestCode == 7353) {
            MethodChannel.Result callback = this.pickerCallback;
            if (callback != null) {
                this.pickerCallback = null;
                if (intent != null) {
                    data = intent.getData();
                } else {
                    data = null;
                }
                if (resultCode != RESULT_OK || data == null) {
                    callback.success(null);
                    return;
                }
                boolean pickedTree;
                try {
                    // intent is non-null here because data came from it. Masking with 3 keeps only
                    // the read (1) and write (2) grant bits, the ones takePersistableUriPermission
                    // accepts.
                    getContentResolver().takePersistableUriPermission(data, intent.getFlags() & 3);
                    pickedTree = requestCode == 7351;
                } catch (SecurityException e) {
                    callback.error("persistFailed", e.getMessage(), null);
                    return;
                }
                String name;
                try {
                    DocumentFile document;
                    if (pickedTree) {
                        document = DocumentFile.fromTreeUri(this, data);
                    } else {
                        document = DocumentFile.fromSingleUri(this, data);
                    }
                    // The name falls back from the document name to the last path segment, then to
                    // the whole uri string; a uri with path /docs/a.txt and no provider name
                    // yields a.txt.
                    name = document.getName();
                    if (name == null) {
                        name = data.getLastPathSegment();
                        if (name == null) {
                            name = data.toString();
                        }
                    }
                } catch (Exception ignored) {
                    String lastPathSegment = data.getLastPathSegment();
                    name = lastPathSegment == null ? data.toString() : lastPathSegment;
                }
                callback.success(MapsKt.mapOf(new Pair("uri", data.toString()), new Pair("name", name)));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!this.receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                // Package broadcasts carry a package: data uri, and a filter without this scheme
                // matches none of them.
                intentFilter.addDataScheme("package");
                registerReceiver(this.packageReceiver, intentFilter);
                this.receiverRegistered = true;
            } catch (Exception e) {
                Log.e("QuavirexMain", "registerPackageReceiver failed", e);
            }
        }
        handleImportIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        if (this.receiverRegistered) {
            try {
                unregisterReceiver(this.packageReceiver);
            } catch (Exception ignored) {
            }
            this.receiverRegistered = false;
        }
        MethodChannel channel = this.uiChannel;
        // Another instance of this activity may already have put its own channel into
        // HandlerHolder.varBus, and this check leaves that channel in place.
        if (HandlerHolder.varBus == channel) {
            if (channel != null) {
                channel.setMethodCallHandler(null);
            }
            HandlerHolder.varBus = null;
            Log.d("QuavirexVarBus", "UI channel cleared");
        }
        this.uiChannel = null;
        MethodChannel.Result storageCallback = this.storagePermissionCallback;
        if (storageCallback != null) {
            storageCallback.success(Boolean.FALSE);
        }
        this.storagePermissionCallback = null;
        MethodChannel.Result locationCallback = this.locationPermissionCallback;
        if (locationCallback != null) {
            locationCallback.success(Boolean.FALSE);
        }
        this.locationPermissionCallback = null;
        MethodChannel.Result statusCallback = this.notificationStatusCallback;
        if (statusCallback != null) {
            statusCallback.success(Boolean.FALSE);
        }
        this.notificationStatusCallback = null;
        MethodChannel.Result notificationCallback = this.notificationPermissionCallback;
        if (notificationCallback != null) {
            notificationCallback.success(Boolean.FALSE);
        }
        this.notificationPermissionCallback = null;
        MethodChannel.Result pickCallback = this.pickerCallback;
        if (pickCallback != null) {
            pickCallback.success(null);
        }
        this.pickerCallback = null;
        // Cancels every coroutine launched on activityScope, including the IO work started by
        // launchIoThenMain.
        CoroutineScopeKt.cancel(this.activityScope, null);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleImportIntent(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7341) {
            boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            MethodChannel.Result callback = this.storagePermissionCallback;
            if (callback != null) {
                callback.success(granted);
            }
            this.storagePermissionCallback = null;
        }
        if (requestCode == 7343) {
            boolean granted = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            MethodChannel.Result callback = this.locationPermissionCallback;
            if (callback != null) {
                callback.success(granted);
            }
            this.locationPermissionCallback = null;
        }
        if (requestCode == 7342) {
            boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            MethodChannel.Result callback = this.notificationPermissionCallback;
            if (callback != null) {
                callback.success(granted);
            }
            this.notificationPermissionCallback = null;
        }
        if (requestCode == 7344) {
            MethodChannel.Result callback = this.notificationStatusCallback;
            if (callback != null) {
                callback.success(hasNotificationPermission());
            }
            this.notificationStatusCallback = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.pendingPermissionCheck) {
            this.pendingPermissionCheck = false;
            if (AlarmScheduler.canScheduleExact(this)) {
                AlarmScheduler.postToChannel();
            }
        }
    }
}
