/*
 * Fills in the app info screen when a view attaches: the office address as a string resource and
 * the installed version name, which is empty when the package has none.
 */
package pl.norratix.gminformix.presenter

import android.content.Context
import norratix.groups_only.R
import pl.norratix.gminformix.view.AppInfoView

/**
 * Shows the office address and the installed version of the app.
 */
class AppInfoPresenter(private val context: Context) : Presenter<AppInfoView> {

    override var view: AppInfoView? = null

    override fun attachView(view: AppInfoView) {
        super.attachView(view)
        view.addressResource = R.string.office_address
        view.appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
}
