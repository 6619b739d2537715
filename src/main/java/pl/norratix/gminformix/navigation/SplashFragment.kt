/*
 * Splash screen that checks Play Services and then hands control to a presenter. The check runs
 * when the activity is created and again on every activity result. On success the fragment injects
 * its dependencies and attaches itself as the view. The presenter then calls back one of the
 * navigation methods or starts the registration service. Each navigation hides the progress bar
 * before moving on through the navigation graph.
 */
package pl.norratix.gminformix.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.attempt
import org.jetbrains.anko.startService
import pl.norratix.gminformix.AndroidApplication
import pl.norratix.gminformix.RegistrationIntentService
import pl.norratix.gminformix.presenter.SplashscreenPresenter
import pl.norratix.gminformix.utils.extensions.buildPlayServicesResult
import pl.norratix.gminformix.utils.extensions.checkPlayServices
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.view.SplashView
import norratix.groups_only.BuildConfig
import norratix.groups_only.R
import javax.inject.Inject

class SplashFragment : Fragment(), SplashView {

	@Inject
	lateinit var presenter: SplashscreenPresenter

	override fun goToIntro() {
		goTo(R.id.action_splashFragment_to_introFragment)
	}

	override fun goToMainScreen() {
		goTo(R.id.action_splashFragment_to_homeFragment)
	}

	override fun goLocationSelection() {
		goTo(R.id.action_splashFragment_to_townSearchFragment)
	}

	override fun goToNewTermsScreen() {
		goTo(R.id.action_splashFragment_to_newTermsFragment)
	}

	override fun initRegistrationService() {
		requireActivity().startService<RegistrationIntentService>()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.activity_splash, container, false)
	}

	override fun onDestroy() {
		// attempt swallows any exception, such as an uninitialized presenter when the check never
		// succeeded, so super.onDestroy still runs.
		attempt {
			presenter.destroy()
		}.let {
			super.onDestroy()
		}

	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		playServicesCheck()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Repeats the check after any returned result, so attaching can still happen after an
		// earlier failure.
		playServicesCheck()
	}

	/**
	 * Evaluates to null and skips the check while the fragment has no activity.
	 */
	fun playServicesCheck() = activity?.checkPlayServices {
		buildPlayServicesResult {
			onError {
				activity.let {
					// Test and debug build types keep running; other builds close
					if (Regex(".*t1|.*t2|.*t3|.*debug|.*dev|.*gatewaynew").matches(BuildConfig.BUILD_TYPE)) {
						return@let
					}

					it?.finish()
				}
			}
			onSuccess {
				// Injection must come before attachView, because presenter is lateinit and would
				// throw if read uninjected.
				AndroidApplication.appComponent?.inject(this@SplashFragment)

				presenter.attachView(this@SplashFragment)
			}
		}
	}

	fun goTo(@IdRes action: Int) {
		// The synthetic lookup yields null without a view, and then hiding is skipped.
		progress_bar?.hide()

		findNavController().navigate(action)
	}
}
