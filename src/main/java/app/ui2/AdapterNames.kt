package app.ui2

/** StringTableA.lookup under the name TaskRunnable 8 reads (AdapterNames.classNames). */
object AdapterNames {
    val classNames: HashMap<Int, String> get() = StringTableA.lookup
}
