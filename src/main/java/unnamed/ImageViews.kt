/*
 * Sets an ImageView's picture from a drawable resource id.
 */
package unnamed

import android.widget.ImageView
import androidx.annotation.DrawableRes

fun ImageView.setImage(@DrawableRes image: Int) = setImageResource(image)
