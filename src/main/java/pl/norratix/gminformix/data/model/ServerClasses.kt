package pl.norratix.gminformix.data.model

/**
 * Util method to get sensible string value from [QuestionAnswer.text] or when text is null from [QuestionAnswer.chosen] collection.
 */
fun QuestionAnswer.answerString() =
    text ?: if (chosen!=null && chosen.isNotEmpty()) chosen.map { it.toString() }.reduce{ accumulator, current -> accumulator+";"+current } else ""
