package axis.android.sdk.app.ui.customViews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.todtv.tod.R
import ui.infotext.CustomInfoErrorTextViewData

/**
 * A text field with an error line under it: it reports what is typed and its focus through the
 * data it is given, and shows the error text it is set to (none when empty).
 */
class CustomInfoErrorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val input: EditText
    private val error: TextView

    var errorData: String = ""
        set(value) {
            field = value
            error.text = value
            error.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.custom_info_error_text_view, this)
        input = findViewById<EditText>(R.id.info_error_input)!!
        error = findViewById<TextView>(R.id.info_error_text)!!
    }

    fun setViewData(data: CustomInfoErrorTextViewData) {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                data.onInputChanged(text.toString())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        input.setOnFocusChangeListener { _, hasFocus -> data.onFocusChanged(hasFocus) }
    }

    fun clearError() {
        errorData = ""
    }
}
