/*
 * Shows the list of senders the user can pick from, with search, a tutorial overlay, a loading
 * indicator and a sliding prompt about inactive senders. The presenter drives the screen through
 * the view methods here: it sets the senders and filter, asks for the prompt, navigates onward and
 * opens the delete dialog. The adapter is built in onCreate and holds both the list and the
 * filter, so the view-facing properties only forward to it. The presenter is injected in onCreate,
 * attached at the end of onViewCreated and detached in onDestroyView. The prompt animations share
 * the isAnimating flag with the scroll listener, so a slide that is running is never restarted by
 * scrolling.
 */
package pl.norratix.gminformix.navigation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import pl.norratix.gminformix.data.model.RealmSender
import pl.norratix.gminformix.data.model.SenderKind
import pl.norratix.gminformix.navigation.dialog.DeleteSenderDialogFragment
import pl.norratix.gminformix.view.adapter.SendersListAdapter
import norratix.groups_only.R
import org.jetbrains.anko.dip
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.isVisible
import pl.norratix.gminformix.utils.extensions.show
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.utils.ToolbarManager
import unnamed.AddSenderPresenter
import unnamed.AddSenderView
import unnamed.AppLookup
import unnamed.LoadingViewFactory
import unnamed.WithTutorial
import unnamed.isGone

class AddSenderFragment : BackNavigationFragment(),
    LoadingView by LoadingViewFactory.create(),
    WithTutorial by LoadingViewFactory.createWithTutorial(layoutId = R.layout.tutorial_add_sender),
    AddSenderView, DeleteSenderDialogFragment.DeleteSenderDialogListener,
    ToolbarManager {

    @Inject
    lateinit var presenter: AddSenderPresenter

    // Set while the inactive-senders prompt slides, so scrolling does not restart it
    private var isAnimating = false
    /**
     * Two density-independent pixels converted to pixels, so on a density of 3 the threshold is
     * 6px. It is lazy because it needs the activity, and a scroll must move further than this
     * before the prompt reacts, so small jitters are ignored.
     */
    private val promptThreshold by lazy { requireActivity().dip(2) }

    /**
     * Lazy, so the same listener object is added in showInactiveSendersInfo and later removed
     * again, since removal matches by instance.
     */
    private val senderListScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isAnimating) {
                    return
                }

                // A positive dy means the content scrolled down, which slides a visible prompt
                // away, while a negative dy past the threshold brings a hidden prompt back.
                if (dy > promptThreshold && requireView().findViewById<FrameLayout>(R.id.inactive_prompt).isVisible()) {
                    hidePromptAnimation.start()
                } else if (dy < -promptThreshold && requireView().findViewById<FrameLayout>(R.id.inactive_prompt).isGone()) {
                    showPromptAnimation.start()
                }
            }
        }
    }

    private val queryListener by lazy {
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null query becomes an empty filter, and the assignment goes straight to the
                // adapter.
                filter = newText ?: ""
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView itself, because
                // filtering already happens on each text change.
                return false
            }
        }
    }

    /**
     * Each access builds a new animator, so a listener added to one run (as the hide button does)
     * does not stay on later runs, and the prompt's current height is read again each time.
     */
    private val hidePromptAnimation
        get() = createHidePromptAnimation()

    private val showPromptAnimation
        get() = createShowPromptAnimation()

    /**
     * Only usable while the fragment has a view, because the cast fails when view is null.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    /**
     * Created in onCreate rather than with the view, so the same adapter and its data survive the
     * view being destroyed and recreated.
     */
    private lateinit var adapter: SendersListAdapter

    override var filter: String
        get() = adapter.filter
        set(value) {
            adapter.filter = value
        }

    override var senders: List<RealmSender>
        get() = adapter.result
        set(value) {
            adapter.result = value
        }

    /**
     * Slides the prompt down by its own height over 250ms. For a 120px prompt, translationY goes
     * from 0 to 120, then the view is hidden and scroll reactions resume.
     */
    private fun createHidePromptAnimation(): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.inactive_prompt),
            View.TRANSLATION_Y,
            0f,
            requireView().findViewById<FrameLayout>(R.id.inactive_prompt).height.toFloat()
        ).apply {
            duration = 250L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<FrameLayout>(R.id.inactive_prompt).hide()
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    }

    /**
     * The reverse slide: for a 120px prompt, translationY goes from 120 back to 0. The prompt is
     * made visible at the start so it can be seen while it moves in.
     */
    private fun createShowPromptAnimation(): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.inactive_prompt),
            View.TRANSLATION_Y,
            requireView().findViewById<FrameLayout>(R.id.inactive_prompt).height.toFloat(),
            0f
        ).apply {
            duration = 250L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    requireView().findViewById<FrameLayout>(R.id.inactive_prompt).show()
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })

            // A second listener handles the end of the slide, so the delayed reset below runs once
            // the first listener has done its start work.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // Scroll reactions stay paused a little longer after the prompt has appeared
                    requireView().findViewById<FrameLayout>(R.id.inactive_prompt).postDelayed({
                        isAnimating = false
                    }, 250L)
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = SendersListAdapter(emptyList()).apply {
            // Forwards the tapped sender and its new selection state to the presenter, which
            // decides where to go next.
            onItemClick { sender, isSelected ->
                presenter.onSenderSelected(
                    isSelected = isSelected,
                    selected = sender
                )
            }

            // A group label reports an adapter position, and the list jumps straight to it without
            // smooth scrolling.
            onGroupLabelClick { index ->
                requireView().findViewById<RecyclerView>(R.id.senders_list).scrollToPosition(index)
            }
        }

        // If the application or component cannot be found, injection is skipped and presenter
        // stays uninitialised, so any later use of it throws.
        AppLookup.findApplication(this)?.componentManager?.addSenderComponent
            ?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root must be a ViewGroup, because the progress bar and tutorial are added into it.
        // It is not attached here, because the fragment manager attaches the returned view.
        inflater.inflate(R.layout.screen_add_sender, container, false).apply {
            val parent = this as ViewGroup
            initProgressBar(parent)
            applyTutorial(parent)
            return this
        }
    }

    /**
     * The tutorial and the presenter are released before super, while the view still exists.
     */
    override fun onDestroyView() {
        detachTutorial()
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachTutorial()
        attachToolbar(this)

        // The string resource may contain markup, which fromHtml parses and toString reduces to
        // plain text for the title.
        setToolbarTitle(Html.fromHtml(resources.getString(R.string.senders_list_label)).toString())
        inflateMenu(R.menu.select_senders) {}

        toolbar.menu.findItem(R.id.action_search).let {
            (MenuItemCompat.getActionView(it) as SearchView).apply {
                // The field opens expanded, and clearFocus then keeps the keyboard from opening
                // until the user taps it.
                isIconified = false
                queryHint =
                    Html.fromHtml(resources.getString(R.string.hint_select_sender))
                setOnQueryTextListener(queryListener)
                clearFocus()

                MenuItemCompat.setOnActionExpandListener(it, object : MenuItemCompat.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                        // Only expansion is reported to the presenter, and returning true lets
                        // both expansion and collapse go ahead.
                        presenter.onSearchExpanded()
                        return true
                    }

                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        return true
                    }
                })
            }
        }

        requireView().findViewById<RecyclerView>(R.id.senders_list).run {
            // The list gets the adapter that was built in onCreate, and context!! throws if the
            // fragment is detached.
            layoutManager = LinearLayoutManager(this@AddSenderFragment.context!!)
            adapter = this@AddSenderFragment.adapter
        }

        // Attached last, so anything the presenter sets right away reaches a list that is already
        // wired to the adapter.
        presenter.attachView(this)
    }

    override fun showInactiveSendersInfo() {
        // The next button hands control to the presenter.
        requireView().findViewById<TextView>(R.id.inactive_next).apply {
            setOnClickListener {
                presenter.onInactiveNextClicked()
            }
        }
        requireView().findViewById<TextView>(R.id.inactive_hide).apply {
            setOnClickListener {
                // The hide run also removes the scroll listener when it ends, so the dismissed
                // prompt is not brought back by scrolling up.
                hidePromptAnimation.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit
                        override fun onAnimationEnd(animation: Animator) {
                            requireView().findViewById<RecyclerView>(R.id.senders_list)
                                .removeOnScrollListener(senderListScrollListener)
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                }.start()
            }
        }

        // The prompt first appears after a one-second delay, and scroll reactions start only then,
        // unless the user has left the screen by then.
        requireView().findViewById<FrameLayout>(R.id.root).postDelayed({
            // Skips the delayed show if the view has been destroyed during the second, because
            // requireView would throw.
            if (view == null) return@postDelayed
            showPromptAnimation.start()
            requireView().findViewById<RecyclerView>(R.id.senders_list)
                .addOnScrollListener(senderListScrollListener)
        }, 1000L)
    }

    override fun goToGokRegistrationView(sender: RealmSender) {
        // The sender is handed to the component manager before navigating, and if the application
        // lookup fails, only the navigation happens.
        AppLookup.findApplication(this)?.componentManager?.selectSender(sender)
        findNavController().navigate(R.id.action_addSenderFragment_to_gokRegistrationFragment)
    }

    override fun goToGroupsSelectionView(
        sender: RealmSender,
        selected: Boolean
    ) {
        AppLookup.findApplication(this)?.componentManager?.selectSender(sender)
        findNavController().navigate(R.id.action_addSenderFragment_to_groupsSelectionFragment)
    }

    override fun goVoteView(townId: Long, townTerytId: String) {
        // Navigates to the voting screen without passing either argument on.
        findNavController().navigate(R.id.action_addSenderFragment_to_voteForSenderFragment)
    }

    override fun showDeleteDialog(townId: Long, senderId: String, senderKind: SenderKind) {
        // Shown under the child fragment manager, and acceptance comes back to onAcceptDeletion
        // because this fragment implements the dialog's listener.
        DeleteSenderDialogFragment.newInstance(townId, senderId, senderKind).show(childFragmentManager, "tag:deleteGok")
    }

    override fun onAcceptDeletion(dialog: DialogFragment, townId: Long, senderId: String, senderKind: SenderKind) {
        // Only the sender id reaches the presenter, while the town and kind are left unused.
        presenter.deleteSender(senderId)
    }
}
