/*
 * Shows one operator message. onViewCreated sets up the toolbar, then a coroutine under the view's
 * job asks the repository to mark the message read. That call returns the message, which fills the
 * title, time, source, text and attachment links. The id comes from the navigation arguments,
 * which must hold it. On failure a toast is shown and the fields stay empty; if the view is
 * destroyed first, its job is cancelled and nothing is filled.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_gok_message.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.toast
import norratix.groups_only.R
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.data.DataRepository
import unnamed.AppLookup
import unnamed.TextViews

/**
 * One message of the waste operator, marked read as it is opened: title, time, source, text and the
 * files sent with it.
 */
class GokMessageDetailsFragment : Fragment(), ToolbarManager {
    @Inject lateinit var repository: DataRepository
    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    private val args by navArgs<GokMessageDetailsFragmentArgs>()

    /**
     * New for each view and cancelled in onDestroyView.
     */
    private var job = Job()

    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected before onViewCreated reads repository.
        AppLookup.findApplication(this)?.componentManager?.gokComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.screen_gok_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        toolbarTitle = repository.senderName
        setOnNavigationClick { findNavController().navigateUp() }
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        CoroutineScope(Dispatchers.Main + job).launch {
            val message = try {
                // Marking the message read also supplies the message shown, so a failure here
                // leaves the screen empty except for the toolbar.
                repository.markRead(args.messageId)
            } catch (e: Exception) {
                // Cancellation is rethrown so a closed screen shows no error.
                if (e is CancellationException) throw e
                requireContext().toast("Nie udało się pobrać komunikatu")
                return@launch
            }
            // A null title or source is shown as empty text.
            message_title.text = message.title ?: ""
            // sent is in epoch seconds and is shown in the device's zone; e.g. 0 in a UTC zone
            // gives "01.01.1970 00:00".
            message_date.text = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
                .format(Instant.ofEpochSecond(message.sent).atZone(ZoneId.systemDefault()))
            message_source.text = message.source ?: ""
            TextViews.setText(message_content, message.content)
            // One row per attachment; Linkify makes the web addresses in its uri clickable.
            message.attachments.forEach { attachment ->
                message_attachments.addView(TextView(requireContext()).apply {
                    text = attachment.uri
                    Linkify.addLinks(this, Linkify.WEB_URLS)
                })
            }
        }
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
    }
}
