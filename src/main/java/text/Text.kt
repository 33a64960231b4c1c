package text

/** Strips one surrounding pair of double quotes, as WifiInfo puts around an SSID. */
fun String.trimQuotes(): String =
  if (length >= 2 && startsWith('"') && endsWith('"')) substring(1, length - 1) else this
