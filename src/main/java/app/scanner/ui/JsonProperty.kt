package app.scanner.ui

/** The JSON key of a field (read by [JsonNames]). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonProperty(val value: String)

/** The JSON key of a field (read by [JsonNames]). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonField(val value: String)

/** Gson field naming that follows [JsonProperty] and [JsonField], else the field's own name. */
object JsonNames : com.google.gson.FieldNamingStrategy {
    override fun translateName(f: java.lang.reflect.Field): String =
        f.getAnnotation(JsonProperty::class.java)?.value ?: f.getAnnotation(JsonField::class.java)?.value ?: f.name
}
