package unnamed

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A line between the rows of a vertical list. */
class ListDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
