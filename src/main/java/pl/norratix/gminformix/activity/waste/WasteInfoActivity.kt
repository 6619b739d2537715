/*
 * Shows HTML content for a sender id and a town id. The ids come either from a deep-link URI or
 * from the extras set by launch. onCreate builds a vertical layout with the toolbar above a
 * WebView and resolves the ids. It then injects the repository and starts a presenter, which
 * reports back through showTitle, loadData and setLoadingState. Injection has to come before the
 * presenter is built, because repository is lateinit.
 */
package pl.norratix.gminformix.activity.waste

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.webView
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.navigation.componentManager
import pl.norratix.gminformix.view.LoadingView
import pl.norratix.gminformix.view.ViewDecorator
import pl.norratix.gminformix.view.utils.ToolbarManager
import pl.norratix.gminformix.view.utils.toolbarTitle
import pl.norratix.gok.data.DataRepository
import unnamed.GokModuleInfoPresenter
import unnamed.GokTermsView
import unnamed.LoadingViewFactory
import unnamed.ToolbarDecoratorInitializer
import unnamed.ToolbarInitializer
import unnamed.WasteBackAction

/**
 * Loading-view behaviour is delegated to the object returned by LoadingViewFactory.create.
 */
class WasteInfoActivity : AppCompatActivity(), ToolbarManager, GokTermsView, AnkoLogger, LoadingView by LoadingViewFactory.create() {
  /**
   * The toolbar is created on first access. Here that happens at addView, after setContentView has
   * built the layout.
   */
  private val toolbarLazy = lazy(ToolbarInitializer(this))
  override val toolbar: Toolbar
    get() = toolbarLazy.value
  private val toolbarDecoratorLazy = lazy(ToolbarDecoratorInitializer(this))
  val toolbarDecorator: ViewDecorator<ToolbarManager>
    get() = toolbarDecoratorLazy.value
  var webView: WebView? = null
  var mainLayout: ViewGroup? = null

  @Inject
  lateinit var repository: DataRepository
  lateinit var presenter: GokModuleInfoPresenter
  /**
   * An empty string marks an absent id. handleIntent fills both ids before the check in onCreate.
   */
  var senderId = ""
  var townId = ""

  private val extraSenderId
    get() = intent.extras?.getString("WasteModuleActivity:sender_id") ?: ""

  private val extraTownId
    get() = intent.extras?.getString("WasteModuleActivity:teryt_id") ?: ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    toolbarDecorator.attach(this)
    toolbarDecorator.setup()

    setContentView(frameLayout {
      mainLayout = verticalLayout {
        webView = webView().lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
          margin = dip(20)
        }
      }
    })
    // the progress bar is attached to the root view of the content frame
    initProgressBar((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup)

    // Index 0 puts the toolbar above the WebView in the vertical layout.
    mainLayout?.addView(toolbar, 0)
    setOnNavigationClick(WasteBackAction(this))

    handleIntent()
    // One non-empty id is enough to continue; without either the screen finishes and loads nothing.
    if(senderId.isEmpty() && townId.isEmpty()) { finish(); return }

    val appComponent = (application as AndroidApplication).componentManager
    appComponent?.injector()?.inject(this)

    // This line is reached only when at least one id is non-empty, so presenter stays unassigned
    // for screens that finish early.
    presenter = GokModuleInfoPresenter(this, repository)
    presenter.start()
  }

  /**
   * Intent data takes precedence over extras. When a URI is present, the extras are ignored. A URI
   * with any other scheme or authority leaves both ids empty, so onCreate finishes.
   */
  private fun handleIntent() {
    val uri = intent?.data
    if (uri == null) {
      senderId = extraSenderId
      townId = extraTownId
    } else {
      parseIntentUri(uri)
    }
  }

  // reads the ids from a blisko://waste_legals link
  fun parseIntentUri(uri: Uri) {
    if (uri.scheme == "blisko" && uri.authority == "waste_legals") {
      // A missing query parameter becomes an empty string. For example, ?townId=1 gives townId "1"
      // and senderId "", which still passes the check in onCreate.
      senderId = uri.getQueryParameter("senderId") ?: ""
      townId = uri.getQueryParameter("townId") ?: ""
    }
  }

  override fun showTitle(viewTitle: String) {
    toolbarTitle = viewTitle
  }

  override fun loadData(content: String) {
    // UTF-8 is declared both in the WebView settings and in the MIME type, so non-ASCII HTML is
    // decoded as UTF-8.
    webView?.settings?.defaultTextEncodingName = "utf-8"
    val mime = "text/html; charset=utf-8"
    val encoding = "utf-8"
    webView?.loadData(content, mime, encoding)
  }

  override fun setLoadingState(loading: Boolean) {
    isLoadingShown = loading
  }

  companion object {
    /**
     * The argument order is townId and then senderId. The keys must match those read by
     * extraTownId and extraSenderId.
     */
    fun launch(ctx: Context, townId: String, senderId: String) =
      ctx.startActivity<WasteInfoActivity>(
        "WasteModuleActivity:teryt_id" to townId,
        "WasteModuleActivity:sender_id" to senderId)
  }
}
