/*
 * Routes Flutter method-channel calls to Android services, with the constructor's kind value
 * choosing one of five command sets. Kind 0 drives the accessibility service (gestures, clicks,
 * screen-text queries). Kind 1 manages alarms through AlarmScheduler, kind 2 reads and changes
 * device state in handleDeviceCall, kind 3 forwards to the storage handler, and any other kind
 * reads calendars. Each call is answered in one of three ways: on the spot, from a coroutine
 * launched on scope, or later through a ResultCallback wrapper that another component invokes.
 * Input dialogs and broadcast receivers are shared state, and this handler changes them only under
 * a lock.
 */
package app.channel

import android.accessibilityservice.AccessibilityService
import android.app.KeyguardManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
// The headless channels' scope is QuavirexPlugin.scope (read at call time); the deferred reply
// callback is BoolResultAdapter.
import app.channel.BoolResultAdapter as ResultCallback
import app.channel.QuavirexPlugin as ChannelScope
import com.quavirex.app.QuavirexAccessibilityService
import app.scheduling.AlarmScheduler
import com.quavirex.app.QuavirexForegroundService
import device.checkPermission
import device.physicalScreenSize
import helpers.clamp
import helpers.setClipboard
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import storage.handleStorageCall
import text.trimQuotes

/**
 * The kind value is fixed for the handler's lifetime, so one instance serves a single command set.
 * ownScope is optional; when it is null, each coroutine launch reads the plugin's scope at that
 * moment rather than at construction.
 */
class DeviceChannelHandler @JvmOverloads constructor(val context: Context, val kind: Int, private val ownScope: CoroutineScope? = null) : MethodChannel.MethodCallHandler {
  /** The scope handed in (the UI engine's, which outlives the service), else the plugin's. */
  private val scope: CoroutineScope get() = ownScope ?: ChannelScope.scope

  /**
   * Every branch replies to result exactly once, either directly, from a launched coroutine, or
   * through a ResultCallback handed to another component. Unknown method names in each set get
   * notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (kind) {
      0 -> {
        val ctx = context
        // The service instance is read once per call. Async branches capture it, so a coroutine
        // keeps using this instance even if the static reference changes before the coroutine
        // runs.
        val service = QuavirexAccessibilityService.instance
        when (call.method) {
          "hasTextOnScreen" -> {
            val text = call.argument<String>("text") ?: ""
            val caseSensitive = call.argument<Boolean>("caseSensitive") ?: false
            // Every accessibility branch performs this guard before touching service, so a stopped
            // service gives a NO_SERVICE error rather than a null dereference. Arguments are read
            // first, with defaults for missing keys.
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // The reply is sent from the coroutine, so onMethodCall returns before the answer is
            // ready.
            scope.launch {
              result.success(service.hasTextOnScreen(text, caseSensitive))
            }
          }
          "findTextOnScreenDetailed" -> {
            val text = call.argument<String>("text") ?: ""
            val caseSensitive = call.argument<Boolean>("caseSensitive") ?: false
            val matchMode = call.argument<String>("matchMode") ?: "contains"
            val useRegex = call.argument<Boolean>("useRegex") ?: false
            val forceRefresh = call.argument<Boolean>("forceRefresh") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // The two branches differ only in the literal refresh flag passed, true here and false
            // below; the other arguments are the same.
            if (forceRefresh) {
              scope.launch {
                result.success(service.findTextOnScreenDetailed(text, caseSensitive, matchMode, useRegex, true))
              }
              return
            }
            scope.launch {
              result.success(service.findTextOnScreenDetailed(text, caseSensitive, matchMode, useRegex, false))
            }
          }
          "openNotifications" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // performGlobalAction returns whether the system accepted the action, and that boolean
            // goes back as the reply.
            result.success(service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS))
          }
          "pressBack" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            result.success(service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK))
          }
          "pressHome" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            result.success(service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME))
          }
          "clickOnFocus" -> {
            val longClick = call.argument<Boolean>("longClick") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // The reply is deferred: ResultCallback wraps result with a number, and the service
            // completes it when the action finishes.
            service.clickOnFocus(longClick, ResultCallback(result, 5))
          }
          "longClickAt" -> {
            // Coordinates arrive as Double and are narrowed to Float; a missing coordinate becomes
            // 0f, the screen's top-left edge.
            val x = call.argument<Double>("x")?.toFloat() ?: 0f
            val y = call.argument<Double>("y")?.toFloat() ?: 0f
            // The hold time defaults to 500 ms when the caller gives none.
            val duration = call.argument<Int>("duration")?.toLong() ?: 500L
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.longClickAt(x, y, duration, ResultCallback(result, 3))
          }
          "getScreenSize" -> {
            // This branch needs no accessibility service. It reports window bounds on API 30 and
            // up, and the display's real metrics on older releases.
            val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width: Int
            val height: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              val bounds = wm.currentWindowMetrics.bounds
              width = bounds.width()
              height = bounds.height()
            } else {
              val metrics = DisplayMetrics()
              @Suppress("DEPRECATION")
              wm.defaultDisplay.getRealMetrics(metrics)
              width = metrics.widthPixels
              height = metrics.heightPixels
            }
            result.success(mapOf("width" to width, "height" to height))
          }
          "getScreenTexts" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            scope.launch {
              result.success(service.getScreenTexts())
            }
          }
          "clickOnTextViaAction" -> {
            val text = call.argument<String>("text") ?: ""
            val caseSensitive = call.argument<Boolean>("caseSensitive") ?: false
            val longClick = call.argument<Boolean>("longClick") ?: false
            val matchMode = call.argument<String>("matchMode") ?: "contains"
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.clickOnTextViaAction(text, caseSensitive, longClick, ResultCallback(result, 6), matchMode)
          }
          "pressRecents" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            result.success(service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS))
          }
          "cut" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            var done = false
            // Returns the node holding input focus, or null when no editable field is focused; in
            // that case the reply stays false.
            val node = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
            if (node != null) {
              done = node.performAction(AccessibilityNodeInfo.ACTION_CUT)
              // The node is recycled only after performAction has returned its result. The same
              // pattern repeats for copy and paste.
              node.recycle()
            }
            result.success(done)
          }
          "copy" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            var done = false
            val node = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
            if (node != null) {
              done = node.performAction(AccessibilityNodeInfo.ACTION_COPY)
              node.recycle()
            }
            result.success(done)
          }
          "paste" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            var done = false
            val node = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
            if (node != null) {
              done = node.performAction(AccessibilityNodeInfo.ACTION_PASTE)
              node.recycle()
            }
            result.success(done)
          }
          "swipe" -> {
            // Missing coordinates default to 0f and the duration to 300 ms. For example, a call
            // with only endX = 500.0 swipes from (0, 0) to (500, 0).
            val startX = call.argument<Double>("startX")?.toFloat() ?: 0f
            val startY = call.argument<Double>("startY")?.toFloat() ?: 0f
            val endX = call.argument<Double>("endX")?.toFloat() ?: 0f
            val endY = call.argument<Double>("endY")?.toFloat() ?: 0f
            val duration = call.argument<Int>("duration")?.toLong() ?: 300L
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.swipe(startX, startY, endX, endY, duration, ResultCallback(result, 2))
          }
          "findTextBounds" -> {
            val text = call.argument<String>("text") ?: ""
            val caseSensitive = call.argument<Boolean>("caseSensitive") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            scope.launch {
              result.success(service.findTextBounds(text, caseSensitive))
            }
          }
          "clickAt" -> {
            val x = call.argument<Double>("x")?.toFloat() ?: 0f
            val y = call.argument<Double>("y")?.toFloat() ?: 0f
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.clickAt(x, y, ResultCallback(result, 0))
          }
          "performGesture" -> {
            val finger1StartX = call.argument<Double>("finger1StartX")?.toFloat() ?: 0f
            val finger1StartY = call.argument<Double>("finger1StartY")?.toFloat() ?: 0f
            val finger1EndX = call.argument<Double>("finger1EndX")?.toFloat() ?: 0f
            val finger1EndY = call.argument<Double>("finger1EndY")?.toFloat() ?: 0f
            // Unlike finger 1, the second finger's coordinates stay null when absent and are
            // passed through as null.
            val finger2StartX = call.argument<Double>("finger2StartX")?.toFloat()
            val finger2StartY = call.argument<Double>("finger2StartY")?.toFloat()
            val finger2EndX = call.argument<Double>("finger2EndX")?.toFloat()
            val finger2EndY = call.argument<Double>("finger2EndY")?.toFloat()
            val duration = call.argument<Int>("duration")?.toLong() ?: 300L
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.performGesture(
              finger1StartX,
              finger1StartY,
              finger1EndX,
              finger1EndY,
              finger2StartX,
              finger2StartY,
              finger2EndX,
              finger2EndY,
              duration,
              ResultCallback(result, 4),
            )
          }
          "getTextById" -> {
            val viewId = call.argument<String>("viewId") ?: ""
            val useRegex = call.argument<Boolean>("useRegex") ?: false
            val ignoreCase = call.argument<Boolean>("ignoreCase") ?: false
            val forceRefresh = call.argument<Boolean>("forceRefresh") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            scope.launch {
              result.success(service.getTextById(viewId, useRegex, ignoreCase, forceRefresh))
            }
          }
          "clearSelection" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            result.success(service.clearSelection())
          }
          "clickOnText" -> {
            val text = call.argument<String>("text") ?: ""
            val caseSensitive = call.argument<Boolean>("caseSensitive") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.clickOnText(text, caseSensitive, ResultCallback(result, 1))
          }
          "getCurrentPackage" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // rootInActiveWindow can be null when there is no active window, and then the reply is
            // null. Otherwise the package name is copied out before the node is recycled.
            val root = service.rootInActiveWindow
            val packageName = if (root == null) {
              null
            } else {
              val name = root.packageName?.toString()
              root.recycle()
              name
            }
            result.success(packageName)
          }
          "clickOnViewId" -> {
            val pattern = call.argument<String>("pattern") ?: ""
            val longClick = call.argument<Boolean>("longClick") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            service.clickOnViewId(pattern, longClick, ResultCallback(result, 7))
          }
          "pressEnter" -> {
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            result.success(service.pressEnter())
          }
          // The view-id tasks, each routed under a name taken from its own.
          "nodeText", "getBoundsById", "elementExists", "findView", "findViewById", "runRegexCheck" -> {
            // These three arguments are read for all six methods, even though some tasks ignore
            // text. Each method reads its own extra flags inside the coroutine, with differing
            // defaults: useCache and shouldExist default to true, and useRegex defaults to true
            // only for runRegexCheck.
            val viewId = call.argument<String>("viewId") ?: ""
            val text = call.argument<String>("text") ?: ""
            val forceRefresh = call.argument<Boolean>("forceRefresh") ?: false
            if (service == null) {
              result.error("NO_SERVICE", "Accessibility service not running", null)
              return
            }
            // call is read again inside the coroutine to pick the task, and each task replies
            // through result itself.
            scope.launch {
              when (call.method) {
                "nodeText" -> nodeTextTask(result, forceRefresh, call.argument<Boolean>("useRegex") ?: false, viewId, service, call.argument<Boolean>("ignoreCache") ?: false)
                "getBoundsById" -> getBoundsTask(result, service, viewId, call.argument<Boolean>("useCache") ?: true)
                "elementExists" -> elementExistsCheck(result, service, viewId, call.argument<Boolean>("shouldExist") ?: true)
                "findView" -> findViewTask(result, service, viewId, call.argument<Boolean>("useRegex") ?: false, text, forceRefresh)
                // findViewByIdTask takes the id pattern first (as rawInput) and the text second.
                "findViewById" -> findViewByIdTask(result, service, viewId, call.argument<Boolean>("useRegex") ?: false, text, forceRefresh)
                // The continuation's caseInsensitive and multiline slots carry findViewIdResult's
                // useRegex and refresh flags.
                else -> runRegexCheckContinuation(result, service, call.argument<String>("regex") ?: "", call.argument<Boolean>("useRegex") ?: true, text, forceRefresh)
              }
            }
          }
          "getSdkVersion" -> result.success(Build.VERSION.SDK_INT)
          "isEnabled" -> result.success(QuavirexAccessibilityService.instance != null)
          else -> result.notImplemented()
        }
      }
      // Alarm commands act on the context directly with no coroutine, so each reply is sent before
      // onMethodCall returns.
      1 -> {
        when (call.method) {
          "setAlarm" -> {
            val scheduleId = call.argument<String>("scheduleId") ?: ""
            val triggerAtMillis = call.argument<Long>("triggerAtMillis") ?: 0L
            // Reading as Number accepts both Int and Long from Dart. A missing interval passes
            // null to setAlarm.
            val repeatInterval = call.argument<Number>("repeatInterval")?.toLong()
            result.success(AlarmScheduler.setAlarm(context, scheduleId, triggerAtMillis, repeatInterval))
          }
          "canScheduleExactAlarms" -> result.success(AlarmScheduler.canScheduleExact(context))
          "cancelAlarm" -> {
            val scheduleId = call.argument<String>("scheduleId") ?: ""
            AlarmScheduler.cancelAlarm(context, scheduleId)
            // Cancelling always reports true, whether or not an alarm existed for that id.
            result.success(true)
          }
          else -> result.notImplemented()
        }
      }
      // Device state and actions are handled in handleDeviceCall.
      2 -> handleDeviceCall(call, result)
      3 -> {
        // The storage path is given ChannelScope.scope directly, not the scope property, so a
        // handed-in ownScope does not apply here.
        when (call.method) {
          // Пикеры файлов доступны только из UI-изолята.
          "pickFileRead", "pickFileWriteExisting", "pickFolder" ->
            result.error("uiOnly", "Picker requires UI isolate", null)
          else -> handleStorageCall(call, result, context, ChannelScope.scope)
        }
      }
      else -> {
        // The calendar set is the fallback for any kind other than 0 to 3. Both queries run in
        // coroutines and reply from them.
        when (call.method) {
          "listCalendars" -> {
            scope.launch {
              result.success(CalendarReader.listCalendars(context))
            }
          }
          "queryInstances" -> {
            // Missing bounds default to 0L, so a call without toMs queries a window that ends at
            // epoch zero.
            val fromMs = call.argument<Number>("fromMs")?.toLong() ?: 0L
            val toMs = call.argument<Number>("toMs")?.toLong() ?: 0L
            // A null calendarId is passed through as null to queryInstances.
            val calendarId = call.argument<Number>("calendarId")?.toLong()
            scope.launch {
              result.success(CalendarReader.queryInstances(context, fromMs, toMs, calendarId))
            }
          }
          "hasPermission" ->
            result.success(checkPermission(context, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
          "requestPermission" -> result.success(false)
          else -> result.notImplemented()
        }
      }
    }
  }

  /**
   * Handles the device-state set. Most getters reply synchronously with a primitive or string. A
   * few branches (refreshClipboard, setClipboard, showInputDialog) hand result to another
   * component, which replies later.
   */
  private fun handleDeviceCall(call: MethodCall, result: MethodChannel.Result) {
    val ctx = context

    when (call.method) {
      "isBluetoothEnabled" -> {
        try {
          val bm = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
          // A missing BluetoothManager or adapter counts as disabled, and so does a
          // SecurityException.
          val enabled = bm?.adapter?.isEnabled == true
          result.success(enabled)
        } catch (e: SecurityException) {
          Log.w("DeviceStateReader", "isBluetoothEnabled: SecurityException (BLUETOOTH perm?)", e)
          result.success(false)
        }
      }
      "isWifiEnabled" -> {
        // The Wi-Fi manager comes from the application context. Any exception is logged and
        // reported as false.
        try {
          @Suppress("DEPRECATION")
          val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
          result.success(wm.isWifiEnabled)
        } catch (e: Exception) {
          Log.w("DeviceStateReader", "isWifiEnabled failed", e)
          result.success(false)
        }
      }
      "isBatteryCharging" -> {
        val bm = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        result.success(bm.isCharging)
      }
      "isScreenOn" -> {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        result.success(pm.isInteractive)
      }
      "isScreenUnlocked" -> {
        val km = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The screen counts as unlocked exactly when the keyguard is not locked.
        result.success(!km.isKeyguardLocked)
      }
      "getBatteryLevel" -> {
        val bm = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
        result.success(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
      }
      "isWifiConnected" -> {
        try {
          val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
          // With no active network, activeNetwork is null, caps comes back null, and the reply is
          // false.
          val caps = cm.getNetworkCapabilities(cm.activeNetwork)
          result.success(caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        } catch (e: SecurityException) {
          // ACCESS_NETWORK_STATE not granted: report "not connected".
          Log.w("DeviceStateReader", "isWifiConnected: missing ACCESS_NETWORK_STATE?", e)
          result.success(false)
        } catch (e: Exception) {
          result.success(false)
        }
      }
      "getRingVolume" -> {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val current = am.getStreamVolume(AudioManager.STREAM_RING)
        val max = am.getStreamMaxVolume(AudioManager.STREAM_RING)
        // Scales to a percent with integer division, e.g. 5 of 7 gives 500 / 7 = 71. A stream
        // maximum of 0 yields 0 and avoids division by zero.
        result.success(if (max > 0) current * 100 / max else 0)
      }
      "getRingerMode" -> {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Any mode other than silent or vibrate is reported as normal.
        val mode = when (am.ringerMode) {
          AudioManager.RINGER_MODE_SILENT -> "silent"
          AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
          else -> "normal"
        }
        result.success(mode)
      }
      "getMediaVolume" -> {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val current = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        result.success(if (max > 0) current * 100 / max else 0)
      }
      "getScreenOrientation" -> {
        val orientation = ctx.resources.configuration.orientation
        // Any orientation other than landscape, including undefined, is reported as portrait.
        result.success(if (orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait")
      }
      "getScreenBrightness" -> {
        // If reading the setting throws, the reply stays at this default of 50.
        var percent = 50
        try {
          val brightness = Settings.System.getInt(
            ctx.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
            128
          )
          // The raw setting runs 0 to 255, and 128 is used when it is missing. A value that clamp
          // returns as 128 gives 128 * 100 / 255 = 50 by integer division, and 255 gives 100.
          percent = clamp(brightness, 255) * 100 / 255
        } catch (e: Exception) {
        }
        result.success(percent)
      }
      "getSystemTheme" -> {
        // Only the night bits of uiMode are compared, so other uiMode flags do not affect the
        // result.
        val isDark = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        result.success(if (isDark) "dark" else "light")
      }
      "isAirplaneModeOn" -> {
        // Any non-zero setting value means airplane mode is on, and a missing setting reads as 0.
        val on = Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
        result.success(on != 0)
      }
      "refreshClipboard" -> {
        // The reply is deferred: OverlayUtils receives the wrapped result and answers it later.
        OverlayUtils.requestOverlayWithTimeout(ctx, ResultCallback(result, 9))
      }
      "setClipboard" -> {
        val text = call.argument<String>("text")
        // A missing text argument is passed as null, and setClipboard replies through result
        // itself.
        setClipboard(ctx, text, result)
      }
      "getWifiSsid" -> {
        // Without fine-location permission the SSID is not read at all, and null is returned.
        if (checkPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          result.success(null)
          return
        }
        try {
          @Suppress("DEPRECATION")
          val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
          @Suppress("DEPRECATION")
          val ssid = wm.connectionInfo.ssid?.trimQuotes()
          // Android reports the SSID in quotes, which trimQuotes strips. Its placeholder for an
          // unavailable name is mapped to null, and so is any exception.
          result.success(if (ssid == "<unknown ssid>") null else ssid)
        } catch (e: Exception) {
          result.success(null)
        }
      }
      "vibrate" -> {
        // The duration defaults to 200 ms.
        val duration = call.argument<Int>("duration")?.toLong() ?: 200L
        // API 31 and up get the default vibrator from VibratorManager, while older releases use
        // the Vibrator service.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          val vm = ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
          vm.defaultVibrator
        } else {
          @Suppress("DEPRECATION")
          ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
          @Suppress("DEPRECATION")
          vibrator.vibrate(duration)
        }
        // This branch catches no exceptions and always replies true once vibrate returns.
        result.success(true)
      }
      "vibratePattern" -> {
        val patternAny = call.argument<List<Number>>("pattern")
        // A pattern must hold 1 to 100 elements. A null, empty or longer list is rejected before
        // any vibrator is touched.
        if (patternAny == null || patternAny.isEmpty() || patternAny.size > 100) {
          result.error(
            "INVALID_PATTERN",
            "Паттерн пуст или превышает 100 элементов",
            null,
          )
          return
        }
        // Each element is narrowed through Int first, so 250.9 becomes 250. The range check then
        // requires every element to be in 0..60000 ms.
        val pattern = patternAny.map { it.toInt().toLong() }
        val outOfRange = pattern.any { it < 0L || it > 60_000L }
        if (outOfRange) {
          result.error(
            "INVALID_PATTERN",
            "Элементы паттерна должны быть в диапазоне 0..60000",
            null,
          )
          return
        }
        try {
          val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
          } else {
            @Suppress("DEPRECATION")
            ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the waveform once without looping.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern.toLongArray(), -1))
          } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern.toLongArray(), -1)
          }
        } catch (e: Exception) {
          // Any failure from the vibrator call becomes a VIBRATE_FAILED error, and the success
          // reply below is skipped.
          result.error("VIBRATE_FAILED", e.message, null)
          return
        }
        result.success(true)
      }
      "getDeviceInfo" -> {
        // Build fields that are null become empty strings, so the map never holds null values.
        result.success(mapOf(
          "manufacturer" to (Build.MANUFACTURER ?: ""),
          "model" to (Build.MODEL ?: ""),
          "androidVersion" to (Build.VERSION.RELEASE ?: ""),
          "sdkInt" to Build.VERSION.SDK_INT,
        ))
      }
      "openUrl" -> {
        val url = call.argument<String>("url") ?: ""
        try {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // The context may not be an Activity, and starting an activity from such a context
            // requires FLAG_ACTIVITY_NEW_TASK.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
          }
          ctx.startActivity(intent)
          result.success(true)
        } catch (e: Exception) {
          // Parse failures and a missing handler for the URL are both reported as OPEN_URL_ERROR
          // with the exception message.
          result.error("OPEN_URL_ERROR", e.message, null)
        }
      }
      "setFlashlight" -> {
        val enabled = call.argument<Boolean>("enabled") ?: false
        try {
          val cm = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
          // The torch is set on the first camera id. An empty camera list throws on the index, and
          // the catch reports false.
          cm.setTorchMode(cm.cameraIdList[0], enabled)
          result.success(true)
        } catch (e: Exception) {
          result.success(false)
        }
      }
      "showInputDialog" -> {
        // Dart argument names map to different local names, e.g. title becomes prompt and
        // allowCancel becomes allowDismiss. Dismissal is allowed by default.
        val macroId = call.argument<String>("macroId") ?: ""
        val prompt = call.argument<String>("title") ?: ""
        val note = call.argument<String>("description")
        val obscure = call.argument<Boolean>("isPassword") ?: false
        val presetValue = call.argument<String>("currentValue")
        val allowDismiss = call.argument<Boolean>("allowCancel") ?: true
        // Stores the window manager in the shared manager before any dialog is posted, so the
        // dialog has one to use when it runs.
        OverlayInputManager.windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Пока диалог ожидает показа или открыт, новый запрос отклоняется с BUSY;
        // иначе macroId занимает слот ожидающего показа.
        val callback = ResultCallback(result, 8)
        // The busy check and the claim on pendingMacro happen under one lock, so two concurrent
        // requests cannot both pass the check.
        val isBusy = synchronized(OverlayInputManager.INSTANCE) {
          if (OverlayInputManager.isPending(null)) {
            Log.w(
              "OverlayInputManager",
              "Dialog busy (pending=${OverlayInputManager.pendingMacro}, current=${OverlayInputManager.currentKey}), rejecting new request from $macroId",
            )
            // A rejected request is answered right away through the callback, with no value, the
            // cancelled flag true and reason BUSY.
            callback.invoke(
              DialogResult(
                null,
                true,
                CancelReason.BUSY,
              ),
            )
            true
          } else {
            OverlayInputManager.pendingMacro = macroId
            false
          }
        }
        if (!isBusy) {
          // Only a request that claimed the slot posts its dialog. It runs on the main handler,
          // and its callback replies when the dialog completes.
          OverlayInputManager.mainHandler.post(
            OverlayInputDialog(
              macroId,
              callback,
              ctx,
              prompt,
              note,
              obscure,
              presetValue,
              allowDismiss,
            ),
          )
        }
      }
      "hasActiveInputDialog" -> {
        val macroId = call.argument<String>("macroId")
        // A null macroId is passed through unchanged to isPending.
        result.success(OverlayInputManager.isPending(macroId))
      }
      "cancelInputDialog" -> {
        val macroId = call.argument<String>("macroId")
        if (macroId != null) {
          // With a macroId, cancellation is delegated entirely to the manager.
          OverlayInputManager.cancelMacro(macroId)
        } else {
          // Без macroId сбрасываем ожидающий показ.
          if (OverlayInputManager.pendingMacro != null) {
            android.util.Log.d(
              "OverlayInputManager",
              "Cancelled pending show for macro: ${OverlayInputManager.pendingMacro}",
            )
            OverlayInputManager.pendingMacro = null
          }
          // The cancel runnable is posted even when nothing was pending.
          OverlayInputManager.mainHandler.post(DialogCancelRunnable(2))
        }
        // The reply is true regardless of whether anything was cancelled.
        result.success(true)
      }
      "hasOverlayPermission" -> {
        result.success(Settings.canDrawOverlays(ctx))
      }
      "getPhysicalScreenSize" -> {
        result.success(physicalScreenSize(ctx))
      }
      "setActiveBroadcastTriggers" -> {
        // Non-string entries are dropped silently, and a missing list counts as empty, which
        // unregisters every active receiver.
        val types = call.argument<List<Any?>>("types")?.mapNotNull { it as? String } ?: emptyList()
        // BroadcastTriggerCoordinator живёт в QuavirexForegroundService. Если сервис не запущен,
        // возвращается false.
        val coord = QuavirexForegroundService.instance?.receiverRegistry
        if (coord == null) {
          Log.w("QuavirexForegroundService", "setActiveBroadcastTriggers: no coordinator")
          result.success(false)
        } else {
          // The whole diff runs under coord's lock, so concurrent updates cannot interleave their
          // add and remove steps.
          val requested = types.toSet()
          synchronized(coord) {
            val active = coord.receivers.keys.toSet()
            // Requested types not listed in SUPPORTED_EVENTS are discarded. For example, with
            // active {a, b}, requested {b, c} and all three supported, toAdd is {c} and toRemove
            // is {a}.
            val wanted = requested intersect SystemEventReceivers.SUPPORTED_EVENTS
            val toAdd = wanted - active
            val toRemove = active - wanted
            // Снимаем приёмники ненужных типов, затем регистрируем недостающие.
            for (type in toRemove) {
              val receiver = coord.receivers.remove(type)
              if (receiver != null) {
                // An unregister failure is swallowed, and the receiver has already been removed
                // from the map either way.
                runCatching { coord.context.unregisterReceiver(receiver) }
              }
            }
            for (type in toAdd) {
              // A type with no receiver or no filter is skipped and stays unregistered.
              val receiver = coord.createReceiver(type) ?: continue
              val filter = SystemEventReceivers.createFilter(type) ?: continue
              runCatching<Unit> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  // From API 33 the export flag is passed explicitly when registering.
                  coord.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
                } else {
                  coord.context.registerReceiver(receiver, filter)
                }
              }.onSuccess {
                // A receiver is recorded only when registration succeeds. A failed type is logged
                // and stays in wanted, so a later call will try to add it again.
                coord.receivers[type] = receiver
              }.exceptionOrNull()?.let {
                Log.w("BroadcastTriggerCoord", "register($type) failed", it)
              }
            }
          }
          // True means the diff was applied, even if some registrations failed.
          result.success(true)
        }
      }
      "showToast" -> {
        val message = call.argument<String>("message") ?: ""
        val isLong = call.argument<Boolean>("long") ?: false
        val cancelPrevious = call.argument<Boolean>("cancelPrevious") ?: false
        // Without overlay permission, the plain toast is used and cancelPrevious is ignored. Both
        // paths only post to the toast handler.
        if (!Settings.canDrawOverlays(ctx)) {
          Log.w("OverlayToast", "No SYSTEM_ALERT_WINDOW permission, falling back to system Toast")
          ToastState.handler.post(ToastRunnable(ctx, message, isLong))
        } else {
          ToastState.handler.post(
            OverlayToastTask(
              cancel = cancelPrevious,
              context = ctx,
              longDuration = isLong,
              message = message,
            ),
          )
        }
        // The reply is sent right after posting, before the toast has appeared.
        result.success(true)
      }
      else -> result.notImplemented()
    }
  }
}
