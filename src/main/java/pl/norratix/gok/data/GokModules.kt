/*
 * Maps module constants to numeric ids; fromName throws NoSuchElementException for unknown names.
 */
package pl.norratix.gok.data

enum class GokModules(val moduleId:Int) {
    MESSAGE(4),
    SEARCH(3),
    ISSUE(2),
    TIMETABLE(0),
    MAP(1),

    ;
    companion object {
        fun fromName(s:String):GokModules = values().first { it.name==s }
    }
}
