/*
 * Shows a swipeable legend of waste categories and opens it on the page whose category type
 * matches the navigation argument. Dependencies come from the application's component in onCreate,
 * where a presenter is built over the repository. The view callbacks receive a title for the
 * toolbar and a list of legend items, and each item becomes one pager page.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_legend.*
import org.jetbrains.anko.AnkoLogger
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gminformix.view.waste.LegendPageFragment
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LegendItem
import pl.norratix.gok.presenter.SegregationInfoPresenter
import pl.norratix.gok.view.SegregationInfoView
import norratix.groups_only.R

class GokLegendFragment : Fragment(), ToolbarManager, SegregationInfoView, AnkoLogger {

    @Inject lateinit var toolbarDecorator: ViewDecorator<ToolbarManager>

    @Inject lateinit var repository: DataRepository

    private val args by navArgs<GokLegendFragmentArgs>()

    /**
     * Looked up on every access, so it is only usable while the fragment's view exists; a null
     * view makes the cast fail.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    private lateinit var presenter: SegregationInfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as? AndroidApplication)?.componentManager?.gokComponent()?.inject(this)
        // Relies on the injection above having filled repository, since reading an unset lateinit
        // field throws.
        presenter = SegregationInfoPresenter(this, repository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_legend, container, false)
    }

    override fun onDestroy() {
        presenter.unbind()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnNavigationClick { findNavController().popBackStack() }
        // The presenter is bound and the toolbar attached before start, so any title or data
        // delivered from start finds both ready.
        presenter.bind()
        toolbarDecorator.attach(this)
        toolbarDecorator.setup()
        presenter.start()

        pager_title_strip.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            setGravity(Gravity.CENTER)
        }
    }

    override fun showTitle(viewTitle: String) {
        toolbarTitle = viewTitle
    }

    override fun showData(data: List<LegendItem>) {
        // A fresh adapter is built for each list; pages get only their position, while titles come
        // from the list.
        viewpager.adapter = object : FragmentPagerAdapter(childFragmentManager){
            override fun getCount(): Int = data.size
            override fun getItem(position: Int): LegendPageFragment = LegendPageFragment.newInstance(position)
            override fun getPageTitle(position: Int): String = data[position].title
        }
        // For items typed [A, B] and argument B this gives 1; it gives -1 if none matches or
        // categories are null.
        val position = data.indexOfFirst { it.category?.type == args.type }
        viewpager.setCurrentItem(position)
    }
}
