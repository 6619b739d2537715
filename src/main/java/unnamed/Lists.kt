package unnamed

/** The list with the item at index replaced. */
fun <T> List<T>.update(index: Int, item: T): List<T> = toMutableList().also { it[index] = item }
