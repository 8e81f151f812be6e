/*
 * Runs the NIS lookup screen. The button checks the typed NIS, shows progress and hands the NIS to
 * PortalClient, whose two-step fetch ends in handleResponse. That method parses the answer into
 * ExtraItem rows and opens ExtrasActivity with them, or shows an error alert. rootView is kept so
 * setLoading can reach the progress view and the button after onCreateView returns.
 */
package com.sample.app.ui.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.data.models.ExtraItem
import app.net.UrlFetchTask
import app.ui.dashboard.ads.DashboardKeyCallback
import com.sample.app.ExtrasActivity
import com.sample.app.MainActivity
import com.sample.app.ui.calculadora.CalculadoraFragment
import nis.beneficio.bolsafamil.R
import org.json.JSONArray
import org.json.JSONException

class DashboardFragment : Fragment() {

    /**
     * Fetches the portal key, then DashboardKeyCallback encrypts the NIS with it and sends the
     * lookup. callback gets the lookup answer, or null when either fetch fails.
     */
    class PortalClient {
        fun lookUp(nis: String, callback: (String?) -> Unit) {
            // A spread local array keeps its String[] type, which UrlFetchTask casts to.
            val urls = arrayOf("http://portal.example/beneficio/chave")
            // The key fetch's result goes to DashboardKeyCallback, which also holds the NIS and
            // the final callback.
            UrlFetchTask(DashboardKeyCallback(this, callback, nis)).execute(*urls)
        }
    }

    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)

        (activity as MainActivity).showSectionInterstitial(1, "should_enable_ads_consulta")

        val btnConsultar = rootView?.findViewById<Button>(R.id.btnConsultar)
        btnConsultar?.setOnClickListener(View.OnClickListener setOnClickListener@{
            // With no view the ?. chain yields null, and toString turns it into the text "null",
            // which the check below rejects.
            val nis = rootView?.findViewById<EditText>(R.id.editTextNis)?.text.toString()
            // matches needs the whole text to be exactly 11 ASCII digits: "12345678901" passes,
            // while a 10-digit number or one with spaces or dots fails.
            if (!Regex("\\d{11}").matches(nis)) {
                CalculadoraFragment.showAlert(activity, "Campos obrigatórios", "Informe o NIS com 11 dígitos.")
                return@setOnClickListener
            }
            // The button is disabled before the request, so a second tap cannot start another
            // lookup while one runs.
            setLoading(true)
            PortalClient().lookUp(nis) { text -> handleResponse(text) }
        })

        return rootView
    }

    /**
     * Null, or text that is not a JSON array of {"title", "value"} objects, shows the error
     * alert. Otherwise the items open in ExtrasActivity.
     */
    private fun handleResponse(text: String?) {
        // Loading ends first, so the button is usable again on every outcome.
        setLoading(false)
        val items = ArrayList<ExtraItem>()
        try {
            val jsonArray = JSONArray(text ?: "")
            for (i in 0 until jsonArray.length()) {
                // A non-object element throws JSONException, so one bad element rejects the whole
                // answer; missing keys become empty text through optString.
                val jsonObject = jsonArray.getJSONObject(i)
                items.add(ExtraItem(jsonObject.optString("title"), jsonObject.optString("value")))
            }
        } catch (ex: JSONException) {
            CalculadoraFragment.showAlert(activity, "Erro", "Não foi possível consultar o NIS. Tente novamente mais tarde.")
            return
        }
        // If the fragment was detached in the meantime, the result is dropped.
        val context = activity ?: return
        val intent = Intent(context, ExtrasActivity::class.java)
        intent.putParcelableArrayListExtra("extras", items)
        startActivity(intent)
    }

    /**
     * While loading, the progress view shows and the button is disabled.
     */
    fun setLoading(loading: Boolean) {
        rootView?.findViewById<View>(R.id.progressView)?.visibility = if (loading) View.VISIBLE else View.GONE
        rootView?.findViewById<Button>(R.id.btnConsultar)?.isEnabled = !loading
    }
}
