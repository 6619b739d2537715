/*
 * Three small function objects for waste-module activities: a toolbar factory, a toolbar decorator
 * factory and a back action. Each can be passed where a plain Kotlin function type is expected.
 */
package unnamed

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import norratix.groups_only.R
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.BackToolbarDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager

/** Makes an activity's own toolbar, in the app's colours. */
class ToolbarInitializer(private val activity: Activity) : () -> Toolbar {
    /**
     * Each call makes a new Toolbar, coloured but not yet attached to any layout.
     */
    override fun invoke() = Toolbar(activity).apply {
        setBackgroundResource(R.color.primary)
        setTitleTextColor(android.graphics.Color.WHITE)
    }
}

/** Makes the standard decoration of an activity's toolbar. */
class ToolbarDecoratorInitializer(private val activity: Activity) : () -> ViewDecorator<ToolbarManager> {
    /**
     * Each call returns a new BackToolbarDecorator.
     */
    override fun invoke(): ViewDecorator<ToolbarManager> = BackToolbarDecorator()
}

/** Going back from a waste-module activity: it closes. */
class WasteBackAction(private val activity: Activity) : () -> Unit {
    override fun invoke() = activity.finish()
}
