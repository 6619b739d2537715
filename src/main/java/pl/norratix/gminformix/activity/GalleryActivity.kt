/*
 * A full-screen image pager launched through start, which packs the URIs and the starting index
 * into the intent that onCreate reads back.
 */
package pl.norratix.gminformix.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import pl.norratix.gminformix.view.adapter.MessageGalleryAdapter

/**
 * Images full screen, swiped one by one, from the one given; a tap closes the gallery.
 */
class GalleryActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URIS = "GalleryActivity:uris"
        private const val EXTRA_POSITION = "GalleryActivity:position"

        fun start(activity: Activity, uris: List<String>, position: Int) {
            // The URIs are copied into an ArrayList because this extra accepts only that type.
            activity.startActivity(Intent(activity, GalleryActivity::class.java)
                .putStringArrayListExtra(EXTRA_URIS, ArrayList(uris))
                .putExtra(EXTRA_POSITION, position))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uris = intent.getStringArrayListExtra(EXTRA_URIS).orEmpty()
        setContentView(ViewPager(this).apply {
            // ViewPager saves and restores its current page only when it has an id.
            id = android.R.id.list
            setBackgroundColor(Color.BLACK)
            adapter = MessageGalleryAdapter(uris, this@GalleryActivity).apply { click { finish() } }
            // This is set after the adapter because ViewPager ignores the current item without one
            // and clamps an out-of-range index to the last page.
            currentItem = intent.getIntExtra(EXTRA_POSITION, 0)
        })
    }
}
