package com.quavirex.app

import app.channel.EventBus
import app.channel.ServiceState
import app.scheduling.AlarmScheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * QuavirexAlarmReceiver — принимает срабатывания будильников расписаний и передаёт их в движок.
 */
class QuavirexAlarmReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		if (intent == null) return
		if (intent.action == "com.quavirex.app.ACTION_SCHEDULE_TRIGGER") {
			val scheduleId = intent.getStringExtra("schedule_id") ?: return
			val ctx = context ?: return

			// goAsync keeps the broadcast alive past onReceive. The finally block always calls
			// finish, even if handleAlarm throws.
			val pending = goAsync()
			val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
			val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quavirex:alarm-delivery")
			// The 10 000 ms timeout bounds the lock. isHeld is checked because releasing a lock
			// that already timed out throws.
			wl.acquire(10_000)

			try {
				handleAlarm(ctx, scheduleId)
			} finally {
				if (wl.isHeld) wl.release()
				pending.finish()
			}
		}
	}

	companion object {
		const val NO_FLAGS = 0
		private const val TAG = "QuavirexAlarmReceiver"

		/**
		 * Обрабатывает одно срабатывание будильника для [scheduleId].
		 *
		 * При активном headless sink событие уходит в [EventBus]; иначе срабатывание
		 * пропускается, а при неработающем движке запускается сервис.
		 */
		fun handleAlarm(ctx: Context, scheduleId: String) {
			// Перепроверка тумблера автоматизации в момент срабатывания.
			if (!AlarmScheduler.isAutomationEnabled(ctx)) {
				android.util.Log.d(TAG, "alarm $scheduleId ignored: automation disabled")
				return
			}
			// With a sink present, the trigger goes to the engine and no service start is needed.
			if (EventBus.headlessActive) {
				EventBus.dispatch("schedule_triggered", mapOf("scheduleId" to scheduleId))
				return
			}
			// Sink не активен: сервис уже работает — срабатывание пропускается.
			if (QuavirexForegroundService.state == ServiceState.RUNNING) {
				android.util.Log.d(TAG, "alarm $scheduleId during startup: headless sink not active; occurrence skipped")
				return
			}
			android.util.Log.d(TAG, "alarm $scheduleId woke dead engine; occurrence skipped, starting service")
			// A failed start is only logged, so onReceive never throws.
			try {
				AlarmScheduler.startForegroundService(ctx)
			} catch (e: Exception) {
				android.util.Log.w(TAG, "FGS start blocked for $scheduleId: $e")
			}
		}
	}
}
