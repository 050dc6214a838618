/*
 * Shows the open-source licenses in a WebView. onAttach stores the context that later steps read.
 * onActivityCreated points the drawer's navigation button at an ActionClickListener for this
 * fragment, sets the action bar title and up arrow, and then finds the WebView through the
 * activity and loads a fixed license page. The layout is inflated in onCreateView before any of
 * this happens.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.braleria.wcoupon.R

class OpenSourceFragment : Fragment() {
    var attachedContext: Context? = null
    var webView: WebView? = null

    /**
     * Pops the top back-stack entry of the host activity; a no-op when the context is null or is
     * not a FragmentActivity.
     */
    fun popBackStack() {
        (attachedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        // The safe casts mean a missing drawer or a non-FragmentActivity host just leaves the
        // navigation listener unset.
        val menuFragment: NavigationDrawerFragment? = (attachedContext as? FragmentActivity)?.supportFragmentManager
                ?.findFragmentByTag("MenuFragment") as? NavigationDrawerFragment?

        menuFragment?.setNavigationClickListener(ActionClickListener(this))

        var ab: ActionBar?
        ab = (attachedContext as? AppCompatActivity)?.supportActionBar
        if (ab != null) {
            ab.apply {
                setTitle(R.string.pre_osl)
                // Clears any subtitle the action bar already holds so only this screen's title
                // shows.
                subtitle = null
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

        // Unlike the safe casts above, this cast throws if the host is not a FragmentActivity.
        webView = (attachedContext as FragmentActivity).findViewById<WebView>(R.id.frag_wbv_osl)
        // The page is loaded again every time onActivityCreated runs.
        webView?.loadUrl("http://www.appvendor.example/docs/osl_and.html")
    }

    //life cycles
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No options-menu items are added by this fragment.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false; the fragment manager places the view in the container.
        return layoutInflater.inflate(R.layout.fragment_osl, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
