package app.ui2

/**
 * The array check InterstitialManager calls SecurityX.containsItem: whether the list holds the
 * name.
 */
object SecurityX {
    fun containsItem(items: Array<String>, name: String?): Boolean = items.contains(name)
}
