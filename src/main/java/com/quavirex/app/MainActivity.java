package com.quavirex.app;

import J1.k_2;
import J1.o_2;

import K1.i_2;

import V1.b_2;
import V1.f_2;

import a.a_2;

import app.channel.AppEntry;
import app.channel.AppNameComparator;
import app.channel.EventReceiver;
import app.channel.HandleImportIntentContinuation;
import app.channel.HandlerHolder;

import app.scheduling.AlarmScheduler;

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

import m2.h0_2;
import m2.w;

import r2.e;

import u2.d_2;

import z1.c_2;

public final class MainActivity extends c_2 {
    public static final int DEFAULT_FLAG = 0;
    public Toast toast;
    public final long pollIntervalMillis = 60000L;
    public final e scope = w.a(a_2.Y(r2.o_2.a, new h0_2()));
    public o_2 uiChannel;
    public long lastUpdateTime;
    public List<AppEntry> cachedApps;
    public int retryCount;
    public final b_2 appsState = new b_2();
    public final b_2 iconsState = new b_2();
    public final d_2 importLock = new d_2();
    public i_2 pendingImport;
    public List<? extends Intent> pendingIntents;
    public k_2 storagePermissionCallback;
    public k_2 locationPermissionCallback;
    public k_2 notificationStatusCallback;
    public k_2 notificationPermissionCallback;
    public k_2 pickerCallback;
    public boolean pendingPermissionCheck;
    /**
     * PNG bytes per package name, filled by loadAppIcon and checked before any PackageManager
     * lookup.
     */
    public final ConcurrentHashMap<String, byte[]> iconCache = new ConcurrentHashMap<>();
    public final EventReceiver packageReceiver = new EventReceiver(this, 2);
    public boolean receiverRegistered;

    /**
     * Tries the intents in order and stops at the first that starts. Failures are swallowed, so
     * false means none started, including when the list is empty.
     */
    public final boolean startFirstAvailable(List<? extends Intent> list) {
        for (Intent intent : list) {
            try {
                intent.addFlags(268435456);
                startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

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
            // The hash only picks a case; equals confirms it, so a colliding action ends with a
            // null uri.
            switch (importAction.hashCode()) {
                case -1173264947:
                    if (importAction.equals("android.intent.action.SEND")) {
                        // SEND carries the file as the stream extra, while VIEW carries it as the
                        // intent data. Any other action is ignored.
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
        // The import itself is handed to HandleImportIntentContinuation in scope, and this method
        // returns at once.
        w.i(this.scope, null, new HandleImportIntentContinuation(this, uri, null), 3);
    }

    public final boolean hasNotificationPermission() {
        // From API 33 the runtime permission decides. Earlier versions only check whether the
        // app's notifications are enabled.
        if (Build.VERSION.SDK_INT >= 33) {
            if (J2.h_2.m(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                return false;
            }
            return true;
        }
        return new r.h_2(this).a.areNotificationsEnabled();
    }

    public final void launchPicker(k_2 callback, int requestCode, Intent intent) {
        intent.addFlags(67);
        // Only one picker can be pending: an earlier callback is answered null before it is
        // replaced.
        k_2 previousCallback = this.pickerCallback;
        if (previousCallback != null) {
            previousCallback.c(null);
        }
        this.pickerCallback = callback;
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // If no picker can start, the callback is cleared and gets the "pickerUnavailable"
            // error.
            this.pickerCallback = null;
            callback.b("pickerUnavailable", e.getMessage(), null);
        }
    }

    // Candidate screens for granting extra permissions, MIUI first, app details last.
    public final List buildPermissionIntents() {
        Intent securityCenterIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").setPackage("com.miui.securitycenter").putExtra("extra_pkgname", getPackageName());
        Intent permissionsEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity").putExtra("extra_pkgname", getPackageName());
        Intent permEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", getPackageName());
        Intent appDetailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + getPackageName()));
        // Order matters: startFirstAvailable launches the first of these that works.
        return V1.e.x0(new Intent[]{securityCenterIntent, permissionsEditorIntent, permEditorIntent, appDetailsIntent});
    }

    /**
     * With includeAllPackages, every installed package is listed with a launchable flag. Otherwise
     * only launcher activities are listed, all launchable. Either way the result has one entry per
     * package, sorted by label with the default locale's Collator.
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
                // Packages without applicationInfo are skipped.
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
            ArrayList launcherApps = new ArrayList(f_2.y0(launcherActivities));
            for (ResolveInfo resolveInfo : launcherActivities) {
                String packageName = resolveInfo.activityInfo.packageName;
                String label = resolveInfo.loadLabel(packageManager).toString();
                launcherApps.add(new AppEntry(packageName, label, true));
            }
            apps = launcherApps;
        }
        // An app with several launcher activities appears once, keeping the label of the first.
        HashSet seenPackages = new HashSet();
        ArrayList uniqueApps = new ArrayList();
        for (Object app : apps) {
            if (seenPackages.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        AppNameComparator comparator = new AppNameComparator(collator);
        if (uniqueApps.size() <= 1) {
            return V1.d_2.G0(uniqueApps);
        }
        Object[] sortedApps = uniqueApps.toArray(new Object[0]);
        if (sortedApps.length > 1) {
            Arrays.sort(sortedApps, (Comparator) comparator);
        }
        // Arrays.asList returns a fixed-size list.
        return Arrays.asList(sortedApps);
    }

    /**
     * Returns cached bytes, or draws the icon as a square PNG and caches it. It returns null for
     * an unknown package or a failed draw, and nulls are not cached, so a later call tries again.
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
        // The side is 48 dp in pixels, never below 48. Density 2.75 gives 132, while density 0.75
        // gives 36, which is raised to 48.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        if (size < 48) {
            size = 48;
        }
        Bitmap bitmap = null;
        if (applicationIcon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) applicationIcon;
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), size, size, true);
            }
        }
        // Non-bitmap drawables, or a BitmapDrawable with no bitmap, are drawn onto a new canvas
        // instead.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            applicationIcon.setBounds(0, 0, size, size);
            applicationIcon.draw(canvas);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality value does not change the output.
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

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri data;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 7351 || requestCode == 7352 || requestCode == 7353) {
            k_2 callback = this.pickerCallback;
            if (callback != null) {
                this.pickerCallback = null;
                if (intent != null) {
                    data = intent.getData();
                } else {
                    data = null;
                }
                if (resultCode != -1 || data == null) {
                    callback.c(null);
                    return;
                }
                boolean pickedTree;
                try {
                    // Keeping the permission lets the URI be used again after restart. A refusal
                    // reports "persistFailed" instead of a result.
                    getContentResolver().takePersistableUriPermission(data, intent.getFlags() & 3);
                    pickedTree = requestCode == 7351;
                } catch (SecurityException e) {
                    callback.b("persistFailed", e.getMessage(), null);
                    return;
                }
                String name;
                try {
                    V.a_2 document;
                    if (pickedTree) {
                        document = a_2.H(this, data);
                    } else {
                        document = new V.a_2();
                        document.c = this;
                        document.b = data;
                    }
                    // The name falls back to the last path segment and then the full URI string,
                    // also when the lookup throws.
                    name = document.L();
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
                callback.c(V1.o_2.U(new U1.b_2[]{new U1.b_2("uri", data.toString()), new U1.b_2("name", name)}));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers once per instance. A failure is logged and the activity runs on without
        // package-change updates.
        if (!this.receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                intentFilter.addDataScheme("package");
                registerReceiver(this.packageReceiver, intentFilter);
                this.receiverRegistered = true;
            } catch (Exception e) {
                Log.e("QuavirexMain", "registerPackageReceiver failed", e);
            }
        }
        // The launching intent is checked for an import here; later intents arrive through
        // onNewIntent.
        handleImportIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        // Unregister errors are ignored, and the flag is reset either way.
        if (this.receiverRegistered) {
            try {
                unregisterReceiver(this.packageReceiver);
            } catch (Exception ignored) {
            }
            this.receiverRegistered = false;
        }
        o_2 channel = this.uiChannel;
        // The shared bus is cleared only while it still holds this activity's channel, so another
        // activity's channel stays in place.
        if (HandlerHolder.varBus == channel) {
            if (channel != null) {
                channel.u(null);
            }
            HandlerHolder.varBus = null;
            Log.d("QuavirexVarBus", "UI channel cleared");
        }
        this.uiChannel = null;
        // Pending permission callbacks are answered false and the picker null, so no caller is
        // left waiting after the activity is gone.
        k_2 storageCallback = this.storagePermissionCallback;
        if (storageCallback != null) {
            storageCallback.c(Boolean.FALSE);
        }
        this.storagePermissionCallback = null;
        k_2 locationCallback = this.locationPermissionCallback;
        if (locationCallback != null) {
            locationCallback.c(Boolean.FALSE);
        }
        this.locationPermissionCallback = null;
        k_2 statusCallback = this.notificationStatusCallback;
        if (statusCallback != null) {
            statusCallback.c(Boolean.FALSE);
        }
        this.notificationStatusCallback = null;
        k_2 notificationCallback = this.notificationPermissionCallback;
        if (notificationCallback != null) {
            notificationCallback.c(Boolean.FALSE);
        }
        this.notificationPermissionCallback = null;
        k_2 pickCallback = this.pickerCallback;
        if (pickCallback != null) {
            pickCallback.c(null);
        }
        this.pickerCallback = null;
        w.b(this.scope);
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
            // An empty grantResults, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            k_2 callback = this.storagePermissionCallback;
            if (callback != null) {
                callback.c(granted);
            }
            this.storagePermissionCallback = null;
        }
        if (requestCode == 7343) {
            // Location reads the current fine-location state instead of grantResults.
            boolean granted = J2.h_2.m(this, "android.permission.ACCESS_FINE_LOCATION") == 0;
            k_2 callback = this.locationPermissionCallback;
            if (callback != null) {
                callback.c(granted);
            }
            this.locationPermissionCallback = null;
        }
        if (requestCode == 7342) {
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            k_2 callback = this.notificationPermissionCallback;
            if (callback != null) {
                callback.c(granted);
            }
            this.notificationPermissionCallback = null;
        }
        if (requestCode == 7344) {
            k_2 callback = this.notificationStatusCallback;
            if (callback != null) {
                // Rechecks through hasNotificationPermission, which also covers versions without
                // the runtime permission.
                callback.c(hasNotificationPermission());
            }
            this.notificationStatusCallback = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.pendingPermissionCheck) {
            // The flag is cleared first so the check runs once per request. The service is
            // notified only if exact alarms are now allowed.
            this.pendingPermissionCheck = false;
            if (AlarmScheduler.canScheduleExact(this)) {
                AlarmScheduler.notifyService();
            }
        }
    }
}
