/*
 * Realm record tying an attachment's file name and url to a directory path.
 */
package pl.norratix.gminformix.data.model

import android.os.Environment

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmSyncedAttachment(
        @PrimaryKey open var time:Long = System.currentTimeMillis(),
        open var filename: String = "",
        open var url: String = "",
        open var path: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
) : RealmObject()
