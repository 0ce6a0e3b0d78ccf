// Stand-in for Kotshi's runtime: the helper its generated adapters call to name the required properties that were missing or null.
package se.ansman.kotshi

/**
 * Helpers called by the generated JSON adapters.
 */
object KotshiUtils {
    /**
     * Adds [fieldName] to the list of required fields that were missing or null, starting the
     * message when [builder] is null. The adapter throws once with the whole list, for example
     * "Required fields missing or null: title, status".
     */
    @JvmStatic
    fun appendNullableError(builder: StringBuilder?, fieldName: String): StringBuilder =
        if (builder == null) {
            StringBuilder("Required fields missing or null: ").append(fieldName)
        } else {
            builder.append(", ").append(fieldName)
        }
}
