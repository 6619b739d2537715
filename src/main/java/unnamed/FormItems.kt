/*
 * Builds request forms out of FormItems. Each item creates its view as a titled column, keeps
 * references to its inputs, and later reads its answer back from them. FormHost lets items ask the
 * screen for the picked map point and the photo. The factory objects fix each field's key, title,
 * hint and options. createView must run before value or refresh, because it stores the host and
 * the inputs those calls read.
 */
package unnamed

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import java.time.LocalDate
import norratix.groups_only.R
import pl.norratix.gok.data.Bin
import pl.norratix.gok.data.DataRepository
import pl.norratix.gok.data.LocationArea

/**
 * What a request form asks its screen for: picking a point on the map, taking a photo.
 */
interface FormHost {
    /** The point picked on the map, as text, or null while none is. */
    fun pickedPoint(): String?

    fun pickPoint()

    fun takePhoto()

    fun hasPhoto(): Boolean
}

/**
 * One field of a request form: its view, and the answer sent under its key (null or blank when not
 * given; a required field must be given).
 */
abstract class FormItem(val key: String, val title: String, val required: Boolean = true) {
    /**
     * Set by createView; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var host: FormHost

    fun createView(host: FormHost, parent: ViewGroup): View {
        this.host = host
        val context = parent.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is in pixels, not dp.
            setPadding(0, 16, 0, 16)
            // Required fields get an asterisk, e.g. "Temat *".
            addView(TextView(context).apply { text = if (required) "$title *" else title })
            // content runs after host is set, so subclasses may call host while building their
            // views.
            addView(content(context))
        }
    }

    protected abstract fun content(context: Context): View

    abstract fun value(): String?

    /** Shows again what may have changed while the form was away (the picked point, the photo). */
    open fun refresh() = Unit

    /**
     * Optional fields always count as given. A required field needs a non-blank value, so a
     * description made only of spaces fails.
     */
    fun isGiven() = !required || !value().isNullOrBlank()
}

private class TextFormItem(key: String, title: String, private val hint: String, required: Boolean = true,
                           private val initial: String = "", private val lines: Int = 1) : FormItem(key, title, required) {
    /**
     * Holds the field so value can read its text; until content runs it is null, and so is value.
     */
    private var edit: EditText? = null

    override fun content(context: Context) = EditText(context).apply {
        this.hint = this@TextFormItem.hint
        setText(initial)
        if (lines > 1) {
            // Turns on multi-line text input with at least the given number of rows; single-line
            // fields keep EditText's default input type.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = lines
        }
        edit = this
    }

    override fun value() = edit?.text?.toString()
}

private class ChoiceFormItem(key: String, title: String, private val options: List<String>) : FormItem(key, title) {
    private var group: RadioGroup? = null

    override fun content(context: Context) = RadioGroup(context).apply {
        // RadioGroup tracks the checked button by id, so each button gets a distinct id from
        // generateViewId.
        options.forEach { option -> addView(RadioButton(context).apply { text = option; id = View.generateViewId() }) }
        group = this
    }

    /**
     * With nothing chosen, checkedRadioButtonId is -1 (NO_ID), findViewById returns null, and so
     * does value. Otherwise the answer is the chosen option's text.
     */
    override fun value() = group?.let { g -> g.findViewById<RadioButton>(g.checkedRadioButtonId)?.text?.toString() }
}

private class BinsChoiceFormItem(key: String, title: String, private val bins: List<Bin>) : FormItem(key, title) {
    /**
     * Filled in bin order as content creates the boxes.
     */
    private val boxes = mutableListOf<CheckBox>()

    override fun content(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        bins.forEach { bin -> addView(CheckBox(context).apply { text = bin.name(); boxes.add(this) }) }
    }

    /**
     * The names of the checked bins, joined by a comma: checking bins A and B gives "A, B". With
     * none checked the result is empty, so this required field isn't given.
     */
    override fun value() = boxes.filter { it.isChecked }.joinToString(", ") { it.text }
}

/** The place: an address typed in, or a point picked on the map. */
class AddressFormItem private constructor() : FormItem("address", "Adres lub miejsce") {
    private var edit: EditText? = null
    private var point: TextView? = null

    override fun content(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(EditText(context).apply { hint = "Ulica i numer"; edit = this })
        addView(Button(context).apply {
            id = R.id.gok_pick_point
            setText(R.string.gok_pick_point)
            // Picking is left to the screen; the result comes back through host.pickedPoint and is
            // shown on the next refresh.
            setOnClickListener { host.pickPoint() }
        })
        addView(TextView(context).apply { point = this })
        // Shows a point that was already picked when the form is built; host is set by then.
        refresh()
    }

    override fun refresh() {
        // With no picked point, the label is cleared.
        point?.text = host.pickedPoint()?.let { "Wskazane miejsce: $it" } ?: ""
    }

    /**
     * Both parts are joined by "; " when given, e.g. "Lipowa 5" and point P give "Lipowa 5; P". A
     * blank address is dropped, and with neither part the value is empty, so the field isn't
     * given.
     */
    override fun value() = listOfNotNull(edit?.text?.toString()?.takeIf { it.isNotBlank() }, host.pickedPoint())
        .joinToString("; ")

    companion object {
        // The constructor is private, so instances come only from create, typed as FormItem.
        fun create(): FormItem = AddressFormItem()
    }
}

/** An optional photo of the place, taken with the camera. */
class PhotoFormItem private constructor() : FormItem("photo", "Zdjęcie", required = false) {
    private var state: TextView? = null

    override fun content(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(Button(context).apply { setText(R.string.gok_take_photo); setOnClickListener { host.takePhoto() } })
        addView(TextView(context).apply { state = this })
        refresh()
    }

    override fun refresh() {
        state?.text = if (host.hasPhoto()) "Zdjęcie dołączone" else ""
    }

    /**
     * Records only that a photo exists: the answer is "tak" or null, and the photo itself is not
     * part of the value.
     */
    override fun value() = if (host.hasPhoto()) "tak" else null

    companion object {
        fun create(): FormItem = PhotoFormItem()
    }
}

object DescriptionFormItem {
    fun create(): FormItem = create("Opisz zgłoszenie", "Opis")

    /**
     * Every description uses the key "description", is required, and is three lines high.
     */
    fun create(hint: String, title: String): FormItem = TextFormItem("description", title, hint, lines = 3)

    /** For the topic "other", where the description is all there is. */
    fun createForOther(): FormItem = TextFormItem("description", "Treść zgłoszenia", "Opisz sprawę", lines = 5)
}

object DateFormItem {
    /**
     * Prefilled with today's date as LocalDate's ISO text, which matches the yyyy-mm-dd layout the
     * hint asks for.
     */
    fun create(): FormItem = TextFormItem("date", "Data zdarzenia (rrrr-mm-dd)", "rrrr-mm-dd", initial = LocalDate.now().toString())
}

object SubjectFormItem {
    fun create(): FormItem = TextFormItem("subject", "Temat", "Czego dotyczy zgłoszenie")
}

object SmokeSourceFormItem {
    /**
     * A required single choice whose answer is the chosen label.
     */
    fun create(): FormItem = ChoiceFormItem("smoke_source", "Źródło dymu", listOf("Dom jednorodzinny", "Budynek wielorodzinny", "Zakład", "Inne"))
}

/** The bins of all the user's addresses. */
object BinsFormItem {
    /**
     * The bins of all areas are merged, and distinctBy keeps the first bin of each type, giving
     * one checkbox per type.
     */
    fun create(binsMap: Map<LocationArea, Array<Bin>>): FormItem =
        BinsChoiceFormItem("bins", "Pojemniki", binsMap.values.flatMap { it.toList() }.distinctBy { it.type })
}

/** The user's only address, with its area's bins shown for information. */
object AreaBinsFormItem {
    fun create(location: UserLocationProvider.UserLocation, bins: Array<Bin>): FormItem = object : FormItem("location", "Adres") {
        // Shows the label, plus a second line listing the bins when the area has any; with no bins
        // only the label appears.
        override fun content(context: Context) =
            TextView(context).apply { text = location.label + bins.takeIf { it.isNotEmpty() }?.joinToString(", ", "\nPojemniki pod adresem: ") { it.name() }.orEmpty() }

        // Only the label is sent; the bins are for display.
        override fun value() = location.label
    }
}

/** Which of the user's addresses the request is about. */
object LocationsFormItem {
    /**
     * The answer is the text of the chosen address's label.
     */
    fun create(locations: List<UserLocationProvider.UserLocation>): FormItem =
        ChoiceFormItem("location", "Adres", locations.map { it.label })
}

/**
 * The user's addresses in the GOK sender's town.
 */
class UserLocationProvider(private val repository: DataRepository) {
    class UserLocation(private val area: LocationArea, val label: String) {
        /**
         * area is private; locationArea is how it is read.
         */
        fun locationArea() = area
    }

    /**
     * Each repository pair becomes a location, taking the area from first and the label from
     * second.
     */
    fun locations() = repository.addresses().map { UserLocation(it.first, it.second) }

    /**
     * Builds the whole list just to count it.
     */
    fun locationsCount() = locations().size
}
