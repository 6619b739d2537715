/*
 * Moves and resizes an avatar image as a Toolbar it depends on moves inside a CoordinatorLayout.
 * On the first change, the start and final positions and sizes are captured from the views and
 * from dimension resources. Each change then interpolates the image's centre, square size and
 * padding between those endpoints by how far the toolbar has moved. The captured values are saved
 * to and restored from instance state, so a restored layout keeps the same endpoints.
 */
package pl.norratix.gminformix.view.utils

import android.content.Context
import android.content.res.Resources
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import norratix.groups_only.R

import unnamed.AvatarBehaviorState
import unnamed.CurrentPaddingFunction
import unnamed.MinPaddingInitializer
import unnamed.StartPaddingInitializer

class AvatarImageBehavior(private val context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<ImageView>()
{
	private var finalHeight: Int = 0
	private var finalXPosition: Int = 0
	private var finalYPosition: Int = 0
	private var startToolbarPosition: Float = 0.toFloat()
	private var startXPosition: Int = 0
	private var startYPosition: Int = 0
	private var startHeight: Int = 0

	internal val startPadding by lazy(StartPaddingInitializer(this))
	internal val minPadding by lazy(MinPaddingInitializer(this))
	private val getCurrentPadding: (Float) -> Int = CurrentPaddingFunction(this)

	val res: Resources
		get()
			{
				return context.resources
			}

	private val statusBarHeight: Int
		get()
			{
				// Looks up the platform status bar dimension by name; getIdentifier returns 0 when
				// it is absent, which gives a height of 0.
				val result = res.getIdentifier("status_bar_height", "dimen", "android")
				return if (result > 0) context.resources.getDimensionPixelSize(result) else 0
			}

	fun View?.height(): Int
	{
		return this?.height ?: 0
	}

	fun View?.width(): Int
	{
		return this?.width ?: 0
	}

	private fun View?.x(): Float
	{
		return this?.x ?: 0F
	}

	private fun View?.y(): Float
	{
		return this?.y ?: 0F
	}

	override fun onDependentViewChanged(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean
	{
		initPropertiesIfNeeded(child, dependency)

		// The factor is 1 with the toolbar at its start and 0 once it has risen by
		// maxScrollDistance. For example, startY 400, finalY 56 and factor 0.5 put the image
		// centre at 400 - 344*0.5 = 228, and half the child's size is then subtracted to get its
		// top edge.
		val maxScrollDistance = (startToolbarPosition - statusBarHeight).toInt()
		val expandedPercentageFactor = dependency.y() / maxScrollDistance
		val distanceYToSubtract = (startYPosition - finalYPosition) * (1f - expandedPercentageFactor) + child.height() / 2
		val distanceXToSubtract = (startXPosition - finalXPosition) * (1f - expandedPercentageFactor) + child.width() / 2
		val heightToSubtract = (startHeight - finalHeight) * (1f - expandedPercentageFactor)

		child.y = startYPosition - distanceYToSubtract
		child.x = startXPosition - distanceXToSubtract

		val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
		// Width and height both come from startHeight, so the image stays square. With startHeight
		// 200, finalHeight 80 and factor 0.25, the size is 200 - 120*0.75 = 110.
		layoutParams.width = (startHeight - heightToSubtract).toInt()
		layoutParams.height = (startHeight - heightToSubtract).toInt()
		child.layoutParams = layoutParams

		val minPadding = getCurrentPadding(expandedPercentageFactor).toInt()

		child.setPadding(minPadding, minPadding, minPadding, minPadding)
		return true
	}

	override fun layoutDependsOn(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean
	{
		return dependency is Toolbar
	}

	/**
	 * Zero marks a value not yet captured, so each value is set once, on the first change. A value
	 * that really works out to 0 is looked up again on every call.
	 */
	private fun initPropertiesIfNeeded(child: ImageView?, dependency: View?)
	{
		if (startYPosition == 0) startYPosition = res.getDimensionPixelSize(R.dimen.sender_logo_init_y)
		if (finalYPosition == 0) finalYPosition = dependency.height() / 2
		if (startHeight == 0) startHeight = child.height()
		if (finalHeight == 0) finalHeight = res.getDimensionPixelOffset(R.dimen.sender_toolbar_avatar_size)
		// The start X is stored as the image's horizontal centre, and the start toolbar position
		// as the toolbar's vertical centre.
		if (startXPosition == 0) startXPosition = child.x()
			.toInt() + child.width() / 2
		if (finalXPosition == 0) finalXPosition = res.getDimensionPixelOffset(R.dimen.sender_logo_final_x)
		if (startToolbarPosition == 0f) startToolbarPosition = dependency.y() + dependency.height() / 2
	}

	override fun onSaveInstanceState(parent: CoordinatorLayout, child: ImageView): Parcelable
	{
		return AvatarBehaviorState(startXPosition, finalXPosition, startToolbarPosition, startYPosition, finalYPosition, finalHeight, startHeight)
	}

	override fun onRestoreInstanceState(parent: CoordinatorLayout, child: ImageView, state: Parcelable)
	{
		// Copying the values back as nonzero makes initPropertiesIfNeeded keep them instead of
		// recomputing.
		val savedState = state as AvatarBehaviorState
		finalHeight = savedState.finalHeight
		startHeight = savedState.startHeight
		startXPosition = savedState.startXPosition
		startYPosition = savedState.startYPosition
		finalXPosition = savedState.finalXPosition
		startToolbarPosition = savedState.startToolbarPosition
		finalYPosition = savedState.finalYPosition
	}
}
