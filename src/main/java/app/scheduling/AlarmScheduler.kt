/*
 * Schedules and cancels per-schedule broadcasts to QuavirexAlarmReceiver through AlarmManager, and
 * drives the foreground service's start state and channel readiness through static companion
 * helpers. Those helpers share state only through QuavirexForegroundService's static fields:
 * state, started, engineReady, lastHeartbeat, serviceChannel and mainHandler. Other helpers locate
 * a native library inside the base and split APKs, using sourceDirectories as the list of paths.
 * Instances implement several unrelated callback interfaces, and the variant value picks the
 * branch taken in onProfileCompressed, onResult and createEngine. setAlarm and cancelAlarm must
 * build the same intent and request code, or a cancel will not match.
 */
package app.scheduling

import app.channel.EventBus
import app.channel.ServiceState
import app.dispatch.DispatchRunnable
import app.macro.MacroCancelRunnable
import bridge.Logger
import io.flutter.plugin.common.EventChannel
import collection.ArrayBackedMap
import collection.ArrayBackedSet
import com.quavirex.app.QuavirexAlarmReceiver
import com.quavirex.app.QuavirexForegroundService
import com.quavirex.app.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.editing.NativeLibrary
import menu.MenuCallback
import menu.MenuModel
import io.flutter.plugin.common.MethodChannel
import androidx.core.content.ContextCompat
import settings.SummaryFormatter

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.preference.ListPreference
import androidx.preference.Preference

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipFile

import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException

/**
 * AlarmScheduler — будильники расписаний через AlarmManager, запуск сервиса
 * и вспомогательные обработчики, поведение которых выбирается по [variant].
 */
class AlarmScheduler(@JvmField val variant: Int) : ProfileDiagnostics, SummaryFormatter, MenuCallback, MethodChannel.MethodCallHandler,
	EventChannel.StreamHandler {

	/**
	 * The owner argument is not stored; only variant is kept.
	 */
	constructor(owner: Any?, variant: Int) : this(variant)

	/**
	 * Variant 10 matches none of the explicit cases, so this instance logs in onProfileCompressed
	 * and onResult, and createEngine builds a Signature.
	 */
	constructor() : this(10) {
		ArrayBackedMap(0)
		ArrayBackedSet()
	}

	companion object {
		private const val TAG = "QuavirexAlarmReceiver"

		@JvmField
		var instance: AlarmScheduler? = null

		@JvmStatic
		fun setAlarm(
			context: Context,
			scheduleId: String,
			epochMillis: Long,
			intervalMillis: Long? = null,
			exact: Boolean = true,
		): Boolean {
			val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			val intent = Intent(context, QuavirexAlarmReceiver::class.java).apply {
				action = "com.quavirex.app.ACTION_SCHEDULE_TRIGGER"
				putExtra("schedule_id", scheduleId)
			}
			// The request code is the schedule id's hash, and the intent carries a fixed action
			// and the id extra, so cancelAlarm can rebuild an equal PendingIntent; setting an
			// alarm again for the same id replaces the earlier one in AlarmManager.
			val requestCode = scheduleId.hashCode()
			val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			val pi = PendingIntent.getBroadcast(context, requestCode, intent, flags)
			try {
				// Branch order matters: a positive interval wins even when exact is true, while an
				// interval of 0 or null falls through to the one-shot cases; an exact one-shot is
				// used only when the platform permits it, otherwise the inexact idle-allowed form.
				when {
					// Повторяющийся — неточный.
					intervalMillis != null && intervalMillis > 0 ->
						am.setRepeating(AlarmManager.RTC_WAKEUP, epochMillis, intervalMillis, pi)
					exact && canScheduleExact(context) ->
						am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, epochMillis, pi)
					// Точный будильник запрещён или не запрошен.
					else ->
						am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, epochMillis, pi)
				}
				// True means only that AlarmManager accepted the request; any exception, for
				// example a SecurityException, is logged and turned into false.
				return true
			} catch (e: Exception) {
				Log.w(TAG, "setAlarm failed for scheduleId=$scheduleId", e)
				return false
			}
		}

		@JvmStatic
		fun cancelAlarm(context: Context, scheduleId: String) {
			val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			val intent = Intent(context, QuavirexAlarmReceiver::class.java).apply {
				action = "com.quavirex.app.ACTION_SCHEDULE_TRIGGER"
				putExtra("schedule_id", scheduleId)
			}
			val requestCode = scheduleId.hashCode()
			val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			val pi = PendingIntent.getBroadcast(context, requestCode, intent, flags)
			// Cancel matches on the rebuilt PendingIntent, so the action, extra and request code
			// here must stay identical to setAlarm.
			am.cancel(pi)
		}

		@JvmStatic
		fun canScheduleExact(context: Context): Boolean =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
				am.canScheduleExactAlarms()
			} else {
				true
			}

		// При отсутствии явного значения используется настройка запуска при загрузке.
		@JvmStatic
		fun isAutomationEnabled(context: Context): Boolean {
			val sharedPreferences = context.getSharedPreferences("quavirex_prefs", Context.MODE_PRIVATE)
			// An explicit automation_enabled value wins even when it is false; only when that key
			// was never written does start_on_boot decide, and both default to false.
			if (sharedPreferences.contains("automation_enabled")) {
				return sharedPreferences.getBoolean("automation_enabled", false)
			}
			return sharedPreferences.getBoolean("start_on_boot", false)
		}

		fun closeQuietly(closeable: Closeable?) {
			if (closeable != null) {
				// Only IOException is swallowed; other exceptions from close still propagate.
				try {
					closeable.close()
				} catch (e: IOException) {
				}
			}
		}

		// Сообщает, готов ли канал: недавняя готовность подтверждается сразу, иначе проверка уходит в главный поток.
		@JvmStatic
		fun checkChannelReady(callback: (Boolean) -> Unit) {
			val channel = QuavirexForegroundService.serviceChannel
			// The fast path needs a channel, a live engine, engineReady and a heartbeat under 30 s
			// old; a heartbeat 12000 ms ago answers true synchronously, while one 31000 ms ago
			// posts a DispatchRunnable carrying the callback to the main handler.
			if (channel != null && QuavirexForegroundService.instance?.flutterEngine != null) {
				val now = System.currentTimeMillis()
				if (QuavirexForegroundService.engineReady && now - QuavirexForegroundService.lastHeartbeat < 30000L) {
					callback(true)
					return
				}
				QuavirexForegroundService.mainHandler.post(DispatchRunnable(channel, 22, callback))
				return
			}
			// Without a channel or an engine, the callback gets false immediately.
			callback(false)
		}

		// Ищет библиотеку в APK по списку ABI; каждая APK открывается до пяти раз.
		fun findLibraryInApk(context: Context, abis: Array<String>, libraryName: String, logger: Logger): NativeLibrary? {
			for (apkPath in sourceDirectories(context)) {
				var file: ZipFile? = null
				var tries = 0
				// Opening is retried up to five times with failures ignored; if every attempt
				// fails, file stays null and that APK is skipped.
				while (tries < 5) {
					tries++
					try {
						file = ZipFile(File(apkPath), ZipFile.OPEN_READ)
						break
					} catch (e: IOException) {
					}
				}
				if (file != null) {
					var pass = 0
					while (pass < 5) {
						pass++
						for (abi in abis) {
							// Entry paths use the platform separator, e.g.
							// lib/arm64-v8a/libfoo.so; the first ABI in the order of abis that has
							// the entry wins.
							val entryPath = "lib" + File.separatorChar + abi + File.separatorChar + libraryName
							logger.log("Looking for %s in APK %s...", entryPath, apkPath)
							val entry = file.getEntry(entryPath)
							if (entry != null) {
								val library = NativeLibrary(14, false)
								// On a match the ZipFile is not closed; it stays open inside the
								// returned NativeLibrary, and only an APK with no matching entry
								// is closed below.
								library.zipFile = file
								library.zipEntry = entry
								return library
							}
						}
					}
					try {
						file.close()
					} catch (e: IOException) {
					}
				}
			}
			return null
		}

		// ABI, для которых в APK есть библиотека [libraryName].
		fun supportedAbis(context: Context, libraryName: String): Array<String> {
			val separatorChar = File.separatorChar
			// Group 1 captures the directory between lib and the library name, so
			// lib/x86_64/libfoo.so yields x86_64; the HashSet drops ABIs repeated across split
			// APKs.
			val pattern = Pattern.compile("lib" + separatorChar + "([^\\" + separatorChar + "]*)" + separatorChar + libraryName)
			val set = HashSet<String>()
			for (apkPath in sourceDirectories(context)) {
				// APKs that cannot be opened are skipped without a retry.
				val file = try {
					ZipFile(File(apkPath), ZipFile.OPEN_READ)
				} catch (e: IOException) {
					continue
				}
				val entries = file.entries()
				while (entries.hasMoreElements()) {
					val matcher = pattern.matcher(entries.nextElement().name)
					if (matcher.matches()) {
						set.add(matcher.group(1))
					}
				}
				file.close()
			}
			return set.toTypedArray()
		}

		@JvmStatic
		fun logTransition(previous: ServiceState, next: ServiceState, reason: String) {
			Log.d("QuavirexForegroundService", "state: $previous → $next ($reason)")
		}

		@JvmStatic
		fun postToChannel() {
			// Does nothing when the service has no channel; otherwise the MacroCancelRunnable runs
			// later on the main thread.
			val channel = QuavirexForegroundService.serviceChannel ?: return
			QuavirexForegroundService.mainHandler.post(MacroCancelRunnable(channel, 17))
		}

		@JvmStatic
		fun resetChannelReady() {
			// Logs only on a true-to-false change, so repeated calls stay silent.
			if (QuavirexForegroundService.engineReady) {
				QuavirexForegroundService.engineReady = false
				Log.w("QuavirexForegroundService", "Channel degraded, ready flag reset")
			}
		}

		// Основная APK и её split-части.
		fun sourceDirectories(context: Context): Array<String?> {
			val applicationInfo = context.applicationInfo
			val splitSourceDirs = applicationInfo.splitSourceDirs
			if (splitSourceDirs != null && splitSourceDirs.isNotEmpty()) {
				// The base APK comes first, then the splits in order; with two splits the result
				// holds three paths, with sourceDir at index 0.
				val dirs = arrayOfNulls<String>(splitSourceDirs.size + 1)
				dirs[0] = applicationInfo.sourceDir
				System.arraycopy(splitSourceDirs, 0, dirs, 1, splitSourceDirs.size)
				return dirs
			}
			return arrayOf(applicationInfo.sourceDir)
		}

		// Запускает сервис только из STOPPED; во время остановки запоминает запрос на перезапуск.
		@JvmStatic
		fun startForegroundService(context: Context) {
			// State moves to STARTING before the start request, so a second call in the meantime
			// hits the no-op branch; a failed request rolls back to STOPPED so that a later call
			// can retry.
			when (QuavirexForegroundService.state) {
				ServiceState.STOPPED -> {
					QuavirexForegroundService.state = ServiceState.STARTING
					logTransition(ServiceState.STOPPED, ServiceState.STARTING, "start")
					val intent = Intent(context, QuavirexForegroundService::class.java)
					try {
						// From API 26 the service is started through
						// ContextCompat.startForegroundService; below that, a plain startService
						// is used.
						if (Build.VERSION.SDK_INT >= 26) {
							ContextCompat.startForegroundService(context, intent)
						} else {
							context.startService(intent)
						}
					} catch (e: Exception) {
						QuavirexForegroundService.state = ServiceState.STOPPED
						logTransition(
							ServiceState.STARTING, ServiceState.STOPPED,
							"откат: start бросил " + e.javaClass.simpleName
						)
						Log.e("QuavirexForegroundService", "не удалось запросить старт сервиса", e)
					}
				}
				ServiceState.STARTING, ServiceState.RUNNING -> {
				}
				ServiceState.STOPPING -> {
					// While the service is stopping, the start is only recorded in started, which
					// the log calls restartRequested, and no intent is sent.
					QuavirexForegroundService.started = true
					Log.d("QuavirexForegroundService", "state: STOPPING (start отложен: restartRequested=true)")
				}
			}
		}
	}

	private fun noOp() {}

	private fun discard(code: Int, data: Any?) {}

	override fun onMenuClosed(menu: MenuModel, allMenusAreClosing: Boolean) {}

	override fun onProfileCompressed() {
		// Variant 1 suppresses the diagnostic; every other variant logs it.
		when (variant) {
			1 -> {
			}
			else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
		}
	}

	override fun summarize(preference: Preference): CharSequence? {
		// The cast requires a ListPreference; an empty or null entry shows the not_set string
		// instead.
		val listPreference = preference as ListPreference
		if (TextUtils.isEmpty(listPreference.entry)) {
			return listPreference.context.getString(R.string.not_set)
		}
		return listPreference.entry
	}

	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
		// The incoming call is not inspected: every method name loads sqlite3 and replies with
		// null, and any Throwable, including a link error, becomes an error reply whose code is
		// the exception's text.
		try {
			System.loadLibrary("sqlite3")
			result.success(null)
		} catch (e: Throwable) {
			result.error(e.toString(), null, null)
		}
	}

	override fun onResult(code: Int, data: Any?) {
		when (variant) {
			1 -> {
			}
			else -> {
				// Codes outside the table, such as 0 or 9, give an empty message.
				val message = when (code) {
					1 -> "RESULT_INSTALL_SUCCESS"
					2 -> "RESULT_ALREADY_INSTALLED"
					3 -> "RESULT_UNSUPPORTED_ART_VERSION"
					4 -> "RESULT_NOT_WRITABLE"
					5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
					6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
					7 -> "RESULT_IO_EXCEPTION"
					8 -> "RESULT_PARSE_EXCEPTION"
					10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
					11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
					else -> ""
				}
				// Codes 6, 7 and 8 are logged as errors with data as the cause, so data must be a
				// Throwable or null for them; every other code becomes a debug line.
				if (code != 6 && code != 7 && code != 8) {
					Log.d("ProfileInstaller", message)
				} else {
					Log.e("ProfileInstaller", message, data as Throwable?)
				}
			}
		}
	}

	override fun onSubMenuOpened(menu: MenuModel): Boolean = false

	// Создаёт криптографический движок, тип которого задаёт [variant].
	@Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
	fun createEngine(algorithm: String, provider: Provider?): Any =
		when (variant) {
			// Variants 14 to 19 pick Cipher, KeyAgreement, KeyFactory, KeyPairGenerator, Mac and
			// MessageDigest, and any other variant yields a Signature; a null provider uses the
			// default provider lookup, otherwise the given provider is used.
			14 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
			15 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
			16 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
			17 -> if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)
			18 -> if (provider == null) Mac.getInstance(algorithm) else Mac.getInstance(algorithm, provider)
			19 -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
			else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
		}

	/**
	 * onListen installs the event sink into EventBus and this removes it; the alarm receiver
	 * dispatches through EventBus only while EventBus.headlessActive is true.
	 */
	override fun onCancel(arguments: Any?) {
		EventBus.setHeadlessSink(null)
	}

	override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
		EventBus.setHeadlessSink(sink)
	}
}
