/*
 * Runs a benefit calculator screen. On creation it may show an interstitial ad, based on remote
 * config values and a visit counter. It then attaches a currency formatter to the income field and
 * a click handler to the calculate button. The handler rejects empty fields, derives income per
 * person, adds fixed amounts per child band and shows the currency total in a dialog. Because the
 * formatter keeps the income field as a pt-BR currency string, the handler can strip symbols and
 * divide by 100 to get the value back. Every dialog goes through the companion showAlert.
 */
package com.sample.app.ui.calculadora

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.sample.app.MainActivity
import com.sample.app.R
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

class CalculadoraFragment : Fragment() {
    private var rootView: View? = null
    override fun onStart() {
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(nis.beneficio.bolsafamil.R.layout.fragment_calculadora, container, false)
        val adsController = (activity as MainActivity).adsController
        val counter = (activity as MainActivity).getCounter(5)
        var showAdsRateTab = adsController.findConfigValue(
            "options",
            "show_ads_rate_tab",
            "1"
        )!!.toInt()
        // A zero rate becomes 1 so the modulo below never divides by zero. With rate 3, counter
        // values 3 and 6 show the ad, while 4 and 5 don't.
        if (showAdsRateTab == 0) showAdsRateTab = 1
        val enabled = adsController.findConfigValue(
            "admob_interstitial_id",
            "enabled",
            "true"
        )!!.toBoolean()
        if (enabled) {
            val showAdsCalculadora = adsController.findConfigValue(
                "options",
                "should_enable_ads_calculadora",
                "true"
            )!!.toBoolean()
            // counter was read before incrementCounter(5) runs below, so this check uses the count
            // from before this visit is added.
            if (showAdsCalculadora && counter % showAdsRateTab == 0) {
                (activity as MainActivity).showInterstitial()
            }
        }
        (activity as MainActivity).incrementCounter(5)
        // Referência aos componentes da interface
        val editTextRenda = rootView?.findViewById<EditText>(R.id.editTextRenda)
        if (editTextRenda != null) {
            // From here on, every edit rewrites the field as pt-BR currency, which the calculation
            // relies on.
            editTextRenda.addTextChangedListener(CurrencyTextWatcher(editTextRenda))
        }
        val btnCalcular = rootView?.findViewById<Button>(R.id.btnCalcular)
        btnCalcular?.setOnClickListener(View.OnClickListener setOnClickListener@{
            // Fields are checked in this order, so only the first empty one is reported and the
            // handler stops there.
            if (rootView?.findViewById<EditText>(R.id.editTextRenda)?.text.isNullOrEmpty()) {
                showAlert("Campos obrigatórios", "Informe a renda.")
                return@setOnClickListener
            }
            if (rootView?.findViewById<EditText>(R.id.editTextTotalIntegrantes)?.text.isNullOrEmpty()) {
                showAlert("Campos obrigatórios", "Informe o total de integrantes.")
                return@setOnClickListener
            }
            if (rootView?.findViewById<EditText>(R.id.editTextFilhos0A15Anos)?.text.isNullOrEmpty()) {
                showAlert("Campos obrigatórios", "Informe o total de filhos entre 0 a 15 anos.")
                return@setOnClickListener
            }
            if (rootView?.findViewById<EditText>(R.id.editTextFilhos16A17Anos)?.text.isNullOrEmpty()) {
                showAlert("Campos obrigatórios", "Informe o total de filhos entre 16 a 17 anos.")
                return@setOnClickListener
            }
            val renda = rootView?.findViewById<EditText>(R.id.editTextRenda)?.text.toString()
            val totalIntegrantes =
                rootView?.findViewById<EditText>(R.id.editTextTotalIntegrantes)?.text.toString()
                    .toInt()
            val totalFilhos0a15 =
                rootView?.findViewById<EditText>(R.id.editTextFilhos0A15Anos)?.text.toString()
                    .toInt()
            val totalFilhos16a17 =
                rootView?.findViewById<EditText>(R.id.editTextFilhos16A17Anos)?.text.toString()
                    .toInt()
            // Drops R, $, comma and period, leaving the digits the watcher laid out. For example,
            // "R$ 1.234,56" becomes 123456, and after the division by 100 it is 1234.56.
            val pattern = Pattern.compile("[R$,.]")
            val matcher = pattern.matcher(renda)
            val rendaFormatada = matcher.replaceAll("").trim()
            val rendaFloat = rendaFormatada.toFloat() / 100
            val locale = Locale("pt", "BR")
            // Income per person. For example, 300.00 split among 3 members gives 100.
            val totalRendaPerCapita = rendaFloat / totalIntegrantes.toFloat()
            // At 178 or more per person the handler stops with no result. Below that, only 89 or
            // less earns the 89 base amount.
            if (totalRendaPerCapita >= 178) {
                showAlert(
                    "Renda superior",
                    "A renda familiar está acima do valor máximo para ter direito ao benefício."
                )
                return@setOnClickListener
            }
            var bestePorCapita = 0f
            var bestePorTodosFilhos015 = 0f
            var bestePorTodosFilhos1617 = 0f
            var totalGeral: Float
            if (totalRendaPerCapita <= 89) {
                bestePorCapita = 89.00f
            }
            if (totalRendaPerCapita <= 178) {
                // 41 por filho de 0 a 15 anos (até 205); a gestante só conta sem filhos nessa faixa
                bestePorTodosFilhos015 = Math.min(41.0f * totalFilhos0a15, 205.0f)
                val gestantes = rootView?.findViewById<CheckBox>(R.id.checkboxGestantes)
                if (gestantes != null && gestantes.isChecked) {
                    if (bestePorTodosFilhos015 == 0.0f) {
                        bestePorTodosFilhos015 = 41.0f
                    }
                }
                // 48 per child aged 16 to 17, capped at 96, so from two children on the amount
                // stays 96.
                bestePorTodosFilhos1617 = Math.min(48.0f * totalFilhos16a17, 96.0f)
                totalGeral = bestePorCapita + bestePorTodosFilhos015 + bestePorTodosFilhos1617
            } else {
                totalGeral = bestePorCapita + bestePorTodosFilhos015 + bestePorTodosFilhos1617
            }
            // 89 is added when nothing else was granted, or when income plus benefit per person is
            // still 89 or less. Example: income 300, 3 members, two younger children and one teen
            // gives 82 + 48 = 130, and (300 + 130) / 3 ≈ 143.3, so nothing is added.
            if (totalGeral == 0f || (rendaFloat + totalGeral) / totalIntegrantes.toFloat() <= 89) {
                totalGeral += 89.00f
            }
            // Formats with the pt-BR currency symbol and comma decimals, for example R$ 130,00.
            val bolsaTotal: String = NumberFormat.getCurrencyInstance(locale).format(totalGeral)
            (activity as MainActivity).showInterstitial()
            showAlert(
                "Resultado",
                "O seu benefício está calculado em:\n$bolsaTotal."
            )
        })

        return rootView
    }

    class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {
        private var lastFormatted: String = ""
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The field is set to lastFormatted below, so text equal to it is this watcher's own
            // output and is skipped.
            if (s.toString() != lastFormatted) {
                val localeBR = Locale("pt", "BR")
                // Detached while the text is replaced so that setText does not call this watcher
                // again and loop.
                editText.removeTextChangedListener(this)
                val pattern = Pattern.compile("[R$,.]")
                val matcher = pattern.matcher(s)
                val cleanString = matcher.replaceAll("")
                val parsed =
                    cleanString.trim().toDoubleOrNull()
                // Each keystroke shifts the digits left. For example, "R$ 0,12" plus "5" gives
                // 125, which shows as R$ 1,25. A field left without digits is emptied.
                val formatted = if (parsed == null) "" else NumberFormat.getCurrencyInstance(localeBR).format(parsed / 100)
                lastFormatted = formatted
                editText.setText(formatted)
                // Keeps the cursor at the end, so new digits always enter as the last cents digit.
                editText.setSelection(formatted.length)
                editText.addTextChangedListener(this)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * activity is null when the fragment is not attached, and in that case the companion method
     * shows nothing.
     */
    fun showAlert(title: String?, message: String) {
        showAlert(activity, title, message)
    }

    companion object {
        /**
         * Does nothing without a context, such as a fragment with no activity. Any exception while
         * building or showing the dialog is discarded.
         */
        fun showAlert(context: Context?, title: String?, message: String) {
            try {
                if (context != null) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            nis.beneficio.bolsafamil.R.style.myDialog
                        )
                    )
                    builder.setTitle(title)


                    builder.setMessage(message)

                    // With cancelable off, the dialog closes only through the OK button, whose
                    // null listener just dismisses it.
                    builder.setCancelable(false)
                    builder.setPositiveButton("OK", null)
                    builder.show()
                }
            } catch (e: Exception) {
            }
        }
    }
}
