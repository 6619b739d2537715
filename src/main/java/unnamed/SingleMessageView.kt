/*
 * Everything SingleMessagePresenter draws with: text, label, time, sender logo, groups, bookmark,
 * attachments, place, gallery and poll, plus toolbar hooks.
 */
package unnamed

import pl.norratix.gminformix.data.model.RealmAttachment
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.view.LoadingView

/**
 * One message on screen, with its own toolbar.
 */
interface SingleMessageView : LoadingView {
    fun setToolbarTitle(value: String)
    fun setToolbarAction(imageId: Int, up: () -> Unit)
    fun setOnNavigationClick(up: () -> Unit)

    fun showContent(content: CharSequence)
    /**
     * color and resId are resource ids; the presenter passes a colour resource and a string
     * resource.
     */
    fun showLabel(color: Int, resId: Int)
    fun hideLabel()
    fun showTime(time: Long, backgroundRes: Int)
    fun showSenderLogo(url: String)
    fun showLogoPlaceholder(name: String)
    fun showGroups(groups: String)
    fun setBookmarkImage(imageRes: Int)
    fun showAudioAttachment(attachment: RealmAttachment)
    fun showFileAttachment(attachment: RealmAttachment)
    fun showLocation(location: String)
    fun showGeoLocation(lat: Double, lng: Double)
    fun hideLocation()
    fun showGallery(urls: List<String>, currentPosition: Int)
    fun hideGallery()
    /**
     * page counts from 1, and size is the number of gallery images.
     */
    fun showGalleryIndicator(page: Int, size: Int)
    fun renderPoll(poll: RealmPoll)
    fun openFullScreenGallery(uris: List<String>)
    fun goToPollView(pollId: String)
}
