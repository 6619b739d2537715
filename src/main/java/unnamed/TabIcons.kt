/*
 * Overloads ImageView.load for a drawable resource, which is shown at once.
 */
package unnamed

import android.widget.ImageView
import androidx.annotation.DrawableRes

fun ImageView.load(@DrawableRes icon: Int) = setImageResource(icon)
