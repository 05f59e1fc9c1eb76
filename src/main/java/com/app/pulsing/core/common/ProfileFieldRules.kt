/*
 * Holds the input rules for profile fields. Most fields pair a normalize function, which strips
 * disallowed characters and truncates to the max constant, with a validator that accepts a value
 * only if normalizing leaves it unchanged and its length fits the min and max constants. Web
 * addresses are parsed with java.net.URI and reduced to a lowercase host plus path with no scheme.
 * Custom links build on that parser and fall back to an @handle form. Display names and bios
 * switch their allowed letters by AppLanguage.
 */
package com.app.pulsing.core.common

import java.net.URI

const val PROFILE_DISPLAY_NAME_MIN_LENGTH = 2
const val PROFILE_DISPLAY_NAME_MAX_LENGTH = 80
const val PROFILE_BIO_MIN_LENGTH = 10
const val PROFILE_BIO_MAX_LENGTH = 150
const val PROFILE_USERNAME_MIN_LENGTH = 3
const val PROFILE_USERNAME_MAX_LENGTH = 24
/**
 * isValidProfileUsername rejects a name with this many digits or more, e.g. "ab12345678" has
 * eight.
 */
private const val PROFILE_USERNAME_CONTACT_DIGIT_LIMIT = 8
const val PROFILE_SOCIAL_HANDLE_MAX_LENGTH = 40
const val PROFILE_WEB_ADDRESS_MAX_LENGTH = 2048

/**
 * Matches dot-separated lowercase labels of 1 to 63 characters that neither start nor end with a
 * hyphen, ending in a 2 to 63 letter top label, 253 characters at most; IP addresses and dotless
 * hosts fail.
 */
private val ProfileDomainPattern = Regex("^(?=.{1,253}$)(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$")
/**
 * Captures a scheme only when "://" follows it, so a bare "example.com" yields no match.
 */
private val ProfileExplicitSchemePattern = Regex("^([A-Za-z][A-Za-z0-9+.-]*)://")
private val ProfileStoredHandlePattern = Regex("^@[A-Za-z0-9._-]{1,40}$")

/**
 * Does not trim; each run of whitespace, tabs and newlines included, becomes one space before the
 * cut to 80.
 */
fun normalizeProfileDisplayName(value: String, language: AppLanguage): String =
    value
        .filter { character ->
            when (language) {
                AppLanguage.English -> character in 'a'..'z' || character in 'A'..'Z' || character.isWhitespace()
                AppLanguage.Persian -> (character in '\u0600'..'\u06FF' && character.isLetter()) ||
                    character == '\u200C' ||
                    character.isWhitespace()
            }
        }.replace(Regex("\\s+"), " ")
        .take(PROFILE_DISPLAY_NAME_MAX_LENGTH)

/**
 * Comparing the untrimmed input to its normalized form rejects any removed character, tab or
 * double space, e.g. "Al  i" normalizes to "Al i" and fails.
 */
fun isValidProfileDisplayName(value: String, language: AppLanguage): Boolean {
    val normalized = normalizeProfileDisplayName(value, language)
    val trimmed = value.trim()
    return value == normalized && trimmed.length in PROFILE_DISPLAY_NAME_MIN_LENGTH..PROFILE_DISPLAY_NAME_MAX_LENGTH
}

fun normalizeProfileUsername(value: String): String = value
    .filter { character -> character in 'a'..'z' || character in 'A'..'Z' || character in '0'..'9' || character == '_' }
    .take(PROFILE_USERNAME_MAX_LENGTH)

/**
 * "ab_1" passes, "1234" fails for lack of a letter, and "ab12345678" fails with eight digits.
 */
fun isValidProfileUsername(value: String): Boolean =
    value.length in PROFILE_USERNAME_MIN_LENGTH..PROFILE_USERNAME_MAX_LENGTH &&
        value == normalizeProfileUsername(value) &&
        value.any { it in 'a'..'z' || it in 'A'..'Z' } &&
        value.count(Char::isDigit) < PROFILE_USERNAME_CONTACT_DIGIT_LIMIT

/**
 * removePrefix drops one "@"; any later "@" is filtered out as not allowed.
 */
fun normalizeProfileSocialHandle(value: String): String = value
    .removePrefix("@")
    .filter { character ->
        character in 'a'..'z' ||
            character in 'A'..'Z' ||
            character in '0'..'9' ||
            character == '_' ||
            character == '.' ||
            character == '-'
    }
    .take(PROFILE_SOCIAL_HANDLE_MAX_LENGTH)

fun canonicalProfileHandle(value: String): String =
    "@${value.trim().trimStart('@').trimStart().takeIf(String::isNotBlank) ?: return ""}"

// Returns the username body without leading "@" characters or whitespace.
fun profileUsernameDisplayValue(value: String?): String =
    value.orEmpty().trim().trimStart('@').trimStart()

/**
 * A null or blank bio becomes the "—" placeholder.
 */
fun canonicalProfileBiography(value: String?): String =
    value?.trim()?.takeIf(String::isNotEmpty) ?: "—"

/**
 * Trims only before stripping, so "@ x" keeps its space.
 */
fun profileLinkDisplayValue(value: String): String = value.trim().trimStart('@')

fun normalizeProfileWebsite(value: String): String =
    normalizeProfileWebAddress(value).orEmpty()

fun normalizeProfileWebAddress(value: String): String? {
    val candidate = value.trim()
    if (candidate.isEmpty() || candidate.length > PROFILE_WEB_ADDRESS_MAX_LENGTH ||
        candidate.any(Char::isWhitespace)
    ) {
        return null
    }

    val explicitScheme = ProfileExplicitSchemePattern.find(candidate)?.groupValues?.get(1)?.lowercase()
    if (explicitScheme != null && explicitScheme !in setOf("http", "https")) return null

    val normalizedWithoutMutatingInput =
        if (explicitScheme == null) "https://$candidate" else candidate
    val uri = runCatching { URI(normalizedWithoutMutatingInput) }.getOrNull() ?: return null
    val host = uri.host?.lowercase() ?: return null
    // Credentials, an explicit port, a query or a fragment each reject the address.
    if (uri.scheme?.lowercase() != explicitScheme.orEmpty().ifEmpty { "https" } ||
        !ProfileDomainPattern.matches(host) ||
        uri.userInfo != null ||
        uri.port != -1 ||
        uri.rawQuery != null ||
        uri.rawFragment != null
    ) {
        return null
    }
    // A lone "/" path is dropped; other paths keep their case.
    val path = uri.rawPath.takeIf { it != "/" }.orEmpty()
    return host + path
}

fun isValidOptionalProfileWebsite(value: String?): Boolean {
    val candidate = value?.trim().orEmpty()
    return candidate.isEmpty() || normalizeProfileWebAddress(candidate) != null
}

/**
 * Adds a trailing slash when no path remains, e.g. "example.com" gives "example.com/".
 */
fun profileCustomWebAddressPayload(value: String): String? {
    val normalized = normalizeProfileCustomWebAddress(value) ?: return null
    return if (normalized.contains('/')) normalized else "$normalized/"
}

fun normalizeProfileCustomWebAddress(value: String): String? {
    // A real URL or host always wins. Only a value that remains unusable after
    // that check may be treated as an explicit @handle presentation.
    normalizeProfileWebAddress(value)?.let { return it }

    val trimmed = value.trim()
    // Only input that began with "@" gets a second parse; otherwise takeIf yields null.
    val handle = trimmed.trimStart('@').takeIf { it.length != trimmed.length } ?: return null
    return normalizeProfileWebAddress(handle)
}

// Keeps the stored value unchanged when it is not a usable web address.
fun normalizeStoredProfileCustomLinkValue(value: String): String =
    normalizeProfileCustomWebAddress(value) ?: value

/**
 * The handle branch tests the raw value without trimming: "@" plus 1 to 40 letters, digits, ".",
 * "_" or "-".
 */
fun isValidStoredProfileCustomLink(value: String): Boolean =
    normalizeProfileCustomWebAddress(value) != null || ProfileStoredHandlePattern.matches(value)

fun isValidProfileBio(value: String, language: AppLanguage): Boolean {
    val trimmed = value.trim()
    // The trimmed length, counted in UTF-16 chars, must be 10 to 150. The text also needs a letter
    // of the chosen language or an OTHER_SYMBOL code point, so "1234567890" fails.
    return trimmed.length in PROFILE_BIO_MIN_LENGTH until PROFILE_BIO_MAX_LENGTH + 1 &&
        (trimmed.any { if (language == AppLanguage.Persian) it in '\u0600'..'\u06FF' && it.isLetter() else it in 'a'..'z' || it in 'A'..'Z' } ||
            containsEmojiSymbol(trimmed))
}

private fun containsEmojiSymbol(text: String): Boolean {
    var index = 0
    while (index < text.length) {
        // Reading by code point treats a surrogate-pair emoji as one symbol; charCount advances by
        // 1 or 2.
        val codePoint = Character.codePointAt(text, index)
        if (Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt()) return true
        index += Character.charCount(codePoint)
    }
    return false
}

/**
 * Keeps digits of any script and every character that is neither letter nor digit, such as spaces,
 * punctuation and emoji. It drops only letters outside the language and does not trim.
 */
fun normalizeProfileBio(value: String, language: AppLanguage): String =
    value.filter { character ->
        when (language) {
            AppLanguage.English -> character in 'a'..'z' ||
                character in 'A'..'Z' ||
                !character.isLetterOrDigit() ||
                character.isDigit()
            AppLanguage.Persian -> (character in '\u0600'..'\u06FF' && character.isLetter()) ||
                !character.isLetterOrDigit() ||
                character.isDigit()
        }
    }
        .take(PROFILE_BIO_MAX_LENGTH)

/**
 * Each run of CR and LF becomes one space, e.g. "a\r\n\nb" gives "a b".
 */
fun normalizeSingleLineProfileBio(value: String, language: AppLanguage): String =
    normalizeProfileBio(value.replace(Regex("[\\r\\n]+"), " "), language)
