/*
 * Contract for a decorator: attach hands over the view, and setup applies the look.
 */
package pl.norratix.gminformix.view

/**
 * Gives a view its standard look (for a toolbar: the back button) once attached to it.
 */
interface ViewDecorator<T> {
    fun attach(view: T)
    fun setup()
}
