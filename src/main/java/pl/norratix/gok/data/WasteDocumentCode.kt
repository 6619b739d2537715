/*
 * Maps document codes to their string form; fromCodeString returns the first constant whose
 * codeString equals the input exactly, else OTHER.
 */
package pl.norratix.gok.data

enum class WasteDocumentCode(val codeString:String){
    REGULATIONS("blisko_regulation"),
    PRIVACY_POLICY("blisko_privacy_policy"),
    COOKIES_POLICY("blisko_cookies_policy"),
    INFO_CLAUSE("blisko_clause"),
    OTHER(""),

    ;
    companion object {
        fun fromCodeString(s:String):WasteDocumentCode{
            return enumValues<WasteDocumentCode>().firstOrNull { it.codeString==s }
                ?: OTHER
        }
    }
}
