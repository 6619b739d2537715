/*
 * Permission gate for actions: the host gets a Checker from create, calls a check method with its
 * action, and calls invokePendingAction once the permission result for REQUEST_CODE comes back
 * granted. The Checker keeps at most one waiting action.
 */
package pl.norratix.gminformix.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runs an action at once when its permissions are granted; otherwise asks for them and keeps the action
 * until the host reports them all granted (invokePendingAction).
 */
interface PermissionChecker {

    companion object {
        /**
         * Passed to requestPermissions, so the host can recognise the answer by it.
         */
        const val REQUEST_CODE = 4242

        fun create(): PermissionChecker = Checker()
    }

    fun invokePendingAction()

    fun checkAudioPermission(activity: Activity, action: () -> Unit)

    fun checkTakingPicturePermission(activity: Activity, action: () -> Unit)

    fun checkStoragePermission(activity: Activity, action: () -> Unit)

    private class Checker : PermissionChecker {
        // A second request made before the answer replaces the first action.
        private var pendingAction: (() -> Unit)? = null

        override fun invokePendingAction() {
            val action = pendingAction
            // Cleared before invoking, so an action that starts a new check keeps its own pending
            // action.
            pendingAction = null
            action?.invoke()
        }

        // Recording also needs write access to storage, like taking a picture.
        override fun checkAudioPermission(activity: Activity, action: () -> Unit) =
            check(activity, action, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        override fun checkTakingPicturePermission(activity: Activity, action: () -> Unit) =
            check(activity, action, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        override fun checkStoragePermission(activity: Activity, action: () -> Unit) =
            check(activity, action, Manifest.permission.READ_EXTERNAL_STORAGE)

        private fun check(activity: Activity, action: () -> Unit, vararg permissions: String) {
            // Only the missing permissions are requested. Example: with the camera granted and
            // storage not, only storage is asked for.
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                // Runs synchronously on the caller's thread when nothing is missing.
                action()
            } else {
                pendingAction = action
                ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
            }
        }
    }
}
