package com.solrodor.helpers

/** "featureScanIn" -> "feature_scan_in". */
fun String.camelToSnakeCase(): String = replace(Regex("([A-Z])")) { "_" + it.value.lowercase() }

/** "birth_year" -> "BirthYear", "nickName" -> "NickName". */
fun snakeToUpperCamelCase(key: String): String =
    key.split('_').joinToString("") { it.replaceFirstChar { c -> c.uppercaseChar() } }
