package pl.norratix.gminformix.eventbus

/**
 * A town page asks home to open its side menu.
 */
class OpenSideMenuEvent : Event()
