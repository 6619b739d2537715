/*
 * Shows a poll screen and implements PollView so an injected PollPresenter can push content into
 * it. The presenter is attached once the view exists and detached when the view is torn down. It
 * then supplies the poll, toolbar title, consents, validation errors and send-button state.
 * renderPoll rebuilds the question list from the poll, and the send button hands the question
 * container to the presenter to read answers from. Consent toggles are forwarded to the presenter
 * as they change. Loading and no-internet behaviour is delegated to objects from
 * LoadingViewFactory, which are bound to the root view when it is inflated.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import pl.norratix.gminformix.data.model.RealmConsent
import pl.norratix.gminformix.data.model.RealmPoll
import pl.norratix.gminformix.presenter.PollPresenter
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.NoInternetErrorView
import pl.norratix.gminformix.view.PollView
import pl.norratix.gminformix.view.components.message.poll.BaseQuestionView
import pl.norratix.gminformix.view.components.message.poll.MultiChoiceQuestionView
import pl.norratix.gminformix.view.components.message.poll.OpenQuestionView
import pl.norratix.gminformix.view.components.message.poll.PollConsentView
import pl.norratix.gminformix.view.components.message.poll.QuestionContainer
import pl.norratix.gminformix.view.components.message.poll.SingleChoiceQuestionView
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R
import norratix.groups_only.R.drawable
import norratix.groups_only.R.layout
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.hide as gone
import pl.norratix.gminformix.utils.extensions.show
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.QuestionType
import pl.norratix.gminformix.utils.extensions.hideKeyboard

/**
 * The delegates are created when the fragment is constructed, so each fragment instance gets its
 * own loading and no-internet helpers.
 */
class PollFragment :
    BackNavigationFragment(),
    NoInternetErrorView by LoadingViewFactory.createNoInternetErrorView(),
    LoadingView by LoadingViewFactory.create(),
    PollView,
    ToolbarManager {

    @Inject
    lateinit var presenter: PollPresenter

    private val args: PollFragmentArgs by navArgs()

    /**
     * Looked up on every access rather than cached, so it always refers to the current view
     * hierarchy.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    /**
     * Backed directly by the button's enabled flag, so it only works while the fragment has a
     * view, between onCreateView and onDestroyView.
     */
    override var isSentButtonEnabled: Boolean
        get() = view!!.findViewById<Button>(R.id.poll_send).isEnabled
        set(value) {
            view!!.findViewById<Button>(R.id.poll_send).isEnabled = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inject this fragment through the component the message screen set for its poll
        AppLookup.findApplication(this)
            ?.componentManager
            ?.pollComponent
            ?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is inflated without attaching, then treated as a ViewGroup so the delegated
        // progress and connection-error views can be added into it.
        return inflater.inflate(layout.screen_poll, container, false).also {
            it as ViewGroup
            initProgressBar(it)
            initConnectionErrorView(it)
        }
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling back into views that are being
        // destroyed.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarAction(drawable.back) {
            this@PollFragment.view?.hide()
            goBack()
        }

        // The keyboard is hidden first so an open-answer field doesn't stay focused while the
        // presenter reads and validates the container.
        view.findViewById<Button>(R.id.poll_send).setOnClickListener {
            this@PollFragment.view?.hideKeyboard()
            presenter.sendPoll(view.findViewById(R.id.poll_questions_container))
        }

        view.findViewById<TextView>(R.id.poll_back).setOnClickListener {
            findNavController().navigateUp()
        }

        // Attaching last means any render the presenter triggers right away finds the listeners
        // and layout already set up.
        presenter.attach(this)
    }

    override fun showErrors() {
        view!!.findViewById<QuestionContainer>(R.id.poll_questions_container).showErrors()
    }

    override fun renderPoll(poll: RealmPoll) {
        // Clearing first lets renderPoll be called repeatedly without duplicating questions.
        view!!.findViewById<QuestionContainer>(R.id.poll_questions_container).removeAllViews()
        poll.questions.forEach {
            // The exhaustive when over QuestionType means a new type won't compile until it gets a
            // view here. Each view receives the whole poll plus the question's order to locate its
            // own question.
            val questionView: BaseQuestionView = when (QuestionType.fromType(it.type)) {
                QuestionType.OPEN -> OpenQuestionView(requireActivity(), poll, it.order)
                QuestionType.SINGLE_CHOICE -> SingleChoiceQuestionView(requireActivity(), poll, it.order)
                QuestionType.MULTI_CHOICE -> MultiChoiceQuestionView(
                    requireActivity(),
                    poll,
                    it.order
                )
            }
            view!!.findViewById<QuestionContainer>(R.id.poll_questions_container)
                .addQuestion(questionView)
        }
        // Only the sent case changes visibility. For an unsent poll, the label and button keep
        // whatever state they already have.
        if (poll.isSent) {
            view!!.findViewById<TextView>(R.id.poll_sent_label).run {
                show()
            }
            view!!.findViewById<Button>(R.id.poll_send).run {
                gone()
            }
        }
        view!!.findViewById<TextView>(R.id.poll_title).run {
            text = poll.title
        }
        view!!.findViewById<TextView>(R.id.poll_desc).run {
            text = poll.description
        }
    }

    override fun showTitle(title: CharSequence) {
        view!!.findViewById<TextView>(R.id.toolbar_title).text = title
    }

    /**
     * Each call appends a new view without checking for an existing one, so calling it twice for
     * one consent shows it twice.
     */
    override fun addConsent(consent: RealmConsent) {
        view!!.findViewById<LinearLayout>(R.id.poll_consents_container).run {
            PollConsentView(requireActivity(), consent).apply {
                setOnConsentChanged {
                    presenter.updateConsent(it)
                }
            }.also {
                addView(it)
            }
        }
    }
}
