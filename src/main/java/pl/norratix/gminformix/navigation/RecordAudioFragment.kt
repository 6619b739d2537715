/*
 * Runs an audio recording screen in which the injected presenter makes the decisions and this
 * fragment only forwards events and renders results. Button clicks and send events go to the
 * presenter, which calls back pauseRecorder, onPlay and onRecord (passed to the Recorder) and
 * pushes AudioRecorderState into the state setter. The presenter is attached in onViewCreated and
 * detached in onDestroyView. The recorder is built only in onActivityCreated, so recorder
 * callbacks must not arrive before then.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_record_audio.*
import pl.norratix.gminformix.navigation.dialog.ConfirmationDialog
import pl.norratix.gminformix.presenter.AudioRecorderPresenter
import pl.norratix.gminformix.utils.media.Recorder
import pl.norratix.gminformix.view.AudioRecorderView
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.components.communication.AudioRecorderState
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.popup.ConfirmationPayload
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.show
import unnamed.ActivityUtils
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.RecorderFactory
import unnamed.RecorderType
import unnamed.TimeFormatter

class RecordAudioFragment : BackNavigationFragment(),
        AudioRecorderView,
        ToolbarManager,
        ConfirmationDialog.ConfirmationDialogListener,
        LoadingView by LoadingViewFactory.create()
{
    /**
     * Set by the inject call in onCreate; if any step of that lookup chain yields null, it stays
     * uninitialized and the first access throws.
     */
    @Inject
    lateinit var presenter: AudioRecorderPresenter
    private lateinit var audioRecorder: Recorder

    /**
     * Throws if read while the fragment has no view, because null cannot be cast to Toolbar.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun pauseRecorder() {
        audioRecorder.pause()
    }

    override fun onPlay(playing: Boolean) {
        audioRecorder.play(playing)
    }
    override fun onRecord(recording: Boolean) {
        audioRecorder.record(recording)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity.
        audioRecorder = RecorderFactory.create(activity!!, RecorderType.WAKE_LOCK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLookup.findApplication(this)?.componentManager?.messageComponentBuilder()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.view_record_audio, container, false).apply {
            // The layout root must be a ViewGroup for this cast; the progress bar comes from the
            // delegated LoadingView.
            initProgressBar(this as ViewGroup)
        }
    }

    override fun onDestroyView() {
        // Detaching before super ends presenter calls into the view while its widgets still exist.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarAction(R.drawable.arrow_back_black) { presenter.onBackClick() }
        audio_record_button.setOnClickListener { presenter.onRecordClick() }
        audio_playback_button.setOnClickListener { presenter.onPlayClick() }
        audio_input.setOnSendListener {
            presenter.sendAudio(it, ActivityUtils.keyboardState(activity))
            // The input is cleared at once without waiting for the send result; failures are
            // reported later through showSendError.
            audio_input.reset()
        }
        ActivityUtils.keyboardState(activity)
        presenter.attachView(this)
    }

    // The state is only pushed into the view, never read back from it
    override var state: AudioRecorderState
        get() = throw UnsupportedOperationException()
        set(value)
        {
            audio_record_button.setState(value)
            audio_playback_button.setState(value)

            if (!value.isIdle)
            {
                audio_timer.text = TimeFormatter.format(value.elapsed)
            } else
            {
                // When idle, the input shows only if something was recorded: an elapsed of 0 hides
                // it, and any positive value shows it.
                if (value.elapsed > 0) {
                    audio_input.show()
                }
                    else audio_input.hide()
            }
        }

    override fun askToDiscard() {
        ConfirmationDialog.show(this, R.string.discard_recording)
    }

    override fun showSendError() {
        Toast.makeText(requireActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onConfirm(dialog: DialogFragment, payload: ConfirmationPayload) {
        // The payload is ignored, so any confirmation leaves the screen.
        goBack()
    }
}
