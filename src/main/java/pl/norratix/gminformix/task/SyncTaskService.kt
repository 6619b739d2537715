/*
 * Schedules one-off GcmNetworkManager jobs for device registration and vote submission, then runs
 * them when the system calls back. Companion helpers build a task whose tag and extras identify
 * the job, and onRunTask routes on that tag and reads the extra back. Dagger sets api in onCreate.
 * onInitializeTasks schedules registration again when sync is enabled but the device is not yet
 * marked registered.
 */
package pl.norratix.gminformix.task

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.OneoffTask
import com.google.android.gms.gcm.TaskParams
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import pl.norratix.gminformix.NorratixLogger
import pl.norratix.gminformix.data.net.Api
import pl.norratix.gminformix.di.DaggerAppComponent
import pl.norratix.gminformix.util.DeviceId
import unnamed.AppModule
import unnamed.AppPreferences.Companion.instance as AppPrefs
import unnamed.DataModule
import unnamed.NetworkModule

class SyncTaskService: GcmTaskService(), NorratixLogger {

	@Inject
	lateinit var api: Api

	companion object {
		var senderIdKey = "senderId"
		var deviceIdKey = "deviceId"
		var registrationKey = "registration"
		var voteKey = "vote"
		fun scheduleVote(context: Context, senderId: String) {
			// Appending senderId gives each sender its own tag, for example "vote42", and
			// onRunTask matches by substring, so it still routes to vote.
			scheduleTask(context, voteKey + senderId, extras = bundleOf(senderIdKey to senderId))
		}
		fun scheduleRegistration(ctx: Context, deviceId: String) {
			// The flag is set before the task runs, so onInitializeTasks will not schedule a
			// second registration.
			AppPrefs.isRegistered = true
			scheduleTask(ctx, registrationKey, extras = bundleOf(deviceIdKey to deviceId))
		}
		/**
		 * By default the task may run 0 to 30 seconds after scheduling and only while charging.
		 */
		fun scheduleTask(context: Context, tag: String, windowStart: Long = 0, windowEnd: Long = 30, extras: Bundle = Bundle(),
		                 requiresCharging: Boolean = true, requiredNetwork: Int = 0) {
			val task = OneoffTask.Builder()
				.setService(SyncTaskService::class.java)
				.setTag(tag)
				.setExecutionWindow(windowStart, windowEnd)
				.setExtras(extras)
				.setRequiresCharging(requiresCharging)
				.setRequiredNetwork(requiredNetwork)
				.build()
			GcmNetworkManager.getInstance(context).schedule(task)
		}
	}

	override fun onCreate() {
		super.onCreate()
		DaggerAppComponent.builder()
			.appModule(AppModule(this))
			.networkModule(NetworkModule())
			.dataModule(DataModule())
			.build()
			.inject(this)
	}

	override fun onInitializeTasks() {
		super.onInitializeTasks()
		if (!AppPrefs.isRegistered && AppPrefs.isSyncEnabled)
			scheduleRegistration(this, DeviceId.get(this))
	}

	override fun onRunTask(params: TaskParams?): Int {
		return when {
			params == null -> GcmNetworkManager.RESULT_FAILURE
			// Vote is tested before registration, and a missing extra arrives as an empty string.
			voteKey in params.tag -> vote(params.get<String>(senderIdKey, ""))
			registrationKey in params.tag -> register(params.get<String>(deviceIdKey, ""))
			else -> GcmNetworkManager.RESULT_FAILURE
		}
	}

	/**
	 * runBlocking holds the task thread until the suspend call returns its result code.
	 */
	fun register(deviceId: String): Int = runBlocking {
		registerDevice(this@SyncTaskService, deviceId)
	}

	fun vote(id: String): Int = runBlocking {
		castVote(this@SyncTaskService, id)
	}

	// Reads a task extra; only String values are supported.
	private fun <T> TaskParams.get(key: String, default: T): T {
		// The type of the default picks the getter, so any non-String default throws.
		return when (default) {
			is String -> this.extras.getString(key, default) as T
			else -> throw IllegalArgumentException()
		}
	}
}
