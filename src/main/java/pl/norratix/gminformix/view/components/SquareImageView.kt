/*
 * Shows a Preview's image in a square frame, or a placeholder when there is none, with a small red
 * remove button drawn in code at the top end corner. Assigning preview switches the scale type and
 * image and shows or hides that button. The button clears the view back to the placeholder and
 * releases the preview. A tap on the frame goes to one of two registered callbacks, chosen by
 * whether a preview is set.
 */
package pl.norratix.gminformix.view.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import pl.norratix.gminformix.domain.models.Preview
import norratix.groups_only.R
import org.jetbrains.anko.dip as dp
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.applyMargin
import unnamed.loadImage

class SquareImageView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

	/**
	 * The inner ImageView is built with the same XML attributes as this frame.
	 */
	private val imageView = ImageView(ctx, attrs)
	private val removeButton = ImageButton(ctx)

	private var onEmptyTap: (() -> Unit)? = null
	private var onPreviewTap: ((preview: Preview) -> Unit)? = null

	var preview: Preview? = null
		set(value) {
			if (value == null) {
				// The outgoing preview is released only when clearing; assigning one non-null
				// preview over another does not release the old one.
				field?.release()

				imageView.apply {
					scaleType = ImageView.ScaleType.FIT_CENTER
					loadImage(R.drawable.photo_placeholder)
				}

				removeButton.hide()
			} else {
				imageView.apply {
					scaleType = ImageView.ScaleType.CENTER_CROP
					loadImage(value.imageUrl())
				}

				removeButton.show()
			}

			field = value
		}

	init {
		imageView.loadImage(R.drawable.photo_placeholder)

		addView(imageView)
		setupRemoveButton()

		// Tapping the view opens the current preview, or reports an empty tap when there is none
		setOnClickListener {
			val current = preview
			if (current == null) {
				onEmptyTap?.invoke()
			} else {
				onPreviewTap?.invoke(current)
			}
		}
	}

	/**
	 * Sets the height of the view to its width to make it square.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec)
	}

	fun onEmptyTap(f: () -> Unit) {
		this.onEmptyTap = f
	}

	private fun createCancelButton(): Bitmap {
		val size = context.dp(24)
		// Every size below fits this 24dp bitmap: a circle of radius 12dp centred at (12dp, 12dp)
		// fills it. A 14dp icon drawn at a 5dp offset ends at 19dp, so it sits near the centre.
		val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)

		val circleRadius = context.dp(12).toFloat()
		val imageSize = context.dp(14)
		val imagePadding = context.dp(5).toFloat()

		canvas.drawCircle(
			circleRadius,
			circleRadius,
			circleRadius,
			Paint().apply { color = Color.RED }
		)

		canvas.drawBitmap(
			Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(resources, R.drawable.cancel),
				imageSize,
				imageSize,
				false
			),
			imagePadding,
			imagePadding,
			null
		)

		return bitmap
	}

	private fun setupRemoveButton() {
		val size = context.dp(24)
		removeButton.apply {
			layoutParams = FrameLayout.LayoutParams(size, size, Gravity.END).apply {
				applyMargin(context.dp(4))
			}
			loadImage(createCancelButton())
			background = null

			setOnClickListener { clear() }

			// Here addView resolves to this FrameLayout. Because the button is added after
			// imageView, it is drawn on top.
			addView(this)

			hide()
		}
	}

	fun onPreviewTap(f: (preview: Preview) -> Unit) {
		this.onPreviewTap = f
	}

	private fun clear() {
		imageView.apply {
			scaleType = ImageView.ScaleType.FIT_CENTER
			loadImage(R.drawable.photo_placeholder)
		}
		preview?.release()
		// Assigning null goes through the setter, which also hides the remove button.
		preview = null
	}
}
